/*
 * Lets the user build a conversation with the contact passed in the intent, adding each typed line
 * as either "me" or "friend". A friend line can be delayed by a configured number of seconds.
 * Saving needs this app to be the default SMS app; otherwise the save button asks the system to
 * switch, and onActivityResult resumes the save with request code 1. A save first inserts or
 * updates one summary row per contact phone. It then writes each message to the system SMS
 * provider and to the conversation table, and stops at the first failed insert. The screen also
 * shows a dialog when the network drops and may load an interstitial ad.
 */
package vi.na.com.infinity.textsms.activity;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Telephony;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Random;

import vi.na.com.infinity.textsms.R;
import vi.na.com.infinity.textsms.adapter.ConverstationAdapter;
import vi.na.com.infinity.textsms.common.Const;
import vi.na.com.infinity.textsms.database.DatabaseManager;
import vi.na.com.infinity.textsms.dialog.DialogNetworkConnection;
import vi.na.com.infinity.textsms.dialog.LoadingDialog;
import vi.na.com.infinity.textsms.model.ItemContact;
import vi.na.com.infinity.textsms.model.ItemConverstation;
import vi.na.com.infinity.textsms.model.ItemListConverstation;

public class InputConverstationActivity extends AppCompatActivity
        implements View.OnClickListener {

    private static final String TAGG = InputConverstationActivity.class.getSimpleName();
    private Button btnMe, btnFriend, btnSave, btnSend;
    private ImageView imvBack;
    private TextView tvCurrentTime;
    /**
     * Const.IS_ME or Const.IS_FRIEND. The same codes pick the Sent or Inbox box in WriteSms and
     * become the IsMe column value.
     */
    private int isMeSelected = Const.IS_ME;
    private EditText edtInput;
    private RecyclerView rcChat;
    private ConverstationAdapter adapter;
    private ItemContact itemContact;
    private String defaultSmsApp, sender, body;
    private long timeSend;
    /**
     * Column names for a new summary row; the values array in actionSaveConverstation must list
     * name, phone, content, image path and time in exactly this order.
     */
    private String[] keyListConver = {
            "ContactName",
            "ContactPhone",
            "Content",
            "PathImage",
            "LastTime"};
    /**
     * ID comes first to match idUpdate, which is placed first in the values passed to
     * updateListConversation.
     */
    private String[] keyListConverUpdate = {"ID","Content", "PathImage", "LastTime"};
    /**
     * Column names for each message row, in the same order as the values built inside the save
     * loop.
     */
    private String[] keyConver = {
            "ContactName",
            "ContactPhone",
            "Content",
            "DateTime",
            "PathImage",
            "IsMe"};
    private DialogNetworkConnection dialogNetworkConnection;
    /**
     * Seconds to wait before a friend line appears; 0 adds it at once. Set in initData from a
     * string extra.
     */
    private int timeDelay;
    private AdRequest adRequest;
    private InterstitialAd interstitialAd;
    private Random rd = new Random();
    /**
     * Id of the existing summary row whose phone matches the contact; set only by
     * checkConversationExist, and -1 until a match is found.
     */
    private int idUpdate = -1;
    /**
     * Created with the activity on its thread, so delayed friend lines are added on the UI thread;
     * its callbacks are cleared in onDestroy.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the layout exists; this works because onReceive only touches the
        // dialog, which registerBroadcastReciver creates first.
        registerBroadcastReciver();
        setContentView(R.layout.activity_input_converstation);
        initAdmob();
        // Must run before initView: initView hands the adapter to the RecyclerView and reads
        // itemContact, and both come from here.
        initData();
        initView();
    }

    BroadcastReceiver receiver =  new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            switch (intent.getAction()) {
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    // Any active network that is connected or still connecting counts as online
                    // and hides the dialog; no active network shows it.
                    NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                            .getActiveNetworkInfo();
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
                        dialogNetworkConnection.dismiss();
                    } else {
                        dialogNetworkConnection.show();
                    }
                    break;
            }
        }
    };
    private void registerBroadcastReciver() {
        // Created before registerReceiver, so onReceive never finds the field null.
        dialogNetworkConnection = new DialogNetworkConnection(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(receiver, filter);
    }

    private void initData() {
        itemContact = getIntent().getParcelableExtra(Const.KEY_ITEM_CONTACT);
        String timeDelayStr = getIntent().getStringExtra(Const.KEY_TIME_DELAY);
        // An empty string means no delay. Otherwise the text is parsed as whole seconds, so "3"
        // becomes a 3000 ms post later; text that is not a number makes parseInt throw
        // NumberFormatException.
        if (timeDelayStr.equals("")) {
            timeDelay = 0;
        } else {
            timeDelay = Integer.parseInt(timeDelayStr);
        }
        adapter = new ConverstationAdapter(this);
    }


    private void initView() {
        btnMe = (Button) findViewById(R.id.btn_me);
        btnMe.setOnClickListener(this);
        btnFriend = (Button) findViewById(R.id.btn_friend);
        btnFriend.setOnClickListener(this);
        btnSave = (Button) findViewById(R.id.btn_save);
        btnSave.setOnClickListener(this);
        btnSend = (Button) findViewById(R.id.btn_send);
        btnSend.setOnClickListener(this);
        // Sets the starting button look to match isMeSelected, which starts as Const.IS_ME.
        if (isMeSelected == Const.IS_ME){
            btnMe.setBackgroundResource(R.drawable.boder_me_clicked);
            btnMe.setTextColor(getResources().getColor(android.R.color.white));

            btnFriend.setBackgroundResource(R.drawable.boder_friend_un_clicked);
            btnFriend.setTextColor(getResources().getColor(R.color.colorTextFriendMe));
        } else {
            btnMe.setBackgroundResource(R.drawable.boder_me_un_clicked);
            btnMe.setTextColor(getResources().getColor(R.color.colorTextFriendMe));
            btnFriend.setBackgroundResource(R.drawable.boder_friend_clicked);
            btnFriend.setTextColor(getResources().getColor(android.R.color.white));
        }

        imvBack = (ImageView) findViewById(R.id.imv_back);
        imvBack.setOnClickListener(this);
        edtInput = (EditText) findViewById(R.id.edt_input_chat);
        tvCurrentTime = (TextView) findViewById(R.id.tv_current_time);
        // The header shows the time the screen opened, formatted by Const.converDateTime, and it
        // is not refreshed afterwards.
        tvCurrentTime.setText("Today " + Const.converDateTime(System.currentTimeMillis()));

        rcChat = (RecyclerView) findViewById(R.id.recycle_view_chat);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcChat.setLayoutManager(layoutManager);
        rcChat.setItemAnimator(new DefaultItemAnimator());
        rcChat.setAdapter(adapter);

        defaultSmsApp = Telephony.Sms.getDefaultSmsPackage(this);
        if (itemContact != null) {
            sender = itemContact.getPhone();
        } else {
            sender = "1234";
        }
        body = edtInput.getText().toString();

    }

    /**
     * Inserts one row into the system SMS provider and marks it read. Const.IS_ME goes to the Sent
     * box; any other value goes to the Inbox.
     */
    private void WriteSms(String content, String number, long time, int isMe) {
        ContentValues values = new ContentValues();
        values.put("address", number);
        values.put("date", time);
        values.put("body", content);
        // Each inserted message is stored as already read.
        values.put("read", "1");
        // From KitKat on, the Telephony contract URIs are used; older releases get the literal
        // sent and inbox content URIs for the same boxes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (isMe == Const.IS_ME) {
                getContentResolver().insert(Telephony.Sms.Sent.CONTENT_URI, values);
            } else {
                getContentResolver().insert(Telephony.Sms.Inbox.CONTENT_URI, values);
            }
        } else {
            if (isMe == Const.IS_ME) {
                getContentResolver().insert(Uri.parse("content://sms/sent"), values);
            } else {
                getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the change-default-SMS-app request. RESULT_OK means the user accepted.
        // As with the save button, an empty conversation is not saved.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK && adapter.getItemCount() > 0) {
                actionSaveConverstation();
            }
        }
    }

    /**
     * Saves only while this app is the default SMS app. It writes the summary row first and then
     * every message, in adapter order, to both the SMS provider and the conversation table.
     */
    private void actionSaveConverstation() {
        String myPackage = getPackageName();
        if (Telephony.Sms.getDefaultSmsPackage(this).equals(myPackage)) {
            // The summary stores the last line's text and time; with three lines, the third line's
            // content and date go into Content and LastTime.
            if(!checkConversationExist()){
                String[] values = {itemContact.getName(),
                        itemContact.getPhone(),
                        adapter.getLastItem().getContent(),
                        itemContact.getPathImage(),
                        adapter.getLastItem().getDate() + ""};

                DatabaseManager.getInstance(this).insertData(Const.TABLE_LIST_CONVERSTATION, keyListConver, values);
            } else {
                // checkConversationExist has just set idUpdate when it returned true, so this call
                // must stay before the check.
                if(idUpdate != -1){
                    String[] values = {idUpdate + "", adapter.getLastItem().getContent(),
                            itemContact.getPathImage(),
                            adapter.getLastItem().getDate() + ""};

                    DatabaseManager.getInstance(this).updateListConversation(Const.TABLE_LIST_CONVERSTATION, keyListConverUpdate, values);
                    Log.d(TAGG, "update list converstation "  + adapter.getLastItem().getContactPhone());
                }
            }

            // Ends true only if the last pass of the loop inserted; a failed insert breaks out
            // with i left at the failing index.
            boolean isDone = false;
            // Declared outside the loop so the failure toast can report where the loop stopped.
            int i;
            for (i = 0; i < adapter.getArr().size(); i++) {
                ItemConverstation converstation = adapter.getItem(i);
                // The SMS provider write for a message happens before its table insert, and a
                // later failed insert does not undo it.
                WriteSms(converstation.getContent(),
                        converstation.getContactPhone(),
                        converstation.getDate(),
                        converstation.isItIsMe());
                //Check value is me received
                String isMe = "2";
                // Any value other than Const.IS_ME is stored as "1" (friend).
                if (converstation.isItIsMe() != Const.IS_ME) {
                    isMe = "1";
                }
                String[] values = {
                        converstation.getContactName(),
                        converstation.getContactPhone(),
                        converstation.getContent(),
                        converstation.getDate() + "",
                        converstation.getPathImage(),
                        isMe
                };
                // A false result stops the loop, so messages after the failing one are neither
                // written to the SMS store nor inserted.
                boolean inserted = DatabaseManager.getInstance(this).insertData(Const.TABLE_CONVERSTATION, keyConver, values);
                if (!inserted) {
                    isDone = false;
                    break;
                } else {
                    isDone = true;
                }
            }

            // On success the screen closes after the toast; on failure it stays open and shows the
            // failing index and text.
            if (isDone) {
                Const.makeToast(this, "Update");
                finish();
            } else {
                Toast.makeText(this, "Faild at index:= " + i +", "+adapter.getItem(i).getContent(), Toast.LENGTH_SHORT).show();
            }
        } else {
            // Reached when the default SMS package is a different app.
            Toast.makeText(this, "Save Failed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies every summary row and scans them for the first one whose phone equals the contact's
     * phone. On a match it stores that row's id in idUpdate and stops. An empty table returns
     * false and leaves idUpdate as it was.
     */
    private boolean checkConversationExist() {
        boolean isExist = false;
        ArrayList<ItemListConverstation> list = new ArrayList<>();
        list.addAll(DatabaseManager.getInstance(this).getListConver());
        if(list.size() > 0){
            for(ItemListConverstation conver : list){
                if(conver.getContactPhone().equals(itemContact.getPhone())){
                    isExist = true;
                    idUpdate = conver.getId();
                    break;
                }
            }
        }
        return isExist;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_me:
                // The switch happens only when the other side is selected, so tapping the already
                // selected button changes nothing.
                if(isMeSelected == Const.IS_FRIEND){
                    btnMe.setBackgroundResource(R.drawable.boder_me_clicked);
                    btnMe.setTextColor(getResources().getColor(android.R.color.white));
                    btnFriend.setBackgroundResource(R.drawable.boder_friend_un_clicked);
                    btnFriend.setTextColor(getResources().getColor(R.color.colorTextFriendMe));
                    isMeSelected = Const.IS_ME;
                }
                break;
            case R.id.btn_friend:
                if(isMeSelected == Const.IS_ME){
                    btnMe.setBackgroundResource(R.drawable.boder_me_un_clicked);
                    btnMe.setTextColor(getResources().getColor(R.color.colorTextFriendMe));
                    btnFriend.setTextColor(getResources().getColor(android.R.color.white));
                    btnFriend.setBackgroundResource(R.drawable.boder_friend_clicked);
                    isMeSelected = Const.IS_FRIEND;
                }
                break;
            case R.id.btn_save:
                String myPackage = getPackageName();
                // If this app is not the default, it asks the system to make it the default; the
                // answer comes back to onActivityResult under request code 1, which runs the save.
                if (!Telephony.Sms.getDefaultSmsPackage(this).equals(myPackage)) {
                    Intent changeIntent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
                    changeIntent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, getPackageName());
                    startActivityForResult(changeIntent, 1);
                } else {
                    if(adapter.getItemCount() > 0){
                        actionSaveConverstation();
                    }
                }
                break;
            case R.id.btn_send:
                final String content = edtInput.getText().toString();
                // Empty input is ignored, and so is any input when no contact was passed in.
                if(!content.equals("") && itemContact != null){
                    // A "me" line is added right away, stamped with the current time.
                    if(isMeSelected == Const.IS_ME){
                        //me
                        adapter.addItem(new ItemConverstation(itemContact.getPhone(),
                                itemContact.getName(),
                                content,
                                System.currentTimeMillis(),
                                itemContact.getPathImage(),
                                isMeSelected));
                    } else {
                        //friend
                        if(timeDelay == 0){
                            adapter.addItem(new ItemConverstation(itemContact.getPhone(),
                                    itemContact.getName(),
                                    content,
                                    System.currentTimeMillis(),
                                    itemContact.getPathImage(),
                                    isMeSelected));
                        } else {
                            // The loading dialog covers the wait. When the runnable fires, it
                            // stamps the line with that moment's time and reads isMeSelected then,
                            // not at the tap; with timeDelay 5, the line appears about 5000 ms
                            // later.
                            final LoadingDialog dialog = new LoadingDialog(this);
                            dialog.show();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.addItem(new ItemConverstation(itemContact.getPhone(),
                                            itemContact.getName(),
                                            content,
                                            System.currentTimeMillis(),
                                            itemContact.getPathImage(),
                                            isMeSelected));
                                    dialog.dismiss();
                                }
                            }, timeDelay * 1000);
                        }
                    }
                    // The input clears at once, even while a delayed friend line is still pending.
                    edtInput.setText("");

                    // For a delayed friend line this runs before the item is added, so the list
                    // scrolls to the line that was last before it.
                    rcChat.scrollToPosition(adapter.getItemCount() - 1);
                }
                break;
            case R.id.imv_back:
                finish();
                break;
        }
    }

    private void initAdmob() {
        //ads
        interstitialAd = new InterstitialAd(this);
        // The listener is set after loadAdmob, and it shows the ad as soon as a load finishes.
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        adRequest = new AdRequest.Builder().build();
        loadAdmob();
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
        // The number is drawn from 0 to 9999 and only even values request an ad, so half the draws
        // load; for example 4812 loads and 4813 does not.
        int number = rd.nextInt(10000);
        if (interstitialAd != null && number % 2 == 0) {
            interstitialAd.loadAd(adRequest);
        }
        Log.d("loadAdmob", "loadAdmob: " + number);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        // A closed screen neither adds a pending friend message nor shows a late ad.
        handler.removeCallbacksAndMessages(null);
        interstitialAd.setAdListener(null);
    }
}
