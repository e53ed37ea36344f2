/*
 * Every method here is a static builder that keeps no state and returns one flat MRREQ element
 * built by plain string concatenation. REQTYPE always comes first, as either a fixed code or the
 * caller's argument, and the other children follow in a fixed order. Most builders read the
 * credentials from UserSession at the moment of the call, so the session must be filled before
 * they run, and a later change to the session shows up in the next call. The login,
 * forgot-password, registration and enquiry builders take their identity values from arguments
 * instead. The overloads at the end only forward to builders above them, so both names always
 * produce identical text.
 */
package com.norvalia;

import android.text.TextUtils;

import com.norvalia.UserSession;

/**
 * Builds the MRREQ XML request bodies sent to the server, filling in the
 * signed-in user's mobile number, SMS password and location where a request needs them.
 */
public class MrRequestBuilder {

    /**
     * REQTYPE comes from the first argument, so this one shape serves any report code the caller
     * passes. The fourth string fills RMN and the fifth fills SMN, even though SMN is written
     * first. The int is written as decimal text, so i = 2 gives <ST>2</ST>. All string arguments
     * are trimmed, so a null one throws NullPointerException. Location comes from UserSession in
     * LG, LT, GAC order and is written without trimming.
     */
    public static String buildRemittanceReport(String splitString, String splitString2, String splitString3, int i, String splitString4, String splitString5, String splitString6) {
        return "<MRREQ>" +
                "<REQTYPE>" + splitString.trim() + "</REQTYPE>" +
                "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                "<FDT>" + splitString2.trim() + "</FDT>" +
                "<TDT>" + splitString3.trim() + "</TDT>" +
                "<ST>" + i + "</ST>" +
                "<SMN>" + splitString5.trim() + "</SMN>" +
                "<RMN>" + splitString4.trim() + "</RMN>" +
                "<TRNID>" + splitString6.trim() + "</TRNID>" +
                "<LG>" + UserSession.getLongitude() + "</LG>" +
                "<LT>" + UserSession.getLatitude() + "</LT>" +
                "<GAC>" + UserSession.getGeoAccuracy() + "</GAC>" +
                "</MRREQ>";
    }

    /**
     * The DLEDGER code is fixed here, and MEMBERCODE is always written empty. The two arguments
     * are trimmed into FDT and TDT in that order, so (" a ", "b") yields <FDT>a</FDT><TDT>b</TDT>.
     */
    public static String buildDealerLedgerRequest(String splitString, String splitString2) {
        return "<MRREQ>" +
                "<REQTYPE>DLEDGER</REQTYPE>" +
                "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                "<MEMBERCODE></MEMBERCODE>" +
                "<FDT>" + splitString.trim() + "</FDT>" +
                "<TDT>" + splitString2.trim() + "</TDT>" +
                "</MRREQ>";
    }

    /**
     * This is the smallest shape in the class: the fixed GML code plus the two session
     * credentials, re-read on every call.
     */
    public static String buildGetMemberListRequest() {
        return "<MRREQ>" +
                "<REQTYPE>GML</REQTYPE>" +
                "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                "</MRREQ>";
    }

    /**
     * Only the reason goes through TextUtils.htmlEncode, after trimming, so "A & B" is sent as "A
     * &amp; B". The member code is only trimmed. The double amount is written by Double.toString,
     * so 500 becomes 500.0, and values of ten million or more switch to exponent form, such as
     * 1.0E7.
     */
    public static String buildDebitRequest(String splitString, double d, String splitString2, int i) {
        return "<MRREQ>" +
                "<REQTYPE>DEB</REQTYPE>" +
                "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                "<MEMBERCODE>" + splitString.trim() + "</MEMBERCODE>" +
                "<AMOUNT>" + d + "</AMOUNT>" +
                "<REASON>" + TextUtils.htmlEncode(splitString2.trim()) + "</REASON>" +
                "<WT>" + i + "</WT>" +
                "</MRREQ>";
    }

    /**
     * The arguments map onto the elements in the same order they are declared: REQTYPE, CM, BN,
     * BKID, ACNO, IFSC, PID, OTPREF, OTP, KYCTYPE, BNKPP. Only ACNO and IFSC are trimmed; the rest
     * are written as passed. Unlike most builders here, the session location comes out in LT, LG,
     * GAC order.
     */
    public static String buildBankAccountRequest(String splitString, String splitString2, String splitString3, int i, String splitString4, String splitString5, String splitString6, String splitString7, String splitString8, int i2, String splitString9) {
        return "<MRREQ>" +
                "<REQTYPE>" + splitString + "</REQTYPE>" +
                "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                "<CM>" + splitString2 + "</CM>" +
                "<BN>" + splitString3 + "</BN>" +
                "<BKID>" + i + "</BKID>" +
                "<ACNO>" + splitString4.trim() + "</ACNO>" +
                "<IFSC>" + splitString5.trim() + "</IFSC>" +
                "<PID>" + splitString6 + "</PID>" +
                "<OTPREF>" + splitString7 + "</OTPREF>" +
                "<OTP>" + splitString8 + "</OTP>" +
                "<KYCTYPE>" + i2 + "</KYCTYPE>" +
                "<BNKPP>" + splitString9 + "</BNKPP>" +
                "<LT>" + UserSession.getLatitude() + "</LT>" +
                "<LG>" + UserSession.getLongitude() + "</LG>" +
                "<GAC>" + UserSession.getGeoAccuracy() + "</GAC>" +
                "</MRREQ>";
    }

    /**
     * The third argument fills MEMBERCODE without trimming, so a null member code is written as
     * the text "null" rather than throwing. The first two arguments are trimmed into FDT and TDT,
     * and the int goes to WT. buildVoucherReportRequest produces the same shape under the VREP
     * code.
     */
    public static String buildLedgerRequest(String splitString, String splitString2, String splitString3, int i) {
        return "<MRREQ>" +
                "<REQTYPE>LEDGER</REQTYPE>" +
                "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                "<MEMBERCODE>" + splitString3 + "</MEMBERCODE>" +
                "<FDT>" + splitString.trim() + "</FDT>" +
                "<TDT>" + splitString2.trim() + "</TDT>" +
                "<WT>" + i + "</WT>" +
                "</MRREQ>";
    }

    /**
     * buildResendDbOtpRequest forwards here. CM and RNO are trimmed, but the type and bankPipe are
     * written as passed, so spaces around the type reach REQTYPE unchanged. Session location
     * follows in LG, LT, GAC order.
     */
    public static String buildRemitterStatusRequest(String type, String customer, String recipientNo, String bankPipe) {
        return "<MRREQ>" +
                "<REQTYPE>" + type + "</REQTYPE>" +
                "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                "<CM>" + customer.trim() + "</CM>" +
                "<RNO>" + recipientNo.trim() + "</RNO>" +
                "<BNKPP>" + bankPipe + "</BNKPP>" +
                "<LG>" + UserSession.getLongitude() + "</LG>" +
                "<LT>" + UserSession.getLatitude() + "</LT>" +
                "<GAC>" + UserSession.getGeoAccuracy() + "</GAC>" +
                "</MRREQ>";
    }

    /**
     * The nineteen strings map onto the elements in order: MCODE, then the PAN, ACN, DLN, ECN and
     * GST groups. The ACN group has five elements and the other groups have three. None of these
     * arguments is trimmed or encoded, so the caller must pass finished values, and any null
     * appears as the text "null".
     */
    public static String buildKycRequest(String splitString, String splitString2, String splitString3, String splitString4, String splitString5, String splitString6, String splitString7, String splitString8, String splitString9, String splitString10, String splitString11, String splitString12, String splitString13, String splitString14, String splitString15, String splitString16, String splitString17, String splitString18, String splitString19) {
        return "<MRREQ>" +
                "<REQTYPE>" + splitString + "</REQTYPE>" +
                "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                "<MCODE>" + splitString2 + "</MCODE>" +
                "<PAN>" + splitString3 + "</PAN>" +
                "<PANI>" + splitString4 + "</PANI>" +
                "<PANE>" + splitString5 + "</PANE>" +
                "<ACN>" + splitString6 + "</ACN>" +
                "<ACI>" + splitString7 + "</ACI>" +
                "<ACE>" + splitString8 + "</ACE>" +
                "<ACBI>" + splitString9 + "</ACBI>" +
                "<ACBE>" + splitString10 + "</ACBE>" +
                "<DLN>" + splitString11 + "</DLN>" +
                "<DLI>" + splitString12 + "</DLI>" +
                "<DLE>" + splitString13 + "</DLE>" +
                "<ECN>" + splitString14 + "</ECN>" +
                "<ECI>" + splitString15 + "</ECI>" +
                "<ECE>" + splitString16 + "</ECE>" +
                "<GST>" + splitString17 + "</GST>" +
                "<GSTI>" + splitString18 + "</GSTI>" +
                "<GSTE>" + splitString19 + "</GSTE>" +
                "</MRREQ>";
    }

