/*
 * A title-less dialog built from one layout, with no state of its own; callers show and dismiss
 * it.
 */
package vi.na.com.infinity.textsms.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Window;

import vi.na.com.infinity.textsms.R;

/**
 * A progress indicator shown while a friend's reply waits for its delay.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(@NonNull Context context) {
        super(context);
        // This is requested before setContentView, as window features require.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
    }
}
