package com.solritra.dmrcmnmoneytransfer.models;

/** A bank of the bank list; the same bank entry (and cache row) as the PayScript screens'. */
public class BankInfo extends com.solritra.payscriptmoneytransfer.model.BankInfo {}
