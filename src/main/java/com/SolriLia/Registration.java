/*
 * Runs a member registration screen: a form of text fields, discount, group and scheme spinners,
 * and cascading state, district, taluka and city spinners. onCreate binds the views, fills states
 * from a local database table, then chains a pattern load into a group load whose callback fills
 * discounts and groups from database tables and, for one user level, loads schemes. Picking a
 * state, district or taluka calls memberBalanceList, which rebuilds the next spinner's list from a
 * SOAP reply with a "Select" entry at position 0. The register button checks the fields in a fixed
 * order, reads each choice by its spinner position from the matching list field, and sends
 * everything through MemberRegistrationTask. Each list field must therefore hold the same items,
 * in the same order, as the adapter currently set on its spinner.
 */
package com.SolriLia;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;

import com.SolriLia.adapter.PatternGroupAdapter;
import com.SolriLia.adapter.SchemeAdapter;
import com.SolriLia.crash.CrashHandler;
import com.norvalia.BasePage;
import com.norvalia.UserLevels;
import com.norvalia.base.BaseActivity;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.adapter.SpinnerItemAdapter;
import com.norvalia.beans.ListItem;
import com.norvalia.beans.MemberInfo;
import com.norvalia.beans.ServerConfig;
import com.norvalia.beans.SessionData;
import com.norvalia.beans.SpinnerItem;
import com.norvalia.interfaces.ListCallback;
import com.norvalia.interfaces.MemberListCallback;
import com.norvalia.interfaces.StringCallback;
import com.norvalia.tasks.GroupListTask;
import com.norvalia.tasks.MemberListTask;
import com.norvalia.tasks.MemberRegistrationTask;
import com.norvalia.tasks.PatternListTask;
import com.norvalia.tasks.SchemeListTask;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity holding the form's views, the lists behind each spinner and the values gathered at
 * submit time; BaseActivity supplies the drawer layout, the database list readers,
 * openRechargeStatus and signOut used below.
 */
public class Registration extends BaseActivity {
    /**
     * Filled from the text fields only after every check in the register click handler passes,
     * just before they are handed to the registration task.
     */
    String firstName, lastName, mobileNo, emailId, firmName;
    private EditText fNameEditText, lNameEditText, firmEditText, emailEditText, mobileEditText, panEditText, aadharEditText, pincodeEditText;
    /**
     * Both use PatternGroupAdapter; the group adapter is built with a false flag and the discount
     * adapter with true.
     */
    PatternGroupAdapter groupAdapter, discountAdapter;
    /**
     * Read from the ListItem at the selected spinner position: the pattern id for the discount and
     * the group id for the group.
     */
    String groupId, discountId;

    /**
     * patternLoader's callback calls groupLoader, so groupLoader must be assigned before
     * patternLoader starts loading, which onCreate does.
     */
    PatternListTask patternLoader;
    GroupListTask groupLoader;
    SchemeListTask schemeLoader;
    /**
     * discountList and groupList are replaced by fresh database reads in the group callback; the
     * scheme list is the one returned by the scheme task.
     */
    ArrayList<ListItem> schemeList, discountList, groupList;
    /**
     * Loaded from the state table in onCreate; the state spinner and all three address listeners
     * index into it by position.
     */
    ArrayList<SpinnerItem> stateList;

    /**
     * Label shown and hidden together with the scheme spinner.
     */
    TextView tvScheme;
    ListItem objscheme;
    SchemeAdapter schemeAdapter;
    SpinnerItemAdapter stateAdapter;
    Button btnRegister;
    /**
     * Sent as empty unless a scheme list loaded, because it is only reassigned when isSchemeValue
     * is true.
     */
    String schemeCode = "";
    /**
     * True only after the scheme list loaded with status "0"; it gates the scheme check and the
     * scheme lookup at submit.
     */
    boolean isSchemeValue = false;
    Spinner spCity, spTaluka, spDistrict;
    /**
     * Static, so these four references are shared by every instance of the class; each onCreate
     * reassigns them to the views of the newly set layout.
     */
    static Spinner discountSpinner, groupSpinner, schemaSpinner, stateSpinner;
    /**
     * Rebuilt by memberBalanceList; while filled, index 0 is always the "Select" item with id -1,
     * so a server row at position n sits at index n.
     */
    ArrayList<SpinnerItem> districtList = new ArrayList<>(), talukaList = new ArrayList<>(),
            cityList = new ArrayList<>();

