/*
 * A broadcast receiver that throws UnsupportedOperationException on every delivery, so any
 * broadcast routed to it ends in an exception.
 */
package vi.na.com.infinity.textsms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * This is just a stub BroadcastReceiver!
 */
public class SmsReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented SmsReceiver");
    }
}
