/*
 * Gives the money-transfer activities a common base that pads their content below the action bar,
 * prints transaction receipts, and shows modal error and success dialogs. A receipt is printed in
 * two steps. First, printReceipt fills an HTML page with the escaped transaction fields and loads
 * it into an off-screen WebView. Only when that page finishes loading does the WebViewClient call
 * printWebView, which hands the rendered view to the Android print service, and then close the
 * progress dialog. The dialog methods take any Context, so the listeners of this package show
 * errors on their own activity through send.basePage.
 */
package com.solritra.dmrcmnmoneytransfer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvalia.BasePage;
import com.norvalia.UserSession.MFSKey;
import com.norvalia.UserSession.SessionData;
import com.norvalia.base.BaseActivity;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeErrorDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Subclasses get the action-bar padding through onCreate. The receipt and dialog methods use only
 * the Context passed to them for the WebView, print service and dialogs, so they work on whichever
 * activity is given as context.
 */
public class DMRCMNBasePage extends BaseActivity {
    /**
     * Output holder for resolving the theme's actionBarSize attribute. It is created in the
     * constructor so onCreate can fill it.
     */
    TypedValue themeTypedValue;
    /**
     * Top padding in pixels for the content view. It stays 0 when the theme does not resolve
     * actionBarSize.
     */
    int actionBarHeight;
    /**
     * Set by printReceipt and cleared in onPageFinished. A second printReceipt before the first
     * page finishes replaces the reference held here.
     */
    private WebView webView;

    public DMRCMNBasePage() {
        themeTypedValue = new TypedValue();
        actionBarHeight = 0;
    }
    /**
     * Gets the print service and a print adapter for the rendered page, then starts a job named
     * "Document" with default attributes. The system print UI takes over from there. Each call is
     * behind an SDK check because PrintManager exists from KitKat and the one-argument
     * createPrintDocumentAdapter from Lollipop.
     */
    @SuppressLint("NewApi")
    private void printWebView(Context context, WebView webView ) {

        PrintManager printService = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            printService = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
        }

