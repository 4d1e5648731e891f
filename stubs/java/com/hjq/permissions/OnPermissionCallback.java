// Stand-in for XXPermissions' OnPermissionCallback (not served here): onGranted gets the granted permissions
// (all = every asked one), onDenied the refused ones (never = Android will not ask again for one of them).
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    void onGranted(List<String> permissions, boolean all);

    void onDenied(List<String> permissions, boolean never);
}
