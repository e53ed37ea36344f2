package com.solritra.ksdmoneytransfer;

/** The KSD screens' base: the PayScript base, whose showError/showSuccess are DMRCMNBasePage's dialogs. */
public class KSDBasePage extends com.solritra.payscriptmoneytransfer.PSBasePage {}
