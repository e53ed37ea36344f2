/*
 * Extends AccountSearchResult and adds setName as a second way to set the beneficiary name.
 */
package com.solritra.dmrcmnmoneytransfer.models;

import com.solritra.payscriptmoneytransfer.model.AccountSearchResult;

/** A beneficiary found by account number (DMR_SearchBeneficiary): the PayScript search result. */
public class SearchedBeneficiary extends AccountSearchResult {
    public void setName(String name) { setBeneficiaryName(name); }
}
