// Stand-in for the PermissionMadeEasy library's listener: told which permissions were denied.
package com.somesh.permissionmadeeasy.intefaces;

import java.util.ArrayList;

public interface PermissionListener {
    void onPermissionsDenied(int requestCode, ArrayList<String> deniedPermissionList);
}
