/*
 * Drives ListWhatappActivity through its lock using one saved conversation. While the lock overlay
 * shows, a row tap only toasts, and the unlock link opens the store listing of packageApp1,
 * falling back to the web page when only a browser can handle it. Once that package is installed
 * on the shadow package manager, a resume hides the lock, and a tap opens WhatsAppActivity with
 * the row's phone. Each step changes shadow state that the next one reads, so the order matters.
 */
package vi.na.com.infinity.textsms;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import vi.na.com.infinity.textsms.activity.ListWhatappActivity;
import vi.na.com.infinity.textsms.activity.WhatsAppActivity;
import vi.na.com.infinity.textsms.common.Const;
import vi.na.com.infinity.textsms.database.DatabaseManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The WhatsApp list stays locked until the unlock app is installed. */
public class ListWhatappActivityTest extends AppTestBase {

    @Test
    public void lockStaysUntilTheUnlockAppIsInstalled() {
        // The row is written before the activity is built, so the list has an item at position 0
        // to tap.
        DatabaseManager.getInstance(RuntimeEnvironment.getApplication()).insertData(Const.TABLE_LIST_CONVERSTATION,
                new String[]{"ContactName", "ContactPhone", "Content", "PathImage", "LastTime"},
                new String[]{"Anna", "0901234567", "Hi", "", "1000"});
        // setup() runs create, start and resume, so the first lock check has already happened by
        // the next line.
        ActivityController<ListWhatappActivity> controller = Robolectric.buildActivity(ListWhatappActivity.class).setup();
        ListWhatappActivity list = controller.get();
        // Idling the main looper runs posted work such as the RecyclerView layout, so
        // findViewHolderForAdapterPosition finds a holder.
        ShadowLooper.idleMainLooper();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.rc_list_what_app);
        assertEquals(View.VISIBLE, list.findViewById(R.id.rlLock).getVisibility());
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(list.getString(R.string.need_un_lock), ShadowToast.getTextOfLatestToast());
        // A locked tap must start no activity at all.
        assertNull(shadowOf(list).getNextStartedActivity());

        confirmUnlock(list);
        // Robolectric does not yet check that the market intent resolves, so it is recorded as
        // started.
        assertEquals(Uri.parse("market://details?id=" + ListWhatappActivity.packageApp1),
                shadowOf(list).getNextStartedActivity().getData());

        // With no store app, the web page of the same app is opened instead.
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=" + ListWhatappActivity.packageApp1);
        // From here, startActivity throws ActivityNotFoundException for an intent that nothing
        // resolves, so the market URI fails and the web URI is used instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web intent gets a handler, so it is the one that can start.
        shadowOf(list.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        confirmUnlock(list);
        assertEquals(web, shadowOf(list).getNextStartedActivity().getData());

        PackageInfo unlockApp = new PackageInfo();
        unlockApp.packageName = ListWhatappActivity.packageApp1;
        unlockApp.applicationInfo = new android.content.pm.ApplicationInfo();
        unlockApp.applicationInfo.packageName = ListWhatappActivity.packageApp1;
        // Installing the package alone does not update the screen; the lock is checked again only
        // on the pause/resume below.
        shadowOf(list.getPackageManager()).installPackage(unlockApp);
        // The overlay turns GONE only after this resume.
        controller.pause().resume();
        assertEquals(View.GONE, list.findViewById(R.id.rlLock).getVisibility());
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(new ComponentName(list, WhatsAppActivity.class), opened.getComponent());
        // The tapped row's phone travels under Const.KEY_PHONE_QUERY_DB.
        assertEquals("0901234567", opened.getStringExtra(Const.KEY_PHONE_QUERY_DB));
    }

    /** Taps "unlock", then yes in the confirm dialog. */
    private static void confirmUnlock(ListWhatappActivity list) {
        // getLatestDialog then returns the dialog this click opened.
        list.findViewById(R.id.txtUnlock).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the positive button's work run before the caller reads the started activity.
        ShadowLooper.idleMainLooper();
    }
}
