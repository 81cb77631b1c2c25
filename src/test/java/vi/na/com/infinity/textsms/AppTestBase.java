/*
 * Every subclass inherits resetDatabaseManager, which JUnit runs after each test. It reaches the
 * private static field by reflection and closes the open database first, so the file is released.
 * Only then does it null the field.
 */
package vi.na.com.infinity.textsms;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import vi.na.com.infinity.textsms.database.DatabaseManager;

/**
 * DatabaseManager is a static singleton that keeps its first Context and data folder. Each test
 * gets a new application and folder, so it is closed and dropped after every test and App.onCreate
 * makes it anew for the next one.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @After
    public void resetDatabaseManager() throws Exception {
        Field instance = DatabaseManager.class.getDeclaredField("databaseManager");
        instance.setAccessible(true);
        DatabaseManager manager = (DatabaseManager) instance.get(null);
        if (manager != null) {
            manager.closeDatabase();
        }
        instance.set(null, null);
    }
}
