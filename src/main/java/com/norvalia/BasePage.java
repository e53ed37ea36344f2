/*
 * Base activity of the app's screens and home of the static helpers that these screens and the
 * AEPS MainActivity call. Every message uses one dialog style, and a single progress dialog is
 * shared by all screens. Every service request is wrapped in the same SOAP envelope. Many helpers
 * go by several names that all forward to one method. getStateList, validateDate and isValidPin
 * are instance methods; the PIN failure text is left in a static field for the caller to read.
 */
package com.norvalia;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.SolriLia.DMRUPIReportInput;
import com.SolriLia.HomePage;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.UserSession.StateItem;
import com.norvalia.beans.SpinnerItem;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Base of the app's screens, and the helpers they share: messages, the progress dialog, the
 * network check, the SOAP envelope, permissions, the state list and the PIN check. The helpers
 * use only the Context they are given, so a plain {@code new BasePage()} can serve as a helper.
 */
public class BasePage extends AppCompatActivity {

    /** Why the last {@link #isValidPin} check failed. */
    public static String validationMessage = "";

    /**
     * One dialog for the whole app: only the most recent one is referenced, and it is kept across
     * screens until hidden.
     */
    private static ProgressDialog progressDialog;

    /** Shows a message in a dialog with the given icon and an OK button. */
    public static void showMessage(Context context, String message, int icon) {
        // The OK button has a null listener, so pressing it just closes the dialog.
        new AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setIcon(icon)
                .setMessage(message)
                .setPositiveButton(R.string.dialog_ok_button, null)
                .show();
    }

    /**
     * These names, and the ones below, all forward to showMessage, so each one shows the same
     * dialog with the given icon, never a toast.
     */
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

    /**
     * Same as showProgressDialog.
     */
    public static void showProgress(Context context) {
        showProgressDialog(context);
    }

    public static void showProgressDialog(Context context) {
        // The old dialog is closed first, because replacing the reference alone would leave a
        // dialog on screen that nothing can dismiss.
        hideProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        // Not cancelable, so the back key cannot close it; only hideProgressDialog and its aliases
        // can.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /** Hides the progress dialog; safe when none is showing. */
    public static void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog is not showing, so the next show starts fresh and no old
        // Context is kept.
        progressDialog = null;
    }

    /**
     * closeProgressDialog and hideProgress are aliases of hideProgressDialog.
     */
    public static void closeProgressDialog() {
        hideProgressDialog();
    }

    public static void hideProgress() {
        hideProgressDialog();
    }

    /**
     * isInternetConnected, isNetworkAvailable and isOnline all give the result of
     * isInternetAvailable.
     */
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
        // A missing ConnectivityManager or no active network both end as false.
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /**
     * Wraps an MRREQ request in a SOAP 1.2 envelope whose body element names the method; the
     * request travels XML-escaped as the element's text.
     */
    public static String buildSoapRequest(String request, String method) {
        // The request is escaped with TextUtils.htmlEncode, so "<MRREQ>a&b</MRREQ>" travels as
        // "&lt;MRREQ&gt;a&amp;b&lt;/MRREQ&gt;" inside sRequest. The method name is inserted as it
        // is and becomes the body element's tag, so it must be a valid XML name.
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
                + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\""
                + " xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\"><soap12:Body>"
                + "<" + method + " xmlns=\"http://tempuri.org/\"><sRequest>" + TextUtils.htmlEncode(request)
                + "</sRequest></" + method + "></soap12:Body></soap12:Envelope>";
    }

    /**
     * createSoapRequest and buildSoapEnvelope give exactly what buildSoapRequest gives.
     */
    public static String createSoapRequest(String request, String method) {
        return buildSoapRequest(request, method);
    }

    public static String buildSoapEnvelope(String request, String method) {
        return buildSoapRequest(request, method);
    }

