/*
 * Base for one-shot service calls. post() wraps an MRREQ in a SOAP envelope, sends it with
 * AndroidNetworking and, on any reply or error, records a status code and message in SessionData
 * before it calls the subclass's done(). Subclasses read the outcome from SessionData as well as
 * from done()'s argument, so the status must be set before done() runs, and both callbacks do
 * this. rows() turns STMSG into a list only when the stored code is "0".
 */
package com.norvalia.tasks;

import android.content.Context;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.norvalia.BasePage;
import com.norvalia.R;
import com.norvalia.beans.ServerConfig;
import com.norvalia.beans.SessionData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Posts one MRREQ to the service (service.asmx) under a progress dialog, keeps the reply's STCODE and
 * STMSG as the session's status (a failed call gives "-1" and the common error) and hands STMSG on.
 */
abstract class ServiceTask {
    final Context context;

    ServiceTask(Context context) {
        this.context = context;
    }

    void post(String method, String request) {
        // The dialog is hidden in both callbacks, so every path that shows it also closes it.
        BasePage.showProgressDialog(context);
        AndroidNetworking.post(ServerConfig.getBaseUrl() + "service.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(BasePage.buildSoapRequest(request, method).getBytes())
                .setTag(method)
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        BasePage.hideProgressDialog();
                        Object message = null;
                        try {
                            // Keeps the text from the first '{' to the last '}' to drop the SOAP
                            // wrapper around the JSON. A reply with no braces makes substring
                            // throw, and the catch handles it.
                            JSONObject reply = new JSONObject(response.substring(response.indexOf("{"),
                                    response.lastIndexOf("}") + 1)).getJSONObject("MRRESP");
                            message = reply.get("STMSG");
                            // When STMSG is not a String, such as a row array, the status message
                            // is left empty while message still carries STMSG on to done().
                            SessionData.setStatus(String.valueOf(reply.getInt("STCODE")),
                                    message instanceof String ? (String) message : "");
                        } catch (Exception e) {
                            // message is still null if parsing failed before STMSG was read. If it
                            // failed later, for example because STCODE is missing, message keeps
                            // STMSG even though the code is "-1".
                            SessionData.setStatus("-1", context.getString(R.string.common_error));
                        }
                        done(message);
                    }

                    @Override
                    public void onError(ANError error) {
                        BasePage.hideProgressDialog();
                        SessionData.setStatus("-1", context.getString(R.string.common_error));
                        done(null);
                    }
                });
    }

    /** Called on the main thread once the status is set, with STMSG (null when no reply was read). */
    abstract void done(Object message);

    /** The data rows of a successful reply: STMSG's objects, or STMSG itself when it is one object. */
    static List<JSONObject> rows(Object message) {
        List<JSONObject> rows = new ArrayList<>();
        // Any code other than "0", including "-1" after a failure, gives an empty list.
        if (!SessionData.getStatusCode().equals("0")) {
            return rows;
        }
        if (message instanceof JSONObject) {
            rows.add((JSONObject) message);
        } else if (message instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) message).length(); i++) {
                // optJSONObject returns null for an element that is not an object, so the list can
                // hold nulls.
                rows.add(((JSONArray) message).optJSONObject(i));
            }
        }
        return rows;
    }
}
