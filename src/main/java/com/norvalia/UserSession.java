package com.norvalia;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The signed-in agent's session: values loaded from the app's settings at the start, plus what
 * the screens store while they run (location, balance). Every value is "" until set.
 */
public class UserSession {

    private static final Map<String, String> values = new HashMap<>();

    /** Copies every setting (service URLs, agent credentials, profile) into the session. */
    public static void load(Properties settings) {
        for (String key : settings.stringPropertyNames()) {
            values.put(key, settings.getProperty(key).trim());
        }
        AppConstants.serviceProviderType = get("dmr.sptp");
    }

    /** Forgets every value (sign out); HomePage loads the settings again at its start. */
    public static void clear() {
        values.clear();
    }

    static String get(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    public static String getMobileNo() { return get("session.mobile"); }
    public static String getSmsPassword() { return get("session.smspwd"); }
    public static String getSmsPwd() { return getSmsPassword(); }
    public static String getSmsPin() { return getSmsPassword(); }
    public static String getRegisteredBy() { return get("session.registeredby"); }
    public static String getLoginLogId() { return get("session.loginlogid"); }
    public static String getLatitude() { return get("latitude"); }
    public static String getLongitude() { return get("longitude"); }
    public static String getGeoAccuracy() { return get("accuracy"); }
    public static String getAccuracy() { return getGeoAccuracy(); }
    public static String getGac() { return getGeoAccuracy(); }
    public static void setLatitude(String value) { values.put("latitude", value); }
    public static void setLongitude(String value) { values.put("longitude", value); }
    public static void setAccuracy(String value) { values.put("accuracy", value); }
    public static void setGeoAccuracy(String value) { setAccuracy(value); }
    public static int getStateId() {
        String id = get("session.stateid");
        return id.isEmpty() ? 0 : Integer.parseInt(id);
    }
    public static String getAddress() { return get("session.address"); }
    public static String getCity() { return get("session.city"); }
    public static String getEmail() { return get("session.email"); }
    public static String getPincode() { return get("session.pincode"); }
    public static String getFirstName() { return get("session.firstname"); }
    public static String getLastName() { return get("session.lastname"); }
    public static String getDob() { return get("session.dob"); }
    public static String getReceiptFooter() { return get("receipt.footer"); }
    public static String getStates() { return get("states"); }
    public static String getBalance() { return get("balance"); }
    public static void setBalance(String value) { values.put("balance", value); }
    /** The AEPS gateway session: its id, key, and the service type it was opened for. */
    public static String getAepsSessionId() { return get("aeps.sessionid"); }
    public static String getAepsKey() { return get("aeps.askey"); }
    public static String getAepsServiceType() { return get("aeps.sertype"); }
    public static void setAepsServiceType(String value) { values.put("aeps.sertype", value); }
    /** The user's level and the retailer level (numbers; see GlobalData.userType). */
    public static String getUserType() { return get("session.usertype"); }
    public static String getRetailerType() { return get("session.retailertype"); }
    /** The last registration task's reply: STCODE ("0" = success) and STMSG. */
    public static String getStatusCode() { return get("status.code"); }
    public static String getStatusMessage() { return get("status.message"); }
    public static void setStatus(String code, String message) {
        values.put("status.code", code);
        values.put("status.message", message);
    }
    public static void setDiscount(String value) { values.put("discount", value); }
    public static void setOutstanding(String value) { values.put("outstanding", value); }

    /** The signed-in user's data, read under this name by the UPI screens. */
    public static class UserData extends UserSession {}

    /** The last task's reply and the user's data, read under this name by the module screens. */
    public static class SessionData extends UserSession {}

    /** The same, under the name the DMR and PayScript screens use. */
    public static class UserInfo extends UserSession {}

    /** Where the app reaches its service, and how it names itself in dialogs. */
    public static class AppConfig {
        public static String getBaseUrl() { return get("service.url"); }
        public static String getServiceUrl() { return getBaseUrl(); }
        public static String getDialogTitle() { return get("app.title"); }
        public static String getAppTitle() { return getDialogTitle(); }
        /** The app's icon, shown on the bottom dialogs. */
        public static int getDialogIcon() { return R.drawable.icon; }
        /** Prefix of the names under which the modules keep their preferences. */
        public static String getPrefPrefix() { return get("pref.prefix"); }
        /** The AEPS gateway's base URL, ending in "/". */
        public static String getAepsUrl() { return get("aeps.url"); }
        /** The AEPS screens' action bar colour, e.g. "#1565C0". */
        public static String getThemeColor() { return get("app.color"); }
        public static int getAppIcon() { return getDialogIcon(); }
        public static int getDialogColor() { return getDialogIcon(); }
    }

    public static class ServiceConfig extends AppConfig {}

    public static class MFSKey extends AppConfig {}

    public static class AppSettings extends AppConfig {}

    public static class Config extends AppConfig {}

    /** One row of the state table (or of another id/name list): its id and name. */
    public static class StateItem {
        private int id;
        private String name;

        public StateItem() {}

        public StateItem(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() { return id; }
        public String getName() { return name; }
        public void setId(int id) { this.id = id; }
        public void setName(String name) { this.name = name; }
        public int getStateId() { return id; }
        public String getStateName() { return name; }

        @Override
        public String toString() { return name; }
    }
}
