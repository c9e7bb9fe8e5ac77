// Stand-in for the SDK's content server: a small working replacement used by the README's example
// and the tests. Dramas (short series) from dramas.json: the drama lists (hot, feed), dramas by
// id, a drama's episodes, and per user the watch history and the unlocked episodes. An episode's
// video and cover are media of the catalogue's items.
package contentserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

final class Dramas {

    static final String RESOURCE = "/contentserver/dramas.json";
    static final int DEFAULT_COUNT = 20;

    private final ContentServer server;
    /** Drama id to drama, in file order. */
    private final Map<Long, Map<String, Object>> dramas = new LinkedHashMap<>();
    /** Video name to duration in seconds, from the catalogue's items. */
    private final Map<String, Object> durations = new HashMap<>();

    /** user_id to drama id to last watched episode, least recent first; guarded by this. */
    private final Map<String, LinkedHashMap<Long, Integer>> history = new HashMap<>();
    /** user_id to drama id to unlocked episodes; guarded by this. */
    private final Map<String, Map<Long, TreeSet<Integer>>> unlocked = new HashMap<>();

    Dramas(ContentServer server) {
        this.server = server;
        for (Map<String, Object> item : server.catalogue.items) {
            durations.put((String) item.get("video"), item.get("video_duration"));
        }
        for (Object d : (List<?>) load().get("dramas")) {
            Map<String, Object> drama = Catalogue.object(d);
            for (Object video : (List<?>) drama.get("episodes")) {
                if (!durations.containsKey(video)) {
                    throw new IllegalStateException("episode with unknown video: " + video);
                }
            }
            dramas.put(((Number) drama.get("id")).longValue(), drama);
        }
        server.route("/data/video/skit/list", this::list);
        server.route("/data/video/skit/mget", this::mget);
        server.route("/data/video/skit/detail", this::episodes);
        server.route("/data/video/skit/recent", this::recent);
        server.route("/data/video/skit/history", this::record);
        server.route("/data/video/skit/unlock", this::unlock);
    }