    /**
     * The shape is buildRemitterStatusRequest without the RNO element. buildCustomerRequest
     * forwards here. Only the customer is trimmed.
     */
    public static String buildBankCodeRequest(String type, String customer, String bankPipe) {
        return "<MRREQ>" +
                "<REQTYPE>" + type + "</REQTYPE>" +
                "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                "<CM>" + customer.trim() + "</CM>" +
                "<BNKPP>" + bankPipe + "</BNKPP>" +
                "<LG>" + UserSession.getLongitude() + "</LG>" +
                "<LT>" + UserSession.getLatitude() + "</LT>" +
                "<GAC>" + UserSession.getGeoAccuracy() + "</GAC>" +
                "</MRREQ>";
    }

    /**
     * No session credentials are sent; the identity comes entirely from the arguments. The mapping
     * is shuffled: the ninth argument fills MTYPE first, then the third fills FIRM, the second
     * FNAME, the fourth LNAME, the eighth CITY, the fifth MOBILE, the sixth EMAIL and the seventh
     * REFMOBILE. MNAME is always empty. The int goes to STID. The last two strings fill PC and PWD
     * without trimming.
     */
    public static String buildRetailerRegistrationRequest(String splitString, String splitString2, String splitString3, String splitString4, String splitString5, String splitString6, String splitString7, String splitString8, String splitString9, int i, String splitString10, String splitString11) {
        return "<MRREQ>" +
                "<REQTYPE>" + splitString + "</REQTYPE>" +
                "<MTYPE>" + splitString9.trim() + "</MTYPE>" +
                "<FIRM>" + splitString3.trim() + "</FIRM>" +
                "<FNAME>" + splitString2.trim() + "</FNAME>" +
                "<MNAME></MNAME>" +
                "<LNAME>" + splitString4.trim() + "</LNAME>" +
                "<CITY>" + splitString8.trim() + "</CITY>" +
                "<MOBILE>" + splitString5.trim() + "</MOBILE>" +
                "<EMAIL>" + splitString6.trim() + "</EMAIL>" +
                "<REFMOBILE>" + splitString7.trim() + "</REFMOBILE>" +
                "<STID>" + i + "</STID>" +
                "<PC>" + splitString10 + "</PC>" +
                "<PWD>" + splitString11 + "</PWD>" +
                "</MRREQ>";
    }

    /**
     * buildSubmitDbOtpRequest and buildOtpRequest both forward here. Among the arguments only the
     * otp is trimmed; the customer, recipient number, type and bankPipe are written as passed.
     */
    public static String buildOtpVerifyRequest(String type, String customer, String recipientNo, String otp, String bankPipe) {
        return "<MRREQ>" +
                "<REQTYPE>" + type + "</REQTYPE>" +
                "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                "<CM>" + customer + "</CM>" +
                "<RNO>" + recipientNo + "</RNO>" +
                "<OTP>" + otp.trim() + "</OTP>" +
                "<BNKPP>" + bankPipe + "</BNKPP>" +
                "<LG>" + UserSession.getLongitude() + "</LG>" +
                "<LT>" + UserSession.getLatitude() + "</LT>" +
                "<GAC>" + UserSession.getGeoAccuracy() + "</GAC>" +
                "</MRREQ>";
    }

    /**
     * The type and the BKID value are both trimmed, so a null in either argument throws before any
     * text is built.
     */
    public static String buildBookingStatusRequest(String splitString, String splitString2) {
        return "<MRREQ>" +
                "<REQTYPE>" + splitString.trim() + "</REQTYPE>" +
                "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                "<BKID>" + splitString2.trim() + "</BKID>" +
                "</MRREQ>";
    }

    /**
     * The type and bankPipe are written as passed, while TID and OTP are trimmed.
     * buildTransactionVerifyRequest has the same TID and OTP pair but no BNKPP, and it trims the
     * type.
     */
    public static String buildTransactionOtpRequest(String splitString, String splitString2, String splitString3, String splitString4) {
        return "<MRREQ>" +
                "<REQTYPE>" + splitString + "</REQTYPE>" +
                "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                "<TID>" + splitString2.trim() + "</TID>" +
                "<OTP>" + splitString3.trim() + "</OTP>" +
                "<BNKPP>" + splitString4 + "</BNKPP>" +
                "</MRREQ>";
    }

    /**
     * The fixed GTL code is used. The first argument is the member code and the next two are FDT
     * and TDT; all three are trimmed.
     */
    public static String buildGetTransferLedgerRequest(String splitString, String splitString2, String splitString3) {
        return "<MRREQ>" +
                "<REQTYPE>GTL</REQTYPE>" +
                "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                "<MEMBERCODE>" + splitString.trim() + "</MEMBERCODE>" +
                "<FDT>" + splitString2.trim() + "</FDT>" +
                "<TDT>" + splitString3.trim() + "</TDT>" +
                "</MRREQ>";
    }

    /**
     * TID is trimmed and BNKPP is written as passed. There is no OTP element, which sets this
     * apart from buildTransactionOtpRequest.
     */
    public static String buildTransactionLookupRequest(String splitString, String splitString2, String splitString3) {
        return "<MRREQ>" +
                "<REQTYPE>" + splitString + "</REQTYPE>" +
                "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                "<TID>" + splitString2.trim() + "</TID>" +
                "<BNKPP>" + splitString3 + "</BNKPP>" +
                "</MRREQ>";
    }

    /**
     * This is a fixed GTRL request with only the session credentials.
     */
    public static String buildGetTransferListRequest() {
        return "<MRREQ>" +
                "<REQTYPE>GTRL</REQTYPE>" +
                "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                "</MRREQ>";
    }

    /**
     * CUSTOMERNO, the three address lines, PC, CITY, STATE and BNKPP are written untrimmed; only
     * FNAME and LNAME are trimmed. Session location is appended after BNKPP.
     */
    public static String buildCustomerUpdateRequest(String splitString, String splitString2, String splitString3, String splitString4, String splitString5, String splitString6, String splitString7, String splitString8, String splitString9, String splitString10, String splitString11) {
        return "<MRREQ>" +
                "<REQTYPE>" + splitString + "</REQTYPE>" +
                "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                "<CUSTOMERNO>" + splitString2 + "</CUSTOMERNO>" +
                "<FNAME>" + splitString3.trim() + "</FNAME>" +
                "<LNAME>" + splitString4.trim() + "</LNAME>" +
                "<AD1>" + splitString5 + "</AD1>" +
                "<AD2>" + splitString6 + "</AD2>" +
                "<AD3>" + splitString7 + "</AD3>" +
                "<PC>" + splitString8 + "</PC>" +
                "<CITY>" + splitString9 + "</CITY>" +
                "<STATE>" + splitString10 + "</STATE>" +
                "<BNKPP>" + splitString11 + "</BNKPP>" +
                "<LG>" + UserSession.getLongitude() + "</LG>" +
                "<LT>" + UserSession.getLatitude() + "</LT>" +
                "<GAC>" + UserSession.getGeoAccuracy() + "</GAC>" +
                "</MRREQ>";
    }

    /**
     * The fixed TRL code is used. As in the dealer ledger request, MEMBERCODE is always empty. The
     * int goes to ST, so 0 gives <ST>0</ST>.
     */
    public static String buildTransferListRequest(String splitString, String splitString2, int i) {
        return "<MRREQ>" +
                "<REQTYPE>TRL</REQTYPE>" +
                "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                "<MEMBERCODE></MEMBERCODE>" +
                "<FDT>" + splitString.trim() + "</FDT>" +
                "<TDT>" + splitString2.trim() + "</TDT>" +
                "<ST>" + i + "</ST>" +
                "</MRREQ>";
    }