    // type: "0" loads the districts of a state, "1" the talukas of a district, "2" the cities of a taluka
    private void memberBalanceList(final String type, final String stateId, final String districtId, final String talukaId) {
        // The request is posted to the service.asmx endpoint under the configured base URL.
        String url = ServerConfig.getBaseUrl() + "service.asmx";

        // The session mobile number and SMS password are trimmed and sent with each lookup;
        // callers pass "0" for ids not yet known, e.g. choosing state 5 sends TYPE 0, STID 5,
        // DISID 0, TAID 0.
        String request = "<MRREQ><REQTYPE>GCTDM</REQTYPE><MOBILENO>" + SessionData.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + SessionData.getSmsPwd().trim() + "</SMSPWD><TYPE>" + type + "</TYPE><STID>" + stateId + "</STID><DISID>" + districtId + "</DISID><TAID>" + talukaId + "</TAID></MRREQ>";
        // Wraps the XML request in a SOAP envelope for the GetCityTalukaDistMaster operation.
        final String finalReq = BasePage.buildSoapRequest(request, "GetCityTalukaDistMaster");
        // The dialog opened here is closed first thing in both onError and onResponse.
        BasePage.showProgressDialog(Registration.this);
        // The envelope goes as the raw byte body with a SOAP content type, and the reply is read
        // as one string.
        AndroidNetworking.post(url)
                .setContentType("application/soap+xml")
                .addByteBody(finalReq.getBytes())
                .setTag("GetCityTalukaDistMaster")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {

                    @Override
                    public void onError(ANError anError) {
                        BasePage.closeProgressDialog();
                        // With this networking library a non-zero code means the server answered
                        // with an HTTP error and has a body to log; zero means no response
                        // arrived, so only the detail is logged.
                        if (anError.getErrorCode() != 0) {
                            // received error from server
                            Log.d("PayUMoneySDK Sample", "onError errorCode : " + anError.getErrorCode());
                            Log.d("PayUMoneySDK Sample", "onError errorBody : " + anError.getErrorBody());
                            Log.d("PayUMoneySDK Sample", "onError errorDetail : " + anError.getErrorDetail());
                        } else {
                            Log.d("PayUMoneySDK Sample", "onError errorDetail : " + anError.getErrorDetail());
                        }
                        // Either way the user gets the generic error and the spinners keep their
                        // current lists.
                        BasePage.showMessage(Registration.this, getResources().getString(R.string.common_error), R.drawable.error);
                    }

                    @Override
                    public void onResponse(String response) {
                        BasePage.closeProgressDialog();
                        // An empty reply only closes the dialog; no message is shown and no
                        // spinner changes.
                        if (!response.isEmpty()) {
                            try {
                                // The JSON payload sits inside the SOAP reply, so the text from
                                // the first "{" to the last "}" is cut out; with no brace indexOf
                                // gives -1, substring throws and the catch below shows the generic
                                // error.
                                String jString = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                JSONObject jsonObject = new JSONObject(jString);
                                Log.d("PayUMoneySDK Sample", "" + jsonObject);
                                // STCODE carries the outcome, and STMSG is read as a plain Object
                                // because its shape varies: an array for several rows, an object
                                // for a single row, or text on failure.
                                JSONObject jObj = jsonObject.getJSONObject("MRRESP");
                                int stCode = jObj.getInt("STCODE");
                                Object message = jObj.get("STMSG");

                                if (stCode == 0) {
                                    SpinnerItemAdapter adapter;
                                    // Array reply: clear the target list, add the "Select" item,
                                    // append every row, then attach a new adapter.
                                    if (message instanceof JSONArray) {
                                        JSONArray jsonTxnArr = (JSONArray) message;
                                        // Only "0", "1" and "2" are handled; any other type
                                        // changes no list and sets no adapter.
                                        switch (type) {
                                            case "0":
                                                districtList.clear();
                                                SpinnerItem obj = new SpinnerItem();
                                                obj.setId(-1);
                                                obj.setName("Select");
                                                districtList.add(obj);
                                                break;
                                            case "1":
                                                talukaList.clear();
                                                obj = new SpinnerItem();
                                                obj.setId(-1);
                                                obj.setName("Select");
                                                talukaList.add(obj);
                                                break;
                                            case "2":
                                                cityList.clear();
                                                obj = new SpinnerItem();
                                                obj.setId(-1);
                                                obj.setName("Select");
                                                cityList.add(obj);
                                                break;
                                        }

                                        // Ids arrive as strings and are parsed to int; a
                                        // non-numeric id throws and is handled by the outer catch.
                                        for (int i = 0; i < jsonTxnArr.length(); i++) {
                                            JSONObject json_data = jsonTxnArr.getJSONObject(i);
                                            if (type.equals("0")) {
                                                SpinnerItem obj = new SpinnerItem();
                                                obj.setId(Integer.parseInt(json_data.getString("DISID")));
                                                obj.setName(json_data.getString("DISNM"));
                                                districtList.add(obj);
                                            } else if (type.equals("1")) {
                                                SpinnerItem obj = new SpinnerItem();
                                                obj.setId(Integer.parseInt(json_data.getString("TAID")));
                                                obj.setName(json_data.getString("TANM"));
                                                talukaList.add(obj);
                                            } else if (type.equals("2")) {
                                                SpinnerItem obj = new SpinnerItem();
                                                obj.setId(Integer.parseInt(json_data.getString("CITYID")));
                                                obj.setName(json_data.getString("CITYNM"));
                                                cityList.add(obj);
                                            }
                                        }

                                        // A new adapter is set rather than notifying the old one,
                                        // so the spinner starts again at position 0, the "Select"
                                        // item.
                                        switch (type) {
                                            case "0":
                                                adapter = new SpinnerItemAdapter(Registration.this, R.layout.listview_raw, districtList);
                                                spDistrict.setAdapter(adapter);
                                                break;
                                            case "1":
                                                adapter = new SpinnerItemAdapter(Registration.this, R.layout.listview_raw, talukaList);
                                                spTaluka.setAdapter(adapter);
                                                break;
                                            case "2":
                                                adapter = new SpinnerItemAdapter(Registration.this, R.layout.listview_raw, cityList);
                                                spCity.setAdapter(adapter);
                                                break;
                                        }
                                    } else if (message instanceof JSONObject) {

                                        // Single-row reply: the row comes as an object rather than
                                        // a one-element array, so the list becomes "Select" plus
                                        // that one row.
                                        JSONObject json_data = (JSONObject) message;
                                        switch (type) {
                                            case "0":
                                                districtList.clear();
                                                SpinnerItem obj = new SpinnerItem();
                                                obj.setId(-1);
                                                obj.setName("Select");
                                                districtList.add(obj);
                                                obj = new SpinnerItem();
                                                obj.setId(Integer.parseInt(json_data.getString("DISID")));
                                                obj.setName(json_data.getString("DISNM"));
                                                districtList.add(obj);

                                                adapter = new SpinnerItemAdapter(Registration.this, R.layout.listview_raw, districtList);
                                                spDistrict.setAdapter(adapter);

                                                break;
                                            case "1":
                                                talukaList.clear();
                                                obj = new SpinnerItem();
                                                obj.setId(-1);
                                                obj.setName("Select");
                                                talukaList.add(obj);
                                                obj = new SpinnerItem();
                                                obj.setId(Integer.parseInt(json_data.getString("TAID")));
                                                obj.setName(json_data.getString("TANM"));
                                                talukaList.add(obj);

                                                adapter = new SpinnerItemAdapter(Registration.this, R.layout.listview_raw, talukaList);
                                                spTaluka.setAdapter(adapter);
                                                break;
                                            case "2":
                                                cityList.clear();
                                                obj = new SpinnerItem();
                                                obj.setId(-1);
                                                obj.setName("Select");
                                                cityList.add(obj);
                                                obj = new SpinnerItem();
                                                obj.setId(Integer.parseInt(json_data.getString("CITYID")));
                                                obj.setName(json_data.getString("CITYNM"));
                                                cityList.add(obj);

                                                adapter = new SpinnerItemAdapter(Registration.this, R.layout.listview_raw, cityList);
                                                spCity.setAdapter(adapter);
                                                break;
                                        }

                                    }

                                } else {

                                    // On a non-zero code the requested level and every level below
                                    // it go back to "Select" only; e.g. a failed district lookup
                                    // for a new state clears district, taluka and city so no
                                    // children of an earlier state stay selectable.
                                    switch (type) {
                                        case "0":
                                            resetSpinner(spDistrict);
                                            resetSpinner(spTaluka);
                                            resetSpinner(spCity);
                                            break;
                                        case "1":
                                            resetSpinner(spTaluka);
                                            resetSpinner(spCity);
                                            break;
                                        case "2":
                                            resetSpinner(spCity);
                                            break;
                                    }

                                    // In this branch STMSG holds the server's message text, which
                                    // is shown as the error.
                                    BasePage.showMessage(Registration.this, jObj.getString("STMSG"), R.drawable.error);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                BasePage.showMessage(Registration.this, getResources().getString(R.string.common_error), R.drawable.error);
                            }


                        }

                    }
                });


    }

