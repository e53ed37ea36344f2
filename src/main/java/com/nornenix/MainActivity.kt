/*
 * Base activity for the AEPS screens. It passes messages and the progress dialog to BasePage's
 * static helpers and posts calls to the service. callService shows the dialog, wraps the fragment
 * with the session's credentials, puts it in BasePage's SOAP envelope and posts it to the base URL
 * plus the file name. The JSON is cut out of the reply text, its STMSG is stored, and the MRRESP
 * object goes to the callback; any failure shows a message instead.
 */
package com.nornenix

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.nornenix.callback.ResponseCallback
import com.norvalia.BasePage
import com.norvalia.UserSession
import org.json.JSONObject

/**
 * Base of the AEPS screens: messages, the progress dialog, and calls to the app's service, whose
 * reply (the MRRESP object) goes to the callback on the main thread.
 */
open class MainActivity : AppCompatActivity() {
    private var statusMessage = ""

    fun showMessage(context: Context, message: String?, icon: Int) = BasePage.showMessage(context, message, icon)

    open fun showProgress(context: Context) = BasePage.showProgressDialog(context)

    open fun hideProgress() = dismissProgress()

    open fun dismissProgress() = BasePage.hideProgressDialog()

    /** The last reply's STMSG text. */
    fun getStatusMessage() = statusMessage

    fun getMsgExtra() = getStatusMessage()

    /** Posts the request fragment, wrapped in MRREQ with the agent's credentials, as method of file. */
    fun callService(fragment: String, method: String, file: String, context: Context, callback: ResponseCallback) {
        // The dialog is BasePage's single shared one, so starting a call replaces any dialog
        // another screen left showing.
        showProgress(context)
        val request = "<MRREQ>$fragment<MOBILENO>${UserSession.getMobileNo()}</MOBILENO>" +
                "<SMSPWD>${UserSession.getSmsPassword()}</SMSPWD></MRREQ>"
        AndroidNetworking.post(UserSession.AppConfig.getBaseUrl() + file)
            .setContentType("application/soap+xml")
            .addByteBody(BasePage.buildSoapRequest(request, method).toByteArray())
            .build().getAsString(object : StringRequestListener {
                override fun onResponse(response: String) {
                    hideProgress()
                    val reply = try {
                        // The JSON runs from the first "{" to the last "}", so a reply like
                        // <x>{"MRRESP":{...}}</x> yields the inner object; a reply with no braces
                        // makes substring throw, which lands in the catch.
                        JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1))
                            .getJSONObject("MRRESP")
                    } catch (e: Exception) {
                        // On a parse failure, or when MRRESP is missing, the raw reply is shown
                        // and the callback is never called.
                        showMessage(context, response, R.drawable.nperror)
                        return
                    }
                    // Set before the callback runs, so the callback can read the new message
                    // through getStatusMessage or getMsgExtra.
                    statusMessage = reply.optString("STMSG")
                    callback.onResponse(reply)
                }

                // On a network error the callback is also skipped; only the error detail is shown.
                override fun onError(error: ANError) {
                    hideProgress()
                    showMessage(context, error.errorDetail, R.drawable.nperror)
                }
            })
    }

    fun callWebService(fragment: String, method: String, file: String, context: Context, callback: ResponseCallback) =
        callService(fragment, method, file, context, callback)
}
