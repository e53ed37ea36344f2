/*
 * Runs an Android form for Aadhaar-enabled payment transactions: cash withdraw, balance enquiry
 * and mini statement against a bank chosen from a server-loaded list. The user enters a UID and
 * mobile number and picks a bank and an action, then taps the capture button, which launches an RD
 * service app by intent for a fingerprint or face capture. onActivityResult routes each result by
 * request code into capturedData. Confirm validates the form, and submitRequest packs the fields
 * into Base64-encoded JSON for submitTransaction, whose reply selects a dialog, a printed mini
 * statement or a receipt fetch. transactionType, bankIin, bankName, amount and capturedData are
 * shared across these steps and cleared after every server reply, so each transaction needs a
 * fresh capture.
 */
package com.nornenix

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintManager
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.Window
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TableRow
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.nornenix.adapter.BankListAdapter2
import com.nornenix.adapter.ServiceTypeAdapter
import com.nornenix.callback.ResponseCallback
import com.nornenix.customEditTextView.NPCustomEditText
import com.nornenix.data.AppSession
import com.nornenix.data.BankInfo
import com.nornenix.dialog.AlertDialogBuilder
import org.json.JSONArray
import org.json.JSONObject
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.ArrayList
import java.util.Random

/**
 * Overrides showProgress, dismissProgress and onBackPressed from its parents and calls showMessage
 * and callWebService unqualified. Most screen state lives in the mutable fields below, which the
 * listeners set in onCreate read and write.
 */
class NPAeps : MainActivity() {
    /**
     * Assigned in onCreate. Any access before that, such as from a setter called too early, throws
     * because the property is lateinit.
     */
    lateinit var amountField: EditText
    /**
     * Filled from amountField only when Confirm is pressed. The quick-amount buttons change the
     * field text but not this value. Reset paths set it to 0, and it is sent as AMT for every
     * transaction type.
     */
    private var amount: Int = 0
    /**
     * Keeps the off-screen receipt WebView referenced while its page loads; onPageFinished sets it
     * back to null once printing has been started.
     */
    private var printWebView: WebView? = null
    private var resetFlag: Boolean = false
    /**
     * Read from the launching intent's isBack extra; goHome uses it to clear the session service
     * type and send an empty Sertype to the home page.
     */
    private var isBack: Boolean = false
    /**
     * Replaced by each showProgress call; dismissProgress closes only the dialog held here, so
     * each show should be paired with one dismiss before the next show.
     */
    lateinit var progressDialog: ProgressDialog
    /**
     * Position 0 selects fingerprint capture and any other position selects face capture; the
     * position also indexes kycTypeIds when the request is built.
     */
    private var kycSpinner: Spinner? = null

    /**
     * Package the RD service INFO and CAPTURE intents are bound to with setPackage. It stays empty
     * until a device type is picked in npserviceOption, and it is saved to preferences so the
     * choice survives a restart.
     */
    private var servicePackage: String = ""
    /**
     * The request codes form two chains. The capture button sends INFO under
     * fingerprintRequestCode; that result launches CAPTURE under serviceDiscoveryRequestCode,
     * whose result reaches onFaceDataResult. serviceDiscoveryFailRequestCode leads in the same way
     * to fingerprintFailRequestCode and onFingerprintDataResult. All codes, faceRequestCode
     * included, must stay distinct because onActivityResult picks a handler by value alone.
     */
    private val fingerprintRequestCode: Int = 7001
    private val serviceDiscoveryRequestCode: Int = 7000
    private val serviceDiscoveryFailRequestCode: Int = 7002
    private val fingerprintFailRequestCode: Int = 7003
    /**
     * Code for the chosen action: "2" for cash withdraw, "3" for balance enquiry, "4" for mini
     * statement. It is sent as Method both in the query string and in the JSON body, and "4"
     * switches submitTransaction to printing an HTML statement.
     */
    private var transactionType: String = ""
    /**
     * Replaced by the IIN of the bank picked in onBankSelected. Every reset path writes 0L, which
     * the Confirm checks treat the same as no bank chosen.
     */
    private var bankIin: Long = 608112
    /**
     * Empty means no bank is chosen; the Confirm checks and the confirmation text both read it.
     */
    private var bankName: String = ""
    /**
     * Holds the HTML-escaped PID XML or face response from the last accepted capture, sent as
     * RDCI. An empty string means there is no usable capture, and Confirm refuses to continue
     * until one exists.
     */
    private var capturedData: String = ""
    /**
     * Filled only by onFingerprintDataResult and cleared with capturedData.
     */
    private var fingerprintData: String = ""
    /**
     * These three values are compared with sp_trntype positions, so they must match the order of
     * the np_statusttOption array once "All Type" has been removed.
     */
    private var cashWithdrawIndex: Int = 0
    private var balanceEnquiryIndex: Int = 1
    private var miniStatementIndex: Int = 2
    /**
     * Device-type names for npserviceOption, in the same order as NPRDservicePackage. Position 0
     * counts as nothing selected.
     */
    private var serviceTypes: ArrayList<String> = ArrayList()
    private var bankAdapter: BankListAdapter2? = null
    /**
     * Filled once by loadBankList and never cleared; the same list instance is passed to
     * BankListAdapter2 and returned by getBankList.
     */
    private val bankList: ArrayList<BankInfo> = ArrayList()
    /**
     * Request code for the face CAPTURE intent; its result goes to onFaceCaptureResult.
     */
    private var faceRequestCode: Int = 100
    /**
     * Parallel to the npkyctypeoption labels shown in kycSpinner. submitRequest indexes it by the
     * spinner position, so both arrays need the same length and order.
     */
    private var kycTypeIds = arrayListOf<String>()

    /**
     * Handles the face app's reply, which arrives in the response extra rather than PID_DATA. The
     * data is kept only when ResponseParser accepts it with status "0". Every rejection leaves
     * capturedData empty, so Confirm still blocks.
     */
    private fun onFaceCaptureResult(intent: Intent) {
        val bundle = intent.extras
        if (bundle != null) {
            capturedData = ""
            capturedData = bundle.getString("response", "")
            // An empty or missing response extra shows an error and returns with capturedData
            // already cleared to empty.
            if (capturedData.isEmpty()) {
                showMessage(this, "Empty data capture , please try again", Drawables.nperror)
                return
            }
            // The parse result's first value is used as the status and its second as the message
            // to show; a null result counts as unparsable input.
            val parsedData = ResponseParser.parse(capturedData)
            if (parsedData != null) {
                val status = parsedData.first
                val statusMessage = parsedData.second
                // Only status "0" is accepted; any other status shows the parser's message and
                // leaves no capture behind.
                if ("0" == status) {
                    // Escapes markup characters before storing, so for example <Resp> becomes
                    // &lt;Resp&gt; in the RDCI value; the green background marks the capture
                    // button as done.
                    capturedData = TextUtils.htmlEncode(capturedData)
                    findViewById<TextView>(IdRes.buttoncustcap).background =
                        ContextCompat.getDrawable(this, Drawables.np_edittext_greenbackground)
                    showMessage(this, "Customer Face Data Access Successfully.", Drawables.npsuccess)
                } else {
                    capturedData = ""
                    showMessage(this, statusMessage, Drawables.nperror)
                }
            } else {
                capturedData = ""
                showMessage(this, "Failed to parse XML Data", Drawables.nperror)
            }
        }
    }