    /**
     * Unlike the session-based builders, LG, LT and GAC take the caller's longitude, latitude and
     * accuracy strings, so the caller decides which position is reported. The amount is the second
     * parameter but appears after CM and RNO. Apart from BNKPP at the end, the output matches
     * buildPaymentRequest.
     */
    public static String buildFundRequest(String type, String amount, int mode, String customer, String recipientNo, String longitude, String latitude, String accuracy, String bankPipe) {
        return "<MRREQ>" +
                "<REQTYPE>" + type + "</REQTYPE>" +
                "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                "<CM>" + customer.trim() + "</CM>" +
                "<RNO>" + recipientNo.trim() + "</RNO>" +
                "<AMT>" + amount.trim() + "</AMT>" +
                "<MODE>" + mode + "</MODE>" +
                "<LG>" + longitude + "</LG>" +
                "<LT>" + latitude + "</LT>" +
                "<GAC>" + accuracy + "</GAC>" +
                "<BNKPP>" + bankPipe + "</BNKPP>" +
                "</MRREQ>";
    }

    /**
     * The fixed OBP code is used, and the seven arguments map in order onto OPCODE through AMOUNT.
     * Every one is trimmed, so none of them may be null.
     */
    public static String buildOnlineBillPaymentRequest(String splitString, String splitString2, String splitString3, String splitString4, String splitString5, String splitString6, String splitString7) {
        return "<MRREQ>" +
                "<REQTYPE>OBP</REQTYPE>" +
                "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                "<OPCODE>" + splitString.trim() + "</OPCODE>" +
                "<CUSTNO>" + splitString2.trim() + "</CUSTNO>" +
                "<BILLNO>" + splitString3.trim() + "</BILLNO>" +
                "<NAME>" + splitString4.trim() + "</NAME>" +
                "<MOBILE>" + splitString5.trim() + "</MOBILE>" +
                "<EMAIL>" + splitString6.trim() + "</EMAIL>" +
                "<AMOUNT>" + splitString7.trim() + "</AMOUNT>" +
                "</MRREQ>";
    }

    /**
     * This is a fixed GNL request with only the session credentials.
     */
    public static String buildGetNotificationListRequest() {
        return "<MRREQ>" +
                "<REQTYPE>GNL</REQTYPE>" +
                "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                "</MRREQ>";
    }

    /**
     * The message is trimmed before TextUtils.htmlEncode runs, so "  a<b " is sent as "a&lt;b".
     */
    public static String buildWalletAlertRequest(String splitString) {
        return "<MRREQ>" +
                "<REQTYPE>WAREQ</REQTYPE>" +
                "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                "<MSG>" + TextUtils.htmlEncode(splitString.trim()) + "</MSG>" +
                "</MRREQ>";
    }

    /**
     * This is a fixed GWAM request with only the session credentials.
     */
    public static String buildGetWalletAmountRequest() {
        return "<MRREQ>" +
                "<REQTYPE>GWAM</REQTYPE>" +
                "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                "</MRREQ>";
    }

    /**
     * ORDID and ORDDATE are written exactly as passed, with no trimming.
     */
    public static String buildEcomOrderStatusRequest(String splitString, String splitString2) {
        return "<MRREQ>" +
                "<REQTYPE>ECOS</REQTYPE>" +
                "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                "<ORDID>" + splitString + "</ORDID>" +
                "<ORDDATE>" + splitString2 + "</ORDDATE>" +
                "</MRREQ>";
    }

    /**
     * Only null takes the short branch. An empty string "" still goes to the long form and writes
     * an empty MCODE plus WT. When mCode is null, wt is ignored.
     */
    public static String buildMerchantOrderRequest(String mCode, int wt) {
        // Without a member code the request carries no MCODE/WT elements
        if (mCode == null) {
            // This branch keeps the same credential header as the long form; only the MCODE and WT
            // pair is dropped.
            return "<MRREQ>" +
                    "<REQTYPE>MO</REQTYPE>" +
                    "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                    "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                    "</MRREQ>";
        }

        return "<MRREQ>" +
                "<REQTYPE>MO</REQTYPE>" +
                "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                "<MCODE>" + mCode + "</MCODE>" +
                "<WT>" + wt + "</WT>" +
                "</MRREQ>";
    }


    /**
     * Neither BNKPP nor location is added. The type is not trimmed, while the customer and RNO
     * are. buildTypedRemitterRequest gives the same output except that it also trims the type.
     */
    public static String buildRemitterLookupRequest(String type, String customer, String recipientNo) {
        return "<MRREQ>" +
                "<REQTYPE>" + type + "</REQTYPE>" +
                "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                "<CM>" + customer.trim() + "</CM>" +
                "<RNO>" + recipientNo.trim() + "</RNO>" +
                "</MRREQ>";
    }

    /**
     * The int bankId is the seventh parameter but is written as BID before RMNO; after that the
     * order is ACCNO, IFSC, VERIFIED. A verified value of 1 gives <VERIFIED>1</VERIFIED>.
     * buildAddBeneficiaryRequest forwards here with the same parameter order.
     */
    public static String buildBankAccountVerifyRequest(String type, String customer, String recipientName, String recipientMobile, String account, String ifsc, int bankId, int verified) {
        return "<MRREQ>" +
                "<REQTYPE>" + type + "</REQTYPE>" +
                "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                "<CM>" + customer.trim() + "</CM>" +
                "<RNM>" + recipientName.trim() + "</RNM>" +
                "<BID>" + bankId + "</BID>" +
                "<RMNO>" + recipientMobile.trim() + "</RMNO>" +
                "<ACCNO>" + account.trim() + "</ACCNO>" +
                "<IFSC>" + ifsc.trim() + "</IFSC>" +
                "<VERIFIED>" + verified + "</VERIFIED>" +
                "</MRREQ>";
    }

    /**
     * The shape matches buildTransactionIdRequest, except that the type is not trimmed here.
     */
    public static String buildTransactionQueryRequest(String splitString, String splitString2) {
        return "<MRREQ>" +
                "<REQTYPE>" + splitString + "</REQTYPE>" +
                "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                "<TID>" + splitString2.trim() + "</TID>" +
                "</MRREQ>";
    }

    /**
     * The element names differ from buildAddressRegistrationRequest. The first address line goes
     * to ADDR, the state goes to GSTATE, and the otp goes to a lowercase otp element after DOB and
     * STATERESP. Only the first and last names are trimmed. buildAddCustomerRequest forwards here.
     */
    public static String buildRemitterRegistrationRequest(String type, String customer, String firstName, String lastName, String address1, String address2, String address3, String pincode, String city, String state, String dob, String stateResponse, String otp) {
        return "<MRREQ>" +
                "<REQTYPE>" + type + "</REQTYPE>" +
                "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                "<CM>" + customer + "</CM>" +
                "<FNAME>" + firstName.trim() + "</FNAME>" +
                "<LNAME>" + lastName.trim() + "</LNAME>" +
                "<ADDR>" + address1 + "</ADDR>" +
                "<AD2>" + address2 + "</AD2>" +
                "<AD3>" + address3 + "</AD3>" +
                "<PINCODE>" + pincode + "</PINCODE>" +
                "<CITY>" + city + "</CITY>" +
                "<GSTATE>" + state + "</GSTATE>" +
                "<DOB>" + dob + "</DOB>" +
                "<STATERESP>" + stateResponse + "</STATERESP>" +
                "<otp>" + otp + "</otp>" +
                "</MRREQ>";
    }

    /**
     * The location values come from the arguments, not from UserSession. The int mode is written
     * as text, so 2 gives <MODE>2</MODE>. buildTransactionRequest forwards here. The output equals
     * buildFundRequest without its trailing BNKPP.
     */
    public static String buildPaymentRequest(String type, String amount, int mode, String customer, String recipientNo, String longitude, String latitude, String accuracy) {
        return "<MRREQ>" +
                "<REQTYPE>" + type + "</REQTYPE>" +
                "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                "<CM>" + customer.trim() + "</CM>" +
                "<RNO>" + recipientNo.trim() + "</RNO>" +
                "<AMT>" + amount.trim() + "</AMT>" +
                "<MODE>" + mode + "</MODE>" +
                "<LG>" + longitude + "</LG>" +
                "<LT>" + latitude + "</LT>" +
                "<GAC>" + accuracy + "</GAC>" +
                "</MRREQ>";
    }

