/*
 * Handles Submit. It reads the form, checks the fields in a fixed order, and stops at the first
 * failure with a message and focus on that field. It parses the amount into owner.amount and
 * checks the PIN through owner.isValidPin. For service type "15" it also checks the extra
 * beneficiary fields. It then posts a DMRGTC charge request whose reply goes to a
 * TransactionChargeListener holding the payee and sender values from this click.
 */
package com.SolriLia;

import android.text.TextUtils;
import android.view.View;

import com.norvalia.BasePage;
import com.norvalia.GlobalData;
import com.norvalia.UserSession.UserData;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;


class SubmitClickListener implements View.OnClickListener {

    /**
     * Activity whose fields this listener reads and whose amount field it writes.
     */
    DMRUPIActivity owner;

    SubmitClickListener(DMRUPIActivity ref) {
        owner = ref;
    }
    @Override
    public void onClick(View v) {
        String senderName = owner.senderNameField.getText().toString();
        String senderMobileNo = owner.senderMobileField.getText().toString();
        String upiId = owner.upiField.getText().toString();
        String payeeName = owner.nameField.getText().toString();
        // The extra fields are read for every service type but are only checked when the type is
        // "15".
        String aadhaar = owner.aadhaarField.getText().toString().trim();
        String pan = owner.panField.getText().toString().trim();
        String address = owner.addressField.getText().toString().trim();
        String city = owner.cityField.getText().toString().trim();
        String email = owner.emailField.getText().toString().trim();
        String pin = owner.pincodeField.getText().toString().trim();
        // Parsing happens before any check; text that Double.parseDouble cannot read counts as 0,
        // which the amount check below refuses.
        if (!owner.amountField.getText().toString().isEmpty()){
            try {
                owner.amount = Double.parseDouble(owner.amountField.getText().toString());
            } catch (NumberFormatException e) {
                owner.amount = 0;
            }
        }
        // Order of checks: sender mobile, sender name, UPI ID, '@', payee name, name length,
        // amount, amount value, PIN, then the "15" fields.
        if(senderMobileNo.isEmpty()){
            BasePage.showMessage(owner, "Please Enter Sender Mobile No", R.drawable.error);
            owner.senderMobileField.requestFocus(0);
            return;
        }if(senderName.isEmpty()){
            BasePage.showMessage(owner, "Please Enter Sender Name", R.drawable.error);
            owner.senderNameField.requestFocus(0);
            return;
        }
        if (upiId.isEmpty()) {
            BasePage.showMessage(owner, "Please Enter UPI ID", R.drawable.error);
            owner.upiField.requestFocus(0);
            return;
        }
        if (!upiId.contains("@")) {
            BasePage.showMessage(owner, "Please Enter Valid UPI ID", R.drawable.error);
            owner.upiField.requestFocus(0);
            return;
        }
        if (payeeName.isEmpty()) {
            BasePage.showMessage(owner, "Please Enter Name", R.drawable.error);
            owner.nameField.requestFocus(0);
            return;
        }
        // Names shorter than 3 characters get the same message as an empty name, e.g. "Al".
        if (payeeName.length() < 3) {
            BasePage.showMessage(owner, "Please Enter Name", R.drawable.error);
            owner.nameField.requestFocus(0);
            return;
        }
        // Checks the raw text, so "  " passes here. Double.parseDouble then fails on it, giving 0,
        // which the check below rejects.
        if (owner.amountField.getText().toString().isEmpty()) {
            BasePage.showMessage(owner, owner.getResources().getString(R.string.plsenteramnt), R.drawable.error);
            owner.amountField.requestFocus(0);
            return;
        }
        // Parsed again so that owner.amount always reflects the current text at this point; "12.5"
        // gives 12.5.
        try {
            owner.amount = Double.parseDouble(owner.amountField.getText().toString());
        } catch (NumberFormatException e) {
            owner.amount = 0;
        }
        // Zero, negative and unreadable amounts are rejected, e.g. "0", "-5" or ".".
        if (owner.amount <= 0) {
            BasePage.showMessage(owner, owner.getResources().getString(R.string.plsentercrectamnt), R.drawable.error);
            owner.amountField.requestFocus(0);
            return;
        }
        String mPIN = owner.pinField.getText().toString();
        // When the PIN is rejected, the message comes from BasePage.validationMessage, which is
        // read right after the call.
        if (!owner.isValidPin(owner, mPIN)) {
            BasePage.showMessage(owner, BasePage.validationMessage, R.drawable.error);
            owner.pinField.requestFocus();
            return;
        }
        if (GlobalData.serviceType.equals("15")){
            if(email.isEmpty()){
                BasePage.showMessage(owner, "Please Enter Email", R.drawable.error);
                owner.emailField.requestFocus();
                return;
            }
            else if(aadhaar.length() != 4){
                BasePage.showMessage(owner, "Please Enter Last 4 Digits of Aadhaar No", R.drawable.error);
                owner.aadhaarField.requestFocus();
                return;
            }
            else if(pan.isEmpty()){
                BasePage.showMessage(owner, "Please Enter PAN No", R.drawable.error);
                owner.panField.requestFocus();
                return;
            }
            else if(address.isEmpty()){
                BasePage.showMessage(owner, "Please Enter Address", R.drawable.error);
                owner.addressField.requestFocus();
                return;
            }
            else if(city.isEmpty()){
                BasePage.showMessage(owner, "Please Enter City", R.drawable.error);
                owner.cityField.requestFocus();
                return;
            }
            else if(owner.stateSpinner.getSelectedItemPosition()==0){
                BasePage.showMessage(owner, "Please Select State", R.drawable.error);
                owner.stateSpinner.requestFocus();
                return;
            }
            else if(pin.isEmpty()){
                BasePage.showMessage(owner, "Please Enter Pin Code", R.drawable.error);
                owner.pincodeField.requestFocus();
                return;
            }
        }

        try {
            // Shown before the request is built. TransactionChargeListener hides it, or the catch
            // below does.
            BasePage.showProgressDialog(owner);

            // RNO and MODE are sent as fixed values. The amount is the double's text, so a typed
            // "100" is sent as "100.0". Only CM is HTML-encoded.
            String strRequest = "<MRREQ><REQTYPE>DMRGTC</REQTYPE>" +
                    "<MOBILENO>" + UserData.getMobileNo() + "</MOBILENO>" +
                    "<SMSPWD>" + UserData.getSmsPassword() + "</SMSPWD>" +
                    "<CM>" + TextUtils.htmlEncode(owner.senderMobileField.getText().toString()) + "</CM>" +
                    "<RNO>0</RNO>" +
                    "<AMT>" + owner.amount + "</AMT>" +
                    "<MODE>6</MODE>" +
                    "<SPTP>" + GlobalData.serviceType + "</SPTP></MRREQ>";

            String soapRequestString = BasePage.buildSoapRequest(strRequest, "DMRCMN_GetTransactionCharge");

            String url = com.norvalia.UserSession.ServiceConfig.getBaseUrl()+"AppService.asmx";
            ANRequest.PostRequestBuilder request = AndroidNetworking.post(url);
            request.setContentType("application/soap+xml");
            request.addByteBody(soapRequestString.getBytes());
            request.setTag("DMRCMN_GetTransactionCharge");
            request.setPriority(Priority.HIGH);

            // Payee and sender values are fixed at click time, while the amount is read later from
            // owner.amount.
            request.build().getAsString(new TransactionChargeListener(this, upiId, payeeName, senderMobileNo, senderName ));

        } catch (Exception e) {
            // Failures while building the request hide the progress dialog and show nothing else.
            BasePage.hideProgressDialog();
            e.printStackTrace();
        }
    }
}
