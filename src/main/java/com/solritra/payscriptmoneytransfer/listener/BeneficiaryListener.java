package com.solritra.payscriptmoneytransfer.listener;

import com.solritra.payscriptmoneytransfer.model.Beneficiary;

import java.util.ArrayList;

/** What the beneficiary rows tell the send screen. */
public interface BeneficiaryListener {
    /** The row at this position was picked for sending. */
    void onBeneficiarySelected(int position);

    /** A delete went through (otpNo 0, with the remaining list) or waits for the OTP (otpNo 1). */
    void onBeneficiaryDelete(String refNo, int otpNo, String otp, ArrayList<Beneficiary> list);

    /** A pending beneficiary was activated; the list is the sender's beneficiaries now. */
    void onBeneficiaryAdded(ArrayList<Beneficiary> list);
}
