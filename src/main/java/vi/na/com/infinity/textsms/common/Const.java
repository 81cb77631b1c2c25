/*
 * Holds constants shared across the app (sender codes, layout-type strings, intent extra keys,
 * table names, a connectivity broadcast action) and two helpers: one that formats a millisecond
 * time as hours and minutes, and one that shows a short toast.
 */
package vi.na.com.infinity.textsms.common;

import android.content.Context;
import android.widget.Toast;

import java.text.SimpleDateFormat;

public class Const {

	/**
	 * Sender of a message: the friend or me
	 */
	public static final int IS_FRIEND = 1;
	public static final int IS_ME = 2;
	public static final String TYPE_LAYOUT_SINGLE = "END";
	public static final String TYPE_LAYOUT_FIRST = "FIRST";
	public static final String TYPE_LAYOUT_MIDDLE = "MIDDLE";
	public static final String TYPE_LAYOUT_END = "END";

	public static final String KEY_PHONE_QUERY_DB = "KEY_PHONE_QUERY_DB";
	public static final String KEY_ITEM_CONTACT = "KEY_ITEM_CONTACT";
	public static final String KEY_ARRAY_CONVERSTATION = "KEY_ARRAY_CONVERSTATION";
	public static final String BLANK = "";
	public static final String TABLE_CONVERSTATION = "CONVERSTATION";
	public static final String TABLE_LIST_CONVERSTATION = "LIST_CONVERSTATION";
	public static final String ACTION_NETWORK_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
	public static final String KEY_TIME_DELAY = "KEY_TIME_DELAY";


	/**
	 * The long is boxed to a Long, which SimpleDateFormat reads as milliseconds since the epoch.
	 * It is shown as a 24-hour "HH:mm" in the default time zone, so a time at 2:05 pm local gives
	 * "14:05". A new formatter is built on each call.
	 */
	public static String converDateTime(long dateTime){
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
		return dateFormat.format(dateTime);
	}

	public static void makeToast(Context context, String content){
		Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
	}

}
