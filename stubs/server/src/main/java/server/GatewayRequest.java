// Stand-in for the service the app calls: an AEPS gateway call (NPWAPI/NPWAPIWH AEPS1Service.ashx).
package server;

import java.util.Map;

/** query: the raw query string; body: the raw body; params: query and form fields decoded. */
public record GatewayRequest(String query, String body, Map<String, String> params, State state) {
    public String get(String name) {
        return params.getOrDefault(name, "");
    }
}
