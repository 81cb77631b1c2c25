/*
 * Shows one contact's stored conversation as a WhatsApp-style chat screen with the contact's name,
 * an avatar and a vertical list of messages. onCreate registers a connectivity receiver, loads the
 * conversation from DatabaseManager using the phone passed in the launching Intent, requests an
 * interstitial ad and then binds the views. getData must run before initViews, because initViews
 * reads imagePath and the first row of arrConver. The receiver shows or dismisses a network dialog
 * as connectivity changes, and onDestroy unregisters it.
 */
package vi.na.com.infinity.textsms.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;

import vi.na.com.infinity.textsms.R;
import vi.na.com.infinity.textsms.adapter.WhatAppAdapter;
import vi.na.com.infinity.textsms.common.Const;
import vi.na.com.infinity.textsms.database.DatabaseManager;
import vi.na.com.infinity.textsms.dialog.DialogNetworkConnection;
import vi.na.com.infinity.textsms.model.ItemConverstation;

public class WhatsAppActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView imvBack;
    private TextView tvNameContact;
    private CircleImageView imvAvatar;
    private RecyclerView rcWhatApp;
    private ArrayList<ItemConverstation> arrConver = new ArrayList<>();
    private WhatAppAdapter whatAppAdapter;
    private String imagePath = "";
    private DialogNetworkConnection dialogNetworkConnection;
    private InterstitialAd interstitialAd;
    private AdRequest adRequest;
    /**
     * Handles only CONNECTIVITY_ACTION. The dialog is created in registerBroadcastReciver before
     * the receiver is registered, so it exists whenever this runs.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    ConnectivityManager cm = (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                    // A null NetworkInfo means there is no active network, so it counts as
                    // disconnected; a network that is still connecting already counts as
                    // connected.
                    boolean isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();
                    if (isConnected) {
                        dialogNetworkConnection.dismiss();
                    } else {
                        dialogNetworkConnection.show();
                    }
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, which is enough because the receiver touches only the dialog
        // and no layout views.
        registerBroadcastReciver();
        setContentView(R.layout.activity_whats_app);
        getData();
        initAdmob();
        initViews();
    }

    private void registerBroadcastReciver() {
        dialogNetworkConnection = new DialogNetworkConnection(WhatsAppActivity.this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(receiver, filter);
    }

    /**
     * Appends every database row for the phone key to arrConver and keeps the last non-empty image
     * path it sees; for example, rows with paths "", "p1", "p2" leave imagePath as "p2". The
     * adapter is built over arrConver itself, so it shows exactly this list.
     */
    private void getData() {
        String contactPhone = getIntent().getStringExtra(Const.KEY_PHONE_QUERY_DB);
        arrConver.addAll(DatabaseManager.getInstance(this).getConverstation(contactPhone));
        for (ItemConverstation conver : arrConver) {
            // The comparison is made through equals on getPathImage(), so each row must carry a
            // non-null path.
            if (!conver.getPathImage().equals("")) {
                imagePath = conver.getPathImage();
            }
        }
        whatAppAdapter = new WhatAppAdapter(this, arrConver);
    }

    private void initViews() {
        imvBack = (ImageView) findViewById(R.id.imv_back);
        imvBack.setOnClickListener(this);
        imvAvatar = (CircleImageView) findViewById(R.id.imv_avatar_tool_bar);
        // An empty imagePath means no row had a picture, so the bundled avatar is set directly;
        // otherwise Picasso loads the file and shows that same drawable until it arrives.
        if (imagePath.equals("")) {
            imvAvatar.setImageResource(R.drawable.ic_avatar_whatsapp);
        } else {
            File imgFile = new File(imagePath);
            Picasso.with(this).load(imgFile).placeholder(R.drawable.ic_avatar_whatsapp).into(imvAvatar);
        }
        tvNameContact = (TextView) findViewById(R.id.tv_name_contact);
        // The toolbar name is taken from the first row, so the conversation must hold at least one
        // row.
        tvNameContact.setText(arrConver.get(0).getContactName());
        rcWhatApp = (RecyclerView) findViewById(R.id.rc_what_app);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rcWhatApp.setLayoutManager(manager);
        rcWhatApp.setItemAnimator(new DefaultItemAnimator());
        rcWhatApp.setAdapter(whatAppAdapter);
    }

    /**
     * Requests one interstitial and shows it from onAdLoaded as soon as it arrives, so a
     * successful load displays the ad right after the screen opens.
     */
    private void initAdmob() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));

        adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitial();
            }
        });
    }

    private void showInterstitial() {
        // isLoaded guards show(), so a call made before the ad is ready does nothing.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    private void loadAdmob() {
        // Skipped when initAdmob never created the ad; otherwise the AdRequest built in initAdmob
        // is used again.
        if (interstitialAd != null) {
            interstitialAd.loadAd(adRequest);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Requests a new ad after the screen is destroyed; interstitialAd is null only if onCreate
        // never reached initAdmob. The listener is dropped first, so no ad is shown on this screen.
        if (interstitialAd != null) {
            interstitialAd.setAdListener(null);
        }
        loadAdmob();
        // Balances the registerReceiver call made in onCreate.
        unregisterReceiver(receiver);
    }

    @Override
    public void onClick(View view) {
        // Only the back arrow is wired to this listener, and it closes the screen.
        switch (view.getId()) {
            case R.id.imv_back:
                finish();
                break;
        }
    }
}
