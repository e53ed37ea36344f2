/*
 * Lets the context hosting BeneficiaryAdapter receive request results and send taps; the adapter
 * casts its context to this type.
 */
package com.solritra.dmrcmnmoneytransfer.callbacks;

import com.solritra.dmrcmnmoneytransfer.models.Beneficiary;

import java.util.ArrayList;

public interface BeneficiaryCallback {
    /**
     * In BeneficiaryAdapter, status 0 carries a list, 1 an OTP and 2 a verified name with a null
     * list.
     */
    void onBeneficiaryResult(String mobile, int status, String message,
                             ArrayList<Beneficiary> beneficiaries);

    void onSendClicked(int position);
}