    /**
     * Builds a separate one-item list, so districtList, talukaList and cityList keep their old
     * rows; the register checks require a position above 0, which a reset spinner cannot have.
     */
    public void resetSpinner(Spinner sp) {
        ArrayList<SpinnerItem> list = new ArrayList<>();
        SpinnerItem obj = new SpinnerItem();
        obj.setId(-1);
        obj.setName("Select");
        list.add(obj);
        SpinnerItemAdapter adapter = new SpinnerItemAdapter(Registration.this, R.layout.listview_raw, list);
        sp.setAdapter(adapter);
    }

    /**
     * Fetches the membership schemes when a network is available; otherwise shows the no-internet
     * message and leaves scheme state as it was.
     */
    void loadSchemeList() {
        if (BasePage.isNetworkAvailable(Registration.this)) {
            try {
                schemeLoader = new SchemeListTask(Registration.this,
                        new ListCallback() {
                            @Override
                            public void onListLoaded(final ArrayList<ListItem> schemeList_) {
                                // Success is judged by the shared session status code, not by the
                                // callback argument; on failure both the label and the spinner are
                                // hidden and isSchemeValue turns false, so submit skips the
                                // scheme.
                                if (SessionData.getStatusCode().equalsIgnoreCase("0")) {
                                    schemeList = schemeList_;
                                    schemeAdapter = new SchemeAdapter(Registration.this, R.layout.listview_raw, schemeList);
                                    schemaSpinner.setAdapter(schemeAdapter);

                                    schemaSpinner.setVisibility(View.VISIBLE);
                                    tvScheme.setVisibility(View.VISIBLE);
                                    isSchemeValue = true;

                                } else {

                                    schemaSpinner.setVisibility(View.GONE);
                                    tvScheme.setVisibility(View.GONE);
                                    isSchemeValue = false;
                                }
                                // Runs on both outcomes; when schemes are loaded this is the last
                                // step of the onCreate loading chain.
                                BasePage.closeProgressDialog();
                            }
                        },
                        "SCMID", "SCMNAME");
                // The constructor's "SCMID" and "SCMNAME" name the id and name keys the task reads
                // from each scheme row.
                schemeLoader.loadSchemes("GetMembershipSchemeList");
            } catch (Exception ex) {
                ex.printStackTrace();
                Crashlytics.logException(ex);
            }
        } else {
            BasePage.showMessage(Registration.this, getResources().getString(R.string.checkinternet), R.drawable.error);
        }

    }

