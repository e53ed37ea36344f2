package com.norvalia;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.UserSession.StateItem;

import java.util.ArrayList;

/**
 * Base of the app's screens, and the helpers they share: messages, the progress dialog, the
 * network check, the SOAP envelope, permissions, the state list and the PIN check. The helpers
 * use only the Context they are given, so a plain {@code new BasePage()} can serve as a helper.
 */
public class BasePage extends AppCompatActivity {

    /** Why the last {@link #isValidPin} check failed. */
    public static String validationMessage = "";

    private static ProgressDialog progressDialog;

    /** Shows a message in a dialog with the given icon and an OK button. */
    public static void showMessage(Context context, String message, int icon) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setIcon(icon)
                .setMessage(message)
                .setPositiveButton(R.string.dialog_ok_button, null)
                .show();
    }

    public static void showAlertMessage(Context context, String message, int icon) {
        showMessage(context, message, icon);
    }

    public static void showToast(Context context, String message, int icon) {
        showMessage(context, message, icon);
    }

    public static void showToastMessage(Context context, String message, int icon) {
        showMessage(context, message, icon);
    }

    public static void showErrorToast(Context context, String message, int icon) {
        showMessage(context, message, icon);
    }

    public static void showProgress(Context context) {
        showProgressDialog(context);
    }

    public static void showProgressDialog(Context context) {
        hideProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /** Hides the progress dialog; safe when none is showing. */
    public static void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    public static void closeProgressDialog() {
        hideProgressDialog();
    }

    public static void hideProgress() {
        hideProgressDialog();
    }

    public static boolean isInternetConnected(Context context) {
        return isInternetAvailable(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return isInternetAvailable(context);
    }

    public static boolean isOnline(Context context) {
        return isInternetAvailable(context);
    }

    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /**
     * Wraps an MRREQ request in a SOAP 1.2 envelope whose body element names the method; the
     * request travels XML-escaped as the element's text.
     */
    public static String buildSoapRequest(String request, String method) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
                + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\""
                + " xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\"><soap12:Body>"
                + "<" + method + " xmlns=\"http://tempuri.org/\"><sRequest>" + TextUtils.htmlEncode(request)
                + "</sRequest></" + method + "></soap12:Body></soap12:Envelope>";
    }

    public static String createSoapRequest(String request, String method) {
        return buildSoapRequest(request, method);
    }

    public static String buildSoapEnvelope(String request, String method) {
        return buildSoapRequest(request, method);
    }

    /** True when every permission in the list is granted; a null list needs none. */
    public static boolean hasPermissions(Context context, String[] permissions) {
        if (permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /** The states of the given table, after a prompt row at position 0. */
    public ArrayList<StateItem> getStateList(Context context, String table) {
        ArrayList<StateItem> states = new ArrayList<>();
        states.add(new StateItem(0, "Select State"));
        SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
        try (Cursor cursor = db.query(table, new String[]{"StateID", "StateName"}, null, null, null, null, "StateName")) {
            while (cursor.moveToNext()) {
                states.add(new StateItem(cursor.getInt(0), cursor.getString(1)));
            }
        }
        return states;
    }

    /** Shows the session's balance under the screen's title, once a transaction has changed it. */
    public static void refreshBalance(Context context) {
        if (context instanceof AppCompatActivity && ((AppCompatActivity) context).getSupportActionBar() != null) {
            ((AppCompatActivity) context).getSupportActionBar().setSubtitle("Balance: " + UserSession.getBalance());
        }
    }

    /** Checks the entered PIN against the agent's SMS PIN; on failure sets validationMessage. */
    public boolean isValidPin(Context context, String pin) {
        if (pin.trim().isEmpty()) {
            validationMessage = "Please Enter SMS PIN";
            return false;
        }
        if (!pin.trim().equals(UserSession.getSmsPassword())) {
            validationMessage = "Invalid SMS PIN";
            return false;
        }
        return true;
    }
}
