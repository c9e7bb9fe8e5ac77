// Stand-in for the SDK's content server: a small working replacement used by the README's example
// and the tests. The news feed's part: the news items of news.json join the catalogue (their
// channels are the "news" scene of the settings), the related items of an item, the "new items"
// tip of a category and the article pages (/a/<group_id>/, an item's share_url). An item the user
// disliked (Share) leaves the user's feeds and related items.
package contentserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class News {

    static final String RESOURCE = "/contentserver/news.json";
    static final int RELATED_COUNT = 10;

    private static final Pattern RELATED = Pattern.compile("/data/stream/related/v1/(\\d+)/(\\d+)");
    private static final Pattern ARTICLE = Pattern.compile("/a/(\\d+)/?");

    private final ContentServer server;
    private final Catalogue catalogue;
    private final Feed feed;

    News(ContentServer server, Feed feed) {
        this.server = server;
        this.catalogue = server.catalogue;
        this.feed = feed;
        for (Object i : (List<?>) load().get("items")) {
            Map<String, Object> item = Catalogue.object(i);
            if (!catalogue.authors.containsKey(item.get("author_id"))) {
                throw new IllegalStateException("news item with unknown author: " + item.get("group_id"));
            }
            catalogue.items.add(item);
            catalogue.itemsById.put(((Number) item.get("group_id")).longValue(), item);
        }
        server.route("/article/refresh_tip/v3", this::refreshTip);
    }

    private static Map<String, Object> load() {
        try (InputStream in = News.class.getResourceAsStream(RESOURCE)) {
            if (in == null) {
                throw new IllegalStateException(RESOURCE + " is not on the class path");
            }
            return Catalogue.object(Json.parse(Request.readAll(in)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The route of a path with ids in it (the related items), or null. */
    ContentServer.Handler pathRoute(String path) {
        final Matcher m = RELATED.matcher(path);
        if (!m.matches()) {
            return null;
        }
        return req -> related(req, m.group(1), m.group(2));
    }

    /** An article's fields beyond a video's: source, abstract, stick, labels, its images and page. */
    void articleFields(Map<String, Object> item, Map<String, Object> out) {
        for (String key : new String[]{"source", "abstract", "is_stick", "dislike_labels", "cover_mode"}) {
            if (item.containsKey(key)) {
                out.put(key, item.get(key));
            }
        }
        if (item.get("images") instanceof List) {
            List<Object> images = new ArrayList<>();
            for (Object name : (List<?>) item.get("images")) {
                Map<String, Object> image = new LinkedHashMap<>();
                image.put("url", Media.url(server, (String) name));
                images.add(image);
            }
            out.put("image_list", images);
        }
        if (item.containsKey("content")) {
            out.put("share_url", server.baseUrl() + "/a/" + item.get("group_id") + "/");
        }
    }

    /** How many items of the category (without one: of all) the user has not been shown yet. */
    private Map<String, Object> refreshTip(Request req) {
        String user = server.requireUser(req);
        String category = req.param("category");
        int count = feed.unseen(user, category);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("count", count);
        data.put("tip", count > 0 ? count + " new items" : "no new items");
        return ContentServer.data(data);
    }

    /** Items of the same category or author as gid, newest first, without gid and disliked ones. */
    private Map<String, Object> related(Request req, String gid, String itemId) {
        String user = server.requireUser(req);
        Map<String, Object> item = catalogue.item(gid);
        List<Map<String, Object>> pool = new ArrayList<>();
        for (Map<String, Object> other : catalogue.items) {
            long id = ((Number) other.get("group_id")).longValue();
            if (other != item && !server.share.disliked(user, id)
                    && (item.get("category").equals(other.get("category"))
                    || item.get("author_id").equals(other.get("author_id")))
                    && !server.authors.blocked(user, (String) other.get("author_id"))) {
                pool.add(other);
            }
        }
        pool.sort((a, b) -> Long.compare(((Number) b.get("publish_time")).longValue(),
                ((Number) a.get("publish_time")).longValue()));
        int count = RELATED_COUNT;
        if (req.param("count") != null) {
            try {
                count = Math.max(1, Math.min(RELATED_COUNT, Integer.parseInt(req.param("count"))));
            } catch (NumberFormatException e) {
                throw new Refusal(22, "not a number: count");
            }
        }
        List<Object> page = new ArrayList<>();
        for (int i = 0; i < Math.min(count, pool.size()); i++) {
            page.add(feed.itemJson(user, pool.get(i), i + 1));
        }
        Map<String, Object> payload = ContentServer.data(page);
        payload.put("has_more", pool.size() > count);
        return payload;
    }

    /** The article page of a news item: its title, source and text. */
    boolean servePage(HttpExchange exchange) throws IOException {
        Matcher m = ARTICLE.matcher(exchange.getRequestURI().getPath());
        if (!m.matches()) {
            return false;
        }
        Map<String, Object> item = catalogue.itemsById.get(Long.parseLong(m.group(1)));
        boolean known = item != null && item.containsKey("content");
        String page;
        if (known) {
            StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                    .append(escape((String) item.get("title"))).append("</title></head><body><h1>")
                    .append(escape((String) item.get("title"))).append("</h1><p><em>")
                    .append(escape((String) item.get("source"))).append("</em></p>");
            for (Object paragraph : (List<?>) item.get("content")) {
                html.append("<p>").append(escape((String) paragraph)).append("</p>");
            }
            page = html.append("</body></html>").toString();
        } else {
            page = "no such article: " + m.group(1);
        }
        byte[] body = page.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", known ? "text/html; charset=utf-8" : "text/plain; charset=utf-8");
        exchange.getResponseHeaders().set("Cache-Control", "no-store");
        exchange.sendResponseHeaders(known ? 200 : 404, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        return true;
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
