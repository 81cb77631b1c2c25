/*
 * Drives the real screens end to end under Robolectric, with a fresh MainActivity set up before
 * each test. Helpers fill its fields, tap create, send messages from either side on the compose
 * screen, save, and reopen the saved entry through the option dialog. Order matters:
 * saveConversation must run before openSaved. Each openSaved or create call pops the next intent
 * queued on main, so a started intent that is not popped shifts later reads. Provider inserts and
 * the default SMS package go through Robolectric shadows.
 */
package vi.na.com.infinity.textsms;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Telephony;
import android.telephony.TelephonyManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import vi.na.com.infinity.textsms.activity.ComposeSmsActivity;
import vi.na.com.infinity.textsms.activity.InputConverstationActivity;
import vi.na.com.infinity.textsms.activity.ListWhatappActivity;
import vi.na.com.infinity.textsms.activity.MainActivity;
import vi.na.com.infinity.textsms.activity.MessagerActivity;
import vi.na.com.infinity.textsms.activity.WhatsAppActivity;
import vi.na.com.infinity.textsms.adapter.ConverstationAdapter;
import vi.na.com.infinity.textsms.common.Const;
import vi.na.com.infinity.textsms.database.DatabaseManager;
import vi.na.com.infinity.textsms.dialog.DialogNetworkConnection;
import vi.na.com.infinity.textsms.dialog.DialogOptionMessage;
import vi.na.com.infinity.textsms.dialog.LoadingDialog;
import vi.na.com.infinity.textsms.model.ItemContact;
import vi.na.com.infinity.textsms.model.ItemConverstation;
import vi.na.com.infinity.textsms.model.ItemListConverstation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app as a user runs it, from the start screen on. */
public class ConversationFlowTest extends AppTestBase {
    /**
     * This is both the phone typed on the start screen and the key the saved messages are looked
     * up by.
     */
    private static final String PHONE = "0901234567";
    private ActivityController<MainActivity> mainController;
    private MainActivity main;

    @Before
    public void startApp() {
        // setup runs the activity to resumed, so the list load and the permission request have
        // both happened before any test body runs.
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
    }