    /**
     * The recipient name and account are written untrimmed, while the customer, IFSC and mobile
     * are trimmed. The int bankId goes to PSBID. The seven-argument buildVerifyRequest forwards
     * here.
     */
    public static String buildBeneficiaryAddRequest(String type, String customer, String recipientName, int bankId, String account, String ifsc, String recipientMobile) {
        return "<MRREQ>" +
                "<REQTYPE>" + type + "</REQTYPE>" +
                "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                "<CM>" + customer.trim() + "</CM>" +
                "<RNM>" + recipientName + "</RNM>" +
                "<PSBID>" + bankId + "</PSBID>" +
                "<ACCNO>" + account + "</ACCNO>" +
                "<IFSC>" + ifsc.trim() + "</IFSC>" +
                "<BMN>" + recipientMobile.trim() + "</BMN>" +
                "</MRREQ>";
    }

    /**
     * The element sequence is the same as buildBeneficiaryAddRequest, with a trimmed RID appended
     * last. A null recipientId therefore throws.
     */
    public static String buildBeneficiaryUpdateRequest(String type, String customer, String recipientName, int bankId, String account, String ifsc, String recipientMobile, String recipientId) {
        return "<MRREQ>" +
                "<REQTYPE>" + type + "</REQTYPE>" +
                "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                "<CM>" + customer.trim() + "</CM>" +
                "<RNM>" + recipientName + "</RNM>" +
                "<PSBID>" + bankId + "</PSBID>" +
                "<ACCNO>" + account + "</ACCNO>" +
                "<IFSC>" + ifsc.trim() + "</IFSC>" +
                "<BMN>" + recipientMobile.trim() + "</BMN>" +
                "<RID>" + recipientId.trim() + "</RID>" +
                "</MRREQ>";
    }

    /**
     * The fixed CHPAS code is used, with the old and new passwords trimmed into OLDPWD and NEWPWD
     * after the session credentials.
     */
    public static String buildChangePasswordRequest(String splitString, String splitString2) {
        return "<MRREQ>" +
                "<REQTYPE>CHPAS</REQTYPE>" +
                "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                "<OLDPWD>" + splitString.trim() + "</OLDPWD>" +
                "<NEWPWD>" + splitString2.trim() + "</NEWPWD>" +
                "</MRREQ>";
    }

    /**
     * This builder does not read UserSession at all. MOBILENO and SMSPWD come from the first two
     * arguments, so it works whatever state the session is in. All three values are trimmed.
     */
    public static String buildForgotPasswordRequest(String splitString, String splitString2, String splitString3) {
        return "<MRREQ>" +
                "<REQTYPE>FORPAS</REQTYPE>" +
                "<MOBILENO>" + splitString.trim() + "</MOBILENO>" +
                "<SMSPWD>" + splitString2.trim() + "</SMSPWD>" +
                "<EMAIL>" + splitString3.trim() + "</EMAIL>" +
                "</MRREQ>";
    }

    /**
     * The int is written as decimal text into SDDP.
     */
    public static String buildGetPlanRequest(int sDDP) {
        return "<MRREQ>" +
                "<REQTYPE>GPL</REQTYPE>" +
                "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                "<SDDP>" + sDDP + "</SDDP>" +
                "</MRREQ>";
    }

    /**
     * The output is identical to buildHeaderRequest, buildBasicRequest, buildPlainRequest and
     * buildTypeRequest(type, 0) for the same type.
     */
    public static String buildTypedRequest(String type) {
        return "<MRREQ>" +
                "<REQTYPE>" + type.trim() + "</REQTYPE>" +
                "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                "</MRREQ>";
    }

    /**
     * STV is always the literal 0. The first argument fills CMOBNO and the third fills OPCODE,
     * which is written first. The double amount uses Double.toString, so 99 becomes 99.0.
     */
    public static String buildPostpaidPaymentRequest(String splitString, double d, String splitString2) {
        return "<MRREQ>" +
                "<REQTYPE>PPB</REQTYPE>" +
                "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                "<OPCODE>" + splitString2.trim() + "</OPCODE>" +
                "<CMOBNO>" + splitString.trim() + "</CMOBNO>" +
                "<AMT>" + d + "</AMT>" +
                "<STV>0</STV>" +
                "</MRREQ>";
    }

    /**
     * SMSPWD is taken from the first argument instead of UserSession.getSmsPassword(), while
     * MOBILENO still comes from the session.
     */
    public static String buildChangePinRequest(String splitString, String splitString2) {
        return "<MRREQ>" +
                "<REQTYPE>CHPIN</REQTYPE>" +
                "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + splitString.trim() + "</SMSPWD>" +
                "<NEWPWD>" + splitString2.trim() + "</NEWPWD>" +
                "</MRREQ>";
    }

    /**
     * The arguments are remapped: the third fills OPCODE, the first fills CMOBNO, the double fills
     * AMT and the second fills STV. buildDealerRechargeRequest uses the same order, with CID in
     * place of CMOBNO.
     */
    public static String buildMerchantPaymentRequest(String splitString, double d, String splitString2, String splitString3) {
        return "<MRREQ>" +
                "<REQTYPE>MRCH</REQTYPE>" +
                "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                "<OPCODE>" + splitString3.trim() + "</OPCODE>" +
                "<CMOBNO>" + splitString.trim() + "</CMOBNO>" +
                "<AMT>" + d + "</AMT>" +
                "<STV>" + splitString2.trim() + "</STV>" +
                "</MRREQ>";
    }

    /**
     * This method has package-private access, so only classes in com.norvalia can call it. FID is
     * trimmed.
     */
    static String buildUbgMemberListRequest(String splitString) {
        return "<MRREQ>" +
                "<REQTYPE>UBGML</REQTYPE>" +
                "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                "<FID>" + splitString.trim() + "</FID>" +
                "</MRREQ>";
    }

    /**
     * REQTYPE comes from the trimmed first argument, and the int is written into CATID.
     */
    public static String buildCategoryRequest(String splitString, int i) {
        return "<MRREQ>" +
                "<REQTYPE>" + splitString.trim() + "</REQTYPE>" +
                "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                "<CATID>" + i + "</CATID>" +
                "</MRREQ>";
    }

    /**
     * The fixed DVE code is used, with the trimmed value in VNO.
     */
    public static String buildVehicleVerifyRequest(String splitString) {
        return "<MRREQ>" +
                "<REQTYPE>DVE</REQTYPE>" +
                "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                "<VNO>" + splitString.trim() + "</VNO>" +
                "</MRREQ>";
    }

    /**
     * The first seven arguments are trimmed into PROID through CSADD. QTY is written as passed, so
     * a null quantity becomes the text "null" instead of throwing.
     */
    public static String buildEcomPurchaseRequest(String splitString, String splitString2, String splitString3, String splitString4, String splitString5, String splitString6, String splitString7, String splitString8) {
        return "<MRREQ>" +
                "<REQTYPE>ECPBUY</REQTYPE>" +
                "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                "<PROID>" + splitString.trim() + "</PROID>" +
                "<OFOR>" + splitString2.trim() + "</OFOR>" +
                "<CNAME>" + splitString3.trim() + "</CNAME>" +
                "<CMOB>" + splitString4.trim() + "</CMOB>" +
                "<CEMAIL>" + splitString5.trim() + "</CEMAIL>" +
                "<CADD>" + splitString6.trim() + "</CADD>" +
                "<CSADD>" + splitString7.trim() + "</CSADD>" +
                "<QTY>" + splitString8 + "</QTY>" +
                "</MRREQ>";
    }

    /**
     * SID is written as passed, with no trimming. The output equals buildSidRequest called with
     * the DAGBCL code.
     */
    public static String buildDealerCloseRequest(String splitString) {
        return "<MRREQ>" +
                "<REQTYPE>DAGBCL</REQTYPE>" +
                "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                "<SID>" + splitString + "</SID>" +
                "</MRREQ>";
    }

    /**
     * The output is identical to buildBasicRequest, buildPlainRequest and buildTypedRequest.
     */
    public static String buildHeaderRequest(String splitString) {
        return "<MRREQ>" +
                "<REQTYPE>" + splitString.trim() + "</REQTYPE>" +
                "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                "</MRREQ>";
    }

    /**
     * The output is identical to buildHeaderRequest, buildPlainRequest and buildTypedRequest.
     */
    public static String buildBasicRequest(String splitString) {
        return "<MRREQ>" +
                "<REQTYPE>" + splitString.trim() + "</REQTYPE>" +
                "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                "</MRREQ>";
    }

