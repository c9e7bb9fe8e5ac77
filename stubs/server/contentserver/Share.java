// Stand-in for the SDK's content server: a small working replacement used by the README's example
// and the tests. Short links, reports and dislikes: each kept per user, in memory.
package contentserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Share {

    private static final List<String> REPORT_SOURCES = Arrays.asList("2201", "2206", "2208");

    private final ContentServer server;

    /** target -> short code, short code -> target; guarded by this. */
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> targets = new HashMap<>();
    /** The reports in the order they came, each the form with the reporting user_id. */
    private final List<Map<String, String>> reports = new ArrayList<>();
    /** user_id -> the group ids the user disliked. */
    private final Map<String, Set<Long>> dislikes = new HashMap<>();

    Share(ContentServer server) {
        this.server = server;
        server.route("/shorten/", this::shorten);
        server.route("/feedback/report/commit", this::report);
        server.route("/user/action/log/sdk/v1/", this::actionLog);
    }

    /** The reports kept so far (copies). */
    public synchronized List<Map<String, String>> reports() {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> r : reports) {
            copy.add(new LinkedHashMap<>(r));
        }
        return copy;
    }

    /** The long link of a short code, or null. */
    public synchronized String target(String code) {
        return targets.get(code);
    }

    public synchronized boolean disliked(String user, long groupId) {
        return dislikes.getOrDefault(user, new LinkedHashSet<>()).contains(groupId);
    }

    /** One short link per http(s) target; the same target keeps its code. Not signed. */
    private synchronized Map<String, Object> shorten(Request req) {
        String target = req.require("targets");
        if (!target.startsWith("http://") && !target.startsWith("https://")) {
            throw new Refusal(1, "invalid target: " + target);
        }
        String code = codes.get(target);
        if (code == null) {
            do {
                code = ContentServer.randomHex(4);
            } while (targets.containsKey(code));
            codes.put(target, code);
            targets.put(code, target);
        }
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("short_url", server.baseUrl() + "/s/" + code);
        item.put("status", "success");
        item.put("target", target);
        List<Object> data = new ArrayList<>();
        data.add(item);
        Map<String, Object> payload = ContentServer.data(data);
        payload.put("now", System.currentTimeMillis() / 1000);
        return payload;
    }

    /** A report of a video (2206, 2208: group_id) or of an author (2201: author_id). */
    private Map<String, Object> report(Request req) {
        String user = server.requireUser(req);
        String source = req.require("source");
        if (!REPORT_SOURCES.contains(source)) {
            throw new Refusal(2, "unknown source: " + source);
        }
        int type;
        try {
            type = Integer.parseInt(req.require("report_type"));
        } catch (NumberFormatException e) {
            throw new Refusal(2, "report_type must be a number");
        }
        if ("2201".equals(source)) {
            if (!server.catalogue.authors.containsKey(req.param("author_id"))) {
                throw new Refusal(404, "no such author: " + req.param("author_id"));
            }
        } else if (!server.catalogue.itemsById.containsKey(groupId(req.require("group_id")))) {
            throw new Refusal(404, "no such item: " + req.param("group_id"));
        }
        Map<String, String> kept = new LinkedHashMap<>(req.params);
        kept.put("report_type", String.valueOf(type));
        kept.put("reporter", user);
        synchronized (this) {
            reports.add(kept);
        }
        return new LinkedHashMap<>();
    }

    /** A dislike (action=dislike) of an item (item_id or id), kept per user. */
    private Map<String, Object> actionLog(Request req) {
        String user = server.requireUser(req);
        if (!"dislike".equals(req.require("action"))) {
            throw new Refusal(2, "unknown action: " + req.param("action"));
        }
        String id = req.param("item_id") != null ? req.param("item_id") : req.require("id");
        long groupId = groupId(id);
        if (!server.catalogue.itemsById.containsKey(groupId)) {
            throw new Refusal(404, "no such item: " + id);
        }
        synchronized (this) {
            dislikes.computeIfAbsent(user, k -> new LinkedHashSet<>()).add(groupId);
        }
        return new LinkedHashMap<>();
    }

    private static long groupId(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            throw new Refusal(2, "not an id: " + text);
        }
    }
}