    @Test
    public void startCopiesDatabaseAndShowsStartScreen() {
        // The database file exists right after start, before anything is inserted, so it is in
        // place from startup rather than from the first write.
        File copy = new File(main.getApplicationInfo().dataDir, "databases/FakeTextMessage.sqlite");
        assertTrue(copy.isFile());
        assertTrue(DatabaseManager.getInstance(main).getListConver().isEmpty());
        assertTrue(main.findViewById(R.id.btn_create).isShown());
        // The shadow records the array that MainActivity.onCreate passed to requestPermissions;
        // only its first entry is checked here.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void androidFindsTheDefaultSmsParts() {
        android.content.pm.PackageManager pm = main.getPackageManager();
        Intent compose = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + PHONE));
        assertEquals(ComposeSmsActivity.class.getName(), only(pm.queryIntentActivities(compose, 0)).activityInfo.name);
        ResolveInfo sms = only(pm.queryBroadcastReceivers(new Intent(Telephony.Sms.Intents.SMS_DELIVER_ACTION), 0));
        assertEquals(SmsReceiver.class.getName(), sms.activityInfo.name);
        assertEquals(Manifest.permission.BROADCAST_SMS, sms.activityInfo.permission);
        // The MMS receiver's filter names a MIME type, so the query must set that type to match
        // it.
        Intent wapPush = new Intent(Telephony.Sms.Intents.WAP_PUSH_DELIVER_ACTION).setType("application/vnd.wap.mms-message");
        ResolveInfo mms = only(pm.queryBroadcastReceivers(wapPush, 0));
        assertEquals(MmsReceiver.class.getName(), mms.activityInfo.name);
        assertEquals(Manifest.permission.BROADCAST_WAP_PUSH, mms.activityInfo.permission);
        Intent respond = new Intent(TelephonyManager.ACTION_RESPOND_VIA_MESSAGE, Uri.parse("sms:" + PHONE));
        ResolveInfo service = only(pm.queryIntentServices(respond, 0));
        assertEquals(HeadlessSmsSendService.class.getName(), service.serviceInfo.name);
        assertEquals(Manifest.permission.SEND_RESPOND_VIA_MESSAGE, service.serviceInfo.permission);
    }

    @Test
    public void createOpensComposeWithTheContactAndDelay() {
        Intent intent = create("/sdcard/anna.png", "3");
        assertEquals(new ComponentName(main, InputConverstationActivity.class), intent.getComponent());
        ItemContact contact = intent.getParcelableExtra(Const.KEY_ITEM_CONTACT);
        assertEquals("Anna", contact.getName());
        assertEquals(PHONE, contact.getPhone());
        assertEquals("/sdcard/anna.png", contact.getPathImage());
        // The delay arrives as the typed text "3", not as a number.
        assertEquals("3", intent.getStringExtra(Const.KEY_TIME_DELAY));
    }

    @Test
    public void composeAddsMessagesBySideAndDelaysFriendReplies() {
        // With the delay text "2", the friend reply below stays pending until the main looper is
        // advanced by two seconds.
        InputConverstationActivity input = compose("2");
        ConverstationAdapter chat = (ConverstationAdapter)
                ((RecyclerView) input.findViewById(R.id.recycle_view_chat)).getAdapter();
        send(input, R.id.btn_me, "Hi");
        // Empty text adds nothing, so one message remains after two sends.
        send(input, R.id.btn_me, "");
        assertEquals(1, chat.getItemCount());
        assertEquals(Const.IS_ME, chat.getItem(0).isItIsMe());

        send(input, R.id.btn_friend, "Hello");
        // While the reply waits, the loading dialog is the latest dialog and the list still holds
        // one item.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());
        assertEquals(1, chat.getItemCount());
        // Advancing the clock by two seconds runs the delayed post: the dialog closes and the
        // friend message lands at index 1.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(loading.isShowing());
        assertEquals(2, chat.getItemCount());
        assertEquals("Hello", chat.getItem(1).getContent());
        assertEquals(Const.IS_FRIEND, chat.getItem(1).isItIsMe());

        input.findViewById(R.id.imv_back).performClick();
        assertTrue(input.isFinishing());

        // This intent carries a delay but no contact extra, and sending then adds no message.
        InputConverstationActivity noContact = Robolectric.buildActivity(InputConverstationActivity.class,
                new Intent().putExtra(Const.KEY_TIME_DELAY, "")).setup().get();
        send(noContact, R.id.btn_me, "Hi");
        assertEquals(0, ((RecyclerView) noContact.findViewById(R.id.recycle_view_chat)).getAdapter().getItemCount());
    }

    @Test
    public void saveAsksToBeDefaultSmsAppThenWritesProviderAndDatabase() {
        // Another package is the default first, so save must ask to become the default instead of
        // writing.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.android.messaging");
        InputConverstationActivity input = compose("");
        send(input, R.id.btn_me, "Hi");
        send(input, R.id.btn_friend, "Hello");
        input.findViewById(R.id.btn_save).performClick();
        // The write is deferred: the two provider inserts asserted below appear only after the
        // result is delivered.
        ShadowActivity.IntentForResult request = shadowOf(input).getNextStartedActivityForResult();
        assertEquals(1, request.requestCode);
        assertEquals(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT, request.intent.getAction());
        assertEquals(main.getPackageName(), request.intent.getStringExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME));

        // The app becomes the default before the result arrives, as it would once the user agreed.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(main.getPackageName());
        shadowOf(input).receiveResult(request.intent, Activity.RESULT_OK, null);
        List<ShadowContentResolver.InsertStatement> sms = shadowOf(input.getContentResolver()).getInsertStatements();
        // There is one insert per message, in send order. The me message goes to Sent and the
        // friend reply to Inbox, both addressed to the contact's phone.
        assertEquals(2, sms.size());
        assertEquals(Telephony.Sms.Sent.CONTENT_URI, sms.get(0).getUri());
        assertEquals(Telephony.Sms.Inbox.CONTENT_URI, sms.get(1).getUri());
        assertEquals(PHONE, sms.get(0).getContentValues().getAsString("address"));
        assertEquals(PHONE, sms.get(1).getContentValues().getAsString("address"));
        assertEquals("Update", ShadowToast.getTextOfLatestToast());
        assertTrue(input.isFinishing());
        // The same two rows land in the app's own table, in send order, with their sides kept.
        DatabaseManager db = DatabaseManager.getInstance(main);
        ArrayList<ItemConverstation> rows = db.getConverstation(PHONE);
        assertEquals(2, rows.size());
        assertEquals(Const.IS_ME, rows.get(0).isItIsMe());
        assertEquals(Const.IS_FRIEND, rows.get(1).isItIsMe());

        // A second save for the same phone adds to the existing conversation. The list keeps one
        // entry, whose content becomes Bye, and the messages total 2 + 1 = 3. The app is already
        // the default, so no request is made this time.
        InputConverstationActivity again = compose("");
        send(again, R.id.btn_me, "Bye");
        again.findViewById(R.id.btn_save).performClick();
        ArrayList<ItemListConverstation> list = db.getListConver();
        assertEquals(1, list.size());
        assertEquals("Bye", list.get(0).getContent());
        assertEquals(3, db.getConverstation(PHONE).size());
    }

    @Test
    public void saveKeepsTheScreenOnAnEmptyConversationOrAFailedInsert() {
        // Saving with no messages leaves the screen open and lists no conversation, even after the
        // result comes back OK.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.android.messaging");
        InputConverstationActivity input = compose("");
        input.findViewById(R.id.btn_save).performClick();
        ShadowActivity.IntentForResult request = shadowOf(input).getNextStartedActivityForResult();
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(main.getPackageName());
        shadowOf(input).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertFalse(input.isFinishing());
        assertTrue(DatabaseManager.getInstance(main).getListConver().isEmpty());

        // A trigger on the app's file aborts any CONVERSTATION insert whose Content is Bye, so
        // only the second message below can fail. The handle is closed before the app writes.
        SQLiteDatabase file = SQLiteDatabase.openDatabase(new File(main.getApplicationInfo().dataDir,
                "databases/FakeTextMessage.sqlite").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        file.execSQL("CREATE TRIGGER no_room BEFORE INSERT ON CONVERSTATION WHEN NEW.Content = 'Bye'"
                + " BEGIN SELECT RAISE(ABORT, 'disk full'); END");
        file.close();
        send(input, R.id.btn_me, "Hi");
        send(input, R.id.btn_me, "Bye");
        // The app is now the default, so save writes at once. Hi at index 0 passes the trigger and
        // Bye at index 1 is aborted. The toast names that index and text, and the screen stays
        // open.
        input.findViewById(R.id.btn_save).performClick();
        assertEquals("Faild at index:= 1, Bye", ShadowToast.getTextOfLatestToast());
        assertFalse(input.isFinishing());
    }

    @Test
    public void savedConversationOpensInSmsAppMessengerAndWhatsApp() {
        saveConversation();
        Intent smsApp = openSaved(R.id.tv_option_1);
        // The SMS app option opens an sms: view URI for the phone and names no component, so the
        // system picks the app.
        assertEquals(Intent.ACTION_VIEW, smsApp.getAction());
        assertEquals(Uri.fromParts("sms", PHONE, null), smsApp.getData());

        Intent messenger = openSaved(R.id.tv_option_2);
        assertEquals(new ComponentName(main, MessagerActivity.class), messenger.getComponent());
        // The Messenger screen receives all three saved messages in its intent, while the WhatsApp
        // screen receives only the phone.
        assertEquals(3, messenger.getParcelableArrayListExtra(Const.KEY_ARRAY_CONVERSTATION).size());

        Intent whatsApp = openSaved(R.id.rd_option_3);
        assertEquals(new ComponentName(main, WhatsAppActivity.class), whatsApp.getComponent());
        assertEquals(PHONE, whatsApp.getStringExtra(Const.KEY_PHONE_QUERY_DB));

        // The queue is cleared so the null check below sees only what this dialog starts. A dialog
        // with no item just closes on OK.
        shadowOf(main).clearNextStartedActivities();
        Dialog noItem = new DialogOptionMessage(main, null);
        noItem.show();
        noItem.findViewById(R.id.btn_ok).performClick();
        assertFalse(noItem.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void messengerViewGroupsRunsAndShowsFriendAvatar() {
        saveConversation();
        // The intent the option dialog started is reused to build the screen.
        MessagerActivity messenger = Robolectric.buildActivity(MessagerActivity.class,
                openSaved(R.id.tv_option_2)).setup().get();
        // This lets pending layout finish, so the view holders exist for the lookup below.
        ShadowLooper.idleMainLooper();
        assertEquals("Anna", ((TextView) messenger.findViewById(R.id.tv_name_contact)).getText().toString());
        RecyclerView rows = (RecyclerView) messenger.findViewById(R.id.rc_messager);
        // These are the expected view types for the rows me Hi, me Are you there?, friend Yes, in
        // that order. The two consecutive me rows get different types.
        int[] types = {2, 6, 100};
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], rows.getAdapter().getItemViewType(i));
        }
        // The friend row shows an avatar drawable even though create was given an empty image
        // path.
        ImageView avatar = (ImageView) rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.imv_avatar);
        assertNotNull(avatar.getDrawable());
        messenger.findViewById(R.id.imv_back).performClick();
        assertTrue(messenger.isFinishing());
    }

    @Test
    public void whatsAppViewShowsTheConversationOfThePhone() {
        saveConversation();
        WhatsAppActivity whatsApp = Robolectric.buildActivity(WhatsAppActivity.class,
                openSaved(R.id.rd_option_3)).setup().get();
        assertEquals("Anna", ((TextView) whatsApp.findViewById(R.id.tv_name_contact)).getText().toString());
        assertEquals(3, ((RecyclerView) whatsApp.findViewById(R.id.rc_what_app)).getAdapter().getItemCount());
        whatsApp.findViewById(R.id.imv_back).performClick();
        assertTrue(whatsApp.isFinishing());
    }

    @Test
    public void offlineDialogFollowsConnectivityBroadcasts() {
        // A row is inserted straight into the table so WhatsAppActivity has a conversation for
        // PHONE. All values go as strings, with IsMe "2" for me.
        DatabaseManager.getInstance(main).insertData(Const.TABLE_CONVERSTATION,
                new String[]{"ContactName", "ContactPhone", "Content", "DateTime", "PathImage", "IsMe"},
                new String[]{"Anna", PHONE, "Hi", "1000", "", "2"});
        // The controllers are built but not set up yet. Each is set up inside the loop, so only
        // one screen is live at a time.
        List<ActivityController<? extends Activity>> screens = Arrays.asList(
                Robolectric.buildActivity(InputConverstationActivity.class, create("", "")),
                Robolectric.buildActivity(ListWhatappActivity.class),
                Robolectric.buildActivity(WhatsAppActivity.class,
                        new Intent().putExtra(Const.KEY_PHONE_QUERY_DB, PHONE)));
        ConnectivityManager connectivity = main.getSystemService(ConnectivityManager.class);
        NetworkInfo online = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        for (ActivityController<? extends Activity> screen : screens) {
            screen.setup();
            // A null active network is the offline state. Every broadcast is followed by idling
            // the looper, so the receiver has run before the dialog is checked.
            shadowOf(connectivity).setActiveNetworkInfo(null);
            broadcastConnectivity();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(screen.get().getLocalClassName(), dialog instanceof DialogNetworkConnection && dialog.isShowing());
            shadowOf(connectivity).setActiveNetworkInfo(online);
            broadcastConnectivity();
            assertFalse(dialog.isShowing());
            // Destroying the screen and resetting the shadow's dialog list stops this dialog from
            // being read as the next screen's latest dialog.
            screen.destroy();
            ShadowDialog.reset();
        }
    }

    private void broadcastConnectivity() {
        // sendBroadcast only queues delivery; idling the main looper hands the broadcast to the
        // registered receivers.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
    }

    /**
     * This fails unless exactly one component matched, so a duplicate or missing declaration shows
     * up here.
     */
    private static ResolveInfo only(List<ResolveInfo> found) {
        assertEquals(1, found.size());
        return found.get(0);
    }

    /** Fills the start screen's fields as the user does and taps create. */
    private Intent create(String avatarPath, String delay) {
        ((EditText) main.findViewById(R.id.edt_contact_name)).setText("Anna");
        ((EditText) main.findViewById(R.id.edt_contact_phone)).setText(PHONE);
        ((EditText) main.findViewById(R.id.edt_avatar_path)).setText(avatarPath);
        ((EditText) main.findViewById(R.id.edt_time_delay)).setText(delay);
        main.findViewById(R.id.btn_create).performClick();
        // This pops the intent that create just started, so a later getNextStartedActivity will
        // not return it again.
        return shadowOf(main).getNextStartedActivity();
    }

    private InputConverstationActivity compose(String delay) {
        // Builds the compose screen from that intent, with a blank avatar path, and runs it to
        // resumed.
        return Robolectric.buildActivity(InputConverstationActivity.class, create("", delay)).setup().get();
    }

    private static void send(InputConverstationActivity input, int side, String text) {
        // The side is tapped before sending, so the message is added on that side.
        input.findViewById(side).performClick();
        ((EditText) input.findViewById(R.id.edt_input_chat)).setText(text);
        input.findViewById(R.id.btn_send).performClick();
    }

    /** Composes me, me, friend for PHONE and saves it as the default SMS app. */
    private void saveConversation() {
        // This app is the default here, so save writes at once without the change-default request.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(main.getPackageName());
        InputConverstationActivity input = compose("");
        send(input, R.id.btn_me, "Hi");
        send(input, R.id.btn_me, "Are you there?");
        send(input, R.id.btn_friend, "Yes");
        input.findViewById(R.id.btn_save).performClick();
        // Pausing and resuming main runs its onResume, which reloads the saved list so the new
        // entry appears. Idling then lets the RecyclerView bind it.
        mainController.pause().resume();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the first saved conversation on the start screen, then the given option view and OK. */
    private Intent openSaved(int optionView) {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rc_list_converstation);
        // Rows must already be bound, as saveConversation's idle ensures, or the view holder
        // lookup returns null.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        options.findViewById(optionView).performClick();
        options.findViewById(R.id.btn_ok).performClick();
        // OK must close the dialog whichever option was picked.
        assertFalse(options.isShowing());
        return shadowOf(main).getNextStartedActivity();
    }
}