    /**
     * The check uses the untrimmed type, but REQTYPE is trimmed. For example, " OFFTRNREC" fails
     * equals and takes the ORDID branch, yet REQTYPE still reads OFFTRNREC. Only the exact string
     * "OFFTRNREC" sends TRNID. A null type throws from equals.
     */
    public static String buildTransactionReceiptRequest(String splitString, String splitString2) {
        return splitString.equals("OFFTRNREC") ?
                "<MRREQ>" +
                        "<REQTYPE>" + splitString.trim() + "</REQTYPE>" +
                        "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                        "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                        "<TRNID>" + splitString2.trim() + "</TRNID>" +
                        "</MRREQ>" :
                "<MRREQ>" +
                        "<REQTYPE>" + splitString.trim() + "</REQTYPE>" +
                        "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                        "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                        "<ORDID>" + splitString2.trim() + "</ORDID>" +
                        "</MRREQ>";
    }

    /**
     * The element names differ from buildBankAccountVerifyRequest: BKID, ACNO and CPIN are used,
     * and there is no VERIFIED. Every string argument except the type is trimmed, and session
     * location is appended after CPIN.
     */
    public static String buildBankAccountAddRequest(String type, String customer, String recipientName, String recipientMobile, String account, String ifsc, int bankId, String cpin) {
        return "<MRREQ>" +
                "<REQTYPE>" + type + "</REQTYPE>" +
                "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                "<CM>" + customer.trim() + "</CM>" +
                "<RNM>" + recipientName.trim() + "</RNM>" +
                "<BKID>" + bankId + "</BKID>" +
                "<RMNO>" + recipientMobile.trim() + "</RMNO>" +
                "<ACNO>" + account.trim() + "</ACNO>" +
                "<IFSC>" + ifsc.trim() + "</IFSC>" +
                "<CPIN>" + cpin.trim() + "</CPIN>" +
                "<LG>" + UserSession.getLongitude() + "</LG>" +
                "<LT>" + UserSession.getLatitude() + "</LT>" +
                "<GAC>" + UserSession.getGeoAccuracy() + "</GAC>" +
                "</MRREQ>";
    }

    /**
     * This is buildRemitterLookupRequest with the type trimmed as well.
     */
    public static String buildTypedRemitterRequest(String splitString, String splitString2, String splitString3) {
        return "<MRREQ>" +
                "<REQTYPE>" + splitString.trim() + "</REQTYPE>" +
                "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                "<CM>" + splitString2.trim() + "</CM>" +
                "<RNO>" + splitString3.trim() + "</RNO>" +
                "</MRREQ>";
    }

    /**
     * The four-argument buildVerifyRequest forwards here. The customer and otp are trimmed, while
     * the type and bankPipe are written as passed. Session location follows BNKPP.
     */
    public static String buildOtpCodeRequest(String type, String customer, String otp, String bankPipe) {
        return "<MRREQ>" +
                "<REQTYPE>" + type + "</REQTYPE>" +
                "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                "<CM>" + customer.trim() + "</CM>" +
                "<OTP>" + otp.trim() + "</OTP>" +
                "<BNKPP>" + bankPipe + "</BNKPP>" +
                "<LG>" + UserSession.getLongitude() + "</LG>" +
                "<LT>" + UserSession.getLatitude() + "</LT>" +
                "<GAC>" + UserSession.getGeoAccuracy() + "</GAC>" +
                "</MRREQ>";
    }

    /**
     * The amount goes through Double.toString, so 50.5 stays 50.5 and 100 becomes 100.0.
     */
    public static String buildRedeemRequest(double d) {
        return "<MRREQ>" +
                "<REQTYPE>RED</REQTYPE>" +
                "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                "<AMT>" + d + "</AMT>" +
                "</MRREQ>";
    }

    /**
     * The branch depends on exact equality with "". For ("", "d") the output is an empty CID with
     * CDATE d. For ("7", "d") it is CID 7 with an empty CDATE, and "d" is dropped. For ("  ", "d")
     * equals fails, so CID trims to empty and CDATE is also empty.
     */
    public static String buildCouponStatusRequest(String splitString, String splitString2) {
        return splitString.equals("") ?
                "<MRREQ>" +
                        "<REQTYPE>CMS</REQTYPE>" +
                        "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                        "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                        "<CID></CID>" +
                        "<CDATE>" + splitString2.trim() + "</CDATE>" +
                        "</MRREQ>" :
                "<MRREQ>" +
                        "<REQTYPE>CMS</REQTYPE>" +
                        "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                        "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                        "<CID>" + splitString.trim() + "</CID>" +
                        "<CDATE></CDATE>" +
                        "</MRREQ>";
    }

    /**
     * The type, TID and OTP are all trimmed. There is no BNKPP, unlike buildTransactionOtpRequest.
     */
    public static String buildTransactionVerifyRequest(String splitString, String splitString2, String splitString3) {
        return "<MRREQ>" +
                "<REQTYPE>" + splitString.trim() + "</REQTYPE>" +
                "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                "<TID>" + splitString2.trim() + "</TID>" +
                "<OTP>" + splitString3.trim() + "</OTP>" +
                "</MRREQ>";
    }

    /**
     * OLDMOB comes from the argument, separate from the session MOBILENO, so the request carries
     * both numbers.
     */
    public static String buildChangeMobileRequest(String splitString, String splitString2) {
        return "<MRREQ>" +
                "<REQTYPE>CHMOB</REQTYPE>" +
                "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                "<OLDMOB>" + splitString.trim() + "</OLDMOB>" +
                "<NEWMOB>" + splitString2.trim() + "</NEWMOB>" +
                "</MRREQ>";
    }

    /**
     * The session is used only for REGBY through getRegisteredBy(); no MOBILENO or SMSPWD is sent.
     * firstName is the first parameter, but FIRM is written before FNAME. pincode comes before
     * cityId in the parameters, but CTID is written before PC. REFMOBILE and MTYPE are always
     * empty. schemeId is the only argument not trimmed.
     */
    public static String buildMemberRegistrationRequest(String firstName, String firm, String lastName, String mobile, String email, String groupId, String patternId, String schemeId, String pan, String aadhaar, String stateId, String pincode, String cityId) {
        return "<MRREQ>" +
                "<REQTYPE>MREG</REQTYPE>" +
                "<REGBY>" + UserSession.getRegisteredBy().trim() + "</REGBY>" +
                "<FIRM>" + firm.trim() + "</FIRM>" +
                "<FNAME>" + firstName.trim() + "</FNAME>" +
                "<MNAME></MNAME>" +
                "<LNAME>" + lastName.trim() + "</LNAME>" +
                "<MOBILE>" + mobile.trim() + "</MOBILE>" +
                "<EMAIL>" + email.trim() + "</EMAIL>" +
                "<REFMOBILE></REFMOBILE>" +
                "<MTYPE></MTYPE>" +
                "<GROUPID>" + groupId.trim() + "</GROUPID>" +
                "<PATTERNID>" + patternId.trim() + "</PATTERNID>" +
                "<SCMID>" + schemeId + "</SCMID>" +
                "<PANNO>" + pan.trim() + "</PANNO>" +
                "<AADHARNO>" + aadhaar.trim() + "</AADHARNO>" +
                "<STID>" + stateId.trim() + "</STID>" +
                "<CTID>" + cityId.trim() + "</CTID>" +
                "<PC>" + pincode.trim() + "</PC>" +
                "</MRREQ>";
    }

    /**
     * The detail text is trimmed and then passed through TextUtils.htmlEncode; the complaint type
     * is only trimmed.
     */
    public static String buildComplaintRequest(String splitString, String splitString2) {
        return "<MRREQ>" +
                "<REQTYPE>CMP</REQTYPE>" +
                "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                "<CTYPE>" + splitString.trim() + "</CTYPE>" +
                "<CDTL>" + TextUtils.htmlEncode(splitString2.trim()) + "</CDTL>" +
                "</MRREQ>";
    }

    /**
     * SCMFOR is always the literal 3, and the method takes no arguments.
     */
    public static String buildGetSchemeListRequest() {
        return "<MRREQ>" +
                "<REQTYPE>GMSL</REQTYPE>" +
                "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                "<SCMFOR>3</SCMFOR>" +
                "</MRREQ>";
    }

