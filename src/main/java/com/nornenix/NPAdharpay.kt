/*
 * Runs a screen for Aadhaar-based cash transactions. The user enters an Aadhaar number, a 10-digit
 * customer mobile, a bank and an amount, and captures a fingerprint through a chosen RD service
 * app or a face through a face-capture app. onCreate loads the bank list and wires the form. Add
 * Money reveals the bank section and Confirm validates the form and launches capture.
 * onActivityResult routes each capture to a handler, which stores pidData and asks the user to
 * confirm before posting Base64-encoded JSON to the AEPS endpoint. A successful reply can lead to
 * fetchReceipt, handleStatusResponse, showReceipt and a print job. The shared fields bankIin,
 * bankName, amount, pidData and method carry state between these steps, and showDismissed and
 * resetForm clear them.
 */
package com.nornenix

import android.app.Activity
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
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TableLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.nornenix.adapter.BankListAdapter2
import com.nornenix.adapter.ServiceTypeAdapter
import com.nornenix.data.AppSession
import com.nornenix.data.BankInfo
import com.nornenix.dialog.AlertDialogBuilder
import com.nornenix.callback.ResponseCallback

import com.nornenix.customEditTextView.NPCustomEditText
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener

import org.json.JSONArray
import org.json.JSONObject

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import java.util.Random

class NPAdharpay : MainActivity() {
    /**
     * Each of these views is looked up again with findViewById on every access and is never
     * cached, so they can only be used after setContentView in onCreate has inflated np_aeps.
     */
    private val npet_uid: NPCustomEditText get() = findViewById(R.id.npet_uid)
    private val npet_mobile: NPCustomEditText get() = findViewById(R.id.npet_mobile)
    private val chkAgentConsent: androidx.appcompat.widget.AppCompatCheckBox get() = findViewById(R.id.chkAgentConsent)
    private val chkCustomerConsent: androidx.appcompat.widget.AppCompatCheckBox get() = findViewById(R.id.chkCustomerConsent)
    private val npserviceOption: Spinner get() = findViewById(R.id.npserviceOption)
    private val llbank: android.widget.LinearLayout get() = findViewById(R.id.llbank)
    private val npaepsaddmoney_btn: Button get() = findViewById(R.id.npaepsaddmoney_btn)
    private val buttonConfirm: Button get() = findViewById(R.id.buttonConfirm)

    /**
     * Sent both as the "Method" JSON field and as the "&Method=" query suffix. Every assignment in
     * this class writes "5", so every transaction request carries that value.
     */
    var method: String = "5"

    /**
     * This IIN stands until a bank is picked, and Confirm refuses until then. The form resets
     * set it to 0 instead.
     */
    var bankIin: Long = 608112L
    /**
     * Filled only by onBankSelected and emptied by the two form resets. onConfirmClick refuses to
     * continue while it is empty, so a bank pick is required before any capture.
     */
    var bankName: String = ""

    /**
     * Holds the raw capture response between onActivityResult and the send methods. The handlers
     * HTML-escape it before the confirm dialog, the send methods trim it into RDCI, and failures
     * and resets set it back to "".
     */
    var pidData: String = ""
    /**
     * Device-type labels from R.array.NPRDserviceType, shown in npserviceOption in the same order.
     * Position 0 is treated as "no device chosen" by both the spinner listener and onConfirmClick.
     */
    private var serviceTypes: ArrayList<String> = ArrayList()
    /**
     * Stays null until loadBankList receives a non-empty list. onBankSelected dereferences it with
     * !!, which works because item clicks can only come from the autocomplete after this adapter
     * has been set on it.
     */
    var bankAdapter: BankListAdapter2? = null
    /**
     * Appended to by loadBankList and never cleared. onAddMoneyClick uses its size to decide
     * whether the bank section may be shown.
     */
    val bankList = ArrayList<BankInfo>()

    /**
     * Assigned in onCreate, so any click handler that reads it runs after initialisation.
     */
    lateinit var amountField: EditText
    /**
     * Package of the RD service app chosen in the device spinner, looked up through packageMap in
     * onCreate. It is empty until a device position above 0 is selected. Both the INFO and the
     * CAPTURE intents are restricted to it.
     */
    var rdServicePackage: String = ""

    /**
     * These three request codes are distinct, and onActivityResult uses them to tell the face
     * result, the RD INFO result and the fingerprint result apart.
     */
    private var faceRequestCode = 100
    private val rdServiceInfoRequestCode = 7006
    private val fingerprintRequestCode = 7000

    /**
     * Parsed from amountField only in onConfirmClick. An empty field leaves the previous value in
     * place (0 after a reset). For example, "1500" becomes 1500. Text that is not a plain integer
     * makes Integer.parseInt throw before any validation runs.
     */
    var amount: Int = 0

    /**
     * kycSpinner positions index kycTypeIds one to one: the label at position i is sent as KYCTYP
     * kycTypeIds[i]. Position 0 selects the fingerprint path and every other position selects face
     * capture.
     */
    private var kycSpinner: Spinner? = null
    private var kycTypeIds: ArrayList<String> = arrayListOf()
    /**
     * Replaced by a new dialog on every showProgress call. hideProgress reads it, so calling
     * hideProgress before the first showProgress would fail on the uninitialised lateinit
     * property.
     */
    lateinit var progressDialog: ProgressDialog
    /**
     * Keeps a reference to the off-screen receipt WebView while its page loads. onPageFinished
     * sets it back to null once printing has been started.
     */
    private var webView: WebView? = null
    private var bankListShown: Boolean = false

    /**
     * Encodes the string's bytes with Base64.DEFAULT, which breaks the output into lines. The
     * result is never null despite the nullable return type. This is plain encoding of the JSON
     * text.
     */
    fun base64Encode(encodeMe: String): String? {
        return Base64.encodeToString(encodeMe.toByteArray(), Base64.DEFAULT)
    }
    /**
     * Seeds a new Random with System.nanoTime and adds nextInt(90000000) to 10000000, so the
     * result always has 8 digits: 0 gives "10000000" and 89999999 gives "99999999".
     */
    fun generateRandomId(): String {
        val massive = Random(System.nanoTime())
        return (10000000 + massive.nextInt(90000000)).toString()
    }
    /**
     * Passes a fresh hashedKey (a SHA-256 digest computed on each access) and the given ids to
     * buildPidOptions. Because that method ignores its arguments, the returned options are
     * identical on every call.
     */
    fun buildFaceOptions(txnId: String, buildType: String): String {
        return buildPidOptions(
            txnId = txnId,
            mode = "auth",
            keyId = hashedKey,
            buildType = buildType
        )
    }

