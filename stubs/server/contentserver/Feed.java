// Stand-in for the SDK's content server: a small working replacement used by the README's example
// and the tests. The feed endpoints and the per-user state behind them: likes, follows, survey
// answers, labels and how far each user has read each feed. Counts are derived from that state.
package contentserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Feed {

    static final String DEFAULT_CATEGORY = "hotsoon_video";
    static final int DEFAULT_COUNT = 6;
    static final int MAX_COUNT = 20;

    private final ContentServer server;
    private final Catalogue catalogue;

    // All guarded by this.
    /** user_id to the group ids the user likes. */
    private final Map<String, Set<Long>> likes = new HashMap<>();
    /** user_id to the author ids the user follows. */
    private final Map<String, Set<String>> follows = new HashMap<>();
    /** "user_id/category/author" to the index of the next item of that feed to show. */
    private final Map<String, Integer> positions = new HashMap<>();
    /** user_id to group id to the index of the survey answer. */
    private final Map<String, Map<Long, Integer>> answers = new HashMap<>();
    /** user_id to the labels (age, gender...) the host gave, as JSON text. */
    private final Map<String, String> labels = new HashMap<>();

    Feed(ContentServer server) {
        this.server = server;
        this.catalogue = server.catalogue;
        server.route("/data/stream/v3", this::stream);
        server.route("/data/stream/item_action/v1", this::itemAction);
        server.route("/relation/sdk/action/follow/v3", req -> follow(req, true));
        server.route("/relation/sdk/action/unfollow/v3", req -> follow(req, false));
        server.route("/data/video/model/v1", this::videoModel);
        server.route("/data/stream/user/video/list/v3", this::userVideoList);
        server.route("/user/action/log/sdk_survey/v1", this::survey);
    }

    /**
     * The next page of a category (or of one author's items in it, or the one item group_id),
     * newest first; a category leaves out the authors the user blocked. Without a cursor (and
     * without user_id) the user's reading position is used and moved on; open and refresh start
     * over once everything was shown, loadmore then answers an empty last page.
     */
    private synchronized Map<String, Object> stream(Request req) {
        String user = server.requireUser(req);
        String category = req.param("category") == null || req.param("category").isEmpty()
                ? DEFAULT_CATEGORY : req.param("category");
        String groupId = req.param("group_id");
        String authorId = req.param("user_id");
        List<Map<String, Object>> pool = new ArrayList<>();
        for (Map<String, Object> item : catalogue.items) {
            if (groupId != null ? groupId.equals(String.valueOf(item.get("group_id")))
                    : category.equals(item.get("category"))
                    && (authorId == null || authorId.equals(item.get("author_id")))
                    && (authorId != null || !server.authors.blocked(user, (String) item.get("author_id")))
                    && (groupId != null || !server.share.disliked(user, number(item, "group_id")))) {
                pool.add(item);
            }
        }
        pool.sort((a, b) -> Long.compare(number(b, "publish_time"), number(a, "publish_time")));
        int count = intParam(req, "count", DEFAULT_COUNT, 1, MAX_COUNT);
        int cursor = intParam(req, "cursor", 0, 0, Integer.MAX_VALUE);
        String key = user + "/" + category + "/" + (authorId == null ? "" : authorId);
        // One author's items (user_id) are paged by cursor only, from the first one.
        boolean byPosition = cursor == 0 && groupId == null && authorId == null;
        int start = Math.min(cursor, pool.size());
        if (byPosition) {
            start = positions.getOrDefault(key, 0);
            if (start >= pool.size() && !"loadmore".equals(req.param("action"))) {
                start = 0;
            }
        }
        int end = Math.min(start + count, pool.size());
        if (byPosition) {
            positions.put(key, end);
        }
        List<Object> page = new ArrayList<>();
        for (int i = start; i < end; i++) {
            page.add(itemJson(user, pool.get(i), i + 1));
        }
        Map<String, Object> payload = ContentServer.data(page);
        payload.put("has_more", end < pool.size());
        return payload;
    }

    /**
     * How many items of the category (null: of every category) the user's feed has not shown yet
     * (the refresh tip's count).
     */
    synchronized int unseen(String user, String category) {
        Map<String, Integer> total = new HashMap<>();
        for (Map<String, Object> item : catalogue.items) {
            if ((category == null || category.equals(item.get("category")))
                    && !server.authors.blocked(user, (String) item.get("author_id"))
                    && !server.share.disliked(user, number(item, "group_id"))) {
                total.merge((String) item.get("category"), 1, Integer::sum);
            }
        }
        int unseen = 0;
        for (Map.Entry<String, Integer> e : total.entrySet()) {
            unseen += Math.max(0, e.getValue() - positions.getOrDefault(user + "/" + e.getKey() + "/", 0));
        }
        return unseen;
    }

    /** Digg or undigg; doing it twice changes nothing and says so in action_exist. */
    private synchronized Map<String, Object> itemAction(Request req) {
        String user = server.requireUser(req);
        Map<String, Object> item = catalogue.item(req.require("group_id"));
        Set<Long> liked = likes.computeIfAbsent(user, k -> new LinkedHashSet<>());
        String action = req.require("action");
        boolean changed;
        if ("digg".equals(action)) {
            changed = liked.add(number(item, "group_id"));
        } else if ("undigg".equals(action)) {
            changed = liked.remove(number(item, "group_id"));
        } else {
            throw new Refusal(22, "unknown action: " + action);
        }
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("action_exist", changed ? "0" : "1");
        payload.put("digg_count", diggCount(item));
        payload.put("bury_count", 0);
        return payload;
    }

    /** Follow or unfollow the author user_id; create tells whether anything changed. */
    private synchronized Map<String, Object> follow(Request req, boolean follow) {
        String user = server.requireUser(req);
        String authorId = req.require("user_id");
        Map<String, Object> author = catalogue.authors.get(authorId);
        if (author == null) {
            throw new Refusal(404, "no such author: " + authorId);
        }
        Set<String> followed = follows.computeIfAbsent(user, k -> new LinkedHashSet<>());
        boolean changed = follow ? followed.add(authorId) : followed.remove(authorId);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("user_id", authorId);
        data.put("create", changed);
        data.put("description", (changed ? "" : "already ") + (follow ? "followed" : "not followed"));
        data.put("user_info", authorJson(user, author));
        return ContentServer.data(data);
    }

    /** The group ids the user likes, in the order liked. */
    synchronized List<Long> likes(String user) {
        return new ArrayList<>(likes.getOrDefault(user, new LinkedHashSet<>()));
    }

    /** Removes the user's like of the item; false if it was not liked. */
    synchronized boolean unlike(String user, long groupId) {
        return likes.getOrDefault(user, new LinkedHashSet<>()).remove(groupId);
    }

    /** The author ids the user follows, in the order followed. */
    synchronized List<String> follows(String user) {
        return new ArrayList<>(follows.getOrDefault(user, new LinkedHashSet<>()));
    }

    /** The user no longer follows the author (after blocking it). */
    synchronized void unfollow(String user, String authorId) {
        follows.getOrDefault(user, new LinkedHashSet<>()).remove(authorId);
    }

    /** The model of the video video_id (an item's vid). */
    private Map<String, Object> videoModel(Request req) {
        server.requireUser(req);
        String vid = req.require("video_id");
        for (Map<String, Object> item : catalogue.items) {
            if (video(item) != null && vid.equals(vid(item))) {
                return ContentServer.data(videoModelJson(item));
            }
        }
        throw new Refusal(404, "no such video: " + vid);
    }

    /**
     * platform_source 1 pages an author's mixes; 2 pages a mix's items (mix_id), or an
     * author's items (user_id). cursor is the index of the first entry.
     */
    private synchronized Map<String, Object> userVideoList(Request req) {
        String user = server.requireUser(req);
        int source = intParam(req, "platform_source", 2, 1, 2);
        String authorId = req.param("user_id");
        String mixId = req.param("mix_id");
        List<Object> all = new ArrayList<>();
        if (source == 1 || mixId == null) {
            if (authorId == null || !catalogue.authors.containsKey(authorId)) {
                throw new Refusal(404, "no such author: " + authorId);
            }
        }
        if (source == 1) {
            for (Map<String, Object> mix : catalogue.mixes) {
                if (authorId.equals(mix.get("author_id"))) {
                    all.add(mixJson(mix));
                }
            }
        } else if (mixId != null) {
            Map<String, Object> mix = null;
            for (Map<String, Object> m : catalogue.mixes) {
                mix = mixId.equals(String.valueOf(m.get("mix_id"))) ? m : mix;
            }
            if (mix == null) {
                throw new Refusal(404, "no such mix: " + mixId);
            }
            for (Object id : (List<?>) mix.get("group_ids")) {
                all.add(itemJson(user, catalogue.itemsById.get(((Number) id).longValue()), all.size() + 1));
            }
        } else {
            for (Map<String, Object> item : catalogue.items) {
                if (authorId.equals(item.get("author_id"))) {
                    all.add(itemJson(user, item, all.size() + 1));
                }
            }
        }
        int start = Math.min(intParam(req, "cursor", 0, 0, Integer.MAX_VALUE), all.size());
        int end = Math.min(start + intParam(req, "count", 10, 1, MAX_COUNT), all.size());
        Map<String, Object> payload = ContentServer.data(new ArrayList<>(all.subList(start, end)));
        payload.put("total", all.size());
        payload.put("cursor", end);
        payload.put("has_more", end < all.size());
        return payload;
    }

    /** Survey answers q_extra={"<gid>":[index]} and/or the user's labels cli_q_extra={...}. */
    private synchronized Map<String, Object> survey(Request req) {
        String user = server.requireUser(req);
        String answer = req.param("q_extra");
        String label = req.param("cli_q_extra");
        if (answer == null && label == null) {
            throw new Refusal(22, "missing parameter: q_extra");
        }
        if (answer != null) {
            for (Map.Entry<String, Object> e : Catalogue.object(parse(answer, "q_extra")).entrySet()) {
                Map<String, Object> item = catalogue.item(e.getKey());
                Object indexes = e.getValue();
                if (!(indexes instanceof List) || ((List<?>) indexes).isEmpty()
                        || !(((List<?>) indexes).get(0) instanceof Long)) {
                    throw new Refusal(22, "q_extra wants {\"<gid>\":[index]}");
                }
                answers.computeIfAbsent(user, k -> new HashMap<>())
                        .put(number(item, "group_id"), ((Long) ((List<?>) indexes).get(0)).intValue());
            }
        }
        if (label != null) {
            parse(label, "cli_q_extra");
            labels.put(user, label);
        }
        return new LinkedHashMap<>();
    }

    /** The item as the SDK reads it, for this user; cursor is its position in its list. */
    synchronized Map<String, Object> itemJson(String user, Map<String, Object> item, long cursor) {
        long groupId = number(item, "group_id");
        String video = video(item);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("group_id", groupId);
        out.put("item_id", item.get("item_id"));
        out.put("feed_type", video != null ? "video" : "article");
        out.put("cursor", cursor);
        out.put("category", item.get("category"));
        out.put("title", item.get("title"));
        out.put("publish_time", item.get("publish_time"));
        out.put("share_url", item.get("share_url"));
        out.put("digg_count", diggCount(item));
        out.put("user_digg", likes.getOrDefault(user, new LinkedHashSet<>()).contains(groupId));
        out.put("comment_count", server.comments.count(item));
        out.put("share_count", item.get("share_count"));
        Map<String, Object> cover = image((String) item.get("cover"));
        out.put("cover_image", cover);
        out.put("cover_list", list(cover));
        if (video != null) {
            out.put("vid", vid(item));
            out.put("video_url", Media.url(server, video));
            out.put("video_duration", item.get("video_duration"));
            out.put("video_size", Media.VIDEO_BYTES);
            out.put("video_model", videoModelJson(item));
        } else {
            out.put("cover_mode", 1);
            out.put("image_list", list(cover));
            server.news.articleFields(item, out);
        }
        Map<String, Object> author = catalogue.authors.get(item.get("author_id"));
        out.put("ip_location", author.get("ip_location"));
        out.put("user_info", authorJson(user, author));
        for (Map<String, Object> mix : catalogue.mixes) {
            if (((List<?>) mix.get("group_ids")).contains(groupId)) {
                out.put("mix", mixJson(mix));
            }
        }
        Map<String, Object> music = Catalogue.object(item.get("music"));
        if (music != null) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("name", music.get("name"));
            m.put("avatar_url", Media.url(server, (String) music.get("cover")));
            out.put("music", m);
        }
        Map<String, Object> survey = Catalogue.object(item.get("survey"));
        if (survey != null) {
            Map<String, Object> s = new LinkedHashMap<>(survey);
            s.put("checked", answers.getOrDefault(user, new HashMap<>()).getOrDefault(groupId, -1));
            out.put("survey", s);
        }
        // A custom card's cell type and ringtone, a quiz and a mix item's episode go out as the
        // data gives them.
        for (String key : new String[]{"cell_type", "ringtone", "quiz", "drama"}) {
            if (item.containsKey(key)) {
                out.put(key, item.get(key));
            }
        }
        return out;
    }

    synchronized Map<String, Object> authorJson(String user, Map<String, Object> author) {
        String authorId = (String) author.get("user_id");
        int fans = 0;
        for (Set<String> followed : follows.values()) {
            fans += followed.contains(authorId) ? 1 : 0;
        }
        long liked = 0;
        for (Map<String, Object> item : catalogue.items) {
            liked += authorId.equals(item.get("author_id")) ? diggCount(item) : 0;
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("user_id", authorId);
        out.put("name", author.get("name"));
        out.put("avatar_url", Media.url(server, (String) author.get("avatar")));
        out.put("desc", author.get("desc"));
        out.put("ip_location", author.get("ip_location"));
        out.put("follow_count", author.get("follow_count"));
        out.put("fans_count", number(author, "fans_count") + fans);
        out.put("like_count", liked);
        out.put("is_followed", follows.getOrDefault(user, new LinkedHashSet<>()).contains(authorId));
        out.put("is_blocked", server.authors.blocked(user, authorId));
        return out;
    }

    private Map<String, Object> videoModelJson(Map<String, Object> item) {
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("status", 10);
        model.put("message", "success");
        model.put("enable_ssl", false);
        model.put("video_id", vid(item));
        model.put("video_duration", item.get("video_duration"));
        model.put("media_type", "video");
        model.put("width", item.containsKey("width") ? item.get("width") : 720);
        model.put("height", item.containsKey("height") ? item.get("height") : 1280);
        model.put("main_url", Media.url(server, video(item)));
        model.put("size", Media.VIDEO_BYTES);
        model.put("fallback_api", server.baseUrl() + "/data/video/model/v1/?video_id=" + vid(item));
        model.put("key_seed", "");
        return model;
    }

    private static Map<String, Object> mixJson(Map<String, Object> mix) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("mix_id", mix.get("mix_id"));
        out.put("mix_name", mix.get("mix_name"));
        out.put("total", ((List<?>) mix.get("group_ids")).size());
        return out;
    }

    private Map<String, Object> image(String name) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("url", Media.url(server, name));
        return out;
    }

    /** The catalogue's count plus the users who like the item now. */
    private long diggCount(Map<String, Object> item) {
        long groupId = number(item, "group_id");
        long count = number(item, "digg_count");
        for (Set<Long> liked : likes.values()) {
            count += liked.contains(groupId) ? 1 : 0;
        }
        return count;
    }

    /** The item's video file, or null for an article. */
    static String video(Map<String, Object> item) {
        String video = (String) item.get("video");
        return video == null || video.isEmpty() ? null : video;
    }

    /** A video's id: its media file name without the extension. */
    private static String vid(Map<String, Object> item) {
        String video = video(item);
        return video.substring(0, video.lastIndexOf('.'));
    }

    private static List<Object> list(Object value) {
        List<Object> list = new ArrayList<>();
        list.add(value);
        return list;
    }

    private static long number(Map<String, Object> map, String key) {
        return ((Number) map.get(key)).longValue();
    }

    private static Object parse(String json, String name) {
        try {
            Object value = Json.parse(json);
            if (value instanceof Map) {
                return value;
            }
        } catch (IllegalArgumentException e) {
            // Refused below.
        }
        throw new Refusal(22, name + " is not a JSON object");
    }

    static int intParam(Request req, String name, int def, int min, int max) {
        String value = req.param(name);
        if (value == null || value.isEmpty()) {
            return def;
        }
        try {
            return (int) Math.max(min, Math.min(max, Long.parseLong(value)));
        } catch (NumberFormatException e) {
            throw new Refusal(22, "not a number: " + name);
        }
    }
}
