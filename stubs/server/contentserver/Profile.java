// Stand-in for the SDK's content server: a small working replacement used by the README's example
// and the tests. The user's profile: the videos the user likes (those whose author the user blocked
// are no longer available to the user: invalid), removing likes in a batch, the authors the user
// follows and the profile header with its counts. Likes and follows are Feed's state, the dramas
// watched Dramas'.
package contentserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Profile {

    private final ContentServer server;
    private final Feed feed;
    private final Dramas dramas;

    Profile(ContentServer server, Feed feed, Dramas dramas) {
        this.server = server;
        this.feed = feed;
        this.dramas = dramas;
        server.route("/data/stream/user/sdk/like/list/v3", this::likeList);
        server.route("/data/stream/sdk/batch_unlike/v3", this::batchUnlike);
        server.route("/relation/sdk/list/following/v1", this::followingList);
        server.route("/data/stream/user/nick_name", this::nickName);
    }

    /**
     * The user's likes, newest first, from cursor (an index) on; the reply's cursor is the next
     * page's index plus one (the client steps back one).
     */
    private Map<String, Object> likeList(Request req) {
        String user = server.requireUser(req);
        List<Long> liked = feed.likes(user);
        Collections.reverse(liked);
        int start = Math.min(Feed.intParam(req, "cursor", 0, 0, Integer.MAX_VALUE), liked.size());
        int end = Math.min(start + Feed.intParam(req, "count", 20, 1, Feed.MAX_COUNT), liked.size());
        List<Object> page = new ArrayList<>();
        for (int i = start; i < end; i++) {
            Map<String, Object> item = server.catalogue.itemsById.get(liked.get(i));
            Map<String, Object> json = feed.itemJson(user, item, i + 1);
            json.put("is_invalid", server.authors.blocked(user, (String) item.get("author_id")));
            page.add(json);
        }
        Map<String, Object> payload = ContentServer.data(page);
        payload.put("total", liked.size());
        payload.put("cursor", end + 1);
        payload.put("has_more", end < liked.size());
        return payload;
    }

    /** Removes the likes of group_ids ("g1,g2,"); the ids not liked (or unknown) fail. */
    private Map<String, Object> batchUnlike(Request req) {
        String user = server.requireUser(req);
        List<String> failed = new ArrayList<>();
        int cleaned = 0;
        for (String id : req.require("group_ids").split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            boolean removed;
            try {
                removed = feed.unlike(user, Long.parseLong(id.trim()));
            } catch (NumberFormatException e) {
                removed = false;
            }
            if (removed) {
                cleaned++;
            } else {
                failed.add(id.trim());
            }
        }
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("clean_count", cleaned);
        payload.put("fail_count", failed.size());
        payload.put("fail_group_ids", failed);
        return payload;
    }

    /** The authors the user follows, newest first, from cursor (an index) on. */
    private Map<String, Object> followingList(Request req) {
        String user = server.requireUser(req);
        List<String> followed = feed.follows(user);
        Collections.reverse(followed);
        int start = Math.min(Feed.intParam(req, "cursor", 0, 0, Integer.MAX_VALUE), followed.size());
        int end = Math.min(start + Feed.intParam(req, "count", 20, 1, Feed.MAX_COUNT), followed.size());
        List<Object> page = new ArrayList<>();
        for (int i = start; i < end; i++) {
            page.add(feed.authorJson(user, server.catalogue.authors.get(followed.get(i))));
        }
        Map<String, Object> payload = ContentServer.data(page);
        payload.put("total", followed.size());
        payload.put("cursor", end);
        payload.put("has_more", end < followed.size());
        return payload;
    }

    /**
     * The profile header, at the top level: the user's name (the server knows users by id
     * only) and the counts of the profile's tabs.
     */
    private Map<String, Object> nickName(Request req) {
        String user = server.requireUser(req);
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("avator", "");
        payload.put("bg_pic", "");
        payload.put("name", "用户" + user);
        payload.put("total_digg_count", feed.likes(user).size());
        payload.put("total_following_count", feed.follows(user).size());
        payload.put("epi_read_count", dramas.watchedCount(user));
        return payload;
    }
}
