/*
 * Validates the sender registration form on the screen and, when every check passes, posts an
 * enrollment request. Its reply goes to RegisterResponseCallback together with the entered mobile.
 * The checks run top to bottom and stop at the first failure, which shows a message and moves
 * focus to that field. Progress is shown before posting, and the callback hides it.
 */
package com.solritra.ksdmoneytransfer;

import android.view.View;

import com.norvalia.BasePage;
import com.norvalia.RequestBuilder;
import com.norvalia.model.AppConfig;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;


class RegisterClickListener implements View.OnClickListener {
    /**
     * The activity whose dialog fields are read; RegisterResponseCallback reaches the screen
     * through this listener.
     */
    final KSDMTSend screen;
    RegisterClickListener(KSDMTSend screen) { this.screen = screen; }
    @Override
    public void onClick(View view) {
        String mobile = screen.registerMobile.getText().toString();
        String firstName = screen.registerFirstName.getText().toString();
        String lastName = screen.registerLastName.getText().toString();
        String address1 = screen.registerAddress1.getText().toString();
        String address2 = screen.registerAddress2.getText().toString();
        String address3 = screen.registerAddress3.getText().toString();
        String pincode = screen.registerPincode.getText().toString();
        String city = screen.registerCity.getText().toString();
        // The empty test comes before the length test, so an empty field gets the "provide"
        // message rather than the ten-digit one.
        if (mobile.isEmpty()) {
            screen.ksdBasePage.showError(screen, "Kindly Provide Sender Mobile No.");
            screen.registerMobile.requestFocus();
        } else if (mobile.length() != 10) {
            screen.ksdBasePage.showError(screen, "Kindly Provide 10 Digit Sender Mobile No.");
            screen.registerMobile.requestFocus();
        } else if (firstName.isEmpty()) {
            screen.ksdBasePage.showError(screen, "Kindly Provide Sender Name");
            screen.registerFirstName.requestFocus();
        } else if (lastName.isEmpty()) {
            screen.ksdBasePage.showError(screen, "Kindly Provide Sender Name");
            screen.registerLastName.requestFocus();
        } else if (address1.isEmpty()) {
            screen.ksdBasePage.showError(screen, "Kindly Provide Sender Address");
            screen.registerAddress1.requestFocus();
        } else if (address2.isEmpty()) {
            screen.ksdBasePage.showError(screen, "Kindly Provide Sender Address");
            screen.registerAddress2.requestFocus();
        } else if (address3.isEmpty()) {
            screen.ksdBasePage.showError(screen, "Kindly Provide Sender Address");
            screen.registerAddress3.requestFocus();
        } else if (pincode.isEmpty()) {
            screen.ksdBasePage.showError(screen, "Kindly Provide Sender Pincode");
            screen.registerPincode.requestFocus();
        } else if (city.isEmpty()) {
            screen.ksdBasePage.showError(screen, "Kindly Provide Sender City");
            screen.registerCity.requestFocus();
        } else if ((screen.stateSpinner.getSelectedItemPosition()) < 0) {
            screen.ksdBasePage.showError(screen, "Kindly Select Sender State");
            screen.stateSpinner.requestFocus();
        } else {
            // The state is sent by name, taken from stateList at the spinner position, so
            // stateList must match the spinner adapter's items.
            String sendRequest = RequestBuilder.buildEnrollRequest("KCENR", mobile, firstName, lastName, address1, address2, address3, pincode, city, screen.stateList.get(screen.stateSpinner.getSelectedItemPosition()).getName());
            String requestData = screen.basePage.buildSoapEnvelope(sendRequest, "KSD_CustomerEnroll");
            BasePage.showProgress(screen);
            ANRequest.PostRequestBuilder registerRequest = AndroidNetworking.post(AppConfig.getServiceUrl() + "DMRService.asmx");
            registerRequest.setContentType("application/soap+xml");
            registerRequest.addByteBody(requestData.getBytes());
            registerRequest.setTag("KSD_CustomerEnroll");
            registerRequest.setPriority(Priority.HIGH);
            // The mobile is passed on because the success path clears the registration field and
            // the later login still needs the number.
            registerRequest.build().getAsString(new RegisterResponseCallback(this, mobile));
        }
    }
}
