package com.solritra.ksdmoneytransfer.model;

/** A sender's recipient: the PayScript Beneficiary under the name the KSD screens use. */
public class RecipientDetail extends com.solritra.payscriptmoneytransfer.model.Beneficiary {}
