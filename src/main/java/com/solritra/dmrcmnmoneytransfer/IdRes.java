package com.solritra.dmrcmnmoneytransfer;

/** The module's view ids. */
public final class IdRes {
    public static final int sendButton = R.id.sendButton;
    public static final int deleteButton = R.id.deleteButton;
    public static final int verifyButton = R.id.verifyButton;
    public static final int recepient_name = R.id.recepient_name;
    public static final int recepient_acno = R.id.recepient_acno;
    public static final int spinnerOperator = R.id.spinnerOperator;
}