    /**
     * Attaches a fresh adapter over the current groupList; a null list leaves the spinner
     * untouched, and any failure is logged to Crashlytics.
     */
    public void showGroupList() {
        try {
            if (groupList != null) {
                groupAdapter = new PatternGroupAdapter(Registration.this, R.layout.listview_raw, groupList, false);
                groupAdapter.notifyDataSetChanged();
                groupSpinner.setAdapter(groupAdapter);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
    }

    /**
     * Same as showGroupList but over discountList, with the adapter flag set to true.
     */
    public void showDiscountList() {
        try {
            if (discountList != null) {
                discountAdapter = new PatternGroupAdapter(Registration.this, R.layout.listview_raw, discountList, true);
                discountAdapter.notifyDataSetChanged();
                discountSpinner.setAdapter(discountAdapter);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
    }

    /**
     * Attaches a fresh adapter over stateList to the state spinner, skipping a null list.
     */
    public void showStateList() {
        try {
            if (stateList != null) {
                stateAdapter = new SpinnerItemAdapter(Registration.this, R.layout.listview_raw, stateList);
                stateAdapter.notifyDataSetChanged();
                stateSpinner.setAdapter(stateAdapter);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
    }

    @Override
    public void onBackPressed() {

        // Back first closes an open drawer; only when it is closed does the activity finish and go
        // home.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            finish();
            // FLAG_ACTIVITY_CLEAR_TOP makes an existing HomePage in the task come forward with the
            // activities above it closed, instead of stacking a new copy.
            Intent i = new Intent(Registration.this, HomePage.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration);
        // The check stops each new instance from replacing a CrashHandler that is already
        // installed as the process-wide handler.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler))
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(Registration.this));

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        // The title is white via an HTML font tag on top of the status bar colored background.
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.txt_Registration) + "</font>"));

        new DatabaseHelper(this);

        fNameEditText = (EditText) findViewById(R.id.fname);
        lNameEditText = (EditText) findViewById(R.id.lname);
        firmEditText = (EditText) findViewById(R.id.firm);
        emailEditText = (EditText) findViewById(R.id.email);
        mobileEditText = (EditText) findViewById(R.id.mobile);
        panEditText = (EditText) findViewById(R.id.pancard);
        aadharEditText = (EditText) findViewById(R.id.aadharno);
        pincodeEditText = (EditText) findViewById(R.id.pincode);
        btnRegister = (Button) findViewById(R.id.btnRegister);
        discountSpinner = (Spinner) findViewById(R.id.sDiscount);
        groupSpinner = (Spinner) findViewById(R.id.sGroup);
        schemaSpinner = (Spinner) findViewById(R.id.sScheme);
        tvScheme = (TextView) findViewById(R.id.txtScheme);
        stateSpinner = (Spinner) findViewById(R.id.sState);
        spCity = (Spinner) findViewById(R.id.sp_city);
        spDistrict = (Spinner) findViewById(R.id.sp_disctrict);
        spTaluka = (Spinner) findViewById(R.id.sp_taluka);

        try {
            // Both types are parsed only when both are non-empty; a non-numeric value is logged
            // and UserLevels keeps its previous values.
            if (!SessionData.getUserType().equalsIgnoreCase("") && !SessionData.getRetailerType().equalsIgnoreCase("")) {
                UserLevels.userType = Integer.parseInt(SessionData.getUserType());
                UserLevels.retailerType = Integer.parseInt(SessionData.getRetailerType());
            }
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }

        // Starting with empty lists means the show methods and the check below never see null
        // here.
        discountList = new ArrayList<ListItem>();
        groupList = new ArrayList<ListItem>();
        schemeList = new ArrayList<ListItem>();
        stateList = new ArrayList<SpinnerItem>();

        // The three address spinners start with only the "Select" item until a state reply fills
        // districts.
        resetSpinner(spDistrict);
        resetSpinner(spTaluka);
        resetSpinner(spCity);

        // Replaces the empty state list with rows from the state table before it is attached.
        stateList = getStateList(Registration.this, DatabaseHelper.TABLE_STATE);
        showStateList();

        if (!discountList.isEmpty() && discountList.size() > 0 && !groupList.isEmpty() && groupList.size() > 0) {
            showDiscountList();
            showGroupList();
            if (UserLevels.userType == UserLevels.retailerType - 1) {
                loadSchemeList();
            } else
                BasePage.closeProgressDialog();
        } else {
            // Loads patterns, then groups, then optionally schemes, each step started from the
            // previous step's callback.
            if (BasePage.isNetworkAvailable(Registration.this)) {
                try {
                    patternLoader = new PatternListTask(Registration.this,
                            new ListCallback() {
                                @Override
                                public void onListLoaded(final ArrayList<ListItem> patternList_) {
                                    // The pattern list passed in is not used; this callback only
                                    // starts the group load.
                                    groupLoader.loadGroups("GetGroupList");
                                }
                            },
                            "PATTERNID", "PATTERNNAME");
                    groupLoader = new GroupListTask(Registration.this,
                            new ListCallback() {
                                @Override
                                public void onListLoaded(final ArrayList<ListItem> groupList_) {
                                    // Both lists are read from their database tables after both
                                    // loads finish, rather than taken from the callback argument.
                                    discountList = getPatternList(Registration.this, DatabaseHelper.TABLE_PATTERN, "PatternID",
                                            "PatternName");
                                    groupList = getGroupList(Registration.this, DatabaseHelper.TABLE_GROUP, "GroupID",
                                            "GroupName");
                                    showDiscountList();
                                    showGroupList();

                                    // Schemes load only when the user type is exactly one below
                                    // the retailer type, e.g. retailer type 4 and user type 3;
                                    // otherwise the chain ends by closing the dialog.
                                    if (UserLevels.userType == UserLevels.retailerType - 1) {
                                        loadSchemeList();
                                    } else
                                        BasePage.closeProgressDialog();
                                }
                            },
                            "GROUPID", "GROUPNAME");
                    // Starts the chain; it runs after groupLoader is assigned above, which the
                    // pattern callback relies on.
                    patternLoader.loadPatterns("GetPatternList", 0);


                } catch (Exception ex) {
                    ex.printStackTrace();
                    Crashlytics.logException(ex);
                }
            } else {
                BasePage.showMessage(Registration.this, getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        }

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled first so repeated taps don't start a second registration; every early
                // return below enables it again.
                btnRegister.setEnabled(false);
                // Checks run in order firm, first name, last name, mobile present, mobile exactly
                // 10 characters; the first failure shows its message and stops, e.g. "98765" fails
                // the length check.
                if (firmEditText.getText().toString().length() == 0) {
                    btnRegister.setEnabled(true);
                    BasePage.showMessage(Registration.this,
                            getResources().getString(R.string.plsenterfirm), R.drawable.error);
                    firmEditText.requestFocus();
                    return;
                } else if (fNameEditText.getText().toString().length() == 0) {
                    btnRegister.setEnabled(true);
                    BasePage.showMessage(Registration.this,
                            getResources().getString(R.string.plsenterfname), R.drawable.error);
                    fNameEditText.requestFocus();
                    return;
                } else if (lNameEditText.getText().toString().length() == 0) {
                    btnRegister.setEnabled(true);
                    BasePage.showMessage(Registration.this,
                            getResources().getString(R.string.plsenterlname), R.drawable.error);
                    lNameEditText.requestFocus();
                    return;
                } else if (mobileEditText.getText().toString().length() == 0) {
                    btnRegister.setEnabled(true);
                    BasePage.showMessage(Registration.this,
                            getResources().getString(R.string.plsentermobileno), R.drawable.error);
                    mobileEditText.requestFocus();
                    return;
                } else if (mobileEditText.getText().toString().length() != 10) {
                    btnRegister.setEnabled(true);
                    BasePage.showMessage(Registration.this,
                            getResources().getString(R.string.mobilelength), R.drawable.error);
                    return;
                } else if (discountSpinner.getSelectedItemPosition() < 0) {
                    btnRegister.setEnabled(true);
                    BasePage.showMessage(Registration.this,
                            getResources().getString(R.string.plsenterdiscount), R.drawable.error);
                    discountSpinner.requestFocus();
                    return;
                } else if (groupSpinner.getSelectedItemPosition() < 0) {
                    btnRegister.setEnabled(true);
                    BasePage.showMessage(Registration.this,
                            getResources().getString(R.string.plsentergroup), R.drawable.error);
                    groupSpinner.requestFocus();
                    return;
                } else if (isSchemeValue) {
                    if (schemaSpinner.getSelectedItemPosition() < 0) {
                        btnRegister.setEnabled(true);
                        BasePage.showMessage(Registration.this,
                                "Please Select Scheme", R.drawable.error);
                        schemaSpinner.requestFocus();
                        return;
                    }
                }
                // Position 0 of each address spinner is its "Select" entry.
                if (stateSpinner.getSelectedItemPosition() <= 0) {
                    stateSpinner.requestFocus();
                    BasePage.showMessage(Registration.this,
                            "Please Select State", R.drawable.error);
                    btnRegister.setEnabled(true);
                    return;
                } else if (spDistrict.getSelectedItemPosition() <= 0) {
                    spDistrict.requestFocus();
                    BasePage.showMessage(Registration.this,
                            "Please Select District", R.drawable.error);
                    btnRegister.setEnabled(true);
                    return;
                } else if (spTaluka.getSelectedItemPosition() <= 0) {
                    spTaluka.requestFocus();
                    BasePage.showMessage(Registration.this,
                            "Please Select Taluka", R.drawable.error);
                    btnRegister.setEnabled(true);
                    return;
                } else if (spCity.getSelectedItemPosition() <= 0) {
                    spCity.requestFocus();
                    BasePage.showMessage(Registration.this,
                            "Please Select City", R.drawable.error);
                    btnRegister.setEnabled(true);
                    return;
                }

                // Email is optional and validated only when something was typed.
                emailId = emailEditText.getText().toString();
                if (emailId.length() > 0) {
                    Boolean result = BasePage.isValidEmail(emailId);
                    Log.d("reesult", result.toString());
                    if (!result) {
                        btnRegister.setEnabled(true);
                        BasePage.showMessage(Registration.this,
                                getResources().getString(R.string.plsenteremailformat), R.drawable.error);
                        emailEditText.requestFocus();
                        return;
                    }
                }

                firstName = fNameEditText.getText().toString();
                lastName = lNameEditText.getText().toString();
                firmName = firmEditText.getText().toString();
                mobileNo = mobileEditText.getText().toString();

                // Values are looked up by selected position, relying on each list matching the
                // adapter on its spinner.
                ListItem item = discountList.get(discountSpinner
                        .getSelectedItemPosition());
                discountId = item.getPatternId();

                ListItem itemGroup = groupList.get(groupSpinner
                        .getSelectedItemPosition());
                groupId = itemGroup.getGroupId();

                // Only the state and city ids are sent; district and taluka only narrow the city
                // choices.
                int stateId = stateList.get(stateSpinner.getSelectedItemPosition()).getId();
                String cityId = String.valueOf(cityList.get(spCity.getSelectedItemPosition()).getId());

                // Without schemes, schemeCode keeps its current value, empty unless set by an
                // earlier submit.
                if (isSchemeValue) {
                    objscheme = schemeList.get(schemaSpinner
                            .getSelectedItemPosition());
                    schemeCode = objscheme.getSchemeId();
                }

                try {
                    if (BasePage.isNetworkAvailable(Registration.this)) {

                        // Starts the registration; the callback re-enables the button whatever the
                        // outcome and reads success from the session status code.
                        new MemberRegistrationTask(Registration.this, new StringCallback() {
                            @Override
                            public void onResult(String result) {
                                btnRegister.setEnabled(true);
                                if (SessionData.getStatusCode().equals("0")) {

                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Registration.this);
                                    alertDialogBuilder.setTitle(R.string.app_name);
                                    alertDialogBuilder.setMessage(SessionData.getStatusMessage());
                                    alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // After the success dialog's OK, every text field is
                                            // cleared and each spinner goes back to position 0 so
                                            // the form is ready for the next member.
                                            emailEditText.setText("");
                                            firmEditText.setText("");
                                            fNameEditText.setText("");
                                            lNameEditText.setText("");
                                            mobileEditText.setText("");
                                            panEditText.setText("");
                                            pincodeEditText.setText("");
                                            aadharEditText.setText("");

                                            groupSpinner.setSelection(0);
                                            discountSpinner.setSelection(0);
                                            stateSpinner.setSelection(0);
                                            spCity.setSelection(0);
                                            spTaluka.setSelection(0);
                                            spDistrict.setSelection(0);

                                            firmEditText.requestFocus();
                                            // Setting the scheme adapter again moves the scheme
                                            // spinner back to its first item.
                                            if (isSchemeValue)
                                                schemaSpinner.setAdapter(schemeAdapter);

                                            dialog.dismiss();
                                            BasePage.closeProgressDialog();
                                            // The member list is reloaded once the user confirms
                                            // the success dialog.
                                            loadMemberList();
                                        }
                                    });

                                    alertDialogBuilder.show();

                                } else {
                                    BasePage.showMessage(Registration.this,
                                            SessionData.getStatusMessage(), R.drawable.error);
                                }
                            }
                        },
                                firstName, firmName, lastName, mobileNo, emailId, groupId,
                                discountId, schemeCode, panEditText.getText().toString(),
                                aadharEditText.getText().toString(),
                                "", "" + stateId, pincodeEditText.getText().toString(), "", cityId)
                                .register("MemberRegistration");


                    } else {
                        BasePage.showMessage(Registration.this,
                                getResources().getString(R.string.checkinternet), R.drawable.error);
                        // With no network the button is enabled again so the user can retry.
                        btnRegister.setEnabled(true);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Crashlytics.logException(ex);
                }

                if (SessionData.getStatusCode().equals("0")) {
                    try {
                        if (BasePage.isNetworkAvailable(Registration.this)) {
                            // The callback does nothing with the returned members.
                            new MemberListTask(Registration.this,
                                    new MemberListCallback() {
                                        @Override
                                        public void onMembersLoaded(final ArrayList<MemberInfo> memberDetails) {
                                        }
                                    },
                                    "FIRMNAME", "MEMBERNAME", "MOBILENO", "COMMISSION",
                                    "BALANCE", "MEMBERID", "MEMBERCODE", "DMRBAL")
                                    .loadMembers("GetMemberList");
                        } else {
                            BasePage.showMessage(Registration.this,
                                    getResources().getString(R.string.checkinternet), R.drawable.error);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Crashlytics.logException(ex);
                    }
                } else {
                    BasePage.showMessage(Registration.this,
                            SessionData.getStatusMessage(), R.drawable.error);
                }
            }
        });

