/*
 * Checks runtime permissions for an Activity, or for a Fragment's host Activity, and starts the
 * system request if any permission is not granted. The answer arrives later in the caller's
 * permission-result callback under the given code.
 */
package com.cyrevo.framework.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

public class PermetionUtil {

    public static boolean hasedPermetion(Object obj,String[] perms,int code) {

        // Any other object type requests nothing and gets false.
        if(obj instanceof Activity){
            Activity activity = (Activity) obj;
            if(permissionSet(activity,perms)){
                return true;
            }
            ActivityCompat.requestPermissions(activity,perms,code);
        }else if (obj instanceof Fragment){
            Fragment fragment = (Fragment) obj;
            if(permissionSet(fragment.getActivity(),perms)){
                return true;
            }
            fragment.requestPermissions(perms,code);
        }
        return false;
    }

    private static boolean isLackPermission(Activity context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) ==
                PackageManager.PERMISSION_GRANTED;
    }

    public static boolean permissionSet(Activity context, String... permissions) {
        boolean set = true;
        for (String perm : permissions) {
            // isLackPermission returns true when the permission is granted, so this branch fires
            // on the first one not granted; an empty array leaves set true.
            if (!isLackPermission(context,perm)) {
                set = false;
                break;
            }
        }
        return set;
    }

}
