/*
 * Adds KSD-named builders that forward to the MrRequestBuilder builder with the same parameter
 * shape. Each passes every argument unchanged and in the same order, so both screen families build
 * identical request strings.
 */
package com.norvalia;

/**
 * The KSD screens' request builder: MrRequestBuilder, with the KSD names of the builders that
 * have the same shape there.
 */
public class RequestBuilder extends MrRequestBuilder {

    /**
     * Login sends the customer with the location, longitude before latitude.
     */
    public static String buildLoginRequest(String type, String customer, String longitude, String latitude) {
        return buildLocationRequest(type, customer, longitude, latitude);
    }

    /**
     * Resending the customer OTP reuses the bank-code request.
     */
    public static String buildResendOtpRequest(String type, String customer, String bankPipe) {
        return buildBankCodeRequest(type, customer, bankPipe);
    }

    public static String buildVerifyOtpRequest(String type, String customer, String otp, String bankPipe) {
        return buildOtpCodeRequest(type, customer, otp, bankPipe);
    }

    /**
     * recipientNo comes before the OTP, in the order buildOtpVerifyRequest takes them.
     */
    public static String buildBeneficiaryOtpRequest(String type, String customer, String recipientNo, String otp, String bankPipe) {
        return buildOtpVerifyRequest(type, customer, recipientNo, otp, bankPipe);
    }

    /**
     * Resending the beneficiary OTP reuses the remitter-status request.
     */
    public static String buildResendBeneficiaryOtpRequest(String type, String customer, String recipientNo, String bankPipe) {
        return buildRemitterStatusRequest(type, customer, recipientNo, bankPipe);
    }

    /**
     * mode stays an int; the location follows the recipient as longitude, latitude, accuracy.
     */
    public static String buildTransactionRequest(String type, String amount, int mode, String customer, String recipientNo,
                                                 String longitude, String latitude, String accuracy, String bankPipe) {
        return buildFundRequest(type, amount, mode, customer, recipientNo, longitude, latitude, accuracy, bankPipe);
    }

    public static String buildEnrollRequest(String type, String customer, String firstName, String lastName, String address1,
                                            String address2, String address3, String pincode, String city, String state) {
        return buildAddressRegistrationRequest(type, customer, firstName, lastName, address1, address2, address3, pincode, city, state);
    }
}
