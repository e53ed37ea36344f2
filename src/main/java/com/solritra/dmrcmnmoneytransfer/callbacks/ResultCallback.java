/*
 * Receives a transaction's id, description, amount, status and remark, all as strings.
 */
package com.solritra.dmrcmnmoneytransfer.callbacks;

public interface ResultCallback {
    void onResult(String trnId, String description, String amount, String status, String remark);
}
