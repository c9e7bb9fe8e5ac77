// Stand-in for the SDK's content server: a small working replacement used by the README's example
// and the tests. One request: its path and its merged parameters.
package contentserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class Request {

    /** The path without a trailing '/'. */
    final String path;
    /** Query string, then form or JSON body; a body value replaces a query value of the same name. */
    final Map<String, String> params = new LinkedHashMap<>();

    private Request(String path) {
        this.path = path;
    }

    static Request read(HttpExchange exchange) throws IOException {
        Request req = new Request(trimPath(exchange.getRequestURI().getPath()));
        readForm(exchange.getRequestURI().getRawQuery(), req.params);
        String body = readAll(exchange.getRequestBody()).trim();
        if (body.startsWith("{")) {
            Object json;
            try {
                json = Json.parse(body);
            } catch (IllegalArgumentException e) {
                throw new Refusal(400, 22, "malformed JSON body: " + e.getMessage());
            }
            for (Map.Entry<?, ?> e : ((Map<?, ?>) json).entrySet()) {
                Object v = e.getValue();
                // Numbers, booleans and nested values are kept as their JSON text.
                String text = v == null || v instanceof String ? (String) v : Json.write(v);
                req.params.put((String) e.getKey(), text);
            }
        } else {
            readForm(body, req.params);
        }
        return req;
    }

    static String trimPath(String path) {
        while (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return path;
    }

    /** The value, or null when absent. */
    String param(String name) {
        return params.get(name);
    }

    /** The value; a missing or empty one is refused with code 22. */
    String require(String name) {
        String value = params.get(name);
        if (value == null || value.isEmpty()) {
            throw new Refusal(22, "missing parameter: " + name);
        }
        return value;
    }

    private static void readForm(String form, Map<String, String> into) {
        for (String pair : form == null ? new String[0] : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(name), decode(value));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            throw new Refusal(400, 22, "malformed URL encoding: " + s);
        }
    }

    static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