    /**
     * The fixed HTCL code is used, with the first argument in BKID and the second in CID, both
     * trimmed.
     */
    public static String buildCancelBookingRequest(String splitString, String splitString2) {
        return "<MRREQ>" +
                "<REQTYPE>HTCL</REQTYPE>" +
                "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                "<BKID>" + splitString.trim() + "</BKID>" +
                "<CID>" + splitString2.trim() + "</CID>" +
                "</MRREQ>";
    }

    /**
     * This method has package-private access. REQTYPE is trimmed, but SID is written as passed.
     */
    static String buildSidRequest(String splitString, String splitString2) {
        return "<MRREQ>" +
                "<REQTYPE>" + splitString.trim() + "</REQTYPE>" +
                "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                "<SID>" + splitString2 + "</SID>" +
                "</MRREQ>";
    }

    /**
     * The third argument fills OPCODE, the first fills CID, the double fills AMT and the second
     * fills STV. The mapping matches buildMerchantPaymentRequest.
     */
    public static String buildDealerRechargeRequest(String splitString, double d, String splitString2, String splitString3) {
        return "<MRREQ>" +
                "<REQTYPE>DRCH</REQTYPE>" +
                "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                "<OPCODE>" + splitString3.trim() + "</OPCODE>" +
                "<CID>" + splitString.trim() + "</CID>" +
                "<AMT>" + d + "</AMT>" +
                "<STV>" + splitString2.trim() + "</STV>" +
                "</MRREQ>";
    }

    /**
     * This is a fixed GSL request with only the session credentials.
     */
    public static String buildGetSlabListRequest() {
        return "<MRREQ>" +
                "<REQTYPE>GSL</REQTYPE>" +
                "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                "</MRREQ>";
    }

    /**
     * The fourteen strings map in order onto SID through CE. SID is the only one not trimmed, so
     * it alone tolerates null. The first three elements match buildAgentOrderRequest.
     */
    public static String buildAgentTransferRequest(String splitString, String splitString2, String splitString3, String splitString4, String splitString5, String splitString6, String splitString7, String splitString8, String splitString9, String splitString10, String splitString11, String splitString12, String splitString13, String splitString14) {
        return "<MRREQ>" +
                "<REQTYPE>DATR</REQTYPE>" +
                "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                "<SID>" + splitString + "</SID>" +
                "<BTID>" + splitString2.trim() + "</BTID>" +
                "<CTID>" + splitString3.trim() + "</CTID>" +
                "<OID>" + splitString4.trim() + "</OID>" +
                "<LID>" + splitString5.trim() + "</LID>" +
                "<TC>" + splitString6.trim() + "</TC>" +
                "<FN>" + splitString7.trim() + "</FN>" +
                "<LN>" + splitString8.trim() + "</LN>" +
                "<ADR>" + splitString9.trim() + "</ADR>" +
                "<PC>" + splitString10.trim() + "</PC>" +
                "<CITY>" + splitString11.trim() + "</CITY>" +
                "<STID>" + splitString12.trim() + "</STID>" +
                "<CM>" + splitString13.trim() + "</CM>" +
                "<CE>" + splitString14.trim() + "</CE>" +
                "</MRREQ>";
    }

    /**
     * The mapping follows the parameter order, except that the tenth argument fills FI and is
     * written before FT from the ninth. REM is trimmed and then HTML-encoded. WT is a string here,
     * not an int as in the other builders.
     */
    public static String buildTopupPaymentRequest(String splitString, String splitString2, String splitString3, String splitString4, String splitString5, String splitString6, String splitString7, String splitString8, String splitString9, String splitString10) {
        return "<MRREQ>" +
                "<REQTYPE>TPR</REQTYPE>" +
                "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                "<PAYMODE>" + splitString.trim() + "</PAYMODE>" +
                "<AMOUNT>" + splitString2.trim() + "</AMOUNT>" +
                "<BID>" + splitString3.trim() + "</BID>" +
                "<REM>" + TextUtils.htmlEncode(splitString4.trim()) + "</REM>" +
                "<WT>" + splitString5.trim() + "</WT>" +
                "<OT>" + splitString6.trim() + "</OT>" +
                "<ACNO>" + splitString7.trim() + "</ACNO>" +
                "<FN>" + splitString8.trim() + "</FN>" +
                "<FI>" + splitString10.trim() + "</FI>" +
                "<FT>" + splitString9.trim() + "</FT>" +
                "</MRREQ>";
    }

    /**
     * The fixed DAGOL code is used. SID is untrimmed, while BTID and CTID are trimmed.
     */
    public static String buildAgentOrderRequest(String splitString, String splitString2, String splitString3) {
        return "<MRREQ>" +
                "<REQTYPE>DAGOL</REQTYPE>" +
                "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                "<SID>" + splitString + "</SID>" +
                "<BTID>" + splitString2.trim() + "</BTID>" +
                "<CTID>" + splitString3.trim() + "</CTID>" +
                "</MRREQ>";
    }

    /**
     * Only null selects the branch with an empty REM. Passing "" takes the other branch but still
     * writes an empty REM, so the two cases produce the same text. The fourth argument fills WT,
     * which is written after REM.
     */
    public static String buildTransactionAdjustRequest(String splitString, String splitString2, String splitString3, String splitString4, String splitString5) {
        return splitString5 == null ?
                "<MRREQ>" +
                        "<REQTYPE>TRA</REQTYPE>" +
                        "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                        "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                        "<ORDERID>" + splitString.trim() + "</ORDERID>" +
                        "<AMOUNT>" + splitString2.trim() + "</AMOUNT>" +
                        "<ACTION>" + splitString3.trim() + "</ACTION>" +
                        "<REM></REM>" +
                        "<WT>" + splitString4.trim() + "</WT>" +
                        "</MRREQ>" :
                "<MRREQ>" +
                        "<REQTYPE>TRA</REQTYPE>" +
                        "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                        "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                        "<ORDERID>" + splitString.trim() + "</ORDERID>" +
                        "<AMOUNT>" + splitString2.trim() + "</AMOUNT>" +
                        "<ACTION>" + splitString3.trim() + "</ACTION>" +
                        "<REM>" + TextUtils.htmlEncode(splitString5.trim()) + "</REM>" +
                        "<WT>" + splitString4.trim() + "</WT>" +
                        "</MRREQ>";
    }

    /**
     * REQTYPE is trimmed, and the int goes to PATID.
     */
    public static String buildPatternRequest(String type, int patternId) {
        return "<MRREQ>" +
                "<REQTYPE>" + type.trim() + "</REQTYPE>" +
                "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                "<PATID>" + patternId + "</PATID>" +
                "</MRREQ>";
    }

    /**
     * The fixed TOPUP code is used. The double amount uses Double.toString, so 10 becomes 10.0.
     * The int goes to WT, and the trimmed last argument goes to GV.
     */
    public static String buildTopupRequest(String splitString, double d, int i, String splitString2) {
        return "<MRREQ>" +
                "<REQTYPE>TOPUP</REQTYPE>" +
                "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                "<MEMBERCODE>" + splitString.trim() + "</MEMBERCODE>" +
                "<AMOUNT>" + d + "</AMOUNT>" +
                "<WT>" + i + "</WT>" +
                "<GV>" + splitString2.trim() + "</GV>" +
                "</MRREQ>";
    }

    /**
     * CITY is always empty. The first four arguments are trimmed into FIRM, FNAME, LNAME and ADD.
     * The remaining arguments are written untrimmed and out of order: the sixth goes to PANNO, the
     * fifth to AADHARNO, the eighth to STID and the seventh to PC.
     */
    public static String buildEmployeeRegistrationRequest(String splitString, String splitString2, String splitString3, String splitString4, String splitString5, String splitString6, String splitString7, String splitString8) {
        return "<MRREQ>" +
                "<REQTYPE>EMP</REQTYPE>" +
                "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                "<FIRM>" + splitString.trim() + "</FIRM>" +
                "<FNAME>" + splitString2.trim() + "</FNAME>" +
                "<LNAME>" + splitString3.trim() + "</LNAME>" +
                "<ADD>" + splitString4.trim() + "</ADD>" +
                "<CITY></CITY>" +
                "<PANNO>" + splitString6 + "</PANNO>" +
                "<AADHARNO>" + splitString5 + "</AADHARNO>" +
                "<STID>" + splitString8 + "</STID>" +
                "<PC>" + splitString7 + "</PC>" +
                "</MRREQ>";
    }

