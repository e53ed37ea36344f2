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
    public static String getRegisteredBy() { return get("session.registeredby"); }
    public static String getLoginLogId() { return get("session.loginlogid"); }
    public static String getLatitude() { return get("latitude"); }
    public static String getLongitude() { return get("longitude"); }
    public static String getGeoAccuracy() { return get("accuracy"); }
    public static String getAccuracy() { return getGeoAccuracy(); }
    public static void setLatitude(String value) { values.put("latitude", value); }
    public static void setLongitude(String value) { values.put("longitude", value); }
    public static void setAccuracy(String value) { values.put("accuracy", value); }
    public static int getStateId() {
        String id = get("session.stateid");
        return id.isEmpty() ? 0 : Integer.parseInt(id);
    }
    public static String getAddress() { return get("session.address"); }
    public static String getCity() { return get("session.city"); }
    public static String getEmail() { return get("session.email"); }
    public static String getPincode() { return get("session.pincode"); }
    public static String getReceiptFooter() { return get("receipt.footer"); }
    public static String getStates() { return get("states"); }
    public static String getBalance() { return get("balance"); }
    public static void setBalance(String value) { values.put("balance", value); }
    /** The AEPS gateway session: its id, key, and the service type it was opened for. */
    public static String getAepsSessionId() { return get("aeps.sessionid"); }
    public static String getAepsKey() { return get("aeps.askey"); }
    public static String getAepsServiceType() { return get("aeps.sertype"); }
    public static void setAepsServiceType(String value) { values.put("aeps.sertype", value); }

    /** The signed-in user's data, read under this name by the UPI screens. */
    public static class UserData extends UserSession {}

    /** The last task's reply and the user's data, read under this name by the module screens. */
    public static class SessionData extends UserSession {}

    /** Where the app reaches its service, and how it names itself in dialogs. */
    public static class AppConfig {
        public static String getBaseUrl() { return get("service.url"); }
        public static String getDialogTitle() { return get("app.title"); }
        /** Prefix of the names under which the modules keep their preferences. */
        public static String getPrefPrefix() { return get("pref.prefix"); }
        /** The AEPS gateway's base URL, ending in "/". */
        public static String getAepsUrl() { return get("aeps.url"); }
        /** The AEPS screens' action bar colour, e.g. "#1565C0". */
        public static String getThemeColor() { return get("app.color"); }
    }

    public static class ServiceConfig extends AppConfig {}

    public static class MFSKey extends AppConfig {}

    /** One row of the state table: its id and name. */
    public static class StateItem {
        private final int id;
        private final String name;

        public StateItem(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() { return id; }
        public String getName() { return name; }

        @Override
        public String toString() { return name; }
    }
}
