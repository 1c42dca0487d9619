/*
 * Requests runtime permissions on Android 6.0 (API 23, M) and later and turns the outcome into a
 * success or failure callback. On older releases, where permissions are granted at install, it
 * reports success at once.
 */
package com.nortalor.draw.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

public class AppPermissionUtil {


    public static void getPermission(Activity activity, String[] perms, int requestcode, PermissionCallback permissionCallback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(activity, perms, requestcode);
        } else {
            // Passes doNext matching codes 1 and 1 with the result PERMISSION_GRANTED, so this path
            // always ends in onGetPermissionSuccess.
            AppPermissionUtil.doNext(1, 1, new int[]{PackageManager.PERMISSION_GRANTED}, permissionCallback);
        }
    }

    public static void getFragementPermission(Fragment fragment, String[] perms, int requestcode, PermissionCallback permissionCallback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fragment.requestPermissions(perms, requestcode);
        } else {
            permissionCallback.onGetPermissionSuccess();
        }
    }

    /**
     * Meant to be fed the arguments of onRequestPermissionsResult. Only the first entry of
     * grantResults decides the outcome, and a mismatched code or an empty array calls neither
     * callback.
     */
    public static void doNext(int expectedRequestCode, int requestCode, int[] grantResults, PermissionCallback permissionCallback) {
        if (requestCode == expectedRequestCode) {
            if (grantResults.length != 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 用户允许该权限，0表示允许，-1表示拒绝 PERMISSION_GRANTED = 0， PERMISSION_DENIED = -1
                    //这里进行授权被允许的处理
                    permissionCallback.onGetPermissionSuccess();
                } else {
                    // 用户拒绝授权
                    permissionCallback.onGetPermissionFailed();
                }
            }
        }
    }

    public interface PermissionCallback {
        void onGetPermissionSuccess();

        void onGetPermissionFailed();
    }
}