    /** True when every permission in the list is granted; a null list needs none. */
    public static boolean hasPermissions(Context context, String[] permissions) {
        // An empty array also returns true, since the loop has nothing to check; the first
        // permission not granted ends the check.
        if (permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The states of the given table, after a prompt row at position 0. The rows are SpinnerItems,
     * which are StateItems, so the list serves callers that name either type.
     */
    @SuppressWarnings("unchecked")
    public <T extends StateItem> ArrayList<T> getStateList(Context context, String table) {
        ArrayList<T> states = new ArrayList<>();
        // The prompt row has id 0, so a caller can treat id 0 as "no state chosen"; an empty table
        // returns only this row.
        states.add((T) new SpinnerItem(0, "Select State"));
        // try-with-resources closes the cursor and then the helper, even when the query throws;
        // any exception still reaches the caller.
        try (DatabaseHelper helper = new DatabaseHelper(context);
             Cursor cursor = helper.getReadableDatabase().query(table, new String[]{"StateID", "StateName"}, null, null, null, null, "StateName")) {
            while (cursor.moveToNext()) {
                // Columns are read by position, 0 for StateID and 1 for StateName, matching the
                // projection order; rows come sorted by StateName.
                states.add((T) new SpinnerItem(cursor.getInt(0), cursor.getString(1)));
            }
        }
        return states;
    }

    /** True when the text has the form of an email address. */
    public static boolean isValidEmail(String email) {
        return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Checks a From-To date range (months from 1) for the check named by the caller;
     * "validatebothFromToDate" wants neither date after today and From not after To. On failure it
     * shows why and returns false.
     */
    public boolean validateDate(Context context, int fromMonth, int fromYear, int fromDay,
                                int toMonth, int toYear, int toDay, String check) {
        Calendar from = Calendar.getInstance();
        // clear() zeroes the time fields, so both dates sit at midnight; months start at 0 in
        // Calendar, so fromMonth 3 becomes March.
        from.clear();
        from.set(fromYear, fromMonth - 1, fromDay);
        Calendar to = Calendar.getInstance();
        to.clear();
        to.set(toYear, toMonth - 1, toDay);
        String error = null;
        // To is compared with the current time, so To at today's midnight passes and tomorrow
        // fails; this check runs first, so only one message is shown.
        if (to.after(Calendar.getInstance())) {
            error = "To Date should not be after today";
        } else if (from.after(to)) {
            error = "From Date should not be after To Date";
        }
        if (error != null) {
            showMessage(context, error, R.drawable.error);
        }
        return error == null;
    }

    /** Checks the entered PIN against the agent's SMS PIN; on failure sets validationMessage. */
    public boolean isValidPin(Context context, String pin) {
        // A PIN of only spaces counts as empty.
        if (pin.trim().isEmpty()) {
            validationMessage = "Please Enter SMS PIN";
            return false;
        }
        // Both checks use the trimmed PIN, and the comparison is exact and case-sensitive.
        if (!pin.trim().equals(UserSession.getSmsPassword())) {
            validationMessage = "Invalid SMS PIN";
            return false;
        }
        return true;
    }

    /** The items of the menus menu_rt and menu_signout: recharge status and sign out. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true marks the item as handled; any other item goes to the framework.
        if (item.getItemId() == R.id.action_recharge_status) {
            openRechargeStatus(this);
            return true;
        } else if (item.getItemId() == R.id.action_signout) {
            signOut(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Recharge status: the app's transaction status report (the UPI report screen). */
    public static void openRechargeStatus(Context context) {
        Intent intent = new Intent(context, DMRUPIReportInput.class);
        intent.putExtra("title", context.getString(R.string.action_recharge_status));
        // Uses the same SPTP value, "14", as the home screen's UPI Report button, so both open the
        // same report.
        intent.putExtra("SPTP", "14");
        context.startActivity(intent);
    }

    /** Sign out: forgets the session and returns to HomePage, closing the screens above it. */
    public static void signOut(Context context) {
        // The session is cleared before HomePage starts, so the home screen never sees the old
        // session.
        UserSession.clear();
        Intent intent = new Intent(context, HomePage.class);
        // CLEAR_TOP finishes the screens above an existing HomePage; NEW_TASK lets the start work
        // from a Context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Shows the session's balance under the screen's title, after a transaction has set it. */
    public static void refreshBalance(Context context) {
        // Only an AppCompatActivity that has a support action bar gets the subtitle; for any other
        // context the call does nothing, and an empty balance shows as "Balance: ".
        if (context instanceof AppCompatActivity && ((AppCompatActivity) context).getSupportActionBar() != null) {
            ((AppCompatActivity) context).getSupportActionBar().setSubtitle("Balance: " + UserSession.getBalance());
        }
    }
}
