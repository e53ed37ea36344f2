// Stand-in for the service the app calls: one HTTP port on 127.0.0.1 answering its SOAP and AEPS gateway calls.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {
    /** Relative to the working directory (the repository root for Maven runs). */
    public static final Path SEED = Path.of("stubs", "server", "seed.properties");

    private static final String[] SOAP_PATHS = {"AppService.asmx", "DMRService.asmx", "service.asmx"};
    private static final String[] GATEWAYS = {"NPWAPI", "NPWAPIWH"};

    private static final Pattern METHOD = Pattern.compile(
            "<(?:\\w+:)?Body\\b[^>]*>\\s*<(\\w+:)?(\\w+)\\b[^>]*>(.*?)</\\1?\\2\\s*>", Pattern.DOTALL);
    private static final Pattern MRREQ = Pattern.compile("<MRREQ>(.*)</MRREQ>", Pattern.DOTALL);
    private static final Pattern FIELD = Pattern.compile("<(\\w+)>(.*?)</\\1>", Pattern.DOTALL);
    private static final Pattern ENTITY = Pattern.compile("&(lt|gt|amp|quot|apos|#\\d+|#[xX][0-9a-fA-F]+);");

    private final HttpServer http;
    private final State state;
    private final Map<String, Handler> methods = new HashMap<>();
    private final Map<String, GatewayHandler> gateway = new HashMap<>();

    private StubServer(int port, State state) throws IOException {
        this.state = state;
        UpiMethods.register(this);
        AepsMethods.register(this);
        RegistrationMethods.register(this);
        DmrMethods.register(this);
        PsMethods.register(this);
        KsdMethods.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts on 127.0.0.1:port (0 = a free port) with state loaded from {@link #SEED}. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port, State.load(SEED));
    }

    public static void main(String[] args) throws IOException {
        State state = State.load(SEED);
        StubServer s = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : state.port, state);
        System.out.println("Server stand-in listening on http://127.0.0.1:" + s.port() + "/");
        // The server's dispatcher thread keeps the JVM running until it is killed.
    }

    public int port() { return http.getAddress().getPort(); }

    public State state() { return state; }

    public void stop() { http.stop(0); }

    /** A SOAP method, by the name of the body's first element, e.g. "DMRCMN_UPITransaction". */
    public void register(String method, Handler h) { methods.put(method, h); }

    /** An AEPS gateway method, keyed "NPWAPI:&lt;Method&gt;" or "NPWAPIWH:&lt;Method&gt;". */
    public void registerGateway(String key, GatewayHandler h) { gateway.put(key, h); }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (!"POST".equals(ex.getRequestMethod())) {
                send(ex, 405, "text/plain", "POST only");
                return;
            }
            for (String p : SOAP_PATHS) {
                if (path.endsWith(p)) {
                    soap(ex, body);
                    return;
                }
            }
            for (String g : GATEWAYS) {
                if (path.endsWith(g + "/AEPS1Service.ashx")) {
                    gateway(ex, g, body);
                    return;
                }
            }
            send(ex, 404, "text/plain", "No service at " + path);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private void soap(HttpExchange ex, String body) throws IOException {
        Matcher m = METHOD.matcher(body);
        if (!m.find()) {
            send(ex, 400, "text/plain", "No SOAP body element");
            return;
        }
        String method = m.group(2);
        // The method element's text content (the escaped MRREQ), tags such as <sRequest> dropped.
        String text = unescape(m.group(3).replaceAll("<[^>]*>", ""));
        Map<String, String> fields = new LinkedHashMap<>();
        Matcher r = MRREQ.matcher(text);
        if (r.find()) {
            Matcher f = FIELD.matcher(r.group(1));
            while (f.find()) fields.put(f.group(1), unescape(f.group(2)));
        }
        Request req = new Request(method, fields, state);
        Handler h = methods.get(method);
        Reply reply;
        synchronized (state) {
            if (h == null) reply = Reply.error(1, "Unknown method " + method);
            else if (!signedIn(req)) reply = Reply.error(1, "Invalid login");
            else reply = h.handle(req);
        }
        send(ex, 200, "application/soap+xml; charset=utf-8",
                "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\""
                        + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
                        + "<soap:Body><" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>"
                        + reply.toJson()
                        + "</" + method + "Result></" + method + "Response></soap:Body></soap:Envelope>");
    }

    /** The agent's MOBILENO and SMSPWD; a request without MOBILENO (MemberRegistration) names the agent in REGBY. */
    private boolean signedIn(Request req) {
        if (!req.fields().containsKey("MOBILENO")) return state.agentMobile.equals(req.get("REGBY").trim());
        return state.agentMobile.equals(req.get("MOBILENO").trim()) && state.agentPin.equals(req.get("SMSPWD").trim());
    }

    private void gateway(HttpExchange ex, String prefix, String body) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        Map<String, String> params = new LinkedHashMap<>();
        decodeInto(params, query == null ? "" : query);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) decodeInto(params, body);
        String key = prefix + ":" + params.getOrDefault("Method", "");
        GatewayHandler h = gateway.get(key);
        String reply;
        synchronized (state) {
            reply = h == null ? Json.write(Map.of("Error", "Unknown method " + key))
                    : h.handle(new GatewayRequest(query == null ? "" : query, body, params, state));
        }
        send(ex, 200, "text/plain; charset=utf-8", reply);
    }

    private static void decodeInto(Map<String, String> params, String s) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** One level of XML/HTML unescaping: &amp;lt; becomes &lt;, not &lt;'s character. */
    static String unescape(String s) {
        return ENTITY.matcher(s).replaceAll(m -> {
            String e = m.group(1);
            String c = switch (e) {
                case "lt" -> "<";
                case "gt" -> ">";
                case "amp" -> "&";
                case "quot" -> "\"";
                case "apos" -> "'";
                default -> Character.toString(e.charAt(1) == 'x' || e.charAt(1) == 'X'
                        ? Integer.parseInt(e.substring(2), 16) : Integer.parseInt(e.substring(1)));
            };
            return Matcher.quoteReplacement(c);
        });
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