    private static Map<String, Object> load() {
        try (InputStream in = Dramas.class.getResourceAsStream(RESOURCE)) {
            if (in == null) {
                throw new IllegalStateException(RESOURCE + " is not on the class path");
            }
            return Catalogue.object(Json.parse(Request.readAll(in)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A page (1-based) of the hot list (the ids asked for first, then by heat) or of the feed. */
    private Map<String, Object> list(Request req) {
        String user = server.requireUser(req);
        List<Map<String, Object>> all = new ArrayList<>(dramas.values());
        if ("hot_skits".equals(req.param("category"))) {
            all.sort(Comparator.comparingLong((Map<String, Object> d) -> -((Number) d.get("hot")).longValue()));
            List<Map<String, Object>> top = new ArrayList<>();
            for (String id : split(req.param("ids"))) {
                Map<String, Object> drama = dramas.get(parseId(id));
                if (drama != null && !top.contains(drama)) {
                    top.add(drama);
                }
            }
            all.removeAll(top);
            all.addAll(0, top);
        }
        int count = intParam(req, "count", DEFAULT_COUNT);
        int from = (Math.max(1, intParam(req, "page", 1)) - 1) * count;
        List<Object> data = new ArrayList<>();
        for (int i = from; i < Math.min(all.size(), from + count); i++) {
            data.add(dramaJson(user, all.get(i), watched(user, id(all.get(i)))));
        }
        Map<String, Object> payload = ContentServer.data(data);
        payload.put("has_more", from + count < all.size());
        return payload;
    }

    /** The dramas of the ids, in that order; unknown ids are left out. */
    private Map<String, Object> mget(Request req) {
        String user = server.requireUser(req);
        List<Object> data = new ArrayList<>();
        for (String id : split(req.require("ids"))) {
            Map<String, Object> drama = dramas.get(parseId(id));
            if (drama != null) {
                data.add(dramaJson(user, drama, watched(user, id(drama))));
            }
        }
        return ContentServer.data(data);
    }

    /** Count episodes of drama id from episode page (1-based) on. */
    private Map<String, Object> episodes(Request req) {
        String user = server.requireUser(req);
        Map<String, Object> drama = drama(req);
        int total = total(drama);
        int first = Math.max(1, intParam(req, "page", 1));
        int count = Math.max(1, Math.min(DEFAULT_COUNT, intParam(req, "count", DEFAULT_COUNT)));
        int last = Math.min(total, first + count - 1);
        List<Object> data = new ArrayList<>();
        for (int index = first; index <= last; index++) {
            data.add(episodeJson(user, drama, index));
        }
        Map<String, Object> payload = ContentServer.data(data);
        payload.put("has_more", last < total);
        return payload;
    }

    /** The user's watched dramas, most recent first, each with its last watched episode. */
    private synchronized Map<String, Object> recent(Request req) {
        String user = server.requireUser(req);
        List<Long> ids = new ArrayList<>(history.getOrDefault(user, new LinkedHashMap<>()).keySet());
        int count = intParam(req, "count", 0);
        count = count <= 0 ? DEFAULT_COUNT : count;
        int from = (Math.max(1, intParam(req, "page", 1)) - 1) * count;
        List<Object> data = new ArrayList<>();
        for (int i = ids.size() - 1 - from; i >= 0 && i > ids.size() - 1 - from - count; i--) {
            data.add(dramaJson(user, dramas.get(ids.get(i)), watched(user, ids.get(i))));
        }
        Map<String, Object> payload = ContentServer.data(data);
        payload.put("has_more", from + count < ids.size());
        return payload;
    }

    /** How many dramas the user has watched. */
    synchronized int watchedCount(String user) {
        return history.getOrDefault(user, new LinkedHashMap<>()).size();
    }

    /** The user watches episode index of drama id: it becomes the most recent history entry. */
    private synchronized Map<String, Object> record(Request req) {
        String user = server.requireUser(req);
        Map<String, Object> drama = drama(req);
        int index = episodeIndex(req, drama);
        LinkedHashMap<Long, Integer> watched = history.computeIfAbsent(user, k -> new LinkedHashMap<>());
        watched.remove(id(drama));
        watched.put(id(drama), index);
        List<Object> data = new ArrayList<>();
        data.add(dramaJson(user, drama, index));
        return ContentServer.data(data);
    }

    /**
     * Unlocks count episodes of drama id from episode index on (count 0: none) and answers every
     * unlocked episode of the drama, one drama entry per episode, its index being the episode.
     */
    private synchronized Map<String, Object> unlock(Request req) {
        String user = server.requireUser(req);
        Map<String, Object> drama = drama(req);
        int count = Math.max(0, intParam(req, "count", 0));
        TreeSet<Integer> set = unlocked.computeIfAbsent(user, k -> new HashMap<>())
                .computeIfAbsent(id(drama), k -> new TreeSet<>());
        if (count > 0) {
            int index = episodeIndex(req, drama);
            for (int i = index; i < index + count && i <= total(drama); i++) {
                set.add(i);
            }
        }
        List<Object> data = new ArrayList<>();
        for (int index : set) {
            data.add(dramaJson(user, drama, index));
        }
        return ContentServer.data(data);
    }

    private Map<String, Object> dramaJson(String user, Map<String, Object> drama, int index) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", drama.get("id"));
        out.put("title", drama.get("title"));
        out.put("status", drama.get("status"));
        out.put("total", total(drama));
        out.put("index", index);
        out.put("cover_image", Media.url(server, (String) drama.get("cover")));
        out.put("desc", drama.get("desc"));
        out.put("req_id", ContentServer.randomHex(16));
        return out;
    }

    /** Episode index as a feed item: its id is the drama id times 1000 plus the index. */
    private Map<String, Object> episodeJson(String user, Map<String, Object> drama, int index) {
        String video = (String) ((List<?>) drama.get("episodes")).get(index - 1);
        long groupId = id(drama) * 1000 + index;
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("group_id", groupId);
        out.put("item_id", groupId);
        out.put("feed_type", "video");
        out.put("cursor", index);
        out.put("category", "skit");
        out.put("title", drama.get("title") + " " + index);
        out.put("vid", video.substring(0, video.lastIndexOf('.')));
        out.put("video_url", Media.url(server, video));
        out.put("video_duration", durations.get(video));
        out.put("video_size", Media.VIDEO_BYTES);
        Map<String, Object> cover = new LinkedHashMap<>();
        cover.put("url", Media.url(server, (String) drama.get("cover")));
        out.put("cover_image", cover);
        out.put("drama", dramaJson(user, drama, index));
        return out;
    }

    /** The user's last watched episode of the drama, 0 when never watched. */
    private synchronized int watched(String user, long dramaId) {
        return history.getOrDefault(user, new LinkedHashMap<>()).getOrDefault(dramaId, 0);
    }

    private Map<String, Object> drama(Request req) {
        Map<String, Object> drama = dramas.get(parseId(req.require("id")));
        if (drama == null) {
            throw new Refusal(404, "no such drama: " + req.param("id"));
        }
        return drama;
    }

    private static int episodeIndex(Request req, Map<String, Object> drama) {
        int index = intParam(req, "index", 0);
        if (index < 1 || index > total(drama)) {
            throw new Refusal(22, "no such episode: " + req.param("index"));
        }
        return index;
    }

    private static long id(Map<String, Object> drama) {
        return ((Number) drama.get("id")).longValue();
    }

    private static int total(Map<String, Object> drama) {
        return ((List<?>) drama.get("episodes")).size();
    }

    private static List<String> split(String ids) {
        List<String> out = new ArrayList<>();
        for (String id : ids == null ? new String[0] : ids.split(",")) {
            if (!id.trim().isEmpty()) {
                out.add(id.trim());
            }
        }
        return out;
    }

    private static long parseId(String id) {
        try {
            return Long.parseLong(id.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static int intParam(Request req, String name, int def) {
        String value = req.param(name);
        if (value == null || value.isEmpty()) {
            return def;
        }
        try {
            return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, Long.parseLong(value)));
        } catch (NumberFormatException e) {
            throw new Refusal(22, "not a number: " + name);
        }
    }
}
