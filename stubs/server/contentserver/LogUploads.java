// Stand-in for the SDK's content server: a small working replacement used by the README's example
// and the tests. Takes the SDK's log uploads (multipart, maybe gzip, at /adclog/upload/v1) and keeps
// each: its form fields, file name and text; GET /adclog/uploads?device_id= lists them back.
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

final class LogUploads {

    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    private final List<Map<String, Object>> uploads = new ArrayList<>();

    LogUploads(ContentServer cs, HttpServer server) {
        server.createContext("/adclog/upload/", this::upload);
        cs.route("/adclog/uploads", this::list);
    }

    private void upload(HttpExchange exchange) throws IOException {
        Map<String, Object> reply;
        int status = 200;
        try {
            reply = ContentServer.envelope(0, "success");
            reply.put("data", keep(exchange));
        } catch (RuntimeException e) {
            status = 400;
            reply = ContentServer.envelope(22, "bad upload: " + e.getMessage());
        }
        byte[] body = Json.write(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Parses the multipart body into one upload record and keeps it. */
    private Map<String, Object> keep(HttpExchange exchange) throws IOException {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int at = type.indexOf("boundary=");
        if (at < 0) {
            throw new IllegalArgumentException("no multipart boundary");
        }
        String boundary = "--" + type.substring(at + "boundary=".length()).trim();
        InputStream in = exchange.getRequestBody();
        boolean gzip = "gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"));
        if (gzip) {
            in = new GZIPInputStream(in);
        }
        String body = new String(readBytes(in), StandardCharsets.ISO_8859_1);
        Map<String, Object> fields = new LinkedHashMap<>();
        Map<String, Object> record = new LinkedHashMap<>();
        for (String part : body.split(Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            content = new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            Matcher name = NAME.matcher(headers);
            Matcher fileName = FILE_NAME.matcher(headers);
            if (fileName.find()) {
                record.put("file_name", fileName.group(1));
                record.put("content", content);
            } else if (name.find()) {
                fields.put(name.group(1), content);
            }
        }
        if (!record.containsKey("file_name")) {
            throw new IllegalArgumentException("no file part");
        }
        record.put("fields", fields);
        record.put("gzip", gzip);
        synchronized (uploads) {
            uploads.add(record);
        }
        return record;
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private Map<String, Object> list(Request req) {
        String deviceId = req.param("device_id");
        List<Map<String, Object>> out = new ArrayList<>();
        synchronized (uploads) {
            for (Map<String, Object> u : uploads) {
                if (deviceId == null || deviceId.equals(((Map<?, ?>) u.get("fields")).get("device_id"))) {
                    out.add(u);
                }
            }
        }
        return ContentServer.data(out);
    }
}
