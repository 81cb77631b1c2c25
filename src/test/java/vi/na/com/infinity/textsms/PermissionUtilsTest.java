/*
 * Checks PermissionUtils against permissions granted and denied on the Robolectric application
 * shadow. checkPermission is true only when every named permission is granted, and
 * checkNeedPermission returns the ones still missing.
 */
package vi.na.com.infinity.textsms;

import android.Manifest;
import android.app.Application;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Which permissions are granted. */
public class PermissionUtilsTest extends AppTestBase {
    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    private static final String CAMERA = Manifest.permission.CAMERA;

    @Test
    public void grantedDeniedAndEmptyInput() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(READ);
        shadowOf(app).denyPermissions(CAMERA);

        assertTrue(PermissionUtils.checkPermission(app, READ));
        assertFalse(PermissionUtils.checkPermission(app, READ, CAMERA));
        // With no permissions named, checkPermission returns false, not true.
        assertFalse(PermissionUtils.checkPermission(app));
        assertArrayEquals(new String[]{CAMERA}, PermissionUtils.checkNeedPermission(app, READ, CAMERA));
        // When every named permission is granted, the result is an empty array and not null.
        assertArrayEquals(new String[0], PermissionUtils.checkNeedPermission(app, READ));
        // With no arguments at all, checkNeedPermission returns null instead of an empty array.
        assertNull(PermissionUtils.checkNeedPermission(app));
    }
}
