/*
 * An empty ActionBarActivity subclass that adds no behavior of its own.
 */
package vi.na.com.infinity.textsms.activity;

import android.support.v7.app.ActionBarActivity;

public class ComposeSmsActivity extends ActionBarActivity {
}
