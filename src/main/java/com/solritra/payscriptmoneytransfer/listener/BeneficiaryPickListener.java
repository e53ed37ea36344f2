/*
 * Declares the callback for a beneficiary picked from an account-number search; isActive carries
 * whether the result is verified.
 */
package com.solritra.payscriptmoneytransfer.listener;

/** Receives the beneficiary picked from an account-number search. */
public interface BeneficiaryPickListener {
    void onBeneficiaryPicked(String bankName, String accountName, String accountNumber, String beneficiaryName,
                             String IFSCCode, Boolean isActive);
}
