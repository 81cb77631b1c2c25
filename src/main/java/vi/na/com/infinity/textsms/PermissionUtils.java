/*
 * Static helpers that check runtime permissions through ContextCompat. One tells whether every
 * given permission is granted, and the other returns the ones that are still missing. They treat a
 * null or empty argument differently: the first returns false, and the second returns null rather
 * than an empty array.
 */
package vi.na.com.infinity.textsms;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

  /**
   * 判断权限集合permissions是否都授予<br/>
   * permissions中的权限还是使用的Manifest类中的常量值
   *
   * @param permissions 权限(Manifest.permission.XX)
   * @return 都授予返回true
   */
  public static boolean checkPermission(Context context, String... permissions) {
    if (permissions == null || permissions.length == 0) {
      return false;
    }
    for (String permission : permissions) {
      // Stops at the first denied permission, so the remaining ones are not checked.
      if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
        return false;
      }
    }
    return true;
  }

  /**
   *
   * @param context 上下文
   * @return 没有授予的权限
   */
  public static String[] checkNeedPermission(Context context, String... permissions) {
    if (permissions == null || permissions.length == 0) {
      return null;
    }
    List<String> noPermissions = new ArrayList<>();
    for (String permission : permissions) {
      if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
        // 没有授权
        noPermissions.add(permission);
      }
    }
    // Keeps the order of the input; an empty array means every requested permission is granted.
    return noPermissions.toArray(new String[noPermissions.size()]);
  }

}
