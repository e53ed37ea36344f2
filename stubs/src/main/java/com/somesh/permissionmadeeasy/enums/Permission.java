// Stand-in for the PermissionMadeEasy library (not served): its permission groups.
package com.somesh.permissionmadeeasy.enums;

import android.Manifest;

public enum Permission {
    LOCATION(Manifest.permission.ACCESS_FINE_LOCATION);

    public final String permission;

    Permission(String permission) {
        this.permission = permission;
    }
}
