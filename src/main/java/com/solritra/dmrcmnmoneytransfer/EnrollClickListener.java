/*
 * Validates the sender enrolment form on the DMRCMNBMTSend activity, then posts an enrolment
 * request and hands the reply to EnrollResponseCallback. Fields are checked top to bottom. The
 * first failure shows an error, focuses that field and stops, so one click yields at most one
 * message. Only when every check passes is the XML built, wrapped as the SOAP call
 * DMRCMN_CustomerEnroll and sent, with the progress dialog open.
 */
package com.solritra.dmrcmnmoneytransfer;

import android.text.TextUtils;
import android.view.View;

import com.norvalia.AppConstants;
import com.norvalia.BasePage;
import com.norvalia.UserSession.MFSKey;
import com.norvalia.UserSession.SessionData;
import com.norvalia.UserSession.StateItem;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;


/**
 * Reads all form widgets, the state list and basePage straight from the activity it was given, so
 * these must exist before the button is clicked.
 */
class EnrollClickListener implements View.OnClickListener {
        final DMRCMNBMTSend send;

        EnrollClickListener(DMRCMNBMTSend send) {
            this.send = send;
        }

        @Override
        public void onClick(View view) {
            // Values are read untrimmed, so a field holding only spaces passes the empty checks
            // below.
            String mobile = send.regSenderMob.getText().toString();
            String firstName = send.regFirstName.getText().toString();
            String lastName = send.regLastName.getText().toString();
            String address1 = send.regAddress1.getText().toString();
            String address2 = send.regAddress2.getText().toString();
            String address3 = send.regAddress3.getText().toString();
            String pinCode = send.regPincode.getText().toString();
            String city = send.regCity.getText().toString();

            if (mobile.isEmpty()) {
                send.basePage.showErrorDialog(send, "Kindly Provide Sender Mobile No.");
                send.regSenderMob.requestFocus();
                return;
            }
            // Only the length is checked here. Which characters can be typed depends on the input
            // widget.
            if (mobile.length() != 10) {
                send.basePage.showErrorDialog(send, "Kindly Provide 10 Digit Sender Mobile No.");
                send.regSenderMob.requestFocus();
                return;
            }
            // First and last name share one message, so the focused field is what shows the user
            // which one is missing. The three address lines work the same way.
            if (firstName.isEmpty()) {
                send.basePage.showErrorDialog(send, "Kindly Provide Sender Name");
                send.regFirstName.requestFocus();
                return;
            }
            if (lastName.isEmpty()) {
                send.basePage.showErrorDialog(send, "Kindly Provide Sender Name");
                send.regLastName.requestFocus();
                return;
            }

            if (address1.isEmpty()) {
                send.basePage.showErrorDialog(send, "Kindly Provide Sender Address");
                send.regAddress1.requestFocus();
                return;
            }
            if (address2.isEmpty()) {
                send.basePage.showErrorDialog(send, "Kindly Provide Sender Address");
                send.regAddress2.requestFocus();
                return;
            }
            if (address3.isEmpty()) {
                send.basePage.showErrorDialog(send, "Kindly Provide Sender Address");
                send.regAddress3.requestFocus();
                return;
            }

            if (pinCode.isEmpty()) {
                send.basePage.showErrorDialog(send, "Kindly Provide Sender Pincode");
                send.regPincode.requestFocus();
                return;
            }

            if (city.isEmpty()) {
                send.basePage.showErrorDialog(send, "Kindly Provide Sender City");
                send.regCity.requestFocus();
                return;
            }

            // A position below 0 means nothing is selected, since AdapterView.INVALID_POSITION is
            // -1. Otherwise the same position indexes stateList to fetch the state id.
            if (send.regStateSpinner.getSelectedItemPosition() < 0) {
                send.basePage.showErrorDialog(send, "Kindly Select Sender State");
                send.regStateSpinner.requestFocus();
                return;
            } else {
                // Typed values are HTML-escaped, e.g. 'A&B' becomes 'A&amp;B', so they stay text
                // inside the XML. Session and config values go in as they are, and only the
                // Aadhaar field is trimmed.
                String sender = "<MRREQ>" +
                        "<REQTYPE>DMRCE</REQTYPE>" +
                        "<MOBILENO>" + SessionData.getMobileNo() + "</MOBILENO>" +
                        "<SMSPWD>" + SessionData.getSmsPassword() + "</SMSPWD>" +
                        "<CUSTOMERNO>" + TextUtils.htmlEncode(mobile) + "</CUSTOMERNO>" +
                        "<FNAME>" + TextUtils.htmlEncode(firstName) + "</FNAME>" +
                        "<LNAME>" + TextUtils.htmlEncode(lastName) + "</LNAME>" +
                        "<AD1>" + TextUtils.htmlEncode(address1) + "</AD1>" +
                        "<AD2>" + TextUtils.htmlEncode(address2) + "</AD2>" +
                        "<AD3>" + TextUtils.htmlEncode(address3) + "</AD3>" +
                        "<PC>" + TextUtils.htmlEncode(pinCode) + "</PC>" +
                        "<CITY>" + TextUtils.htmlEncode(city) + "</CITY>" +
                        "<STATE>" + ((StateItem) send.stateList.get(send.regStateSpinner.getSelectedItemPosition())).getStateId() + "</STATE>" +
                        "<SPTP>" + AppConstants.serviceProviderType + "</SPTP>" +
                        "<LT>" + SessionData.getLatitude() + "</LT>" +
                        "<LG>" + SessionData.getLongitude() + "</LG>" +
                        "<GAC>" + SessionData.getGac() + "</GAC>" +
                        "<BNKPP>" + DMRCMNBMTSend.selectedBankPipe + "</BNKPP>" +
                        "<CANO>" + TextUtils.htmlEncode(send.regAadhaarNo.getText().toString().trim()) + "</CANO>" +
                        "</MRREQ>";

                // Wraps the XML in an envelope for the named service method. The same name is
                // reused as the request tag.
                sender = BasePage.buildSoapRequest(sender, "DMRCMN_CustomerEnroll");

                // The progress dialog opens before sending. Every reply path in
                // EnrollResponseCallback closes it.
                BasePage.showProgressDialog(send);

                // POSTs the envelope as application/soap+xml to AppService.asmx under the
                // session's base URL. getBytes() uses the platform default charset, which is UTF-8
                // on Android. The tag lets AndroidNetworking cancel the request by name. The typed
                // mobile goes to the callback so a later login can use it.
                ANRequest.PostRequestBuilder request = AndroidNetworking.post(MFSKey.getBaseUrl() + "AppService.asmx");
                request.setContentType("application/soap+xml");
                request.addByteBody(sender.getBytes());
                request.setTag("DMRCMN_CustomerEnroll");
                request.setPriority(Priority.HIGH);
                request.build().getAsString(new EnrollResponseCallback(this, mobile));

            }


        }
    }
