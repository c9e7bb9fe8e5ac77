// Stand-in for the SDK's content server: a small working replacement used by the README's example
// and the tests. Serves the media files the catalogue names under /media/<name>, made on demand:
// images are plain one-colour pictures (colour from the name); videos are an MP4 header (the item's
// duration, 720x1280) before VIDEO_BYTES of filler, since the video engine's stand-in decodes nothing. Byte ranges are honoured, as players seek.
package contentserver;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

final class Media {

    static final int VIDEO_BYTES = 64 * 1024;

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

    private final Set<String> names = new HashSet<>();
    /** Video name to duration in milliseconds. */
    private final Map<String, Integer> durations = new HashMap<>();
    /** Files made so far; guarded by this. */
    private final Map<String, byte[]> files = new HashMap<>();

    Media(Catalogue catalogue) {
        for (Map<String, Object> item : catalogue.items) {
            names.add((String) item.get("cover"));
            names.add(Feed.video(item));
            durations.put(Feed.video(item), (int) (((Number) item.get("video_duration")).doubleValue() * 1000));
            Map<String, Object> music = Catalogue.object(item.get("music"));
            if (music != null) {
                names.add((String) music.get("cover"));
            }
        }
        for (Map<String, Object> author : catalogue.authors.values()) {
            names.add((String) author.get("avatar"));
        }
        names.remove(null);
    }

    static String url(ContentServer server, String name) {
        return server.baseUrl() + "/media/" + name;
    }

    void serve(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/media/".length());
        byte[] body = names.contains(name) ? file(name) : null;
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        int start = 0;
        int end = body.length - 1;
        int status = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        if (m != null && m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
            if (m.group(1).isEmpty()) {
                // "bytes=-N": the last N bytes.
                start = Math.max(0, body.length - Integer.parseInt(m.group(2)));
            } else {
                start = Integer.parseInt(m.group(1));
                end = m.group(2).isEmpty() ? end : Math.min(end, Integer.parseInt(m.group(2)));
            }
            if (start > end) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
                exchange.sendResponseHeaders(416, -1);
                exchange.close();
                return;
            }
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + body.length);
        }
        exchange.getResponseHeaders().set("Content-Type", name.endsWith(".mp4") ? "video/mp4"
                : name.endsWith(".png") ? "image/png" : "image/jpeg");
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(status, head ? -1 : end - start + 1);
        try (OutputStream out = exchange.getResponseBody()) {
            if (!head) {
                out.write(body, start, end - start + 1);
            }
        }
    }

    private synchronized byte[] file(String name) {
        return files.computeIfAbsent(name, n -> n.endsWith(".mp4") ? video(n, durations.get(n)) : image(n));
    }

    private static byte[] video(String name, int durationMs) {
        byte[] filler = new byte[VIDEO_BYTES];
        int seed = name.hashCode();
        for (int i = 0; i < filler.length; i++) {
            filler[i] = (byte) (seed + i * 31);
        }
        ByteBuffer mvhd = ByteBuffer.allocate(100);
        mvhd.putInt(0).putInt(0).putInt(0).putInt(1000).putInt(durationMs);
        ByteBuffer tkhd = ByteBuffer.allocate(84);
        tkhd.putInt(3).position(76);
        tkhd.putInt(720 << 16).putInt(1280 << 16);
        return concat(box("ftyp", "isom0000".getBytes(StandardCharsets.US_ASCII)),
                box("moov", box("mvhd", mvhd.array()), box("trak", box("tkhd", tkhd.array()))),
                box("mdat", filler));
    }

    /** An MP4 box: 4-byte size, 4-byte type, then the content. */
    private static byte[] box(String type, byte[]... parts) {
        byte[] content = concat(parts);
        return ByteBuffer.allocate(8 + content.length).putInt(8 + content.length)
                .put(type.getBytes(StandardCharsets.US_ASCII)).put(content).array();
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    /** Avatars are square, other pictures 9:16. */
    private static byte[] image(String name) {
        boolean avatar = name.startsWith("avatar");
        BufferedImage image = new BufferedImage(avatar ? 96 : 180, avatar ? 96 : 320, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.5f, 0.8f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, name.endsWith(".png") ? "png" : "jpeg", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