    // The face capture options are fixed; the parameters are not used.
    private fun buildPidOptions(txnId: String, mode: String, keyId: String, buildType: String): String {
        return "<PidOptions ver=\"1.0\" env=\"P\"><Opts fCount=\"\" fType=\"\" iCount=\"\" iType=\"\" pCount=\"\" pType=\"\" format=\"\" pidVer=\"2.0\" timeout=\"\" otp=\"\" wadh=\"\" posh=\"\" /><CustOpts><Param name=\"txnId\" value=\"76435891\"/><Param name=\"purpose\" value=\"auth\"/><Param name=\"language\" value=\"en\"/></CustOpts></PidOptions>"
    }

    /**
     * Builds an HTML receipt from the already-trimmed server fields and loads it into a new
     * WebView that is never attached to the layout. The print job is started from onPageFinished,
     * after the asynchronous load completes, not from this method.
     */
    private fun showReceipt(
        member: String,
        trnId: String,
        trnType: String,
        trnDate: String,
        bankName: String,
        mobileNo: String,
        aadhaarNo: String,
        bankRefNo: String,
        status: String,
        amount: String,
        surCharge: String,
        totalAmount: String,
        AVBAL: String
    ) {

        // The local WebView is also stored in the field so the class holds a reference to it until
        // printing begins.
        val webView = WebView(this)
        this.webView = webView

        webView.webViewClient = object : WebViewClient() {
            // Returning false lets the WebView follow any navigation itself instead of passing it
            // to another app.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return false
            }

            // Printing waits for this callback because the print adapter renders whatever the
            // WebView has loaded, and before this point the page is not yet complete.
            override fun onPageFinished(view: WebView, url: String) {

                printWebView(view)
                this@NPAdharpay.webView = null

            }
        }

        //Generate the HTML content for the receipt printing
        val data = "<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>AEPS</title>" +
                "<style type=\"text/css\">" +
                "body {" +
                "font-family: 'Gill Sans', 'Gill Sans MT', Calibri, 'Trebuchet MS', sans-serif;" +
                "}" +
                ".auto-style2 {" +
                "text-align: justify;" +
                "}" +
                ".auto-style4 {" +
                "text-align: right;" +
                "height: 2px;" +
                "margin-top: 0px;" +
                "}" +
                "tr {" +
                "border-bottom: 1px solid black;" +
                "border-collapse: collapse;" +
                "}" +
                "\u200B.newStyle1 {" +
                "font-family: Georgia, \"Times New Roman\", Times, serif;" +
                "}" +
                ".newStyle2 {" +
                "border-collapse: collapse;" +
                "}" +
                "</style>" +
                "</head>" +
                "<body >" +
                "<table style=\"width: 500px; margin: 0px auto auto auto; border: none; height: 100px;\"><tr><td style=\"border-bottom: " +
                "none\"><table ><tr><td class=\"auto-style2\">&nbsp;</td>" +
                "<td class=\"auto-style2\" id=\"baLogo\" style=\"text-align:center;\"><img alt=\"logo\" longdesc=\"logo comp\"" +
                " src=\"file:///android_asset/images/aeps_logo.png\" style=\"height:70px;width:auto;\" />" +
                "</td></tr></table></td></tr><tr><td><table style=\"width: 100%; padding: 3px 3px 3px 3px; " +
                "border-top: none;margin-bottom: auto; border-radius: 10px 10px; height: 100px; align:center;\">" +
                "<tr><td colspan=\"4\"><hr style=\"height:-12px\"/></td></tr><tr><td class=\"newStyle2\" " +
                "colspan=\"1\" style=\"font-family:5px;\">Member</td><td class=\"auto-style2\">:</td><td " +
                "id=\"txtMember\" colspan=\"1\">" + member + "</td></tr><tr><td colspan=\"4\"><hr style=\"height: " +
                "-12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">" +
                "Transaction ID</td><td class=\"auto-style2\">:</td><td id=\"txtTrnID\" colspan=\"1\">" +
                "" + trnId + "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr>" +
                "<td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction Type</td><td " +
                "class=\"auto-style2\">:</td><td id=\"txtTrnType\">" + trnType + "</td></tr><tr><td colspan=\"" +
                "4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" " +
                "style=\"font-family:5px;\">Transaction Date</td><td class=\"auto-style2\">:</td><td id=\"" +
                "txtTrnDate\">" + trnDate + "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" " +
                "/></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Bank Name</td>" +
                "<td class=\"auto-style2\">:</td><td id=\"txtBankName\" colspan=\"1\">" + bankName + "</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=" +
                "\"1\" style=\"font-family:5px;\">Customer No</td><td class=\"auto-style2\">:</td >" +
                "<td id=\"txtMobileNo\" colspan=\"1\">" + mobileNo + "</td></tr><tr><td colspan=\"4\">" +
                "<hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"" +
                "font-family:5px;\">Aadhaar No</td><td class=\"auto-style2\">:</td><td id=\"txtAadhaarNo\" " +
                "colspan=\"1\">" + aadhaarNo + "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" " +
                "/></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Bank Ref No" +
                "</td><td class=\"auto-style2\">:</td><td id=\"txtBankRefNo\" colspan=\"1\">" + bankRefNo + "</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Available Balance</td>" +
                "<td class=\"auto-style2\">:</td><td id=\"txtBankRefNo\" " +
                "colspan=\"1\">" + AVBAL + "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" " +
                "/></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Status" +
                "</td><td class=\"auto-style2\">:</td><td id=\"txtStatus\">" + status + "</td></tr><tr><td " +
                "colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=" +
                "\"1\" style=\"font-family:5px;\">Amount</td><td class=\"auto-style2\">:</td><td id=\"txtAmount\">" +
                "" + amount + "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr>" +
                "<td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Customer Convenience Fees</td>" +
                "<td class=\"auto-style2\">:</td><td id=\"txtSCharge\">" + surCharge + "</td></tr><tr><td " +
                "colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=" +
                "\"1\" style=\"font-family:5px;\">Total amount</td><td class=\"auto-style2\">:</td><td " +
                "id=\"txtTotalAmount\">" + totalAmount + "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" " +
                "/></td></tr></table></td></tr><tr><td style=\"text-align: center\" id=\"txtFooter\"><font name=\"" +
                "Times new Roman\"> <span class=\"newStyle1\">Thanks for your Business !</span> </font></td></tr>" +
                "</table></body></html>"

