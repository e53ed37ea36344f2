// Stand-in for the service the app calls: a reply, written as {"MRRESP":{"STCODE":..,"STMSG":..,...}}.
package server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Reply {
    private final Map<String, Object> resp = new LinkedHashMap<>();

    private Reply(int code, Object msg) {
        resp.put("STCODE", code);
        resp.put("STMSG", msg);
    }

    public static Reply ok(String msg) { return new Reply(0, msg); }

    /** STMSG as data: a Map (object), a List (array), or any value Json writes. */
    public static Reply ok(Object jsonValue) { return new Reply(0, jsonValue); }

    public static Reply error(int code, String msg) { return new Reply(code, msg); }

    /** An extra key next to STCODE/STMSG (BALANCE, OTP, RNM, LIMIT, ...). */
    public Reply with(String key, Object value) {
        resp.put(key, value);
        return this;
    }

    public String toJson() {
        return Json.write(Map.of("MRRESP", resp));
    }

    /** An amount as text with two decimals, e.g. "10.00". */
    public static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