        PrintDocumentAdapter printAdapter = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            printAdapter = webView.createPrintDocumentAdapter("Document");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            printService.print("Document", printAdapter, new PrintAttributes.Builder().build());
        }

    }

    /**
     * After the superclass sets up the activity, converts the theme's action-bar height to pixels
     * and pads the top of the root content view by that amount, so subclass layouts start below
     * the bar. resolveAttribute returns false when the theme lacks the attribute, leaving the
     * padding at 0. Example: 56dp at density 2.0 gives 112 pixels of padding.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, themeTypedValue, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(themeTypedValue.data, getResources().getDisplayMetrics());

        }
        View view = findViewById(android.R.id.content);
        view.setPadding(0, actionBarHeight, 0, 0);
    }

    /**
     * Escapes one receipt field, e.g. 'A<B' becomes 'A&lt;B'. A null value first becomes the text
     * "null" through String.valueOf, so it is printed as that word instead of throwing.
     */
    private static String htmlText(String value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * Returns as soon as the page is queued for loading. The print job starts later from
     * onPageFinished, so nothing is printed inside this method and each call builds its own
     * WebView.
     */
    public void printReceipt(final Context context,String bankrefno,String ackno,String sendername,String sendermobile,String benename,String accountno,String account,String amount,String transDate,String status,String transactionMode){
        WebView receiptView = new WebView(context);
        // The field keeps the off-screen view alive until onPageFinished has printed it.
        webView = receiptView;
        receiptView.setWebViewClient(new WebViewClient() {
            // Returning false keeps any navigation inside this WebView instead of handing it to
            // another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                return false;
            }

            // the receipt is printed once the page has been rendered
            public void onPageFinished(WebView view, String url) {
                // Prints the view passed to the callback, which is the receipt view. It then
                // closes the shared progress dialog, which this class never opens itself, and
                // drops the field so the view can be released.
                printWebView(context, view);
                BasePage.closeProgressDialog();
                webView = null;
            }
        });

        // The time is read in the Asia/Calcutta zone whatever the device's zone is. Calendar.MONTH
        // is zero-based, hence the +1.
        Calendar calendar = Calendar.getInstance();
        final TimeZone timeZone = TimeZone.getTimeZone("Asia/Calcutta");
        calendar.setTimeZone(timeZone);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day_of_month = calendar.get(Calendar.DAY_OF_MONTH);
        int hour_of_day = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int seconds = calendar.get(Calendar.SECOND);
        // The footer from SessionData goes in unescaped, so it can carry markup. The time follows
        // after a line break as day:month:year:hour:minute:second with no zero padding. For
        // example, day 5, Calendar.MONTH 2, hour 9, minute 7 and second 3 give '5:3:<year>:9:7:3'.
        String strdate=SessionData.getReceiptFooter();
        strdate=strdate + "<br/>" + " at " + String.valueOf(day_of_month) + ":" + String.valueOf(month) + ":" + String.valueOf(year) + ":" + String.valueOf(hour_of_day) + ":" + String.valueOf(minute) + ":" + String.valueOf(seconds);

        // A single centred table holds the asset logo, a PAYMENT RECEIPT heading, a bordered table
        // of label and value rows, and the footer. The print-only style sets a zero page margin.
        // Each value cell takes the escaped field named by its label.
        String html = "<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title></title><style type=\"text/css\" media=\"print\">\n" +
                "        @page {\n" +
                "            size: auto; /* auto is the initial value */\n" +
                "            margin: 0mm; /* this affects the margin in the printer settings */\n" +
                "        }\n" +
                "\n" +
                "        html {\n" +
                "            background-color: #FFFFFF;\n" +
                "            margin: 0px; /* this affects the margin on the html before sending to printer */\n" +
                "        }\n" +
                "    </style>\n" +
                "    <style type=\"text/css\">\n" +
                "        .auto-style2 {\n" +
                "            text-align: justify;\n" +
                "        }\n" +
                "\n" +
                "        .auto-style4 {\n" +
                "            text-align: right;\n" +
                "            height: 2px;\n" +
                "            margin-top: 0px;\n" +
                "        }\n" +
                "\n" +
                "        tr {\n" +
                "            border-bottom: 1px solid black;\n" +
                "            border-collapse: collapse;\n" +
                "        }\n" +
                "\n" +
                "        \u200b.newStyle1 {\n" +
                "            font-family: Georgia, \"Times New Roman\", Times, serif;\n" +
                "        }\n" +
                "\n" +
                "        .newStyle2 {\n" +
                "            border-collapse: collapse;\n" +
                "        }\n" +
                "    </style>\n" +
                "</head>\n" +
                "<body onload=\"gotoHtml()\">\n" +
                "    <table style=\"width: auto; margin: 0px auto auto auto; border: none; height: 100%;\">\n" +
                "        <tr style=\"border: none;\">\n" +
                "            <td class=\"auto-style2\" style=\"text-align:center;\">\n" +
                "                <img alt=\"logo\" longdesc=\"logo comp\" src=\"file:///android_asset/images/icon.png\" style=\"width:100px; height:34px;\" />\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "        <tr style=\"border: none;\">\n" +
                "            <td class=\"auto-style2\" style=\"text-align:center;\">\n" +
                "                <h5 class=\"auto-style4\" style=\"text-align:center;\"></h5>\n" +
                "                <div style=\"height: 15px; width:100%;\">\n" +
                "                    <h4 class=\"auto-style4\" style=\"text-align:center;\">\n" +
                "                        <b><font color=\"blue\"><i>PAYMENT RECEIPT</i> </font></b>\n" +
                "                    </h4>\n" +
                "                </div>\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "        <tr>\n" +
                "            <td>\n" +
                "                <table style=\"width: 250px; padding: 3px 3px 3px 3px; border-top: none; border: 1px solid black; margin-bottom: auto; border-radius: 10px 10px; align:center;\">\n" +
                "                   <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Trn ID</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtTxDate\" style=\"font-size: 14px;\">"+htmlText(ackno)+"</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: none;padding:0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Sender Name</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtSN\" style=\"font-size: 14px;\">"+htmlText(sendername)+"</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Sender Mobile</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtCustMob\" style=\"font-size: 14px;\">"+ htmlText(sendermobile)+"</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Beneficiary Name</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtStatus\" style=\"font-size: 14px;\">"+htmlText(benename)+"</td>\n" +
                "                    </tr>\n" +
                "                    </tr>\n" +
                "                       <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Account</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtAmt\" style=\"font-size: 14px;\">"+htmlText(account)+"</td>\n" +
                "                    </tr>\n" +
                "                    </tr>\n" +
                "                       <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Amount</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtAmt\" style=\"font-size: 14px;\">"+htmlText(amount)+"</td>\n" +
                "                    </tr>\n" +
                "                    </tr>\n" +
                "                       <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Transaction Date</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtAmt\" style=\"font-size: 14px;\">"+htmlText(transDate)+"</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: none;padding:0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Bank Ref No</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtTID\" colspan=\"2\" style=\"font-size: 14px;\">"+htmlText(bankrefno)+"</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: none;padding:0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Status</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtTID\" colspan=\"2\" style=\"font-size: 14px;\">"+htmlText(status)+"</td>\n" +
                "                    </tr>\n" +
                "                   <tr style=\"border: none;padding:0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Transaction Mode</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtTID\" colspan=\"2\" style=\"font-size: 14px;\">"+htmlText(transactionMode)+"</td>\n" +
                "                    </tr>\n" +
                "                </table>\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "        <tr>\n" +
                "            <td style=\"text-align: center\" id=\"txtFooter\">\n" +
                "                <font name=\"Times new Roman\"> <span class=\"newStyle1\">"+strdate+"</span> </font>\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "    </table>\n" +
                "</body>\n" +
                "</html>";

        // With a null base URL the page is loaded straight from the string. Loading runs
        // asynchronously, which is why printing waits for onPageFinished.
        receiptView.loadDataWithBaseURL(
                null, html, "text/HTML", "UTF-8", null);
    }

    /**
     * Passes every argument unchanged to printReceipt, so a download goes through the same print
     * flow and no file is written by this code.
     */
    public void downloadReceipt(Context context, String bankrefno, String ackno, String sendername, String sendermobile, String benename, String accountno, String account, String amount, String transDate, String status, String transactionMode) {
        printReceipt(context, bankrefno, ackno, sendername, sendermobile, benename, accountno, account, amount, transDate, status, transactionMode);
    }

    /**
     * Shows a modal error dialog with the app's dialog title and the given message. Because
     * setCancelable(false) is set, only the OK button leaves it. The OK closure has an empty body,
     * so pressing it starts no follow-up action. Every validation message, network failure and
     * non-zero STCODE reply in this package's listeners goes through this method, with the
     * activity as context.
     */
    public void showErrorDialog(Context context, String message) {

        AwesomeErrorDialog dialogBuilder = new AwesomeErrorDialog(context);
        dialogBuilder.setTitle(MFSKey.getDialogTitle());
        dialogBuilder.setMessage(message);
        dialogBuilder.setColoredCircle(ColorRes.dialogErrorBackgroundColor);
        dialogBuilder.setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white);

        dialogBuilder.setCancelable(false);
        dialogBuilder.setButtonText(context.getString(R.string.dialog_ok_button));
        dialogBuilder.setButtonBackgroundColor(ColorRes.dialogErrorBackgroundColor);
        dialogBuilder.setButtonText(context.getString(R.string.dialog_ok_button));
        dialogBuilder.setErrorButtonClick(new Closure() {
            @Override
            public void exec() {
            }
        });

        dialogBuilder.show();
    }

    /**
     * Follows the same modal pattern in success colours, with a positive OK button whose closure
     * is empty. EnrollResponseCallback builds its own success dialog instead because its OK must
     * trigger OkDialogListener.
     */
    public void showSuccessDialog(Context context, String message) {
        AwesomeSuccessDialog dialogBuilder = new AwesomeSuccessDialog(context);
        dialogBuilder.setTitle(MFSKey.getDialogTitle());
        dialogBuilder.setMessage(message);
        dialogBuilder.setColoredCircle(R.color.dialogSuccessBackgroundColor);
        dialogBuilder.setDialogIconAndColor(R.drawable.ic_success, R.color.white);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButtonText(context.getString(R.string.dialog_ok_button));
        dialogBuilder.setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor);
        dialogBuilder.setPositiveButtonTextColor(R.color.white);
        dialogBuilder.setPositiveButtonClick(new Closure() {
            @Override
            public void exec() {
            }
        });

        dialogBuilder.show();
    }
}
