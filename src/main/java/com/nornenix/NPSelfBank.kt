/*
 * Activity screen where the user picks a bank from a server list, enters an account number and
 * IFSC code, and submits them as a Base64-encoded JSON request. onCreate fetches the banks for the
 * autocomplete field. When that response arrives, a second service call fills a RecyclerView
 * through BankListCallback and populateBankList. Choosing a suggestion stores bankName and bankId,
 * which the submit button checks along with the two text fields before submitRequest posts the
 * payload. A successful submit clears the form and reloads the RecyclerView through
 * BankListRefreshCallback, so both callbacks work on the fields of this one instance.
 */
package com.nornenix

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nornenix.customEditTextView.NPCustomEditText
import com.nornenix.adapter.BankListAdapter
import com.nornenix.adapter.BankListAdapter2
import com.nornenix.callback.ResponseCallback
import com.nornenix.data.AppSession
import com.nornenix.data.BankInfo
import com.nornenix.data.BankItem
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import okhttp3.OkHttpClient
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.net.URLEncoder
import java.util.concurrent.TimeUnit

@Suppress("UNREFERENCED_PARAMETER", "UNUSED_VARIABLE")
class NPSelfBank : MainActivity() {
    /**
     * Null until onCreate binds it, and every later use dereferences it.
     */
    var bankAutoComplete: AutoCompleteTextView? = null
    /**
     * Filled only by the fetchBankList response and never cleared, so parsed entries are appended
     * to whatever is already here.
     */
    val bankDetails = ArrayList<BankInfo?>()
    /**
     * Created only when at least one bank was parsed; the item click listener dereferences it, so
     * it must exist before a suggestion can be picked.
     */
    var bankAdapter: BankListAdapter2? = null
    /**
     * Empty until a suggestion is clicked and emptied again after a successful submit; submit
     * refuses to run while it is empty.
     */
    var bankName: String = ""
    /**
     * Holds the picked bank id as text and follows the same empty or set cycle as bankName.
     */
    var bankId: String = ""
    /**
     * Sent both as the Method query parameter and as the Method key in the JSON; the success
     * branch of submitRequest acts only while it equals "7".
     */
    var paymentMethod: String = "7"
    /**
     * Replaced with a new list on every populateBankList call with STCODE 0, so a refresh does not
     * duplicate entries.
     */
    private var bankList: ArrayList<BankItem>? = null
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_npselfbank)
        // Color.parseColor throws IllegalArgumentException if the session theme string is not a
        // valid colour.
        val color = Color.parseColor(AppSession.themeColor())
        val colorDrawable = ColorDrawable(color)
        supportActionBar!!.setBackgroundDrawable(colorDrawable)
        bankAutoComplete = findViewById<View>(R.id.np_edtbankList) as AutoCompleteTextView
        // The body is empty; only the query string carries the method.
        fetchBankList("&Method=101", "")
        
        // Position i indexes the adapter's current items; the chosen name then replaces whatever
        // the user typed.
        bankAutoComplete!!.setOnItemClickListener(AdapterView.OnItemClickListener { adapterView, view, i, l ->
            if (bankAdapter!!.getCount() > 0) {
                val info: BankInfo? = bankAdapter!!.getItem(i)
                bankName = info!!.getBankName()
                bankId = info!!.getBankId().toString()
                bankAutoComplete!!.setText(bankName)
            }
        })
        
        val context: NPSelfBank = this
        findViewById<Button>(R.id.btn_npsumbit).setOnClickListener {
            try {
                // Checks run in order and stop at the first failure, focusing the field at fault.
                // Typing a bank name without choosing a suggestion leaves bankName and bankId
                // empty, so submit is refused.
                if (bankName == "") {
                    showMessage(context, "Please Select Bank", R.drawable.nperror)
                    bankAutoComplete!!.requestFocus()
                    return@setOnClickListener
                }
                if (bankId == "") {
                    showMessage(context, "Please Select Bank", R.drawable.nperror)
                    bankAutoComplete!!.requestFocus()
                    return@setOnClickListener
                }
                // Only an exactly empty string is rejected; text made of spaces passes.
                if (findViewById<NPCustomEditText>(R.id.edt_npaccountno).getText().toString() == "") {
                    showMessage(context, "Please Enter Account Number", R.drawable.nperror)
                    findViewById<NPCustomEditText>(R.id.edt_npaccountno).requestFocus()
                    return@setOnClickListener
                }
                if (this.findViewById<NPCustomEditText>(R.id.edt_npifsc).getText().toString() == "") {
                    showMessage(context, "Please Enter IFSC Code", R.drawable.nperror)
                    findViewById<NPCustomEditText>(R.id.edt_npifsc).requestFocus()
                    return@setOnClickListener
                }
                
                // If a put throws, the keys after it are left out, yet the request is still built
                // and sent.
                val jsonObject = JSONObject()
                try {
                    jsonObject.put("SSNID", AppSession.sessionId())
                    jsonObject.put("ASKEY", AppSession.askey())
                    jsonObject.put("Method", paymentMethod)
                    jsonObject.put("BKID", bankId)
                    jsonObject.put("ACNO", findViewById<NPCustomEditText>(R.id.edt_npaccountno).getText().toString())
                    jsonObject.put("IFSC", findViewById<NPCustomEditText>(R.id.edt_npifsc).getText().toString())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                val data = jsonObject.toString()
                // the request payload travels Base64-encoded both in the query (URL-encoded there)
                // and the body
                val cardata = base64Encode(data)
                // The param starts with "&" and is appended after "?", giving a query such as
                // "?&Method=7&CData=…"; URLEncoder also escapes the newlines that Base64.DEFAULT
                // inserts.
                val param: String = "&Method=" + paymentMethod+"&CData=" + URLEncoder.encode(cardata, "UTF-8")
                this.submitRequest(param, cardata!!)
            } catch (exeption: Exception) {
                exeption.printStackTrace()
            }
        }
    }
    
    /**
     * Reached from both callbacks through the companion. STCODE 0 means STMSG holds bank data; any
     * other code shows STMSG as an error.
     */
    private fun populateBankList(data: JSONObject) {
        try {
            if (data.getInt("STCODE") == 0) {
                bankList = ArrayList<BankItem>()
                // STMSG may be an array of banks or one bank object.
                if(data.get("STMSG") is JSONArray){
                    val contents: JSONArray = data.getJSONArray("STMSG")
                    var idx =0
                    // An empty STMSG array adds nothing, so the label below is hidden.
                    while(idx < contents.length()) {
                        // placeholder entry ahead of the first bank
                        if (idx == 0) {
                            val bank_items = BankItem()
                            bank_items.setId(0)
                            bank_items.setName("Select")
                            bankList!!.add(bank_items)
                        }
                        // Worked case: an array of two banks yields three entries, "Select" with
                        // id 0 followed by the two banks.
                        val bank_list: JSONObject = contents.getJSONObject(idx)
                        var bank_items: BankItem = BankItem()
                        bank_items.setId(bank_list.getInt("BKID"))
                        val bankname: String = bank_list.getString("BKNM")
                        bank_items.setName(bankname)
                        bankList!!.add(bank_items)
                        idx++
                    }

                }else if(data.get("STMSG") is JSONObject){
                    // The single-object branch adds no "Select" entry, so the list has exactly one
                    // bank.
                    val contents = data.getJSONObject("STMSG")
                        var bank_items: BankItem = BankItem()
                        bank_items.setId(contents.getInt("BKID"))
                        val bankname: String = contents.getString("BKNM")
                        bank_items.setName(bankname)
                        bankList!!.add(bank_items)

                }

                // When STMSG is neither an array nor an object, the list stays empty and the label
                // is hidden.
                if(bankList != null && bankList!!.size > 0) {
                    // This local adapter shadows the bankAdapter field, so the autocomplete
                    // adapter is left unchanged.
                    val bankAdapter = BankListAdapter(this, bankList!!)
                    findViewById<RecyclerView>(R.id.rv_bankList).setLayoutManager(LinearLayoutManager(this))
                    findViewById<RecyclerView>(R.id.rv_bankList).setItemAnimator(DefaultItemAnimator())
                    findViewById<RecyclerView>(R.id.rv_bankList).setAdapter(bankAdapter)
                    findViewById<TextView>(R.id.txt_bankname).visibility = View.VISIBLE
                }else {
                    findViewById<TextView>(R.id.txt_bankname).visibility = View.GONE
                }

            }else {
                showMessage(this@NPSelfBank, data.getString("STMSG"), R.drawable.nperror)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }
    
    
    /**
     * POSTs to the service with param as the query and cardata as the body, showing progress until
     * a response or error arrives.
     */
    private fun fetchBankList(param: String, cardata: String) {
        showProgress(this)
        val anrequest = AndroidNetworking.post("${AppSession.getAepsUrl()}NPWAPI/AEPS1Service.ashx?$param")
        anrequest.setPriority(Priority.MEDIUM)
        anrequest.addStringBody(cardata)
        anrequest.build().getAsString(object: StringRequestListener {
            override fun onError(anError: ANError) {
                hideProgress()
                this@NPSelfBank.showMessage(this@NPSelfBank, anError.toString(), R.drawable.nperror)
            }

            override fun onResponse(response: String) {
                // Only a body starting with "[" is parsed as a bank array; any other body is shown
                // as an error.
                if(response.startsWith("[")){
                    val array = JSONArray(response)
                    val length = array.length()

                    for (i in 0 until length) {
                        val `object` = array.getJSONObject(i)
                        val bankinfo =
                            BankInfo()
                        // Worked case: an element {"BankID":12,"BankName":"X"} becomes a BankInfo
                        // with id 12 and name "X".
                        bankinfo.setBankId(`object`.getLong("BankID"))
                        bankinfo.setBankName(`object`.getString("BankName"))
                        bankDetails.add(bankinfo)
                    }
                    if (bankDetails != null && bankDetails.size > 0) {
                        bankAdapter = BankListAdapter2(
                            this@NPSelfBank,
                            R.layout.np_listview_raw,
                            bankDetails
                        )
                        bankAutoComplete?.setAdapter(bankAdapter)
                    }
                }else this@NPSelfBank.showMessage(this@NPSelfBank, response, R.drawable.nperror)
                // The second service call runs whether or not the array parsed, but never after
                // onError, so the RecyclerView list loads only once this request gets a response.
                hideProgress()
                try {
                    callService(
                        "<REQTYPE>NPWAGABL</REQTYPE>",
                        "NPWA_GetAgentBankList",
                        "AppService.asmx", this@NPSelfBank, BankListCallback(this@NPSelfBank)
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        })

    }

    /**
     * Each submit builds its own OkHttpClient with 120-second connect, read and write timeouts,
     * longer than the fetch request uses.
     */
    private fun submitRequest(param: String, cardata: String){
        showProgress(this);
        val builder = OkHttpClient().newBuilder()
        builder.connectTimeout(120L, TimeUnit.SECONDS)
        builder.readTimeout(120L, TimeUnit.SECONDS)
        builder.writeTimeout(120L, TimeUnit.SECONDS)
        val client = builder.build()
        val anrequest = AndroidNetworking.post("${AppSession.getAepsUrl()}NPWAPI/AEPS1Service.ashx?$param")
        anrequest.setPriority(Priority.MEDIUM)
        anrequest.setContentType("application/text");
        anrequest.addStringBody(cardata)
        anrequest.setOkHttpClient(client);
        anrequest.build().getAsString(object: StringRequestListener {
            override fun onError(anError: ANError) {
                hideProgress();
                this@NPSelfBank.showMessage(this@NPSelfBank, "Anerror" + anError.errorDetail, R.drawable.nperror);
            }

            override fun onResponse(response: String) {
                // Only a body starting with "{" is parsed. Any other body is shown to the user as
                // a message.
                if(response.startsWith("{")){
                    hideProgress();
                    val obResponse = JSONObject(response);
                    // A JSON body without a "Success" key hides the progress and shows nothing.
                    if(obResponse.has("Success")) {
                        // org.json's getString returns "null" for a JSON null, so this compares
                        // against that literal to tell an empty result from a real message.
                        if(paymentMethod.equals("7") && obResponse.getString("Success")!="null"){
                            paymentMethod = "7"
                            // After a successful submit the form fields and the picked bank are
                            // emptied and the agent bank list is reloaded through the refresh callback.
                            findViewById<NPCustomEditText>(R.id.edt_npifsc).setText("")
                            findViewById<NPCustomEditText>(R.id.edt_npaccountno).setText("")
                            findViewById<AutoCompleteTextView>(R.id.np_edtbankList).setText("")
                            bankName = ""
                            bankId = ""
                            try {
                                callService(
                                    "<REQTYPE>NPWAGABL</REQTYPE>",
                                    "NPWA_GetAgentBankList",
                                    "AppService.asmx", this@NPSelfBank, BankListRefreshCallback(
                                        this@NPSelfBank
                                    )
                                )
                            } catch (e:Exception) {
                                e.printStackTrace()
                            }
                            // The success message is shown right after the refresh call starts, so
                            // it appears while the list reloads.
                            this@NPSelfBank.showMessage(this@NPSelfBank, obResponse.getString("Success"), R.drawable.npsuccess);
                        }else if(obResponse.getString("Error")!="null") {
                            this@NPSelfBank.showMessage(this@NPSelfBank, obResponse.getString("Error"), R.drawable.nperror);
                        }
                    }

                }else {
                    hideProgress();
                    this@NPSelfBank.showMessage(this@NPSelfBank, response, R.drawable.nperror);
                }
            }
        });
    }
    
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        super.onBackPressed()
        startActivity(Intent(this, NPHomePage::class.java))
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }

    /**
     * Encodes the UTF-8 bytes; Base64.DEFAULT wraps lines every 76 characters and ends with a
     * newline, and that text goes in both the body and the query.
     */
    fun base64Encode(encodeMe: String): String? {
        val bytes = encodeMe.toByteArray(charset = kotlin.text.Charsets.UTF_8)
        return Base64.encodeToString(bytes, Base64.DEFAULT)
    }

    companion object {
        /**
         * Both callback classes send their response here, which forwards it to populateBankList on
         * the given activity.
         */
        fun onBankListResponse(activity: NPSelfBank, data: JSONObject) {
            activity.populateBankList(data)
        }
    }

    /**
     * Passed to callService after a successful submit so the RecyclerView shows the updated agent
     * bank list.
     */
    class BankListRefreshCallback(
        private val activity: NPSelfBank) : ResponseCallback {
        override fun onResponse(data: JSONObject) {
            super.onResponse(data)
            onBankListResponse(activity, data)
        }
    }

    /**
     * Passed to callService once the autocomplete bank fetch responds, to load the RecyclerView
     * for the first time.
     */
    class BankListCallback(
        private val activity: NPSelfBank) : ResponseCallback {
        override fun onResponse(data: JSONObject) {
            super.onResponse(data)
            onBankListResponse(activity, data)

        }
    }
}
