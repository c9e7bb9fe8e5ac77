// Stand-in for the SDK's content server: a small working replacement used by the README's example
// and the tests. The read-only catalogue loaded from data.json.
package contentserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Catalogue {

    static final String RESOURCE = "/contentserver/data.json";

    /** Partner name to secure key. */
    final Map<String, Object> partners;
    final Map<String, Object> settings;
    /** Seconds; sent as the settings' update_time. */
    final long settingsUpdateTime;
    /** Author user_id to author, in file order. */
    final Map<String, Map<String, Object>> authors = new LinkedHashMap<>();
    /** Videos and news, in file order; each names its category and author_id. */
    final List<Map<String, Object>> items = new ArrayList<>();
    /** group_id to item. */
    final Map<Long, Map<String, Object>> itemsById = new LinkedHashMap<>();
    /** Mixes: mix_id, mix_name, author_id and their group_ids in order. */
    final List<Map<String, Object>> mixes = new ArrayList<>();

    private Catalogue(Map<String, Object> root) {
        partners = object(root.get("partners"));
        settings = Collections.unmodifiableMap(object(root.get("settings")));
        settingsUpdateTime = ((Number) root.get("settings_update_time")).longValue();
        if (settingsUpdateTime <= 0) {
            throw new IllegalStateException("settings_update_time must be > 0");
        }
        for (Object a : (List<?>) root.get("authors")) {
            authors.put((String) object(a).get("user_id"), object(a));
        }
        for (Object i : (List<?>) root.get("items")) {
            if (!authors.containsKey(object(i).get("author_id"))) {
                throw new IllegalStateException("item with unknown author: " + object(i).get("group_id"));
            }
            items.add(object(i));
            itemsById.put(((Number) object(i).get("group_id")).longValue(), object(i));
        }
        for (Object m : (List<?>) root.get("mixes")) {
            for (Object id : (List<?>) object(m).get("group_ids")) {
                if (!itemsById.containsKey(((Number) id).longValue())) {
                    throw new IllegalStateException("mix with unknown item: " + id);
                }
            }
            mixes.add(object(m));
        }
    }

    static Catalogue load() {
        try (InputStream in = Catalogue.class.getResourceAsStream(RESOURCE)) {
            if (in == null) {
                throw new IllegalStateException(RESOURCE + " is not on the class path");
            }
            return new Catalogue(object(Json.parse(Request.readAll(in))));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The item under this group id; refused as unknown (404) when there is none. */
    Map<String, Object> item(String groupId) {
        Map<String, Object> item = null;
        try {
            item = itemsById.get(Long.parseLong(groupId));
        } catch (NumberFormatException e) {
            // Answered as unknown below.
        }
        if (item == null) {
            throw new Refusal(404, "no such item: " + groupId);
        }
        return item;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> object(Object value) {
        return (Map<String, Object>) value;
    }
}
