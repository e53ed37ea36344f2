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
    public static String getFirstName() { return get("session.firstname"); }
    public static String getLastName() { return get("session.lastname"); }
    public static String getDob() { return get("session.dob"); }
    public static String getReceiptFooter() { return get("receipt.footer"); }
    public static String getStates() { return get("states"); }
    public static String getBalance() { return get("balance"); }
    public static void setBalance(String value) { values.put("balance", value); }
    public static void setDiscount(String value) { values.put("discount", value); }
    public static void setOutstanding(String value) { values.put("outstanding", value); }

    /** The signed-in user's data, read under this name by the UPI screens. */
    public static class UserData extends UserSession {}

    /** The last task's reply and the user's data, read under this name by the module screens. */
    public static class SessionData extends UserSession {}

    /** The same, under the name the PayScript screens read it by. */
    public static class UserInfo extends UserSession {}

    /** Where the app reaches its service, and how it names itself in dialogs. */
    public static class AppConfig {
        public static String getBaseUrl() { return get("service.url"); }
        public static String getDialogTitle() { return get("app.title"); }
        /** Prefix of the names under which the modules keep their preferences. */
        public static String getPrefPrefix() { return get("pref.prefix"); }
        /** The icon the app's dialogs show. */
        public static int getDialogIcon() { return R.drawable.icon; }
        public static int getAppIcon() { return getDialogIcon(); }
        public static int getDialogColor() { return getDialogIcon(); }
    }

    public static class ServiceConfig extends AppConfig {}

    public static class MFSKey extends AppConfig {}

    public static class AppSettings extends AppConfig {}

    public static class Config extends AppConfig {}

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
        public int getStateId() { return id; }
        public String getStateName() { return name; }

        @Override
        public String toString() { return name; }
    }
}