        // The null base URL and the "text/HTML" mime type go to the WebView unchanged. The load
        // runs asynchronously, so this method returns before the receipt is printed.
        webView.loadDataWithBaseURL(null, data, "text/HTML", "UTF-8", null)
    }
    /**
     * On API 21 and above, gets the PrintManager and a print adapter from the WebView, then starts
     * a job named "Document" with default print attributes. The user picks the printer or PDF
     * target in the system print UI.
     */
    private fun printWebView(webView: WebView) {

        var printManager: PrintManager? = null
        var printAdapter: PrintDocumentAdapter? = null

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            printManager = this.getSystemService(Context.PRINT_SERVICE) as PrintManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            printAdapter = webView.createPrintDocumentAdapter("Document")
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            printManager!!.print("Document", printAdapter!!, PrintAttributes.Builder().build())

    }

    /**
     * Called when the user taps an entry in the bank autocomplete. i is the position in the
     * adapter's current, possibly filtered, list, so getItem returns the entry that was tapped. A
     * bank with a name sets bankIin and bankName and writes the name into the field and the
     * txnbank label. A null name only clears the visible texts, and the previous bankIin and
     * bankName stay as they were.
     */
    private fun onBankSelected(view: AdapterView<*>?, view1: View?, i: Int, l: Long) {

        if (bankAdapter!!.count > 0) {
            val contact = bankAdapter!!.getItem(i)!!
            if (contact.bankName != null) {
                bankIin = contact.iin
                bankName = contact.bankName
                findViewById<AutoCompleteTextView>(R.id.bankList).setText(bankName)
                findViewById<TextView>(R.id.txnbank).text = bankName
            } else {
                findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
                findViewById<TextView>(R.id.txnbank).text = ""
            }
        } else {
            findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
            findViewById<TextView>(R.id.txnbank).text = ""
        }

    }

    /**
     * Checks the form in a fixed order and stops at the first failure with a message: Aadhaar not
     * empty, mobile exactly 10 characters, agent consent, customer consent, a bank picked, and, on
     * the fingerprint path, a device type. For example, the mobile "98765" skips every other check
     * and shows the mobile-number message. The amount is read first but its value is not checked
     * here.
     */
    private fun onConfirmClick(v: View) {

        val length = amountField.text.toString().length
        if ((length > 0)) {
            amount =
                Integer.parseInt(amountField.text.toString())
        }
        if (npet_uid.text.toString().isEmpty()
        ) {
            showMessage(
                this,
                resources.getString(R.string.plsenteraaharno),
                R.drawable.nperror
            )
            npet_uid.requestFocus()
            return
        }

        if (npet_mobile.text.toString().length == 10
        ) {
            if (!chkAgentConsent.isChecked) {
                showMessage(
                    this,
                    "Please Accept Agent Consent.",
                    R.drawable.nperror
                )
                return
            }

            if (!chkCustomerConsent.isChecked) {
                showMessage(
                    this,
                    "Please Accept Customer Consent.",
                    R.drawable.nperror
                )
                return
            }

            // After a reset bankIin is 0 and bankName is "", so either condition alone forces a
            // new bank pick.
            if (bankName == "" || bankIin == 0L) {
                showMessage(
                    this,
                    "Please Select Bank",
                    R.drawable.nperror
                )
                return
            }
            try {
                // The capture button's background changes before the capture app opens, even
                // though onCreate hides that view.
                findViewById<TextView>(
                    R.id.buttoncustcap
                ).background = ContextCompat.getDrawable(
                    this,
                    R.drawable.np_edittext_yellbackground
                )

                val i: Intent
                val RequestCode: Int

                // Fingerprint capture takes two steps. First the RD service INFO intent is sent
                // with request code 7006. Only a successful info result in handleRdServiceInfo
                // launches the actual CAPTURE intent. The device-type check guarantees that
                // rdServicePackage has been set.
                if (kycSpinner!!.selectedItemPosition == 0) {
                    if (npserviceOption.selectedItemPosition == 0) {
                        showMessage(
                            this,
                            "Please Select Device Type",
                            R.drawable.nperror
                        )
                        npserviceOption.requestFocus()
                        return
                    }

                    // setPackage limits the INFO intent to the selected RD app, and the chooser
                    // wraps that single target.
                    val infoIntent = Intent("in.gov.uidai.rdservice.fp.INFO")
                    infoIntent.setPackage(rdServicePackage)
                    i = Intent.createChooser(infoIntent, "Select app for fingerprint capture")
                    RequestCode = rdServiceInfoRequestCode
                } else {
                    // Face capture skips service discovery: it targets a fixed package, passes the
                    // options XML in the "request" extra and waits on faceRequestCode.
                    val faceIntent = Intent("in.gov.uidai.rdservice.face.CAPTURE")
                    faceIntent.setPackage("in.gov.uidai.facerd")
                    val qinputXml = buildFaceOptions(
                        txnId = generateRandomId(),
                        buildType = "P"
                    )

                    faceIntent.putExtra("request", qinputXml)
                    i = Intent.createChooser(faceIntent, "Select app for face capture")
                    RequestCode = faceRequestCode
                }

                startActivityForResult(i, RequestCode)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

        } else {
            // Reached for any mobile length other than 10, including an empty field. Focus moves
            // to the Aadhaar field, not the mobile field.
            showMessage(
                this,
                resources.getString(R.string.plsentermobileno),
                R.drawable.nperror
            )
            npet_uid.requestFocus()
        }
    }

    /**
     * Each quick-amount handler writes a string resource into amountField. The numeric amount is
     * only taken from that text when Confirm is pressed. onCreate decides which view calls which
     * handler.
     */
    private fun onAmount500Click(v: View) {
        amountField.setText(resources.getString(R.string._500))

    }

    private fun onAmount1500Click(v: View) {
        amountField.setText(resources.getString(R.string._1500))

    }

    private fun onAmount1000Click(v: View) {
        amountField.setText(resources.getString(R.string._1000))

    }

    private fun onAmount2000Click(v: View) {
        amountField.setText(resources.getString(R.string._2000))

    }

    private fun onAmount3000Click(v: View) {
        amountField.setText(resources.getString(R.string._3000))

    }

    private fun onAmount5000Click(v: View) {
        amountField.setText(resources.getString(R.string._5000))

    }



    /**
     * Validates the Aadhaar and mobile fields like onConfirmClick, then requires a loaded bank
     * list. After that it swaps the Add Money button for Confirm and shows the bank section. The
     * swap only happens while llbank is GONE, so a second tap while the section is visible changes
     * nothing.
     */
    private fun onAddMoneyClick(v: View) {
        val length =
            npet_uid.text.toString().length
        if (length == 0) {
            showMessage(
                this,
                resources.getString(R.string.plsenteraaharno),
                R.drawable.nperror
            )
            npet_uid.requestFocus()
            return
        }

        if (npet_mobile.text.toString().length == 10
        ) {
            // An empty bankList means loadBankList has not yet succeeded or returned no banks, so
            // there is nothing to pick from.
            if (bankList.size == 0) {
                showMessage(
                    this,
                    "Bank List is Not Found Please Try After Some time",
                    R.drawable.nperror
                )
                npserviceOption.requestFocus()
                return
            }

            try {
                if (llbank!!.visibility == View.GONE && bankList?.size!! > 0) {
                    npaepsaddmoney_btn!!.visibility = View.GONE
                    buttonConfirm!!.visibility = View.VISIBLE
                    llbank!!.visibility = View.VISIBLE
                    bankListShown = false
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } else {
            showMessage(
                this,
                resources.getString(R.string.plsentermobileno),
                R.drawable.nperror
            )
            npet_uid.requestFocus()
        }

    }

    /**
     * A RESULT_OK with a non-null Intent goes to the handler for its request code, while a null
     * Intent or an unknown code is ignored without a message. Any other result code, including a
     * cancel, shows a failure message chosen by request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == fingerprintRequestCode) {
                if (data != null) {
                    handleFingerprintResult(data)
                }
            } else if (requestCode == rdServiceInfoRequestCode) {
                if (data != null) {
                    handleRdServiceInfo(data)
                }
            } else if (requestCode == faceRequestCode) {
                if (data != null) {
                    handleFaceResult(data)
                }
            }
        } else {
            // Every branch of the when assigns both vals, which lets them be declared without
            // initial values. Every branch also uses the same error icon.
            val msg: String
            val iconRes: Int

            when (requestCode) {
                fingerprintRequestCode -> {
                    msg = "Fingerprint capture failed! , please try again"
                    iconRes = R.drawable.nperror
                }

                rdServiceInfoRequestCode -> {
                    msg = "Service Discovery Failed! , please try again"
                    iconRes = R.drawable.nperror
                }

                faceRequestCode -> {
                    msg = "Face capture failed! , please try again"
                    iconRes = R.drawable.nperror
                }

                else -> {
                    msg = "Something went wrong! , please try again"
                    iconRes = R.drawable.nperror
                }
            }

            showMessage(this@NPAdharpay, msg, iconRes)
        }
    }

    /**
     * Reads PID_DATA and treats the capture as good only if the lower-cased text contains resp
     * errcode="0". For example, <Resp errCode="0" ...> matches, while errCode="700" or
     * errCode="01" does not and shows "Capture Failed". After a match the user must confirm the
     * amount and bank before anything is sent.
     */
    private fun handleFingerprintResult(data: Intent) {
        val bundle = data.extras
        if (bundle != null) {
            var dialogmessage = ""
            // The two-argument Bundle.getString returns "" for a missing key, so pidData is never
            // null here.
            pidData = bundle.getString("PID_DATA", "")
            if (pidData != "" && pidData.isNotEmpty()) {

                val result = pidData.lowercase(Locale.ROOT)
                if (result.contains("resp errcode=\"0\"")) {
                    try {
                        // The confirmation text shows the raw amountField text, not the parsed
                        // amount field, and the bankName that is about to be sent.
                        dialogmessage = "Please Confirm Transaction \n" +
                                "                Amount : " + amountField.text + "\n" +
                                "                Bank : " + bankName + "\n " +
                                "                "
                    } catch (npn: NullPointerException) {
                        npn.printStackTrace()
                        showMessage(
                            this,
                            resources.getString(R.string.nperror_occured),
                            R.drawable.nperror
                        )
                    }
                    // htmlEncode escapes <, >, &, and quotes, so the XML capture is sent to the
                    // server as escaped text in RDCI.
                    pidData = TextUtils.htmlEncode(pidData)

                    val dialog = AlertDialogBuilder(this)
                        .setStyle(AppSession.getStyle())
                        .setMessage(dialogmessage)
                        .setBackground(R.color.dialogInfoBackgroundColor)
                        .setIcon(R.drawable.ic_dialog_info, R.color.white)
                        .isCancelable(true)
                    dialog.setPositiveText(getString(R.string.dialog_ok_button))
                    dialog.setPositiveColor(R.color.dialogInfoBackgroundColor)
                    dialog.setPositiveTextColor(R.color.white)
                    // The request is sent only from the OK button. Cancelling the dialog leaves
                    // pidData filled but sends nothing until a new capture is made.
                    dialog.setPositiveListener {
                        sendFingerprintRequest()
                    }
                    dialog.show()

                } else {
                    showMessage(this, "Capture Failed", R.drawable.nperror)
                }
            } else {
                showMessage(this, "Empty data capture , please try again", R.drawable.nperror)
            }
        }
    }
    /**
     * Builds the transaction JSON from the session, the form and the fields set by earlier steps,
     * then Base64-encodes it for sendAepsRequest. The Editable values from the two text fields are
     * written through their toString, which is the typed text. If any put throws, the exception is
     * printed and whatever fields were already added are still sent.
     */
    private fun sendFingerprintRequest() {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("SSNID", AppSession.getSsnId())
            jsonObject.put("ASKEY", AppSession.getAskey())
            jsonObject.put("Method", method)

            jsonObject.put("UID", npet_uid.text)
            jsonObject.put("CNO", npet_mobile.text)
            jsonObject.put("BIN", bankIin)
            jsonObject.put("BNM", bankName)
            jsonObject.put("AMT", amount)
            jsonObject.put("TMD", "31")
            jsonObject.put("LAT", AppSession.getLat())
            jsonObject.put("LNG", AppSession.getLng())
            jsonObject.put("RDCI", pidData.trim())
            // Relies on npkyctypeid having the same order and length as npkyctypeoption. For
            // example, spinner position 0 sends kycTypeIds[0].
            jsonObject.put("KYCTYP", kycTypeIds[kycSpinner!!.selectedItemPosition])
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        val cData = jsonObject.toString()
        val encryptedData = base64Encode(cData)

        // Only the query suffix is built here. sendAepsRequest adds the base URL and endpoint path
        // in front of it.
        val url = "&Method=$method"

        sendAepsRequest(url, encryptedData!!)
    }
    /**
     * Reads the "response" extra and passes it to ResponseParser.parse, using the first and second
     * values of the result as the error code and the error text. Code "0" leads to the same
     * confirm-then-send flow as the fingerprint path. Any other code, or a null parse result,
     * clears pidData and shows a message.
     */
    private fun handleFaceResult(data: Intent) {

        val extras = data.extras
        if (extras != null) {
            var dialogmessage = ""
            pidData = ""
            pidData = extras.getString("response", "")

            if (pidData.isEmpty()) {
                showMessage(
                    this,
                    "Empty data capture , please try again",
                    R.drawable.nperror
                )
                return
            }
            val parsed = ResponseParser.parse(pidData)

            if (parsed != null) {
                val errCode = parsed.first
                val errInfo = parsed.second

                if ("0" == errCode) {
                    try {
                        dialogmessage = "Please Confirm Transaction \n" +
                                "                Amount : " + amountField.text + "\n" +
                                "                Bank : " + bankName + "\n " +
                                "                "
                    } catch (npn: NullPointerException) {
                        npn.printStackTrace()
                        showMessage(
                            this,
                            resources.getString(R.string.nperror_occured),
                            R.drawable.nperror
                        )
                    }
                    pidData = TextUtils.htmlEncode(pidData)

                    val dialog = AlertDialogBuilder(this)
                        .setStyle(AppSession.getStyle())
                        .setMessage(dialogmessage)
                        .setBackground(R.color.dialogInfoBackgroundColor)
                        .setIcon(R.drawable.ic_dialog_info, R.color.white)
                        .isCancelable(true)
                    dialog.setPositiveText(getString(R.string.dialog_ok_button))
                    dialog.setPositiveColor(R.color.dialogInfoBackgroundColor)
                    dialog.setPositiveTextColor(R.color.white)
                    dialog.setPositiveListener {
                        sendFaceRequest()
                    }
                    dialog.show()

                } else {
                    pidData = ""
                    // The message comes straight from the parsed capture response, so the user
                    // sees the capture app's own error text.
                    showMessage(this, errInfo, R.drawable.nperror)
                }
            } else {
                pidData = ""
                showMessage(this, "Failed to parse XML Data", R.drawable.nperror)
            }
        }
    }

    /**
     * Sends exactly the same fields as sendFingerprintRequest. Only the RDCI content and the
     * KYCTYP value from the spinner show which kind of capture was made.
     */
    private fun sendFaceRequest() {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("SSNID", AppSession.getSsnId())
            jsonObject.put("ASKEY", AppSession.getAskey())
            jsonObject.put("Method", method)

            jsonObject.put("UID", npet_uid.text)
            jsonObject.put("CNO", npet_mobile.text)
            jsonObject.put("BIN", bankIin)
            jsonObject.put("BNM", bankName)
            jsonObject.put("AMT", amount)
            jsonObject.put("TMD", "31")
            jsonObject.put("LAT", AppSession.getLat())
            jsonObject.put("LNG", AppSession.getLng())
            jsonObject.put("RDCI", pidData.trim())
            jsonObject.put("KYCTYP", kycTypeIds[kycSpinner!!.selectedItemPosition])
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        val cData = jsonObject.toString()
        val encryptedData = base64Encode(cData)

        val url = "&Method=$method"
        sendAepsRequest(url, encryptedData!!)
    }

    /**
     * Handles the RD service INFO reply. A status containing "NOTREADY" stops with a message. Any
     * other non-empty status starts the fingerprint CAPTURE intent on the same package, with
     * request code 7000, and its result comes back through onActivityResult to
     * handleFingerprintResult.
     */
    private fun handleRdServiceInfo(data: Intent) {

        val bundle = data.extras
        if (bundle != null) {
            val rd_status = bundle.getString("RD_SERVICE_INFO", "")
            // getString with a default never returns null, so the outer check always passes, and
            // the status is read a second time below with the same result.
            if (rd_status != null) {
                if (rd_status.contains("NOTREADY")) {
                    showMessage(this, getString(R.string.nprdservicestatus), R.drawable.nperror)
                } else {
                    val rd_status = bundle.getString("RD_SERVICE_INFO", "")
                    if (rd_status != "" && rd_status != null && rd_status.isNotEmpty()) {
                        try {
                            val i = Intent("in.gov.uidai.rdservice.fp.CAPTURE")

                            i.setPackage(rdServicePackage)
                            var additionalInfo = ""
                            try {
                                val device_info = bundle.getString("DEVICE_INFO", "")
                                // 17 is the length of "<additional_info>". For DEVICE_INFO
                                // "...<additional_info><Param name=\"a\"
                                // value=\"b\"/></additional_info>..." the text between the tags
                                // becomes additionalInfo, and that text is placed inside CustOpts.
                                // An error during extraction is printed and capture continues with
                                // whatever additionalInfo holds.
                                if (device_info!!.contains("<additional_info>")) {
                                    additionalInfo = device_info.substring(
                                        device_info.indexOf(
                                            "<additional_info>",
                                            0
                                        ) + 17
                                    )
                                    additionalInfo = additionalInfo.substring(
                                        0,
                                        additionalInfo.indexOf(
                                            "</additional_info>",
                                            0
                                        )
                                    )
                                }
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                            }

                            val customOptions =
                                "<CustOpts>$additionalInfo</CustOpts>"
                            // The Opts part is a fixed string, so only the CustOpts content
                            // differs from one device to another.
                            i.putExtra(
                                "PID_OPTIONS",
                                "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"2\" iCount=\"0\" iType=\"0\" pCount=\"0\" pType=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"20000\" otp=\"\" wadh=\"\" posh=\"UNKNOWN\"/>$customOptions</PidOptions>"
                            )


                            startActivityForResult(
                                Intent.createChooser(
                                    i,
                                    "Select app for fingerprint capture"
                                ), fingerprintRequestCode
                            )
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }

                    } else {
                        showMessage(
                            this,
                            getString(R.string.nprdservicestatusother),
                            R.drawable.nperror
                        )
                    }
                }
            }

        } else {
            // Reached only when the INFO result carries no extras.
            Toast.makeText(this@NPAdharpay, "b null ", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Asks the service for the record of the given transaction through callService, which this
     * class inherits. The reply reaches handleStatusResponse through the callback.
     */
    private fun fetchReceipt(trnId: String) {
        callService(
            "<REQTYPE>NPWAAEPSTRD</REQTYPE><TID>" + trnId + "</TID>",
            "NPWA_AEPSTrnRecData",
            "AppService.asmx",
            this,
            object : ResponseCallback {
                override fun onResponse(json: JSONObject) {
                    super.onResponse(json)
                    handleStatusResponse(json)
                }
            })
    }

    /**
     * Does not call the default back handling. A logged-in session with a non-empty service type
     * first calls the session-close service and finishes only from its reply. Any other case opens
     * NPHomePage with a slide animation and finishes this screen.
     */
    override fun onBackPressed() {
        if (AppSession.isLoggedIn() && AppSession.getSertype() != "") {
            Log.e("TAG", "onBackPressed: Service Call")
            callService(
                "<REQTYPE>NPWASC</REQTYPE>",
                "NPWA_SessionClose",
                "AppService.asmx",
                this,
                object : ResponseCallback {
                    override fun onResponse(json: JSONObject) {
                        super.onResponse(json)
                        finishWithResult()
                    }
                })
        } else {
            Log.e("TAG", "onBackPressed: Service Failed")
            val i = Intent(this, NPHomePage::class.java)
            startActivity(i)
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
            finish()
        }
    }

    /**
     * Creates a new dialog on each call. show() comes before setContentView because the dialog
     * installs its own layout when first shown, which would replace a custom layout set earlier.
     * The transparent window background lets npprogress_dialog draw without the default dialog
     * frame. Only a ClassCastException is caught.
     */
    override fun showProgress(context: Context) {
        try {
            progressDialog = ProgressDialog(context)

            // Show new progress dialog
            progressDialog.let {
                it.show()
                if (it.window != null) {
                    it.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                }
                it.setContentView(R.layout.npprogress_dialog)
                it.isIndeterminate = true
                it.setCancelable(false)
                it.setCanceledOnTouchOutside(false)
            }
        } catch (cce: ClassCastException) {
            cce.printStackTrace()
            showMessage(
                context,
                context.resources.getString(R.string.nperror_occured),
                R.drawable.nperror
            )
        }
    }

    /**
     * Dismisses only the dialog created by the latest showProgress call.
     */
    override fun hideProgress() {
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
    }

    /**
     * For a service type other than "6", returns RESULT_OK with the inherited status message and
     * the service type. For "6" no result is set, so the caller receives the default canceled
     * result.
     */
    private fun finishWithResult() {
        if (AppSession.getSertype() != "6") {
            val i = Intent()
            i.putExtra("msg", getStatusMessage())
            i.putExtra("Sertype", AppSession.getSertype())
            setResult(Activity.RESULT_OK, i)
        }
        finish()
    }


    /**
     * Inflates the layout, colours the action bar from the session, sets up the KYC and device
     * spinners, restores the last chosen device, wires every click listener and starts the bank
     * list download. The bank section and the Confirm button only appear later through
     * onAddMoneyClick.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.np_aeps)
        val colorCode = AppSession.getColor()
        // Color.parseColor throws IllegalArgumentException if the session colour is not a format
        // it accepts, such as "#RRGGBB".
        val color = Color.parseColor(colorCode)
        val colorDrawable = ColorDrawable(color)
        supportActionBar!!.setBackgroundDrawable(colorDrawable)
        val etPhone = findViewById<EditText>(R.id.npet_walletmobile)

        amountField = findViewById(R.id.npet_walletamount)

        kycSpinner = findViewById(R.id.sp_np_kyc_type)

        val pagenm = intent.getStringExtra("pagenm")

        // The option labels and their ids come from two parallel arrays, matched by index when
        // KYCTYP is sent.
        val kycTypeOptions = resources.getStringArray(R.array.npkyctypeoption).toList()
        val kycTypeList = ArrayList(kycTypeOptions)

        val kycTypeIdValues = resources.getStringArray(R.array.npkyctypeid).toList()
        kycTypeIds = ArrayList(kycTypeIdValues)

        val adapter = ServiceTypeAdapter(
            this,
            R.layout.np_listview_raw,
            R.id.desc,
            kycTypeList
        )

        kycSpinner!!.adapter = adapter

        // A Spinner also reports its initial selection after layout, so the device spinner's
        // visibility and the capture caption are set without any user action.
        kycSpinner!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

                val deviceSpinner = findViewById<Spinner>(R.id.npserviceOption)
                if (position == 0) {
                    // Show device options
                    deviceSpinner!!.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.buttoncustcap).text =
                        resources.getString(R.string.npbtn_cust)
                } else {
                    // Hide device options
                    deviceSpinner!!.visibility = View.GONE
                    findViewById<TextView>(R.id.buttoncustcap).text =
                        resources.getString(R.string.npbtn_cust_face)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                // No-op
            }
        }




        // packageMap pairs each device label with the package at the same index in
        // NPRDservicePackage. The two arrays must have the same length, and a repeated label keeps
        // the later package.
        val packageMap = HashMap<String, String>()
        val deviceTypes = resources.getStringArray(R.array.NPRDserviceType)
        val devicePackages = resources.getStringArray(R.array.NPRDservicePackage)


        // serviceTypes is built from deviceTypes in the same order, so spinner positions line up
        // with devicePackages indices in the restore loop below.
        serviceTypes = ArrayList(deviceTypes.toList())

        val transactionStatus = resources.getStringArray(R.array.np_statusttOption).toList()
        val transactionStatusList = ArrayList<String>(transactionStatus)
        transactionStatusList.remove("All Type")
        for (i in deviceTypes.indices) {
            packageMap[deviceTypes[i]] = devicePackages[i]
        }

        val adapter2 = ServiceTypeAdapter(
            this,
            R.layout.np_listview_raw,
            R.id.desc,
            serviceTypes
        )

        val spinner = findViewById<Spinner>(R.id.npserviceOption)
        spinner!!.adapter = adapter2

        // These views belong to the shared layout and stay hidden on this screen.
        findViewById<Spinner>(R.id.sp_trntype).visibility = View.GONE
        findViewById<TableLayout>(R.id.cardTable2).visibility = View.GONE
        findViewById<TextView>(R.id.buttoncustcap).visibility = View.GONE

        // Restores the device chosen last time from this activity's private preferences. Each
        // index whose package equals the saved value is selected, so if packages repeat, the last
        // match wins. Nothing matches on first use and the spinner stays at 0.
        for (i in devicePackages.indices) {
            if (getPreferences(Context.MODE_PRIVATE).getString(
                    getString(R.string.np_selectedservies),
                    ""
                ).equals(devicePackages[i])
            ) {
                findViewById<Spinner>(R.id.npserviceOption).setSelection(i)
            }
        }

        findViewById<AutoCompleteTextView>(R.id.bankList).onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, i, id ->
                onBankSelected(
                    parent,
                    view,
                    i,
                    id
                )
            }

        findViewById<Spinner>(R.id.npserviceOption).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Position 0 is the placeholder. Any other label is looked up in packageMap,
                    // which contains every label from the same array. The package is saved with
                    // apply, which writes in the background.
                    if (position > 0) {
                        val selectedDeviceType =
                            findViewById<Spinner>(R.id.npserviceOption).selectedItem.toString()
                        rdServicePackage = packageMap[selectedDeviceType]!!

                        val sharedPref = getPreferences(Context.MODE_PRIVATE) ?: return
                        val editor = sharedPref.edit()
                        editor.putString(
                            this@NPAdharpay.getString(R.string.np_selectedservies),
                            rdServicePackage
                        )
                        editor.apply()
                    } else {
                        // Returning to the placeholder clears the bank label but leaves
                        // rdServicePackage at its previous value.
                        findViewById<TextView>(R.id.txnbank).text = ""
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }

        findViewById<Button>(R.id.buttonConfirm).setOnClickListener { view ->
            onConfirmClick(view)
        }
        findViewById<TextView>(R.id.fivehundred).setOnClickListener { view ->
            onAmount500Click(
                view
            )
        }
        findViewById<TextView>(R.id.thousand).setOnClickListener { view ->
            onAmount1500Click(
                view
            )
        }
        findViewById<TextView>(R.id.hundred).setOnClickListener { view ->
            onAmount1000Click(
                view
            )
        }
        findViewById<TextView>(R.id.txt_twothousand).setOnClickListener { view ->
            onAmount2000Click(
                view
            )
        }
        findViewById<TextView>(R.id.txt_threethousand).setOnClickListener { view ->
            onAmount3000Click(
                view
            )
        }
        findViewById<TextView>(R.id.txt_fivethousand).setOnClickListener { view ->
            onAmount5000Click(
                view
            )
        }

        // Requests the bank list with the "&Method=1" query and an empty body. The Add Money
        // button then depends on the reply having filled bankList.
        loadBankList("&Method=1", "")

        findViewById<Button>(R.id.npaepsaddmoney_btn).setOnClickListener { view: View ->
            onAddMoneyClick(
                view
            )
        }
    }
    /**
     * Posts to the bank-list endpoint with a progress dialog showing. A reply starting with "[" is
     * read as an array of objects with IIN and BankName, each added to bankList. For example,
     * [{"IIN":1,"BankName":"X"}] adds one bank. The adapter is only created when the list is not
     * empty. Any other reply is shown as an error message.
     */
    private fun loadBankList(method: String, trid: String) {
        showProgress(this)

        val url = AppSession.getAepsUrl() + "NPWAPI/AEPS1Service.ashx?" + method

        val request = AndroidNetworking.post(url)
        request.setPriority(Priority.MEDIUM)
        request.addStringBody(trid)
        request.build().getAsString(object : StringRequestListener {
            override fun onResponse(sRresponse: String) {
                when {
                    // Bank List
                    sRresponse.startsWith("[") -> {
                        val jsonArray = JSONArray(sRresponse)
                        for (i in 0 until jsonArray.length()) {
                            val jsonObject = jsonArray.getJSONObject(i)
                            val bank = BankInfo()
                            bank.iin = jsonObject.getLong("IIN")
                            bank.bankName = jsonObject.getString("BankName")

                            // bankList is never cleared here, so calling this method a second time
                            // would append every bank again.
                            bankList.add(bank)
                        }

                        if (bankList.isNotEmpty()) {
                            bankAdapter = BankListAdapter2(
                                this@NPAdharpay,
                                R.layout.np_listview_raw,
                                bankList
                            )

                            val autoComplete =
                                findViewById<AutoCompleteTextView>(R.id.bankList)
                            autoComplete.setAdapter(bankAdapter)
                        }
                    }

                    // Exception or other error message
                    else -> {
                        showMessage(
                            this@NPAdharpay,
                            sRresponse,
                            R.drawable.nperror
                        )
                    }
                }

                // Runs after both branches, so the progress dialog closes for a bank list and for
                // a text error alike.
                hideProgress()
            }

            override fun onError(anError: ANError) {
                hideProgress()

                val errorMessage =  anError.toString()

                showMessage(
                    this@NPAdharpay,
                    errorMessage,
                    R.drawable.nperror
                )
            }
        })
    }
    /**
     * Posts the Base64 payload as the CData form field to the transaction endpoint. A reply
     * starting with "{" is read as JSON. A non-"null" Success offers a receipt. A "null" Success
     * falls back to Error. An Error alone shows an error dialog. Any other JSON is shown with its
     * braces removed, and a non-JSON reply is shown as it is.
     */
    private fun sendAepsRequest(url: String, cData: String) {
        showProgress(this)

        val finalUrl = AppSession.getAepsUrl() + "NPWAPIWH/AEPS1Service.ashx?" + url

        val request = AndroidNetworking.post(finalUrl)
        request.setPriority(Priority.MEDIUM)
        request.setContentType("application/text")
        request.addBodyParameter("CData", cData)
        request.build().getAsString(object : StringRequestListener {

            override fun onResponse(sRresponse: String) {
                when {
                    // Each response branch hides the progress dialog itself, and onError does the
                    // same.
                    sRresponse.startsWith("{") -> {
                        hideProgress()
                        val nnObject = JSONObject(sRresponse)

                        when {
                            nnObject.has("Success") -> {
                                val successMsg = nnObject.getString("Success")
                                // getString turns a JSON null into the text "null", so
                                // {"Success":null,"Error":"Failed"} takes the else branch and
                                // shows "Failed".
                                if (successMsg != "null") {
                                    val dialog = AlertDialogBuilder(this@NPAdharpay)
                                        .setStyle(AppSession.getStyle())
                                        .setMessage("${nnObject.getString("Success")}\n DO you want receipt ?")
                                        .setBackground(R.color.dialogSuccessBackgroundColor)
                                        .setIcon(R.drawable.succes, R.color.white)
                                        .isCancelable(true)
                                    dialog.setPositiveText(getString(R.string.dialog_yes_button))
                                    dialog.setNegativeText(getString(R.string.dialog_no_button))
                                    dialog.setNegativeColor(R.color.dialogInfoBackgroundColor)
                                    dialog.setPositiveColor(R.color.dialogInfoBackgroundColor)
                                    dialog.setPositiveTextColor(R.color.white)
                                    dialog.setNegativeTextColor(R.color.white)
                                    // Yes fetches and prints the receipt and resets the form. No
                                    // only resets the form.
                                    dialog.setPositiveListener {
                                        printReceiptFromObject(nnObject)
                                    }
                                    dialog.setNegativeListener {
                                        dismissAction()
                                    }
                                    dialog.show()
                                } else {
                                    if (!nnObject.has("Error") || nnObject.getString("Error") == "null") {
                                        // With no usable Error either, the reply is dropped
                                        // without a dialog and the form keeps its current values.
                                        return
                                    }
                                    val dialog = AlertDialogBuilder(this@NPAdharpay)
                                        .setStyle(AppSession.getStyle())
                                        .setMessage(nnObject.getString("Error"))
                                        .setBackground(R.color.dialogErrorBackgroundColor)
                                        .setIcon(R.drawable.ic_dialog_error, R.color.white)
                                        .isCancelable(true)
                                    dialog.setPositiveText(getString(R.string.dialog_ok_button))
                                    dialog.setPositiveColor(R.color.dialogErrorBackgroundColor)
                                    dialog.setPositiveTextColor(R.color.white)
                                    dialog.setPositiveListener {
                                        method = "5"
                                        showDismissed()
                                    }
                                    dialog.show()
                                }
                            }

                            nnObject.has("Error") -> {
                                val errorMsg = nnObject.getString("Error")
                                if (errorMsg != "null") {
                                    val dialog = AlertDialogBuilder(this@NPAdharpay)
                                        .setStyle(AppSession.getStyle())
                                        .setMessage(nnObject.getString("Error"))
                                        .setBackground(R.color.dialogErrorBackgroundColor)
                                        .setIcon(R.drawable.ic_dialog_error, R.color.white)
                                        .isCancelable(true)
                                    dialog.setPositiveText(getString(R.string.dialog_ok_button))
                                    dialog.setPositiveColor(R.color.dialogErrorBackgroundColor)
                                    dialog.setPositiveTextColor(R.color.white)
                                    dialog.setPositiveListener {
                                        showDismissed()
                                    }
                                    dialog.show()
                                }
                            }

                            else -> {
                                val dialog = AlertDialogBuilder(this@NPAdharpay)
                                    .setStyle(AppSession.getStyle())
                                    .setMessage(
                                        sRresponse.replace("{", "").replace("}", "")
                                    )
                                    .setBackground(R.color.dialogInfoBackgroundColor)
                                    .setIcon(R.drawable.ic_dialog_info, R.color.white)
                                    .isCancelable(true)
                                dialog.setPositiveText(getString(R.string.dialog_ok_button))
                                dialog.setPositiveColor(R.color.dialogInfoBackgroundColor)
                                dialog.setPositiveTextColor(R.color.white)
                                dialog.setPositiveListener {
                                    showDismissed()
                                }
                                dialog.show()
                            }
                        }
                    }

                    else -> {
                        hideProgress()
                        val dialog = AlertDialogBuilder(this@NPAdharpay)
                            .setStyle(AppSession.getStyle())
                            .setMessage(sRresponse)
                            .setBackground(R.color.dialogInfoBackgroundColor)
                            .setIcon(R.drawable.ic_dialog_info, R.color.white)
                            .isCancelable(true)
                        dialog.setPositiveText(getString(R.string.dialog_ok_button))
                        dialog.setPositiveColor(R.color.dialogInfoBackgroundColor)
                        dialog.setPositiveTextColor(R.color.white)
                        dialog.setPositiveListener {
                            showDismissed()
                        }
                        dialog.show()
                    }
                }
            }

            override fun onError(anError: ANError) {
                hideProgress()

                // The library's error detail is shown after a fixed prefix with no space between
                // them.
                val msg = "Anerror${anError.errorDetail}"
               showMessage(
                    this@NPAdharpay,
                    msg,
                    R.drawable.nperror
                )
            }
        })
    }

    /**
     * Clears the form after an error or info dialog and shows Add Money in place of Confirm.
     * Unlike resetForm, it also empties amountField and leaves both consent boxes as the user set
     * them.
     */
    private fun showDismissed() {
        amountField.setText("")
        npaepsaddmoney_btn.visibility = View.VISIBLE
        buttonConfirm.visibility = View.GONE
        npet_uid.setText("")
        npet_mobile.setText("")
        findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
        bankName = ""
        bankIin = 0L
        amount = 0
        pidData = ""
        npet_mobile.setText("")
        // Moving the device spinner back to 0 runs its listener when the position actually
        // changes, which clears the txnbank label.
        npserviceOption.setSelection(0)
        llbank.visibility = View.GONE
        npet_uid.requestFocus()
        setFormEnabled(true)
    }

    /**
     * The Add Money path after a successful transaction. It clears the amount text and then uses
     * resetForm, which also ticks both consent boxes again.
     */
    private fun dismissAction() {
        amountField.setText("")
        resetForm()
    }

    private fun resetForm() {
        npaepsaddmoney_btn.visibility = View.VISIBLE
        buttonConfirm.visibility = View.GONE
        npet_uid.setText("")
        findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
        bankName = ""
        bankIin = 0L
        amount = 0
        pidData = ""
        chkAgentConsent.isChecked = true
        chkCustomerConsent.isChecked = true
        npet_mobile.setText("")
        npserviceOption.setSelection(0)
        llbank.visibility = View.GONE
        npet_uid.requestFocus()
        setFormEnabled(true)
    }

    fun setFormEnabled(enabled: Boolean) {
    }
    /**
     * Hashes the UTF-8 bytes and Base64-encodes the digest with NO_WRAP, so the result is a single
     * line. A 32-byte digest gives 44 characters ending in "=".
     */
    @Throws(NoSuchAlgorithmException::class)
    private fun hashSha256Base64(input: String): String {
        val digest: MessageDigest = MessageDigest.getInstance("SHA256")
        val bytes: ByteArray = input.toByteArray(Charsets.UTF_8)
        val hash = digest.digest(bytes)
        return Base64.encodeToString(hash, Base64.NO_WRAP)
    }
    /**
     * fetchReceipt only starts an asynchronous request, so the form is reset straight away, before
     * the receipt arrives. The receipt does not depend on the cleared form, because it is built
     * only from the server's record.
     */
    private fun printReceiptFromObject(nnObject : JSONObject){
        if (nnObject.has("TrnID")) {
            fetchReceipt(nnObject.getString("TrnID"))
        }
        method = "5"
        dismissAction()
    }
    /**
     * Recomputed on every read. The checked NoSuchAlgorithmException is rethrown as a
     * RuntimeException.
     */
    val hashedKey: String
        get() = try {
            hashSha256Base64("1000PYNNN")
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException(e)
        }

    /**
     * Builds receipt fields only when STCODE is 0 and STMSG is an object. Otherwise STMSG is shown
     * as an error. The total is AMT plus CCF as doubles: "100" and "5.5" give "105.5", and "100"
     * and "0" give "100.0". A missing key or non-numeric amount throws, and the exception is
     * caught and printed, so no receipt appears.
     */
    private fun handleStatusResponse(jsonObject: JSONObject) {
        try {
            if (jsonObject.getInt("STCODE") == 0) {

                if (jsonObject.get("STMSG") is JSONObject) {
                    val receiptObj = jsonObject.getJSONObject("STMSG")

                    val amt = receiptObj.getString("AMT").toDouble()
                    val ccf = receiptObj.getString("CCF").toDouble()
                    val totalamt = amt + ccf
                    val member = receiptObj.getString("FRNM").trim()
                    // The receipt shows TRNID and ARNO together in one row, separated by " | ".
                    val trnId = receiptObj.getString("TRNID").trim() + " | " + receiptObj.getString("ARNO").trim()
                    val trnType = receiptObj.getString("TRNTYP").trim()
                    val trnDate = receiptObj.getString("TRNDATE").trim()
                    val bankName = receiptObj.getString("BKNM").trim()
                    val mobileNo = receiptObj.getString("CMOBNO").trim()
                    val aadharNo = receiptObj.getString("UIDVID").trim()
                    val bankRefNo = receiptObj.getString("BRNO").trim()
                    val status = receiptObj.getString("STATUS").trim()
                    val amount = receiptObj.getString("AMT").trim()
                    val surCharge = receiptObj.getString("CCF").trim()
                    val totalAmount = totalamt.toString()
                    val avlbalance = receiptObj.getString("ABL").trim()

                    showReceipt(
                        member,
                        trnId,
                        trnType,
                        trnDate,
                        bankName,
                        mobileNo,
                        aadharNo,
                        bankRefNo,
                        status,
                        amount,
                        surCharge,
                        totalAmount,
                        avlbalance
                    )
                } else {
                    val statusMessage = jsonObject.getString("STMSG")
                    showMessage(this, statusMessage, R.drawable.nperror)
                }
            } else {
                val statusMessage = jsonObject.getString("STMSG")
                showMessage(this, statusMessage, R.drawable.nperror)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
