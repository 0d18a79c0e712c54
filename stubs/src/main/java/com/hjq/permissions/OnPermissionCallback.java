// Stand-in for XXPermissions' OnPermissionCallback (the library is only on JitPack).
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /** Some (all == true: every) asked permission is granted. */
    void onGranted(List<String> permissions, boolean all);

    /** Some asked permissions are not granted. */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