    /**
     * Receives the RD service INFO reply and, when the device reports itself usable, launches the
     * CAPTURE intent under requestCode. The caller picks that code, which decides whether the
     * capture later lands in onFaceDataResult or in onFingerprintDataResult.
     */
    private fun onFingerprintServiceResult(intent: Intent, requestCode: Int) {
        val bundle = intent.extras
        if (bundle != null) {
            // A missing extra becomes "" through the default, so this branch runs whenever extras
            // exist.
            val rdServiceInfo = bundle.getString("RD_SERVICE_INFO", "")
            if (rdServiceInfo != null) {
                // The checks run in order: NOTREADY anywhere in the info string gives the
                // not-ready message, any other non-empty info starts a capture, and empty info
                // gives the generic status message.
                val errorMsg = when {
                    rdServiceInfo.contains("NOTREADY") -> StringRes.nprdservicestatus

                    !bundle.getString("RD_SERVICE_INFO", "").isNullOrEmpty() -> {
                        try {
                            // Sent to the same servicePackage that answered the INFO request, so
                            // capture comes from the device the user selected.
                            val fpRdIntent = Intent("in.gov.uidai.rdservice.fp.CAPTURE")
                            fpRdIntent.setPackage(servicePackage)
                            var customerInfo = ""
                            try {
                                val deviceInfo: String = bundle.getString("DEVICE_INFO", "")
                                // Copies the text between the additional_info tags into CustOpts.
                                // The 17 is the length of "<additional_info>", so the substring
                                // starts right after the opening tag. If the closing tag is
                                // missing, the second substring throws, the catch logs it, and
                                // customerInfo keeps everything after the opening tag.
                                if (deviceInfo.contains("<additional_info>")) {
                                    customerInfo = deviceInfo.substring(
                                        deviceInfo.indexOf("<additional_info>") + 17
                                    )
                                    customerInfo = customerInfo.substring(
                                        0, customerInfo.indexOf("</additional_info>")
                                    )
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            // customerInfo is inserted as is into CustOpts and is empty when
                            // DEVICE_INFO has no additional_info block.
                            val pidOptions = "<PidOptions ver=\"1.0\"><Opts " +
                                    "fCount=\"1\" " +
                                    "fType=\"2\" " +
                                    "iCount=\"0\" " +
                                    "iType=\"0\" " +
                                    "pCount=\"0\" " +
                                    "pType=\"0\" " +
                                    "format=\"0\" " +
                                    "pidVer=\"2.0\" " +
                                    "timeout=\"50000\" " +
                                    "otp=\"\" " +
                                    "wadh=\"\" " +
                                    "posh=\"UNKNOWN\"/>" +
                                    "<CustOpts>" + customerInfo + "</CustOpts>" +
                                    "</PidOptions>"

                            fpRdIntent.putExtra("PID_OPTIONS", pidOptions)
                            // The chooser lets the user pick among apps that answer the action
                            // within the selected package.
                            startActivityForResult(
                                Intent.createChooser(
                                    fpRdIntent, "Select app for fingerprint capture"
                                ), requestCode
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // Returns so the error message below is skipped after a capture has been
                        // launched or has failed to launch.
                        return
                    }

                    else -> StringRes.nprdservicestatusother
                }
                // Both failure branches give a string resource id, so errorMsg is always turned
                // into text here.
                showMessage(this, getString(errorMsg), Drawables.nperror)
            }
        } else {
            // Shown when the INFO result carries no extras at all.
            Toast.makeText(this, "b null ", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Called with the sp_trntype position whenever the action spinner changes. Each known action
     * sets its Method code, shows or hides the amount views, and clears any earlier capture, so a
     * capture taken before the action changed cannot be submitted.
     */
    private fun applyTransactionType(requestType: Int) {
        when (requestType) {
            cashWithdrawIndex -> {
                findViewById<TextView>(IdRes.txnaction).text = "Cash Withdraw"
                amountField.visibility = View.VISIBLE
                findViewById<TableRow>(IdRes.trbankdetails).visibility =
                    View.VISIBLE
                findViewById<AutoCompleteTextView>(IdRes.bankList).visibility =
                    View.VISIBLE
                // Cash withdraw is the only action that shows the amount field and the amount
                // reference rows.
                transactionType = "2"
                capturedData = ""
                fingerprintData = ""
                findViewById<TextView>(IdRes.buttoncustcap).background =
                    ContextCompat.getDrawable(this, Drawables.np_edittext_background)
                findViewById<LinearLayout>(IdRes.lltvamtref1).visibility =
                    View.VISIBLE
                findViewById<LinearLayout>(IdRes.lltvamtref2).visibility =
                    View.VISIBLE
            }

            balanceEnquiryIndex -> {
                findViewById<TextView>(IdRes.txnaction).text = "Balance Enquiry"
                // Balance enquiry hides the amount field and clears its text; amount itself is
                // only updated from the field on Confirm.
                amountField.visibility = View.GONE
                findViewById<TableRow>(IdRes.trbankdetails).visibility =
                    View.VISIBLE
                findViewById<AutoCompleteTextView>(IdRes.bankList).visibility =
                    View.VISIBLE
                transactionType = "3"
                findViewById<LinearLayout>(IdRes.lltvamtref1).visibility =
                    View.GONE
                findViewById<LinearLayout>(IdRes.lltvamtref2).visibility =
                    View.GONE
                capturedData = ""
                fingerprintData = ""
                findViewById<TextView>(IdRes.buttoncustcap).background =
                    ContextCompat.getDrawable(this, Drawables.np_edittext_background)
                amountField.setText("")
            }

            // Mini statement has the same layout as balance enquiry and differs only in its Method
            // code, "4".
            miniStatementIndex -> {
                findViewById<TextView>(IdRes.txnaction).text = "Mini Statement"
                amountField.visibility = View.GONE
                findViewById<TableRow>(IdRes.trbankdetails).visibility =
                    View.VISIBLE
                findViewById<AutoCompleteTextView>(IdRes.bankList).visibility =
                    View.VISIBLE
                transactionType = "4"
                capturedData = ""
                fingerprintData = ""
                findViewById<TextView>(IdRes.buttoncustcap).background =
                    ContextCompat.getDrawable(this, Drawables.np_edittext_background)
                findViewById<LinearLayout>(IdRes.lltvamtref1).visibility =
                    View.GONE
                findViewById<LinearLayout>(IdRes.lltvamtref2).visibility =
                    View.GONE
                amountField.setText("")
            }

            else -> {
                if (requestType == 0) {
                    transactionType = "2"
                    amountField.setText("")
                    findViewById<Spinner>(IdRes.sp_trntype).setSelection(0)
                    findViewById<Button>(IdRes.npaepsaddmoney_btn).visibility =
                        View.VISIBLE
                    findViewById<Button>(IdRes.buttonConfirm).visibility = View.GONE
                    findViewById<NPCustomEditText>(IdRes.npet_uid).setText("")
                    findViewById<NPCustomEditText>(IdRes.npet_mobile).setText("")
                    findViewById<AutoCompleteTextView>(IdRes.bankList).setText("")
                    bankName = ""
                    bankIin = 0L
                    amount = 0
                    capturedData = ""
                    fingerprintData = ""
                    findViewById<TextView>(IdRes.buttoncustcap).background =
                        ContextCompat.getDrawable(this, Drawables.np_edittext_background)
                    findViewById<NPCustomEditText>(IdRes.npet_mobile).setText("")
                    findViewById<Spinner>(IdRes.npserviceOption).setSelection(0)
                    findViewById<LinearLayout>(IdRes.llbank).visibility = View.GONE
                    findViewById<NPCustomEditText>(IdRes.npet_uid).requestFocus()
                }
                // Positions other than the three indices return here, so bankList only gets focus
                // after a known action.
                return
            }
        }
        findViewById<AutoCompleteTextView>(IdRes.bankList).requestFocus()
    }

    /**
     * Fetches the bank list with param in the query and headers as the raw string body. A reply
     * that starts with "[" is read as an array of objects with IIN and BankName; any other reply
     * is shown as an error. onCreate calls it once with Method=1 and an empty body.
     */
    private fun loadBankList(param: String, headers: String) {
        showProgress(this)
        AndroidNetworking.post("${AppSession.getAepsUrl()}NPWAPI/AEPS1Service.ashx?$param")
            .setPriority(Priority.MEDIUM).addStringBody(headers).build()
            .getAsString(object : StringRequestListener {
                // Network failures show the library's error text and leave bankList as it was.
                override fun onError(anError: ANError) {
                    dismissProgress()
                    showMessage(this@NPAeps, anError.toString(), Drawables.nperror)
                }

                override fun onResponse(sResponse: String) {
                    if (sResponse.startsWith("[")) {
                        val response = JSONArray(sResponse)
                        // Appends to bankList without clearing it first, so a second call would
                        // add duplicate banks.
                        for (i in 0 until response.length()) {
                            val responseObject = response.getJSONObject(i)
                            val bankInfo = BankInfo()
                            bankInfo.iin = responseObject.getLong("IIN")
                            bankInfo.bankName = responseObject.getString("BankName")
                            bankList.add(bankInfo)
                        }
                        // With no banks the AutoCompleteTextView gets no adapter, and
                        // onAddMoneyClick refuses to go on because bankList is empty.
                        if (bankList.size > 0) {
                            bankAdapter = BankListAdapter2(
                                this@NPAeps, LayoutRes.np_listview_raw, bankList
                            )
                            findViewById<AutoCompleteTextView>(IdRes.bankList)
                                .setAdapter(bankAdapter)
                        }
                    } else {
                        showMessage(this@NPAeps, sResponse, Drawables.nperror)
                    }
                    // Closes the progress dialog after both the list case and the error-message
                    // case.
                    dismissProgress()
                }
            })
    }

    /**
     * Posts the Base64 form data as the CData body field to the NPWAPIWH endpoint with params
     * appended to the URL. Every reply that reaches onResponse clears capturedData and
     * fingerprintData and returns the capture button to its neutral background. A network error
     * shows a message and keeps the capture.
     */
    private fun submitTransaction(params: String, formData: String) {
        showProgress(this)

        AndroidNetworking.post("${AppSession.getAepsUrl()}NPWAPIWH/AEPS1Service.ashx?$params")
            .setPriority(Priority.MEDIUM).addBodyParameter("CData", formData)
            .setContentType("application/text").build()
            .getAsString(object : StringRequestListener {
                override fun onError(anError: ANError) {
                    dismissProgress()
                    showMessage(this@NPAeps, "Anerror" + anError.errorDetail, Drawables.nperror)
                }

                override fun onResponse(sResponse: String) {
                    // A reply starting with "{" is parsed as JSON; anything else is shown as plain
                    // text in the final else branch.
                    if (sResponse.startsWith("{")) {
                        dismissProgress()
                        val obj = JSONObject(sResponse)
                        // Replies with a Success key are handled first, even when they also carry
                        // Error.
                        if (obj.has("Success")) {
                            // For a mini statement, a Success value that starts with "<" is
                            // treated as HTML to print. The whole form is then reset to cash
                            // withdraw and the method returns before any dialog.
                            if (transactionType == "4") {
                                if (obj.getString("Success").startsWith("<")) {
                                    showMiniStatementReceipt(obj.getString("Success"))
                                    transactionType = "2"
                                    amountField.setText("")
                                    findViewById<Spinner>(IdRes.sp_trntype).setSelection(0)
                                    findViewById<Button>(IdRes.npaepsaddmoney_btn).visibility =
                                        View.VISIBLE
                                    findViewById<Button>(IdRes.buttonConfirm).visibility =
                                        View.GONE
                                    findViewById<NPCustomEditText>(IdRes.npet_uid).setText("")
                                    findViewById<NPCustomEditText>(IdRes.npet_mobile).setText("")
                                    findViewById<AutoCompleteTextView>(IdRes.bankList).setText("")
                                    bankName = ""
                                    bankIin = 0L
                                    amount = 0
                                    capturedData = ""
                                    fingerprintData = ""
                                    findViewById<TextView>(IdRes.buttoncustcap).background =
                                        ContextCompat.getDrawable(
                                            this@NPAeps, Drawables.np_edittext_background
                                        )
                                    findViewById<NPCustomEditText>(IdRes.npet_mobile).setText("")
                                    findViewById<Spinner>(IdRes.npserviceOption).setSelection(0)
                                    findViewById<LinearLayout>(IdRes.llbank).visibility =
                                        View.GONE
                                    findViewById<NPCustomEditText>(IdRes.npet_uid).requestFocus()
                                    // Called after the form has been reset here and in
                                    // onReceiptRequested.
                                    onTransactionSettled(true)
                                    capturedData = ""
                                    fingerprintData = ""
                                    findViewById<TextView>(IdRes.buttoncustcap).background =
                                        ContextCompat.getDrawable(
                                            this@NPAeps, Drawables.np_edittext_background
                                        )
                                    // Returns so the Success dialog below is not shown for a
                                    // printed statement.
                                    return
                                }
                            }
                            // org.json's getString gives the text "null" for a JSON null value, so
                            // the comparison with "null" filters out empty Success and Error
                            // fields.
                            if (obj.getString("Success") != "null") {
                                // Shows the Success text and asks whether to fetch a receipt. Yes
                                // passes this same reply object to onReceiptRequested, which needs
                                // its TrnID key; No only closes the dialog.
                                AlertDialogBuilder(this@NPAeps).setTitle(AppSession.getAppTitle()).setMessage(obj.getString("Success") + "\n DO you want receipt ?").setHeaderColor(ColorRes.dialogSuccessBackgroundColor).setDialogIconAndColor(
                                    Drawables.succes, ColorRes.white
                                ).setCancelable(true).setPositiveButtonText(getString(StringRes.dialog_yes_button))
                                    .setNegativeButtonText(getString(StringRes.dialog_no_button))
                                    .setNegativeButtonBackgroundColor(ColorRes.dialogInfoBackgroundColor)
                                    .setPositiveButtonBackgroundColor(ColorRes.dialogInfoBackgroundColor)
                                    .setPositiveButtonTextColor(ColorRes.white)
                                    .setNegativeButtonTextColor(ColorRes.white)
                                    .setPositiveButtonClick { onReceiptRequested(obj) }
                                    .setNegativeButtonClick { }
                                    .show()

                            }
                            else if (obj.has("Error") && obj.getString("Error") != "null") {
                                AlertDialogBuilder(this@NPAeps).setTitle(AppSession.getAppTitle()).setMessage(obj.getString("Error")).setHeaderColor(ColorRes.dialogErrorBackgroundColor).setDialogIconAndColor(
                                    Drawables.ic_dialog_error, ColorRes.white
                                ).setCancelable(true).setPositiveButtonText(getString(StringRes.dialog_ok_button))
                                    .setPositiveButtonBackgroundColor(ColorRes.dialogErrorBackgroundColor)
                                    .setPositiveButtonTextColor(ColorRes.white)
                                    .setPositiveButtonClick { }
                                    .show()
                            }
                            // Runs after the Success or Error dialog has been queued, whichever
                            // one was shown.
                            capturedData = ""
                            fingerprintData = ""
                            findViewById<TextView>(IdRes.buttoncustcap).background =
                                ContextCompat.getDrawable(
                                    this@NPAeps, Drawables.np_edittext_background
                                )

                        } else if (obj.has("Error")) {
                            // A reply with Error but no Success clears the capture before the
                            // error dialog is shown.
                            capturedData = ""
                            fingerprintData = ""
                            findViewById<TextView>(IdRes.buttoncustcap).background =
                                ContextCompat.getDrawable(
                                    this@NPAeps, Drawables.np_edittext_background
                                )
                            // An Error value of JSON null shows nothing, so the user sees only the
                            // progress dialog close.
                            if (obj.getString("Error") != "null") {

                                AlertDialogBuilder(this@NPAeps).setTitle(AppSession.getAppTitle()).setMessage(obj.getString("Error")).setHeaderColor(ColorRes.dialogErrorBackgroundColor).setDialogIconAndColor(
                                    Drawables.ic_dialog_error, ColorRes.white
                                ).setCancelable(true).setPositiveButtonText(getString(StringRes.dialog_ok_button))
                                    .setPositiveButtonBackgroundColor(ColorRes.dialogErrorBackgroundColor)
                                    .setPositiveButtonTextColor(ColorRes.white)
                                    .setPositiveButtonClick { }
                                    .show()
                            }
                        } else {
                            // JSON with neither Success nor Error is shown as an info dialog.
                            capturedData = ""
                            fingerprintData = ""
                            findViewById<TextView>(IdRes.buttoncustcap).background =
                                ContextCompat.getDrawable(
                                    this@NPAeps, Drawables.np_edittext_background
                                )
                            // Strips the braces only, so {"Msg":"Done"} is shown as "Msg":"Done".
                            val sResponse1 = sResponse.replace("{", "").replace("}", "")
                            AlertDialogBuilder(this@NPAeps).setTitle(AppSession.getAppTitle()).setMessage(sResponse1).setHeaderColor(ColorRes.dialogInfoBackgroundColor).setDialogIconAndColor(
                                Drawables.ic_dialog_info, ColorRes.white
                            ).setCancelable(true).setPositiveButtonText(getString(StringRes.dialog_ok_button))
                                .setPositiveButtonBackgroundColor(ColorRes.dialogInfoBackgroundColor)
                                .setPositiveButtonTextColor(ColorRes.white)
                                .setPositiveButtonClick { }
                                .show()

                        }
                    } else {
                        // The progress dialog is closed in each branch separately because the
                        // response callback has no shared finally step.
                        dismissProgress()
                        capturedData = ""
                        fingerprintData = ""
                        findViewById<TextView>(IdRes.buttoncustcap).background =
                            ContextCompat.getDrawable(
                                this@NPAeps, Drawables.np_edittext_background
                            )
                        AlertDialogBuilder(this@NPAeps).setTitle(AppSession.getAppTitle()).setMessage(sResponse).setHeaderColor(ColorRes.dialogInfoBackgroundColor).setDialogIconAndColor(Drawables.ic_dialog_info, ColorRes.white).setCancelable(true)
                            .setPositiveButtonText(getString(StringRes.dialog_ok_button))
                            .setPositiveButtonBackgroundColor(ColorRes.dialogInfoBackgroundColor)
                            .setPositiveButtonTextColor(ColorRes.white)
                            .setPositiveButtonClick { }
                            .show()
                    }
                }
            })
    }


    /**
     * Used by the face capture button with a fresh generateTransactionId value and "P"; its result
     * is sent in the request extra of the face CAPTURE intent.
     */
    fun buildPidOptionsFor(txnId: String, buildType: String): String {
        return buildPidOptions(txnId, "auth", authKey, buildType)
    }

    /**
     * Returns one fixed PidOptions document with env P and fType 2, whose CustOpts block carries
     * txnId, purpose and language parameters.
     */
    private fun buildPidOptions(
        txnId: String, purpose: String, som: String?, env: String
    ): String {
        var pidOpt = ""
        pidOpt =
            "<PidOptions ver=\"1.0\" env=\"P\"><Opts fCount=\"\" fType=\"2\" iCount=\"\" iType=\"\" pCount=\"\" pType=\"\" format=\"\" pidVer=\"2.0\" timeout=\"\" otp=\"\" wadh=\"\" posh=\"\" /><CustOpts><Param name=\"txnId\" value=\"76435891\"/><Param name=\"purpose\" value=\"auth\"/><Param name=\"language\" value=\"en\"/></CustOpts></PidOptions>"
        return pidOpt
    }

    /**
     * Shows the receipt fetched by fetchTransactionReceipt. A receipt is printed only when STCODE
     * is 0 and STMSG is a nested object; otherwise STMSG is shown as an error message. Missing
     * keys, a non-integer STCODE or a non-numeric amount throw, the catch logs it, and nothing is
     * shown.
     */
    private fun showTransactionResult(obj: JSONObject) {
        try {
            if (obj.getInt("STCODE") == 0) {
                if (obj.get("STMSG") is JSONObject) {
                    val msg = obj.getJSONObject("STMSG")
                    // AMT and CCF are read as text and parsed as Double; AMT "1000" and CCF "10"
                    // give a total of 1010.0, printed as "1010.0".
                    val amt = msg.getString("AMT").toDouble()
                    val comm = msg.getString("CCF").toDouble()
                    val total = amt + comm
                    val agent = msg.getString("FRNM").trim()
                    // Combines TRNID and ARNO into the Transaction ID row, for example "T1 | A2".
                    val aeps =
                        msg.getString("TRNID").trim() + " | " + msg.getString("ARNO").trim()
                    val trnTyp = msg.getString("TRNTYP").trim()
                    val trnDate = msg.getString("TRNDATE").trim()
                    val bnknm = msg.getString("BKNM").trim()
                    val mobno = msg.getString("CMOBNO").trim()
                    val adhno = msg.getString("UIDVID").trim()
                    val brno = msg.getString("BRNO").trim()
                    val status = msg.getString("STATUS").trim()
                    val trnAmt = msg.getString("AMT").trim()
                    val trnCh = msg.getString("CCF").trim()
                    val totalAmount = total.toString()
                    val balamt = msg.getString("ABL").trim()
                    // showReceipt's parameter names differ from its labels. In order, these
                    // arguments fill Member, Transaction ID, Transaction Type, Transaction Date,
                    // Bank Name, Customer No, Aadhaar No, Bank Ref No, Status, Amount, Customer
                    // Convenience Fees, Total amount and Available Balance.
                    showReceipt(
                        agent,
                        aeps,
                        trnTyp,
                        trnDate,
                        bnknm,
                        mobno,
                        adhno,
                        brno,
                        status,
                        trnAmt,
                        trnCh,
                        totalAmount,
                        balamt,
                    )
                } else {
                    // STCODE 0 with a plain-text STMSG is still shown as an error message.
                    val sMsg = obj.getString("STMSG")
                    showMessage(this, sMsg, Drawables.nperror)
                }
            } else {
                val sMsg = obj.getString("STMSG")
                showMessage(this, sMsg, Drawables.nperror)
            }
        } catch (e: Exception) {
            // Parsing failures are only logged, so a bad receipt reply ends with no visible
            // result.
            e.printStackTrace()
        }
    }

    /**
     * Hashes the UTF-8 bytes of input and returns the digest as single-line Base64. A 32-byte
     * SHA-256 digest gives 44 characters ending in one '='. NoSuchAlgorithmException propagates to
     * authKey.
     */
    @Throws(NoSuchAlgorithmException::class)
    private fun sha256Base64(input: String): String {
        val digest = MessageDigest.getInstance("SHA256")
        val bytes = input.toByteArray(Charsets.UTF_8)
        val hash = digest.digest(bytes)
        return Base64.encodeToString(hash, Base64.NO_WRAP)
    }

    /**
     * Base64.DEFAULT breaks the output into lines of 76 characters ending with newlines, unlike
     * the NO_WRAP form used for the hash. The result is never null in practice, and submitRequest
     * unwraps it with !!.
     */
    fun base64Encode(encodeMe: String): String? {
        val data = encodeMe.toByteArray(Charsets.UTF_8)
        return Base64.encodeToString(data, Base64.DEFAULT)
    }


    /**
     * Leaves the screen. When the session service type is "6" it only finishes. Otherwise it opens
     * NPHomePage with the msg extra and a Sertype extra that is empty when isBack is set; that
     * case also clears the session service type.
     */
    private fun goHome() {
        if (AppSession.getSerType() == "6")
            finish()
        else {
            val fieldIntent = Intent(this, NPHomePage::class.java)
            fieldIntent.putExtra("msg", getMsgExtra())
            if (isBack) {
                AppSession.setSerType("")
            }
            fieldIntent.putExtra("Sertype", if (isBack) "" else AppSession.getSerType())
            startActivity(fieldIntent)
        }
        // Reached on both paths, so this screen is always closed after home is opened.
        finish()
    }


    /**
     * Shows the given consent text in a title-less dialog with the app's dialog animation; the
     * dialog has no buttons of its own here.
     */
    private fun showConsentDialog(text: String) {
        val dialog = Dialog(this, Styles.NPDialogAnimation)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(LayoutRes.np_aeconstdialog)

        val txtConsent = dialog.findViewById<TextView>(IdRes.txt_edtagentconst)
        txtConsent.text = text
        dialog.show()
    }


    /**
     * Sends the loaded WebView to the system print service as a job named Document with default
     * attributes. The print manager exists only from KitKat and the WebView adapter only from
     * Lollipop, which is why each step is gated on the SDK level.
     */
    private fun printView(webView: WebView) {
        val printManager: PrintManager?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            printManager = getSystemService(Context.PRINT_SERVICE) as PrintManager
        } else {
            printManager = null
        }

        val printAdapter: PrintDocumentAdapter?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            printAdapter = webView.createPrintDocumentAdapter("Document")
        } else {
            printAdapter = null
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            printManager!!.print("Document", printAdapter!!, PrintAttributes.Builder().build())
        }
    }

    /**
     * Wraps the server's statement HTML in a fixed page with a style block and prints it once
     * loading ends. gethtml goes into the body as is, so the server controls the statement layout.
     */
    private fun showMiniStatementReceipt(gethtml: String) {
        val myWebView = WebView(this)
        printWebView = myWebView
        // Printing is started from onPageFinished because the print adapter needs the fully
        // rendered page; starting it earlier would print an empty document.
        myWebView.webViewClient = object : WebViewClient() {

            override fun onPageFinished(view: WebView, url: String) {
                printView(view)
                printWebView = null
            }

            // Returning false lets the WebView load any link in the page itself instead of passing
            // it to another app.
            override fun shouldOverrideUrlLoading(
                view: WebView, url: String
            ): Boolean {
                return false
            }
        }
        val html = "<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title></title><style type=\"text/css\">\n" +
                " body {font-family: 'Gill Sans', 'Gill Sans MT', Calibri, 'Trebuchet MS', sans-serif \n }\n" +
                ".auto-style2 { text-align: justify; }\n" +
                ".auto-style4 {text-align: right;height: 2px;margin-top: 0px; }\n" +
                "tr { border-bottom: 1px solid black;border-collapse: collapse; }\n" +
                "\u200b.newStyle1 {font-family: Georgia, \"Times New Roman\", Times, serif \n" +
                "}\n" +
                ".newStyle2 {\n" +
                "border-collapse: collapse;\n" +
                " }\n" +
                "</style><script type=\"text/javascript\"></script>\n" +
                "</head>\n" +
                "<body onload=\"gotoHtml()\">\n" + gethtml + "</body>\n" +
                "</html>"
        val mimeType = "text/HTML"
        val encoding = "UTF-8"
        // Loads from a string with no base URL, so relative links inside the statement HTML have
        // nothing to resolve against.
        myWebView.loadDataWithBaseURL(null, html, mimeType, encoding, null)
    }

    /**
     * Builds a one-table receipt page from the thirteen values and prints it through the same
     * load-then-print WebView path as the mini statement. Values are joined into the HTML as they
     * are, so any markup in them is rendered as markup.
     */
    private fun showReceipt(
        member: String,
        txnid: String,
        broadcastplan: String,
        opctype: String,
        txtacc: String,
        txtmobileno: String,
        txtadhno: String,
        txtmyref: String,
        txtsupref: String,
        txtcusid: String,
        txtam: String,
        txtcrdt: String,
        txtTotalamp: String
    ) {
        // A new WebView is created for each receipt; printWebView points to it only until its page
        // has finished.
        val myWebView = WebView(this)
        printWebView = myWebView
        myWebView.webViewClient = object : WebViewClient() {

            override fun onPageFinished(view: WebView, url: String) {
                printView(view)
                printWebView = null
            }

            override fun shouldOverrideUrlLoading(
                view: WebView, url: String
            ): Boolean {
                return false
            }
        }
        val html = "<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>AEPS</title>" +
                "<style type=\"text/css\">body {font-family: 'Gill Sans', 'Gill Sans MT', Calibri," +
                " 'Trebuchet MS', sans-serif;}.auto-style2 {text-align: justify;}.auto-style4 {" +
                "text-align: right;height: 2px;margin-top: 0px;}tr {border-bottom: 1px solid " +
                "black;border-collapse: collapse;}\u200b.newStyle1 {font-family: Georgia, \"Times " +
                "New Roman\", Times, serif;}.newStyle2 {border-collapse: collapse;}</style></head>" +
                "<body >" +
                "<table style=\"width: 500px; margin: 0px auto auto auto; border: none; height: 100px;\">" +
                "<tr><td style=\"border-bottom: none\">" +
                "<table ><tr><td class=\"auto-style2\">&nbsp;</td><td class=\"auto-style2\" id=\"baLogo\" " +
                "style=\"text-align:center;\"><img alt=\"logo\" longdesc=\"logo comp\" src=\"file:///android_asset/images/aeps_logo.png\" " +
                "style=\"height:70px;width:auto;\" /></td></tr></table></td></tr><tr><td><table style=\"width: 100%; padding: 3px 3px 3px 3px; " +
                "border-top: none;margin-bottom: auto; border-radius: 10px 10px; height: 100px; align:center;\"><tr><td colspan=\"4\"><hr style=\"height:" +
                "-12px\"/></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Member</td><td class=\"auto-style2\">:</td>" +
                "<td id=\"txtMember\" colspan=\"1\">" + member + "</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" " +
                "style=\"font-family:5px;\">Transaction ID</td><td class=\"auto-style2\">:</td><td id=\"txtTrnID\" colspan=\"1\">" + txnid +
                "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" " +
                "style=\"font-family:5px;\">Transaction Type</td><td class=\"auto-style2\">:</td><td id=\"txtTrnType\">" + broadcastplan +
                "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" " +
                "style=\"font-family:5px;\">Transaction Date</td><td class=\"auto-style2\">:</td><td id=\"txtTrnDate\">" + opctype +
                "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" " +
                "style=\"font-family:5px;\">Bank Name</td><td class=\"auto-style2\">:</td><td id=\"txtBankName\" colspan=\"1\">" + txtacc +
                "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" " +
                "style=\"font-family:5px;\">Customer No</td><td class=\"auto-style2\">:</td ><td id=\"txtMobileNo\" colspan=\"1\">" + txtmobileno +
                "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" " +
                "style=\"font-family:5px;\">Aadhaar No</td><td class=\"auto-style2\">:</td><td id=\"txtAadhaarNo\" colspan=\"1\">" + txtadhno +
                "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" " +
                "style=\"font-family:5px;\">Bank Ref No</td><td class=\"auto-style2\">:</td><td id=\"txtBankRefNo\" colspan=\"1\">" + txtmyref +
                "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" " +
                "style=\"font-family:5px;\">Available Balance</td><td class=\"auto-style2\">:</td><td id=\"txtBankRefNo\" colspan" +
                "=\"1\">" + txtTotalamp + "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" " +
                "colspan=\"1\" style=\"font-family:5px;\">Status</td><td class=\"auto-style2\">:</td><td id=\"txtStatus\">" + txtsupref +
                "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=" +
                "\"font-family:5px;\">Amount</td><td class=\"auto-style2\">:</td><td id=\"txtAmount\">" + txtcusid +
                "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Customer Convenience Fees</td><td class=\"auto-style2\">" +
                ":</td><td id=\"txtSCharge\">" + txtam + "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td" +
                " class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Total amount</td><td class=\"auto-style2\">:</td><td id=\"txtTotalAmount\">" + txtcrdt +
                "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr></table></td></tr><tr><td style=\"text-align: center\" " +
                "id=\"txtFooter\"><font name=\"Times new Roman\"> <span class=\"newStyle1\">Thanks for your Business !</span> </font></td></tr></table></body></html>"

        val mimeType = "text/HTML"
        val encoding = "UTF-8"
        // Printing starts in onPageFinished once this load has completed.
        myWebView.loadDataWithBaseURL(null, html, mimeType, encoding, null)
    }

    /**
     * Builds the screen. It applies the session theme color, fills the KYC, device-type and action
     * spinners from string arrays, restores the saved device type, wires every listener, and
     * finally starts the bank list download.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.np_aeps)
        val colorCode = AppSession.getThemeColor()
        // Color.parseColor throws IllegalArgumentException for a code it cannot parse, which would
        // stop onCreate here.
        val colorInt = Color.parseColor(colorCode)
        val colorDrawable = ColorDrawable(colorInt)
        // Assumes the activity theme provides an action bar; without one the !! throws.
        supportActionBar!!.setBackgroundDrawable(colorDrawable)
        findViewById<EditText>(IdRes.npet_walletmobile)
        amountField = findViewById(IdRes.npet_walletamount)
        kycSpinner = findViewById(IdRes.sp_np_kyc_type)

        // Labels and ids come from two arrays read in the same order, so the spinner position
        // selects the matching id in submitRequest.
        val kycOptions = ArrayList(listOf(*resources.getStringArray(ArrayRes.npkyctypeoption)))
        kycTypeIds =
            ArrayList(listOf(*resources.getStringArray(ArrayRes.npkyctypeid)))
        kycSpinner!!.adapter = ServiceTypeAdapter(
            this, LayoutRes.np_listview_raw, IdRes.desc, kycOptions
        )

        // Switches the capture button between fingerprint and face wording and shows the
        // device-type picker only for fingerprint.
        kycSpinner!!.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Face capture is bound to a fixed package when launched, so the device-type
                // spinner is hidden for it.
                val serviceOptionSpinner = findViewById<Spinner>(IdRes.npserviceOption)
                if (position == 0) { // Finger
                    serviceOptionSpinner.visibility = View.VISIBLE
                    findViewById<TextView>(IdRes.buttoncustcap).text =
                        resources.getString(StringRes.npbtn_cust)
                } else { // Face
                    serviceOptionSpinner.visibility = View.GONE
                    findViewById<TextView>(IdRes.buttoncustcap).text =
                        resources.getString(StringRes.npbtn_cust_face)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // A missing extra gives false.
        isBack = (intent.getBooleanExtra("isBack", false))
        // Maps each device-type name to its RD service package, built from two parallel arrays.
        val servicePackageMap = HashMap<String, String>()

        val serviceTypeNames = resources.getStringArray(ArrayRes.NPRDserviceType)
        val servicePackages = resources.getStringArray(ArrayRes.NPRDservicePackage)
        serviceTypes = ArrayList(listOf(*serviceTypeNames))
        val transactionTypes = ArrayList(listOf(*resources.getStringArray(ArrayRes.np_statusttOption)))
        // Removes the "All Type" entry so that positions 0, 1 and 2 line up with
        // cashWithdrawIndex, balanceEnquiryIndex and miniStatementIndex.
        transactionTypes.remove("All Type")
        // servicePackages needs at least as many entries as serviceTypeNames, or indexing throws.
        // If two names repeat, the later package wins.
        for (i in serviceTypeNames.indices) {
            servicePackageMap[serviceTypeNames[i]] = servicePackages[i]
        }
        val serviceOptionAdapter = ServiceTypeAdapter(
            this, LayoutRes.np_listview_raw, IdRes.desc, serviceTypes
        )
        val npserviceOption = findViewById<Spinner>(IdRes.npserviceOption)
        npserviceOption.adapter = serviceOptionAdapter


        val transactionTypeAdapter = ServiceTypeAdapter(
            this,
            LayoutRes.np_listview_raw,
            IdRes.desc,
            transactionTypes
        )
        val spTrnType = findViewById<Spinner>(IdRes.sp_trntype)
        spTrnType.adapter = transactionTypeAdapter

        // Restores the last saved package by selecting the npserviceOption entry at the same index
        // in NPRDservicePackage; with nothing saved, no entry matches and the default position
        // stays.
        for (i in servicePackages.indices) {
            val selectedServices = getString(StringRes.np_selectedservies)
            val preferences = getPreferences(Context.MODE_PRIVATE).getString(selectedServices, "")
            if (preferences.equals(servicePackages[i].toString())) findViewById<Spinner>(IdRes.npserviceOption).setSelection(
                i
            )
        }

        // Each consent checkbox click opens the matching consent text; Confirm later reads only
        // whether each box is checked.
        findViewById<AppCompatCheckBox>(IdRes.chkAgentConsent).setOnClickListener { onAgentConsentClick() }
        findViewById<AppCompatCheckBox>(IdRes.chkCustomerConsent).setOnClickListener { onCustomerConsentClick() }
        // Picking a suggestion hands the position to onBankSelected, which sets bankIin and
        // bankName.
        findViewById<AutoCompleteTextView>(IdRes.bankList)
            .setOnItemClickListener { parent, view, position, id ->
                onBankSelected(parent, view, position, id)
            }

        // Position 0 is the placeholder and only clears the bank label; any other choice sets
        // servicePackage and saves it to this activity's private preferences.
        findViewById<Spinner>(IdRes.npserviceOption)
            .onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?, view: View?, position: Int, id: Long
            ) {
                if (position > 0) {
                    val npserviceOption = findViewById<Spinner>(IdRes.npserviceOption)
                    val selectedValue = npserviceOption.selectedItem.toString()
                    // selectedValue comes from the same array that filled the map, so the !!
                    // lookup finds a key for every real position.
                    setServiceType(servicePackageMap[selectedValue]!!)
                    val pref = getPreferences(Context.MODE_PRIVATE) ?: return
                    val editor = pref.edit()
                    editor.putString(getString(StringRes.np_selectedservies), getServiceType())
                    editor.apply()
                } else {
                    findViewById<TextView>(IdRes.txnbank).text = ""
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // Every change of action goes through applyTransactionType, which clears any capture taken
        // so far.
        findViewById<Spinner>(IdRes.sp_trntype).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?, view: View?, position: Int, id: Long
                ) {
                    applyTransactionType(position)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }

        // Starts a biometric capture. The button turns yellow first and turns green only when a
        // capture is accepted; a rejected capture leaves it yellow. Exceptions while launching are
        // only logged.
        findViewById<TextView>(IdRes.buttoncustcap)
            .setOnClickListener {
                try {
                    findViewById<TextView>(IdRes.buttoncustcap).background =
                        ContextCompat.getDrawable(this, Drawables.np_edittext_yellbackground)
                    val fieldIntent: Intent
                    val requestCode: Int
                    if (kycSpinner!!.selectedItemPosition == 0) { // Finger
                        // Fingerprint capture needs a device type, because its package is what the
                        // INFO intent is bound to.
                        if (findViewById<Spinner>(IdRes.npserviceOption)
                                .selectedItemPosition == 0
                        ) {
                            showMessage(this, "Please Select Device Type", Drawables.nperror)
                            findViewById<Spinner>(IdRes.npserviceOption).requestFocus()
                            return@setOnClickListener
                        }
                        // Asks the selected device for its status first; the capture itself is
                        // launched from onFingerprintServiceResult when this returns.
                        val infoIntent = Intent("in.gov.uidai.rdservice.fp.INFO")
                        infoIntent.setPackage(servicePackage)
                        fieldIntent = Intent.createChooser(
                            infoIntent, "Select app for fingerprint capture"
                        )
                        requestCode = fingerprintRequestCode
                    } else { // Face
                        // Face capture goes directly to CAPTURE in the fixed face RD package, with
                        // PidOptions in the request extra.
                        val intent = Intent("in.gov.uidai.rdservice.face.CAPTURE")
                        intent.setPackage("in.gov.uidai.facerd")
                        intent.putExtra("request", buildPidOptionsFor(generateTransactionId(), "P"))
                        fieldIntent = Intent.createChooser(
                            intent, "Select app for fingerprint capture"
                        )
                        requestCode = faceRequestCode
                    }
                    // requestCode decides which onActivityResult branch handles the reply.
                    startActivityForResult(fieldIntent, requestCode)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        // Validates the form and asks for confirmation before submitting. Nothing is sent until
        // the user presses OK in the dialog.
        findViewById<Button>(IdRes.buttonConfirm)
            .setOnClickListener {
                // Parses the amount before any checks run; an empty field leaves amount at its
                // earlier value.
                val amountString = amountField.text.toString()
                if (amountString.isNotEmpty()) {
                    amount = amountString.toInt()
                }
                // Checks run in this order and stop at the first failure: UID, a mobile of exactly
                // 10 characters, action, agent consent, customer consent, then amount (cash withdraw
                // only) and bank, then the capture.
                if (findViewById<NPCustomEditText>(IdRes.npet_uid).text.toString().isEmpty()) {
                    showMessage(this, resources.getString(StringRes.plsenteraaharno), Drawables.nperror)
                    findViewById<NPCustomEditText>(IdRes.npet_uid).requestFocus()
                } else if (findViewById<NPCustomEditText>(IdRes.npet_mobile)
                        .text
                        .toString()
                        .isEmpty() || findViewById<NPCustomEditText>(IdRes.npet_mobile)
                        .text
                        .toString().length != 10
                ) {

                    // The mobile check needs exactly 10 characters, so "98765" fails and so does
                    // an empty field.
                    showMessage(this, resources.getString(StringRes.plsentermobileno), Drawables.nperror)
                    findViewById<NPCustomEditText>(IdRes.npet_uid).requestFocus()
                } else if (findViewById<Spinner>(IdRes.sp_trntype)
                        .selectedItemPosition < 0
                ) {
                    // selectedItemPosition is negative only when the spinner has no selection at
                    // all.
                    showMessage(this, "Please Select Action", Drawables.nperror)
                } else if (!findViewById<AppCompatCheckBox>(IdRes.chkAgentConsent).isChecked) {

                    showMessage(this, "Please Accept Agent Consent.", Drawables.nperror)
                } else if (!findViewById<AppCompatCheckBox>(IdRes.chkCustomerConsent)
                        .isChecked
                ) {

                    showMessage(this, "Please Accept Customer Consent.", Drawables.nperror)
                } else {
                    // Only cash withdraw checks the amount; every type needs a bank. bankIin starts
                    // non-zero, so the empty bankName is what blocks Confirm until a bank is picked.
                    if (findViewById<Spinner>(IdRes.sp_trntype)
                            .selectedItemPosition == cashWithdrawIndex
                    ) {
                        // Checks the field text for emptiness and the parsed amount for value, so
                        // "0" passes the first check and fails the second.
                        if (amountField.text.toString().isEmpty()) {

                            showMessage(
                                this, resources.getString(StringRes.npplsenteramnt), Drawables.nperror
                            )
                            amountField.requestFocus()
                            return@setOnClickListener
                        } else if (amount <= 0) {

                            showMessage(
                                this, resources.getString(StringRes.npplsentercrectamnt), Drawables.nperror
                            )
                            amountField.requestFocus()
                            return@setOnClickListener
                        } else if (bankName == "" || bankIin == 0L) {

                            // Same bank check as the branch for the other actions below.
                            showMessage(this, "Please Select Bank", Drawables.nperror)
                            findViewById<AutoCompleteTextView>(IdRes.bankList).requestFocus()
                            return@setOnClickListener
                        }
                    } else if (bankName == "" || bankIin == 0L) {
                        showMessage(this, "Please Select Bank", Drawables.nperror)
                        findViewById<AutoCompleteTextView>(IdRes.bankList).requestFocus()
                        return@setOnClickListener
                    }
                    // A capture that was rejected, cleared by an action change or consumed by an
                    // earlier reply leaves capturedData empty.
                    if (capturedData == "") {

                        showMessage(this, "Invalid Captured Data, Please Try Again", Drawables.nperror)
                        findViewById<AutoCompleteTextView>(IdRes.bankList).requestFocus()
                        return@setOnClickListener
                    }
                    // For a cash withdraw of 500 at a bank named X, the text lists Type: Cash
                    // Withdraw, Bank: X and then Amount: 500.
                    var message = ""
                    try {
                        message = "Please Confirm Transaction \n" +
                                "                Type : ${findViewById<TextView>(IdRes.txnaction).text}\n" +
                                "                Bank : $bankName\n" +
                                "                 "
                        if (findViewById<Spinner>(IdRes.sp_trntype).selectedItemPosition
                            == cashWithdrawIndex
                        ) {
                            message = "${message}Amount : $amount"

                        }

                    } catch (e: NullPointerException) {
                        e.printStackTrace()
                        showMessage(
                            this, resources.getString(StringRes.nperror_occured), Drawables.nperror
                        )
                    }
                    // OK calls submitRequest; closing the dialog any other way keeps the form and
                    // the capture as they are.
                    AlertDialogBuilder(this)
                        .setTitle(AppSession.getAppTitle())
                        .setMessage(message)
                        .setHeaderColor(ColorRes.dialogInfoBackgroundColor)
                        .setDialogIconAndColor(Drawables.ic_dialog_info, ColorRes.white)
                        .setCancelable(true)
                        .setPositiveButtonText(getString(StringRes.dialog_ok_button))
                        .setPositiveButtonBackgroundColor(ColorRes.dialogInfoBackgroundColor)
                        .setPositiveButtonTextColor(ColorRes.white)
                        .setPositiveButtonClick {
                            submitRequest()

                        }.show()
                }
            }
        // The quick-amount views each write a fixed amount string into amountField.
        findViewById<Button>(IdRes.buttonReset).setOnClickListener { onResetClick() }
        findViewById<TextView>(IdRes.fivehundred).setOnClickListener { onAmount500Click() }
        findViewById<TextView>(IdRes.thousand).setOnClickListener { onAmount1500Click() }
        findViewById<TextView>(IdRes.hundred).setOnClickListener { onAmount1000Click() }
        findViewById<TextView>(IdRes.txt_twothousand).setOnClickListener { onAmount2000Click() }

        findViewById<TextView>(IdRes.txt_threethousand).setOnClickListener {
            onAmount3000Click()
        }
        findViewById<TextView>(IdRes.txt_fivethousand).setOnClickListener { onAmount5000Click() }
        // Loaded once per activity creation; onAddMoneyClick depends on its result.
        loadBankList("Method=1", "")
        findViewById<Button>(IdRes.npaepsaddmoney_btn).setOnClickListener { onAddMoneyClick() }

    }

    /**
     * The first step of the form. After the UID, mobile and bank list checks it reveals the
     * transaction section, swaps the Add money button for Confirm, and preselects cash withdraw.
     * When the bank section is already visible, it does nothing after the checks.
     */
    private fun onAddMoneyClick() {
        val uid = findViewById<NPCustomEditText>(IdRes.npet_uid).text.toString()

        if (uid.isEmpty()) {
            showMessage(this, resources.getString(StringRes.plsenteraaharno), Drawables.nperror)
            findViewById<NPCustomEditText>(IdRes.npet_uid).requestFocus()
            return
        }

        val mobile = findViewById<NPCustomEditText>(IdRes.npet_mobile).text.toString()
        if (mobile.isEmpty() || mobile.length != 10) {
            showMessage(this, resources.getString(StringRes.plsentermobileno), Drawables.nperror)
            findViewById<NPCustomEditText>(IdRes.npet_uid).requestFocus()
            return
        }

        // Blocks while the bank list is still loading or has failed to load.
        if (bankList.size == 0) {
            showMessage(this, "Bank List is Not Found Please Try After Some time", Drawables.nperror)
            findViewById<Spinner>(IdRes.npserviceOption).requestFocus()
            return
        }

        try {

            if (findViewById<LinearLayout>(IdRes.llbank).visibility == View.GONE && bankList.size > 0) {
                findViewById<Button>(IdRes.npaepsaddmoney_btn).visibility = View.GONE
                findViewById<Button>(IdRes.buttonConfirm).visibility = View.VISIBLE
                findViewById<Spinner>(IdRes.sp_trntype).visibility = View.VISIBLE
                findViewById<LinearLayout>(IdRes.llbank).visibility = View.VISIBLE
                // Selecting the position also fires the sp_trntype listener, and the block below
                // applies the same cash withdraw layout directly.
                findViewById<Spinner>(IdRes.sp_trntype).setSelection(cashWithdrawIndex)
                if (findViewById<Spinner>(IdRes.sp_trntype).selectedItemPosition ==
                    cashWithdrawIndex
                ) {
                    findViewById<TextView>(IdRes.txnaction).text = "Cash Withdraw"
                    amountField.visibility = View.VISIBLE
                    findViewById<LinearLayout>(IdRes.lltvamtref1).visibility =
                        View.VISIBLE
                    findViewById<LinearLayout>(IdRes.lltvamtref2).visibility =
                        View.VISIBLE
                    transactionType = "2"
                }
                resetFlag = false
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Copies the chosen BankInfo into bankIin and bankName and shows the name in both bank views.
     * When there is no usable item, only the two views are cleared; the earlier bankIin and
     * bankName stay as they were.
     */
    private fun onBankSelected(
        parent: AdapterView<*>?, view: View?, position: Int, id: Long
    ) {
        if (bankAdapter!!.count > 0) {
            val selectedBankInfo = bankAdapter!!.getItem(position)
            // A BankInfo whose name is null is treated as no selection.
            if (selectedBankInfo!!.bankName != null) {
                bankIin = selectedBankInfo.iin
                bankName = selectedBankInfo.bankName
                findViewById<AutoCompleteTextView>(IdRes.bankList).setText(bankName)
                findViewById<TextView>(IdRes.txnbank).text = bankName
                return
            }
        }
        findViewById<AutoCompleteTextView>(IdRes.bankList).setText("")
        findViewById<TextView>(IdRes.txnbank).text = ""
    }

    /**
     * Builds the request JSON from the current fields and sends it Base64-encoded through
     * submitTransaction, with Method repeated in the query. It runs only after Confirm's checks
     * and the user's OK.
     */
    private fun submitRequest() {
        val obj = JSONObject()
        try {
            obj.put("SSNID", AppSession.getSessionId())
            obj.put("ASKEY", AppSession.getAsKey())
            // Same code as the query's Method parameter, so both carry one value.
            obj.put("Method", transactionType)
            // UID and CNO are the field contents taken at the moment of submission.
            obj.put("UID", findViewById<NPCustomEditText>(IdRes.npet_uid).text)
            obj.put("CNO", findViewById<NPCustomEditText>(IdRes.npet_mobile).text)
            // Confirm has checked that a bank was picked.
            obj.put("BIN", bankIin)
            obj.put("BNM", bankName)
            obj.put("AMT", amount)
            obj.put("TMD", "31")
            obj.put("LAT", AppSession.getLatitude())
            obj.put("LNG", AppSession.getLongitude())
            // The KYC spinner position picks the id from the parallel kycTypeIds list.
            obj.put("KYCTYP", kycTypeIds[kycSpinner!!.selectedItemPosition])
            // The HTML-escaped capture from the last accepted result, trimmed of surrounding
            // whitespace.
            obj.put("RDCI", capturedData.trim())
        } catch (e: Exception) {
            showMessage(this, "Failed to parse JSON data :" + e.message, Drawables.nperror)
            e.printStackTrace()
        }
        val formData = obj.toString()
        // Turns the JSON text into Base64 so it travels as one form field.
        val encoded = base64Encode(formData)
        val params = "&Method=" + transactionType

        submitTransaction(params, encoded!!)

    }

    /**
     * Runs when the user asks for a receipt. It requests the receipt when the reply has a TrnID,
     * and for cash withdraw it also resets the form, with both consents checked again, ready for
     * the next customer. For balance enquiry the form keeps its values.
     */
    private fun onReceiptRequested(obj: JSONObject) {
        if (obj.has("TrnID")) {
            fetchTransactionReceipt(obj.getString("TrnID"))
        }
        // Only Method "2" leads to a reset here; the assignment keeps the same value.
        if (transactionType == "2") {
            transactionType = "2"
            amountField.setText("")
            findViewById<Spinner>(IdRes.sp_trntype).setSelection(0)
            findViewById<Button>(IdRes.npaepsaddmoney_btn).visibility = View.VISIBLE
            findViewById<Button>(IdRes.buttonConfirm).visibility = View.GONE
            findViewById<NPCustomEditText>(IdRes.npet_uid).setText("")
            findViewById<AutoCompleteTextView>(IdRes.bankList).setText("")
            bankName = ""
            bankIin = 0L
            amount = 0
            capturedData = ""
            fingerprintData = ""
            findViewById<TextView>(IdRes.buttoncustcap).background =
                ContextCompat.getDrawable(this, Drawables.np_edittext_background)
            // Both consents are set back to checked, so the next customer starts with them
            // accepted.
            findViewById<AppCompatCheckBox>(IdRes.chkAgentConsent).isChecked = true
            findViewById<AppCompatCheckBox>(IdRes.chkCustomerConsent).isChecked = true
            findViewById<NPCustomEditText>(IdRes.npet_mobile).setText("")
            findViewById<Spinner>(IdRes.npserviceOption).setSelection(0)
            findViewById<LinearLayout>(IdRes.llbank).visibility = View.GONE
            findViewById<NPCustomEditText>(IdRes.npet_uid).requestFocus()
            onTransactionSettled(true)
        }
    }

    /**
     * Called with true once a completed transaction has reset the form.
     */
    fun onTransactionSettled(b: Boolean) {}

    /**
     * Requests the stored record for one transaction id through callWebService and passes the JSON
     * reply to showTransactionResult for printing.
     */
    private fun fetchTransactionReceipt(transactionId: String) {
        callWebService(
            "<REQTYPE>NPWAAEPSTRD</REQTYPE><TID>$transactionId</TID>",
            "NPWA_AEPSTrnRecData",
            "AppService.asmx",
            this,
            object : ResponseCallback {
                override fun onResponse(response: JSONObject) {
                    super.onResponse(response)
                    showTransactionResult(response)
                }

            }
        )
    }

    /**
     * Returns the form to its initial state: cash withdraw, no bank, amount and capture cleared,
     * consents checked, bank section hidden, and Add money shown again in place of Confirm.
     */
    private fun onResetClick() {
        transactionType = "2"
        amountField.setText("")
        findViewById<Spinner>(IdRes.sp_trntype).setSelection(0)
        findViewById<Button>(IdRes.npaepsaddmoney_btn).visibility = View.VISIBLE
        findViewById<Button>(IdRes.buttonConfirm).visibility = View.GONE
        findViewById<NPCustomEditText>(IdRes.npet_uid).setText("")
        findViewById<AutoCompleteTextView>(IdRes.bankList).setText("")
        bankName = ""
        bankIin = 0L
        amount = 0
        capturedData = ""
        fingerprintData = ""
        findViewById<TextView>(IdRes.buttoncustcap).background =
            ContextCompat.getDrawable(this, Drawables.np_edittext_background)
        findViewById<AppCompatCheckBox>(IdRes.chkAgentConsent).isChecked = true
        findViewById<AppCompatCheckBox>(IdRes.chkCustomerConsent).isChecked = true
        findViewById<NPCustomEditText>(IdRes.npet_mobile).setText("")
        findViewById<Spinner>(IdRes.npserviceOption).setSelection(0)
        findViewById<LinearLayout>(IdRes.llbank).visibility = View.GONE
        findViewById<NPCustomEditText>(IdRes.npet_uid).requestFocus()
        resetFlag = true
    }

    /**
     * The quick-amount handlers only change the field text; the value is parsed into amount when
     * Confirm is pressed.
     */
    private fun onAmount500Click() {
        amountField.setText(resources.getString(StringRes._500))

    }

    private fun onAmount1000Click() {
        amountField.setText(resources.getString(StringRes._1000))

    }

    private fun onAmount1500Click() {
        amountField.setText(resources.getString(StringRes._1500))

    }

    private fun onAmount2000Click() {
        amountField.setText(resources.getString(StringRes._2000))

    }

    private fun onAmount3000Click() {
        amountField.setText(resources.getString(StringRes._3000))

    }

    private fun onAmount5000Click() {
        amountField.setText(resources.getString(StringRes._5000))

    }

    /**
     * Both consent handlers open the same dialog with a different string resource.
     */
    private fun onAgentConsentClick() {
        showConsentDialog(getString(StringRes.npagent_consnt))
    }

    private fun onCustomerConsentClick() {
        showConsentDialog(getString(StringRes.npcust_consnt))
    }

    /**
     * With an active session and a non-empty service type, it first closes the session through the
     * NPWASC request and only leaves the screen from the reply. Otherwise it opens the home page
     * at once with a slide animation.
     */
    override fun onBackPressed() {
        if (AppSession.isSessionActive() && AppSession.getSerType() != "") {
            Log.e("TAG", "onBackPressed: Service Call")
            callWebService(
                "<REQTYPE>NPWASC</REQTYPE>",
                "NPWA_SessionClose",
                "AppService.asmx",
                this,
                object : ResponseCallback {
                    // goHome runs only once the close-session reply arrives.
                    override fun onResponse(response: JSONObject) {
                        super.onResponse(response)
                        goHome()

                    }
                }
            )
        } else {
            Log.e("TAG", "onBackPressed: Service Failed")
            val fieldIntent = Intent(this, NPHomePage::class.java)
            startActivity(fieldIntent)
            overridePendingTransition(AnimRes.pull_in_left, AnimRes.push_out_right)
            finish()
        }

    }

    /**
     * Builds a new non-cancelable progress dialog each time it is called. The custom layout is set
     * after show(), because the dialog builds its own content view when first shown and would
     * replace a view set earlier. A ClassCastException is logged and shown as a generic error.
     */
    override fun showProgress(context: Context) {
        try {
            progressDialog = ProgressDialog(context)
            progressDialog.show()
            if (progressDialog.window != null) {
                // The transparent window background leaves only the custom layout visible.
                progressDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
            progressDialog.setContentView(LayoutRes.npprogress_dialog)
            progressDialog.isIndeterminate = true
            progressDialog.setCancelable(false)
            progressDialog.setCanceledOnTouchOutside(false)
        } catch (e: ClassCastException) {
            e.printStackTrace()
            showMessage(
                context, context.resources.getString(StringRes.nperror_occured), Drawables.nperror
            )
        }

    }

    /**
     * Needs showProgress to have run at least once, since progressDialog is lateinit.
     */
    override fun dismissProgress() {
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
    }

    /**
     * Routes each RD service reply to its handler by request code and only when the result is
     * RESULT_OK and data is present. Any other result shows a message for that code and leaves
     * capturedData unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == serviceDiscoveryRequestCode) {
                if (data != null) {
                    onFaceDataResult(data)
                }
            } else if (requestCode == fingerprintRequestCode) {
                if (data != null) {
                    // Passes serviceDiscoveryRequestCode, so the capture launched from the INFO
                    // reply returns to onFaceDataResult.
                    onFingerprintServiceResult(data, serviceDiscoveryRequestCode)
                }
            } else if (requestCode == fingerprintFailRequestCode) {
                if (data != null) {
                    onFingerprintDataResult(data)
                }
            } else if (requestCode == serviceDiscoveryFailRequestCode) {
                if (data != null) {
                    // Passes fingerprintFailRequestCode, so this chain's capture returns to
                    // onFingerprintDataResult.
                    onFingerprintServiceResult(data, fingerprintFailRequestCode)
                }
            } else if (requestCode == faceRequestCode) {
                if (data != null) {
                    onFaceCaptureResult(data)
                }
            }
        } else if (requestCode == serviceDiscoveryRequestCode) {
            // The wording follows the chain: serviceDiscoveryRequestCode is the capture step, so a
            // failure there is reported as a capture failure.
            showMessage(
                this, "Fingerprint capture failed! , please try again", Drawables.nperror
            )
        } else if (requestCode == fingerprintRequestCode) {
            showMessage(
                this, "Service Discovery Failed! , please try again", Drawables.nperror
            )
        } else if (requestCode == fingerprintFailRequestCode) {
            showMessage(
                this, "Fingerprint capture failed! , please try again", Drawables.nperror
            )
        } else if (requestCode == serviceDiscoveryFailRequestCode) {
            showMessage(
                this, "Service Discovery Failed! , please try again", Drawables.nperror
            )
        } else if (requestCode == faceRequestCode) {
            showMessage(
                this, "Face capture failed! , please try again", Drawables.nperror
            )
        } else {
            showMessage(
                this, "Something went wrong! , please try again", Drawables.nperror
            )
        }
    }

    /**
     * Stores an escaped PID_DATA capture in fingerprintData only. It does not touch capturedData
     * or the button color, so Confirm still needs a capture through the other path.
     */
    private fun onFingerprintDataResult(data: Intent) {
        val bundle = data.extras
        if (bundle != null) {
            fingerprintData = bundle.getString("PID_DATA", "")
            // A missing extra comes back as "" through the default, so both checks test the same
            // case.
            if (fingerprintData == "" || fingerprintData.isEmpty()) {
                showMessage(this, "Empty data capture , please try again", Drawables.nperror)
                return
            }
            fingerprintData = TextUtils.htmlEncode(fingerprintData)
            showMessage(this, "Customer Finger Print Data Access Successfully.", Drawables.npsuccess)
        }
    }

    /**
     * Handles the capture reply on serviceDiscoveryRequestCode, which is the fingerprint path
     * started by the capture button. It stores the PID_DATA XML as the capture that Confirm and
     * submitRequest use.
     */
    private fun onFaceDataResult(data: Intent) {
        val bundle = data.extras
        if (bundle != null) {
            capturedData = bundle.getString("PID_DATA", "")
            if (capturedData == "" || capturedData.isEmpty()) {
                showMessage(this, "Empty data capture , please try again", Drawables.nperror)
                return
            }
            // Escapes the XML before storing, so "<PidData>" becomes "&lt;PidData&gt;"; the button
            // turns green to mark the capture as taken.
            capturedData = TextUtils.htmlEncode(capturedData)
            findViewById<TextView>(IdRes.buttoncustcap).background =
                ContextCompat.getDrawable(this, Drawables.np_edittext_greenbackground)
            showMessage(this, "Customer Finger Print Data Access Successfully.", Drawables.npsuccess)
        }
    }

    /**
     * Setters and getters write and read the same fields the listeners use, with no checks.
     */
    fun setAmount(amount: Int) {
        this.amount = amount
    }


    fun setBankIin(bankIin: Long) {
        this.bankIin = bankIin
    }


    fun setBankName(bankName: String) {
        this.bankName = bankName
    }


    fun setTransactionType(transactionType: String) {
        this.transactionType = transactionType
    }


    fun setFingerprintData(fingerprintData: String) {
        this.fingerprintData = fingerprintData
    }


    fun setCapturedData(capturedData: String) {
        this.capturedData = capturedData
    }

    /**
     * Sets the package the RD intents are bound to; the device-type listener also saves it through
     * getServiceType.
     */
    fun setServiceType(serviceType: String) {
        this.servicePackage = serviceType
    }

    fun getTransactionType(): String {
        return transactionType
    }

    fun getServiceType(): String {
        return servicePackage
    }

    /**
     * Returns an 8-digit number as text: 10000000 plus a value from 0 to 89999999, so results run
     * from "10000000" to "99999999". It is seeded from System.nanoTime on each call.
     */
    fun generateTransactionId(): String {
        val rnd = Random(System.nanoTime())
        val random8DigitNumber = 10000000 + rnd.nextInt(90000000)
        return Integer.toString(random8DigitNumber)
    }

    /**
     * Computed again on every read by hashing a fixed string with sha256Base64.
     * NoSuchAlgorithmException is rethrown wrapped in RuntimeException, so the getter declares no
     * checked exception.
     */
    val authKey: String
        get() {
            try {
                return sha256Base64("1000PYNNN")
            } catch (e: NoSuchAlgorithmException) {
                throw RuntimeException(e)
            }
        }



    /**
     * Returns the same list the adapter was built from, not a copy.
     */
    fun getBankList(): ArrayList<BankInfo> {
        return bankList
    }


    fun getBankAdapter(): BankListAdapter2? {
        return bankAdapter
    }

    /**
     * Replacing the adapter here does not attach it to the bankList view; onBankSelected reads
     * items through this field.
     */
    fun setBankAdapter(bankAdapter: BankListAdapter2?) {
        this.bankAdapter = bankAdapter
    }
}
