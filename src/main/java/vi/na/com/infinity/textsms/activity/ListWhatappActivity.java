/*
 * Shows a list from ListAdapter and, on a tap, opens WhatsAppActivity with that row's phone. This
 * works only while the package in packageApp1 is installed; otherwise a lock overlay covers the
 * list, and its unlock text offers a store page for that package. The lock is checked again in
 * onResume, so coming back after installing the package hides the overlay. The screen also shows a
 * dialog when the network drops and shows an interstitial ad once it loads.
 */
package vi.na.com.infinity.textsms.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import vi.na.com.infinity.textsms.R;
import vi.na.com.infinity.textsms.adapter.ListAdapter;
import vi.na.com.infinity.textsms.common.Const;
import vi.na.com.infinity.textsms.dialog.DialogNetworkConnection;

public class ListWhatappActivity extends AppCompatActivity implements ListAdapter.OnItemWhatAppClickListener {

    private ListAdapter listWhatAppAdapter;
    private RecyclerView rcList;
    /**
     * The installed package that unlocks the list, also used to build both store links; it is
     * public and static, so other code can read or change it.
     */
    public static String packageApp1 = "video.ringtone.contactbackup";
    private RelativeLayout rlLock;
    private TextView txtUnlock;
    private DialogNetworkConnection dialogNetworkConnection;
    private AdRequest adRequest;
    private InterstitialAd interstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before the layout exists; this works because registerBroadcastReciver creates
        // the dialog that onReceive uses before it registers.
        registerBroadcastReciver();
        setContentView(R.layout.activity_list_whatapp);
        getData();
        initViews();
        initAdmob();
        // Must come after initViews, which is where txtUnlock is looked up.
        txtUnlock.setOnClickListener(view -> showDialogConfirm());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If findViewById found no overlay in the layout, the lock handling is skipped.
        if (rlLock == null)
            return;
        if (appInstalledOrNot())
            rlLock.setVisibility(View.GONE);
        else
            rlLock.setVisibility(View.VISIBLE);
    }

    private void registerBroadcastReciver() {

        dialogNetworkConnection = new DialogNetworkConnection(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(receiver, filter);

    }

    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            switch (intent.getAction()) {
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                            .getActiveNetworkInfo();
                    // As on the input screen, a network that is connecting counts as online and
                    // hides the dialog.
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
                        dialogNetworkConnection.dismiss();
                    } else {
                        dialogNetworkConnection.show();
                    }
                    break;
            }
        }
    };

    private void getData() {
        listWhatAppAdapter = new ListAdapter(this, R.layout.item_list_whatsapp);
        listWhatAppAdapter.setOnItemWhatAppClickListener(this);
    }

    private void initViews() {
        rlLock = (RelativeLayout) findViewById(R.id.rlLock);
        txtUnlock = (TextView) findViewById(R.id.txtUnlock);
        rcList = (RecyclerView) findViewById(R.id.rc_list_what_app);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcList.setLayoutManager(layoutManager);
        rcList.setItemAnimator(new DefaultItemAnimator());
        rcList.setAdapter(listWhatAppAdapter);

    }

    @Override
    public void onClickItemConverstation(int position) {
        // The check is repeated at tap time, not only in onResume, so removing the package while
        // the screen is open still blocks navigation.
        if (!appInstalledOrNot()) {
            Toast.makeText(this, R.string.need_un_lock, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent it = new Intent(ListWhatappActivity.this, WhatsAppActivity.class);
        // The tapped row's phone is the only data passed to the next screen, under
        // Const.KEY_PHONE_QUERY_DB.
        it.putExtra(Const.KEY_PHONE_QUERY_DB, listWhatAppAdapter.getItem(position).getContactPhone());
        startActivity(it);
    }

    private void initAdmob() {
        //ads
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        adRequest = new AdRequest.Builder().build();
        // Every opening requests an ad, unlike the input screen, which loads one for only half of
        // its random draws.
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitial();
            }
        });
    }

    private void showInterstitial() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    private void loadAdmob() {
        if (interstitialAd != null) {
            interstitialAd.loadAd(adRequest);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    private void showDialogConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_confirm_title);
        builder.setPositiveButton(getString(R.string.yes), (dialog, which) -> {
            dialog.dismiss();
            try {
                // The market scheme opens the store app; if no activity handles it, the https
                // store page is opened instead.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageApp1)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageApp1)));
            }
        });
        builder.setNegativeButton(R.string.no, (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    private boolean appInstalledOrNot() {
        PackageManager pm = getPackageManager();
        ApplicationInfo info = null;
        try {
            // Flag 0 asks for no extra data; a NameNotFoundException leaves info null, which this
            // method reports as not installed.
            info = pm.getApplicationInfo(packageApp1, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info != null;
    }

}
