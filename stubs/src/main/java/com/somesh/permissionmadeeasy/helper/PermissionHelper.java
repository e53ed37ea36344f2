// Stand-in for the PermissionMadeEasy library's helper: Builder() takes the activity, the request
// code, the listener and the permissions, then an optional rationale; requestPermissions() asks the
// system for the permissions still missing.
package com.somesh.permissionmadeeasy.helper;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.somesh.permissionmadeeasy.enums.Permission;
import com.somesh.permissionmadeeasy.intefaces.PermissionListener;

import java.util.ArrayList;

public class PermissionHelper {
    private final Builder request;

    private PermissionHelper(Builder request) {
        this.request = request;
    }

    public static IWith Builder() {
        return new Builder();
    }

    public void requestPermissions() {
        ArrayList<String> missing = new ArrayList<>();
        for (Permission permission : request.permissions) {
            if (ContextCompat.checkSelfPermission(request.activity, permission.permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission.permission);
            }
        }
        if (!missing.isEmpty()) {
            if (request.rationale != null) {
                Toast.makeText(request.activity, request.rationale, Toast.LENGTH_LONG).show();
            }
            ActivityCompat.requestPermissions(request.activity, missing.toArray(new String[0]), request.code);
        }
    }

    public interface IWith { IRequestCode with(Activity activity); }

    public interface IRequestCode { IPermissionResultCallback requestCode(int requestCode); }

    public interface IPermissionResultCallback { IAskFor setPermissionResultCallback(PermissionListener listener); }

    public interface IAskFor { IBuild askFor(Permission... permissions); }

    public interface IBuild {
        IBuild rationalMessage(String message);
        PermissionHelper build();
    }

    private static class Builder implements IWith, IRequestCode, IPermissionResultCallback, IAskFor, IBuild {
        Activity activity;
        int code;
        PermissionListener listener;
        Permission[] permissions = new Permission[0];
        String rationale;

        public IRequestCode with(Activity activity) { this.activity = activity; return this; }
        public IPermissionResultCallback requestCode(int code) { this.code = code; return this; }
        /**
         * This stub stores the listener but never calls it, so no denied permission ever reaches
         * it, unlike the library, which reports denied permissions to this listener.
         */
        public IAskFor setPermissionResultCallback(PermissionListener listener) { this.listener = listener; return this; }
        public IBuild askFor(Permission... permissions) { this.permissions = permissions; return this; }
        public IBuild rationalMessage(String message) { rationale = message; return this; }
        public PermissionHelper build() { return new PermissionHelper(this); }
    }
}
