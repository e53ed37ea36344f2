package com.solritra.ksdmoneytransfer.listener;

import com.solritra.ksdmoneytransfer.model.RecipientDetail;

import java.util.ArrayList;

/** What the recipient rows tell the KSD send screen. */
public interface RecipientListener {
    /** The row at this position was picked for sending. */
    void onRecipientSelected(int position);

    /** A delete waits for its OTP (status 1, the OTP sent) or went through (status 0, the remaining list). */
    void onRecipientDeleted(String recipientId, int status, String otp, ArrayList<RecipientDetail> list);

    /** A recipient's account was verified; the list is the sender's recipients now. */
    void onRecipientVerified(ArrayList<RecipientDetail> list);
}
