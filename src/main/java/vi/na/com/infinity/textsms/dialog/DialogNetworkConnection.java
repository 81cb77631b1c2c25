/*
 * A title-less dialog whose whole content is one layout. It holds no state and no listeners, so
 * showing and dismissing it is up to the caller.
 */
package vi.na.com.infinity.textsms.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Window;

import vi.na.com.infinity.textsms.R;

/**
 * Tells the user that there is no network connection; the screens show it and dismiss it from
 * their connectivity receivers.
 */
public class DialogNetworkConnection extends Dialog {

    public DialogNetworkConnection(@NonNull Context context) {
        super(context);
        // This must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_network_connection);
    }
}
