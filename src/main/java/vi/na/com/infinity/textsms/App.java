/*
 * Calls DatabaseManager.getInstance with the application context as soon as the process starts,
 * before any activity runs.
 */
package vi.na.com.infinity.textsms;

import android.app.Application;

import vi.na.com.infinity.textsms.database.DatabaseManager;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        DatabaseManager.getInstance(this);
    }
}
