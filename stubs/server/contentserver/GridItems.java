// Stand-in for the SDK's content server: a small working replacement used by the README's example
// and the tests. The grid's further videos (grid.json), older ones of the grid's category
// (hotsoon_video) that join the catalogue, so that the grid's feed still has pages after the first
// ones, which the draw feed's preload at start reads.
package contentserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.Map;

final class GridItems {

    static final String RESOURCE = "/contentserver/grid.json";

    /** Adds the items to the catalogue; before the media are listed, which serve their files. */
    GridItems(ContentServer cs) {
        Map<String, Object> root;
        try (InputStream in = GridItems.class.getResourceAsStream(RESOURCE)) {
            if (in == null) {
                throw new IllegalStateException(RESOURCE + " is not on the class path");
            }
            root = Catalogue.object(Json.parse(Request.readAll(in)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (Object i : (List<?>) root.get("items")) {
            Map<String, Object> item = Catalogue.object(i);
            long groupId = ((Number) item.get("group_id")).longValue();
            if (!cs.catalogue.authors.containsKey(item.get("author_id")) || cs.catalogue.itemsById.containsKey(groupId)) {
                throw new IllegalStateException("grid item with unknown author or taken id: " + groupId);
            }
            cs.catalogue.items.add(item);
            cs.catalogue.itemsById.put(groupId, item);
        }
    }
}
