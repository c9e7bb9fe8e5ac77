// Stand-in for the SDK's content server: a small working replacement used by the README's example
// and the tests. Blocking and unblocking authors, per user: a blocked author's items leave that
// user's feeds and the author is no longer followed by the user.
package contentserver;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

final class Authors {

    private final ContentServer server;
    private final Feed feed;

    /** user_id to the author ids the user blocked; guarded by this. */
    private final Map<String, Set<String>> blocks = new HashMap<>();

    Authors(ContentServer server, Feed feed) {
        this.server = server;
        this.feed = feed;
        server.route("/relation/sdk/action/block/v1", req -> block(req, true));
        server.route("/relation/sdk/action/unblock/v1", req -> block(req, false));
    }

    synchronized boolean blocked(String user, String authorId) {
        return blocks.getOrDefault(user, new LinkedHashSet<>()).contains(authorId);
    }

    /** Block or unblock the author user_id; create tells whether anything changed. */
    private Map<String, Object> block(Request req, boolean block) {
        String user = server.requireUser(req);
        String authorId = req.require("user_id");
        if (!server.catalogue.authors.containsKey(authorId)) {
            throw new Refusal(404, "no such author: " + authorId);
        }
        boolean changed;
        synchronized (this) {
            Set<String> blocked = blocks.computeIfAbsent(user, k -> new LinkedHashSet<>());
            changed = block ? blocked.add(authorId) : blocked.remove(authorId);
        }
        if (block) {
            // Outside this lock: Feed asks blocked() while holding its own.
            feed.unfollow(user, authorId);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("user_id", authorId);
        data.put("create", changed);
        data.put("description", (changed ? "" : "already ") + (block ? "blocked" : "not blocked"));
        data.put("block", block);
        return ContentServer.data(data);
    }
}