        // Every state pick, position 0 included, asks for that state's districts with district and
        // taluka ids of "0".
        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SpinnerItem obj = stateList.get(position);
                memberBalanceList("0", String.valueOf(obj.getId()), "0", "0");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spDistrict.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is "Select", so no request is made and the lower spinners are
                // cleared; any other pick asks for the district's talukas.
                if (position != 0) {
                    SpinnerItem objstate = stateList.get(stateSpinner.getSelectedItemPosition());
                    SpinnerItem obj = districtList.get(position);
                    memberBalanceList("1", String.valueOf(objstate.getId()), String.valueOf(obj.getId()), "0");
                } else {
                    resetSpinner(spTaluka);
                    resetSpinner(spCity);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spTaluka.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A real taluka pick asks for cities with all three ids, e.g. state 5, district
                // 12, taluka 40 sends TYPE 2, STID 5, DISID 12, TAID 40; the "Select" pick only
                // clears the city spinner.
                if (position != 0) {
                    SpinnerItem obj = stateList.get(stateSpinner.getSelectedItemPosition());
                    SpinnerItem objDist = districtList.get(spDistrict.getSelectedItemPosition());
                    SpinnerItem objTaluka = talukaList.get(position);

                    memberBalanceList("2", String.valueOf(obj.getId()), String.valueOf(objDist.getId()), String.valueOf(objTaluka.getId()));
                } else {
                    resetSpinner(spCity);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Reloads the member list with an empty callback; failures are only printed, not sent to
     * Crashlytics.
     */
    private void loadMemberList() {
        try {
            new MemberListTask(Registration.this,
                    new MemberListCallback() {

                        @Override
                        public void onMembersLoaded(final ArrayList<MemberInfo> memberDetails) {
                        }
                    },
                    "FIRMNAME", "MEMBERNAME", "MOBILENO", "COMMISSION", "BALANCE", "MEMBERID",
                    "MEMBERCODE", "DMRBAL")
                    .loadMembers("GetMemberList");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (UserLevels.userType >= UserLevels.retailerType) {
            getMenuInflater().inflate(R.menu.menu_rt, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_signout, menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Recharge status and sign out are handled here; every other item also returns true, so it
        // counts as handled and never reaches the superclass.
        if (id == R.id.action_recharge_status) {
            openRechargeStatus(Registration.this);
            return true;
        } else if (id == R.id.action_signout) {
            signOut(Registration.this);
            return true;
        }

        return true;
    }

    @Override
    protected void onPause() {
        // Closes any open progress dialog when the screen leaves the foreground; a reply that
        // arrives later closes it again, which the callbacks already do.
        super.onPause();

        // dismiss the progress dialog
        BasePage.closeProgressDialog();
    }
}
