// Stand-in for the service the app calls: one SOAP call, its method name and its MRREQ fields.
package server;

import java.math.BigDecimal;
import java.util.Map;

public record Request(String method, Map<String, String> fields, State state) {
    /** The field's value (unescaped), or "" when absent. */
    public String get(String tag) {
        return fields.getOrDefault(tag, "");
    }

    /** The field as a positive amount, or null when it is not a positive number. */
    public BigDecimal amount(String tag) {
        try {
            BigDecimal v = new BigDecimal(get(tag).trim());
            return v.signum() > 0 ? v : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
