// Stand-in for the service the app calls: a minimal JSON writer for its replies.
package server;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

final class Json {
    private Json() {}

    /** Writes null, String, Number, Boolean, Map (object) and Iterable (array). */
    static String write(Object v) {
        StringBuilder sb = new StringBuilder();
        write(v, sb);
        return sb.toString();
    }

    private static void write(Object v, StringBuilder sb) {
        if (v == null) {
            sb.append("null");
        } else if (v instanceof BigDecimal d) {
            sb.append(d.toPlainString());
        } else if (v instanceof Number || v instanceof Boolean) {
            sb.append(v);
        } else if (v instanceof Map<?, ?> m) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : m.entrySet()) {
                sb.append(sep);
                string(String.valueOf(e.getKey()), sb);
                sb.append(':');
                write(e.getValue(), sb);
                sep = ",";
            }
            sb.append('}');
        } else if (v instanceof Iterable<?> list) {
            sb.append('[');
            String sep = "";
            for (Object o : list) {
                sb.append(sep);
                write(o, sb);
                sep = ",";
            }
            sb.append(']');
        } else {
            string(v.toString(), sb);
        }
    }

    // < > & are written as \\u escapes too, so the JSON stays well-formed XML inside the SOAP envelope.
    private static void string(String s, StringBuilder sb) {
        sb.append('"');
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"' -> sb.append("\\\"");
                case '\\' -> sb.append("\\\\");
                case '\n' -> sb.append("\\n");
                case '\r' -> sb.append("\\r");
                case '\t' -> sb.append("\\t");
                default -> {
                    if (c < 0x20 || c == '<' || c == '>' || c == '&') sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
                }
            }
        }
        sb.append('"');
    }

    /** Reads a JSON object whose values are all scalars: each value as its text (null for null). */
    static Map<String, String> readFlat(String json) {
        Map<String, String> out = new LinkedHashMap<>();
        int[] at = {0};
        expect(json, at, '{');
        if (peek(json, at) == '}') return out;
        do {
            String key = readString(json, at);
            expect(json, at, ':');
            if (peek(json, at) == '"') {
                out.put(key, readString(json, at));
            } else {
                int start = at[0];
                while (at[0] < json.length() && ",}".indexOf(json.charAt(at[0])) < 0) at[0]++;
                String literal = json.substring(start, at[0]).trim();
                out.put(key, literal.equals("null") ? null : literal);
            }
        } while (next(json, at) == ',');
        if (json.charAt(at[0] - 1) != '}') throw new IllegalArgumentException("Bad JSON at " + at[0]);
        return out;
    }

    private static char peek(String s, int[] at) {
        while (Character.isWhitespace(s.charAt(at[0]))) at[0]++;
        return s.charAt(at[0]);
    }

    private static char next(String s, int[] at) {
        char c = peek(s, at);
        at[0]++;
        return c;
    }

    private static void expect(String s, int[] at, char c) {
        if (next(s, at) != c) throw new IllegalArgumentException("Expected " + c + " at " + at[0]);
    }

    private static String readString(String s, int[] at) {
        expect(s, at, '"');
        StringBuilder sb = new StringBuilder();
        for (char c; (c = s.charAt(at[0]++)) != '"'; ) {
            if (c != '\\') {
                sb.append(c);
                continue;
            }
            char e = s.charAt(at[0]++);
            switch (e) {
                case 'n' -> sb.append('\n');
                case 'r' -> sb.append('\r');
                case 't' -> sb.append('\t');
                case 'b' -> sb.append('\b');
                case 'f' -> sb.append('\f');
                case 'u' -> {
                    sb.append((char) Integer.parseInt(s.substring(at[0], at[0] + 4), 16));
                    at[0] += 4;
                }
                default -> sb.append(e);
            }
        }
        return sb.toString();
    }
}