    /**
     * A fourth argument that is null or exactly "0" writes an empty SERSMSCODE. " 0" fails the
     * equals check, so it takes the second branch and is trimmed to "0". The fifth argument is
     * trimmed in both branches, so a null status always throws.
     */
    public static String buildSmsStatusRequest(String splitString, String splitString2, String splitString3, String splitString4, String splitString5) {
        return (splitString4 == null || splitString4.equals("0")) ?
                "<MRREQ>" +
                        "<REQTYPE>" + splitString.trim() + "</REQTYPE>" +
                        "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                        "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                        "<SERSMSCODE></SERSMSCODE>" +
                        "<FDT>" + splitString2.trim() + "</FDT>" +
                        "<TDT>" + splitString3.trim() + "</TDT>" +
                        "<STATUS>" + splitString5.trim() + "</STATUS>" +
                        "</MRREQ>" :
                "<MRREQ>" +
                        "<REQTYPE>" + splitString.trim() + "</REQTYPE>" +
                        "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                        "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                        "<SERSMSCODE>" + splitString4.trim() + "</SERSMSCODE>" +
                        "<FDT>" + splitString2.trim() + "</FDT>" +
                        "<TDT>" + splitString3.trim() + "</TDT>" +
                        "<STATUS>" + splitString5.trim() + "</STATUS>" +
                        "</MRREQ>";
    }

    /**
     * No session credentials are sent. The mapping is shuffled like
     * buildRetailerRegistrationRequest: the eighth argument fills MTYPE and the seventh fills
     * CITY, and MNAME is always empty.
     */
    public static String buildMemberEnquiryRequest(String splitString, String splitString2, String splitString3, String splitString4, String splitString5, String splitString6, String splitString7, String splitString8) {
        return "<MRREQ>" +
                "<REQTYPE>MENQ</REQTYPE>" +
                "<MTYPE>" + splitString8.trim() + "</MTYPE>" +
                "<FIRM>" + splitString2.trim() + "</FIRM>" +
                "<FNAME>" + splitString.trim() + "</FNAME>" +
                "<MNAME></MNAME>" +
                "<LNAME>" + splitString3.trim() + "</LNAME>" +
                "<CITY>" + splitString7.trim() + "</CITY>" +
                "<MOBILE>" + splitString4.trim() + "</MOBILE>" +
                "<EMAIL>" + splitString5.trim() + "</EMAIL>" +
                "<REFMOBILE>" + splitString6.trim() + "</REFMOBILE>" +
                "</MRREQ>";
    }

    /**
     * The session mobile number and SMS password are sent under UID and PWD rather than MOBILENO
     * and SMSPWD. Both transaction fields are trimmed.
     */
    public static String buildTransactionStatusRequest(String splitString, String splitString2) {
        return "<MRREQ>" +
                "<REQTYPE>TRNST</REQTYPE>" +
                "<UID>" + UserSession.getMobileNo().trim() + "</UID>" +
                "<PWD>" + UserSession.getSmsPassword().trim() + "</PWD>" +
                "<TRNNO>" + splitString.trim() + "</TRNNO>" +
                "<CNO>" + splitString2.trim() + "</CNO>" +
                "</MRREQ>";
    }

    /**
     * This is a fixed GGL request with only the session credentials.
     */
    public static String buildGetGroupListRequest() {
        return "<MRREQ>" +
                "<REQTYPE>GGL</REQTYPE>" +
                "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                "</MRREQ>";
    }

    /**
     * The fixed PGTF code is used, and both arguments are trimmed into PGTRNID and STATUSMSG.
     */
    public static String buildPaymentFailureRequest(String splitString, String splitString2) {
        return "<MRREQ>" +
                "<REQTYPE>PGTF</REQTYPE>" +
                "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                "<PGTRNID>" + splitString.trim() + "</PGTRNID>" +
                "<STATUSMSG>" + splitString2.trim() + "</STATUSMSG>" +
                "</MRREQ>";
    }

    /**
     * REQTYPE is trimmed, and the two ints go to PROID and ITYPE in parameter order.
     */
    public static String buildProductRequest(String splitString, int i, int i2) {
        return "<MRREQ>" +
                "<REQTYPE>" + splitString.trim() + "</REQTYPE>" +
                "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                "<PROID>" + i + "</PROID>" +
                "<ITYPE>" + i2 + "</ITYPE>" +
                "</MRREQ>";
    }

    /**
     * The fixed HSBTO code is used, with BKID and TYPE taken in parameter order and trimmed.
     */
    public static String buildBookingHistoryRequest(String splitString, String splitString2) {
        return "<MRREQ>" +
                "<REQTYPE>HSBTO</REQTYPE>" +
                "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                "<BKID>" + splitString.trim() + "</BKID>" +
                "<TYPE>" + splitString2.trim() + "</TYPE>" +
                "</MRREQ>";
    }

    /**
     * The type and TID are both trimmed. Apart from the type trim, the shape matches
     * buildTransactionQueryRequest.
     */
    public static String buildTransactionIdRequest(String splitString, String splitString2) {
        return "<MRREQ>" +
                "<REQTYPE>" + splitString.trim() + "</REQTYPE>" +
                "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                "<TID>" + splitString2.trim() + "</TID>" +
                "</MRREQ>";
    }

    /**
     * The fixed HCBK code is used, with the trimmed first argument in BKID.
     */
    public static String buildBookingCheckRequest(String splitString) {
        return "<MRREQ>" +
                "<REQTYPE>HCBK</REQTYPE>" +
                "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                "<BKID>" + splitString.trim() + "</BKID>" +
                "</MRREQ>";
    }

    /**
     * LG and LT come from the arguments without trimming, and there is no GAC element. Only the
     * customer is trimmed.
     */
    public static String buildLocationRequest(String type, String customer, String longitude, String latitude) {
        return "<MRREQ>" +
                "<REQTYPE>" + type + "</REQTYPE>" +
                "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                "<CM>" + customer.trim() + "</CM>" +
                "<LG>" + longitude + "</LG>" +
                "<LT>" + latitude + "</LT>" +
                "</MRREQ>";
    }

    /**
     * An exact "" fourth argument produces the short form with no LO, LA or GA. Any other value,
     * even "  ", adds all three from the fourth, fifth and sixth arguments, untrimmed. A null
     * fourth argument throws from equals. SID is never trimmed.
     */
    public static String buildDataRequest(String splitString, String splitString2, String splitString3, String splitString4, String splitString5, String splitString6) {
        return splitString4.equals("") ?
                "<MRREQ>" +
                        "<REQTYPE>" + splitString.trim() + "</REQTYPE>" +
                        "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                        "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                        "<SID>" + splitString2 + "</SID>" +
                        "<DATA>" + splitString3.trim() + "</DATA>" +
                        "</MRREQ>" :
                "<MRREQ>" +
                        "<REQTYPE>" + splitString.trim() + "</REQTYPE>" +
                        "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                        "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                        "<SID>" + splitString2 + "</SID>" +
                        "<DATA>" + splitString3.trim() + "</DATA>" +
                        "<LO>" + splitString4 + "</LO>" +
                        "<LA>" + splitString5 + "</LA>" +
                        "<GA>" + splitString6 + "</GA>" +
                        "</MRREQ>";
    }

    /**
     * The names follow buildCustomerUpdateRequest (AD1, PC, STATE) rather than
     * buildRemitterRegistrationRequest (ADDR, PINCODE, GSTATE). There is no DOB, STATERESP or otp,
     * and only the names are trimmed.
     */
    public static String buildAddressRegistrationRequest(String type, String customer, String firstName, String lastName, String address1, String address2, String address3, String pincode, String city, String state) {
        return "<MRREQ>" +
                "<REQTYPE>" + type + "</REQTYPE>" +
                "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                "<CM>" + customer + "</CM>" +
                "<FNAME>" + firstName.trim() + "</FNAME>" +
                "<LNAME>" + lastName.trim() + "</LNAME>" +
                "<AD1>" + address1 + "</AD1>" +
                "<AD2>" + address2 + "</AD2>" +
                "<AD3>" + address3 + "</AD3>" +
                "<PC>" + pincode + "</PC>" +
                "<CITY>" + city + "</CITY>" +
                "<STATE>" + state + "</STATE>" +
                "</MRREQ>";
    }

