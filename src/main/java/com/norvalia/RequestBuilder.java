package com.norvalia;

/**
 * The KSD screens' request builder: MrRequestBuilder, with the KSD names of the builders that
 * have the same shape there.
 */
public class RequestBuilder extends MrRequestBuilder {

    public static String buildLoginRequest(String type, String mobile, String longitude, String latitude) {
        return buildLocationRequest(type, mobile, longitude, latitude);
    }

    public static String buildResendOtpRequest(String type, String mobile, String extra) {
        return buildBankCodeRequest(type, mobile, extra);
    }

    public static String buildVerifyOtpRequest(String type, String mobile, String otp, String extra) {
        return buildOtpCodeRequest(type, mobile, otp, extra);
    }

    public static String buildBeneficiaryOtpRequest(String type, String customerNo, String beneficiaryId, String otp, String extra) {
        return buildOtpVerifyRequest(type, customerNo, beneficiaryId, otp, extra);
    }

    public static String buildResendBeneficiaryOtpRequest(String type, String customerNo, String beneficiaryId, String extra) {
        return buildRemitterStatusRequest(type, customerNo, beneficiaryId, extra);
    }

    public static String buildTransactionRequest(String type, String amount, int mode, String customerNo, String recipient,
                                                 String longitude, String latitude, String accuracy, String extra) {
        return buildFundRequest(type, amount, mode, customerNo, recipient, longitude, latitude, accuracy, extra);
    }

    public static String buildEnrollRequest(String type, String mobile, String firstName, String lastName, String address1,
                                            String address2, String address3, String pincode, String city, String state) {
        return buildAddressRegistrationRequest(type, mobile, firstName, lastName, address1, address2, address3, pincode, city, state);
    }
}