    /**
     * The fixed VOTP code is used, with the trimmed argument in OTP.
     */
    public static String buildOtpValidateRequest(String splitString) {
        return "<MRREQ>" +
                "<REQTYPE>VOTP</REQTYPE>" +
                "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                "<OTP>" + splitString.trim() + "</OTP>" +
                "</MRREQ>";
    }

    /**
     * Only CM is trimmed; the type and BID are written as passed.
     */
    public static String buildBidRequest(String splitString, String splitString2, String splitString3) {
        return "<MRREQ>" +
                "<REQTYPE>" + splitString + "</REQTYPE>" +
                "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                "<CM>" + splitString2.trim() + "</CM>" +
                "<BID>" + splitString3 + "</BID>" +
                "</MRREQ>";
    }

    /**
     * The fixed MVE code is used. REMARKS is trimmed and then HTML-encoded, and the other five
     * values are only trimmed.
     */
    public static String buildMemberTransferRequest(String splitString, String splitString2, String splitString3, String splitString4, String splitString5, String splitString6) {
        return "<MRREQ>" +
                "<REQTYPE>MVE</REQTYPE>" +
                "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                "<MEMBERCODE>" + splitString.trim() + "</MEMBERCODE>" +
                "<REFNO>" + splitString2.trim() + "</REFNO>" +
                "<AMOUNT>" + splitString3.trim() + "</AMOUNT>" +
                "<VDATE>" + splitString4.trim() + "</VDATE>" +
                "<REMARKS>" + TextUtils.htmlEncode(splitString5.trim()) + "</REMARKS>" +
                "<WT>" + splitString6.trim() + "</WT>" +
                "</MRREQ>";
    }

    /**
     * This is a fixed LASTRECH request with only the session credentials.
     */
    public static String buildLastRechargeRequest() {
        return "<MRREQ>" +
                "<REQTYPE>LASTRECH</REQTYPE>" +
                "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                "</MRREQ>";
    }

    /**
     * The shape is the same as buildLedgerRequest under the VREP code. The third argument fills
     * MEMBERCODE untrimmed, and the first two fill FDT and TDT.
     */
    public static String buildVoucherReportRequest(String splitString, String splitString2, String splitString3, int i) {
        return "<MRREQ>" +
                "<REQTYPE>VREP</REQTYPE>" +
                "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                "<MEMBERCODE>" + splitString3 + "</MEMBERCODE>" +
                "<FDT>" + splitString.trim() + "</FDT>" +
                "<TDT>" + splitString2.trim() + "</TDT>" +
                "<WT>" + i + "</WT>" +
                "</MRREQ>";
    }

    /**
     * This builder does not read UserSession; the user id and password come from the arguments.
     * The int goes to OTP as text. VER, LONG and LAT are untrimmed, and the location element names
     * differ from the LG and LT used elsewhere.
     */
    public static String buildLoginRequest(String splitString, String splitString2, String splitString3, String splitString4, String splitString5, int i, String splitString6, String splitString7) {
        return "<MRREQ>" +
                "<REQTYPE>LOGIN</REQTYPE>" +
                "<USERID>" + splitString.trim() + "</USERID>" +
                "<PWD>" + splitString2.trim() + "</PWD>" +
                "<MODEL>" + splitString3.trim() + "</MODEL>" +
                "<OS>" + splitString4.trim() + "</OS>" +
                "<VER>" + splitString5 + "</VER>" +
                "<OTP>" + i + "</OTP>" +
                "<LONG>" + splitString6 + "</LONG>" +
                "<LAT>" + splitString7 + "</LAT>" +
                "</MRREQ>";
    }

    /**
     * Only i == 0 drops the TYPE element. Any other value, including a negative one, is written,
     * so -1 gives <TYPE>-1</TYPE>.
     */
    public static String buildTypeRequest(String splitString, int i) {
        return i == 0 ?
                "<MRREQ>" +
                        "<REQTYPE>" + splitString.trim() + "</REQTYPE>" +
                        "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                        "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                        "</MRREQ>" :
                "<MRREQ>" +
                        "<REQTYPE>" + splitString.trim() + "</REQTYPE>" +
                        "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                        "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                        "<TYPE>" + i + "</TYPE>" +
                        "</MRREQ>";
    }

    /**
     * Besides the credentials, this reads UserSession.getLoginLogId() into LOGINLOGID, trimmed, so
     * that value must be set when this is called.
     */
    public static String buildLogoutRequest() {
        return "<MRREQ>" +
                "<REQTYPE>LOGOUT</REQTYPE>" +
                "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                "<LOGINLOGID>" + UserSession.getLoginLogId().trim() + "</LOGINLOGID>" +
                "</MRREQ>";
    }

    /**
     * The output is identical to buildHeaderRequest, buildBasicRequest and buildTypedRequest.
     */
    public static String buildPlainRequest(String splitString) {
        return "<MRREQ>" +
                "<REQTYPE>" + splitString.trim() + "</REQTYPE>" +
                "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>" +
                "</MRREQ>";
    }

    // The PayScript screens' names for the builders of the same shape above.

    public static String buildCustomerRequest(String type, String customer, String bankPipe) {
        // This forwards unchanged to buildBankCodeRequest, so the output has CM, BNKPP and session
        // location.
        return buildBankCodeRequest(type, customer, bankPipe);
    }

    /**
     * The four-string overload forwards to buildOtpCodeRequest. The compiler tells it apart from
     * the seven-argument overload by argument count.
     */
    public static String buildVerifyRequest(String type, String customer, String otp, String bankPipe) {
        return buildOtpCodeRequest(type, customer, otp, bankPipe);
    }

    /**
     * The seven-argument overload forwards to buildBeneficiaryAddRequest with the same parameter
     * order, including the int bankId in fourth place.
     */
    public static String buildVerifyRequest(String type, String customer, String recipientName, int bankId, String account, String ifsc, String recipientMobile) {
        return buildBeneficiaryAddRequest(type, customer, recipientName, bankId, account, ifsc, recipientMobile);
    }

    /**
     * This forwards to buildOtpVerifyRequest, so for the same arguments the text equals
     * buildOtpRequest.
     */
    public static String buildSubmitDbOtpRequest(String type, String customer, String recipientNo, String otp, String bankPipe) {
        return buildOtpVerifyRequest(type, customer, recipientNo, otp, bankPipe);
    }

    /**
     * This forwards to buildOtpVerifyRequest, so for the same arguments the text equals
     * buildSubmitDbOtpRequest.
     */
    public static String buildOtpRequest(String type, String customer, String recipientNo, String otp, String bankPipe) {
        return buildOtpVerifyRequest(type, customer, recipientNo, otp, bankPipe);
    }

    /**
     * This forwards to buildRemitterStatusRequest, so it sends CM, RNO, BNKPP and session location
     * without any OTP.
     */
    public static String buildResendDbOtpRequest(String type, String customer, String recipientNo, String bankPipe) {
        return buildRemitterStatusRequest(type, customer, recipientNo, bankPipe);
    }

    public static String buildTransactionRequest(String type, String amount, int mode, String customer, String recipientNo,
                                                 String longitude, String latitude, String accuracy) {
        // This forwards to buildPaymentRequest. The caller's longitude, latitude and accuracy are
        // used, not the session location.
        return buildPaymentRequest(type, amount, mode, customer, recipientNo, longitude, latitude, accuracy);
    }

    public static String buildAddCustomerRequest(String type, String customer, String firstName, String lastName, String address1,
                                                 String address2, String address3, String pincode, String city, String state,
                                                 String dob, String stateResponse, String otp) {
        // This forwards to buildRemitterRegistrationRequest, so the ADDR, GSTATE and lowercase otp
        // names apply.
        return buildRemitterRegistrationRequest(type, customer, firstName, lastName, address1, address2, address3, pincode, city,
                state, dob, stateResponse, otp);
    }

    public static String buildAddBeneficiaryRequest(String type, String customer, String recipientName, String recipientMobile,
                                                    String account, String ifsc, int bankId, int verified) {
        // This forwards to buildBankAccountVerifyRequest with the same parameter order, ending
        // with the int bankId and verified.
        return buildBankAccountVerifyRequest(type, customer, recipientName, recipientMobile, account, ifsc, bankId, verified);
    }

    public static String buildTypeRequest(String type) {
        // This single-argument overload gives the same text as the two-argument buildTypeRequest
        // called with 0.
        return buildTypedRequest(type);
    }
}
