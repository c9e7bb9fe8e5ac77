// Stand-in for the SDK's content server: a small working replacement used by the README's example
// and the tests. Product search (/empower/product/search): the JSON body's "data" is the caller's
// parameters as a JSON string; "keyword" is matched case-insensitively against the title and
// description of the products in products.json, "page" (from 1) and "count" page the matches.
package contentserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Products {

    private final List<Map<String, Object>> products = new ArrayList<>();

    Products(ContentServer cs) {
        try (InputStream in = Products.class.getResourceAsStream("/contentserver/products.json")) {
            if (in == null) {
                throw new IllegalStateException("products.json is not on the class path");
            }
            for (Object p : (List<?>) Catalogue.object(Json.parse(Request.readAll(in))).get("products")) {
                products.add(Catalogue.object(p));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        cs.route("/empower/product/search", this::search);
    }

    private Map<String, Object> search(Request req) {
        Map<String, Object> params;
        try {
            params = Catalogue.object(Json.parse(req.require("data")));
        } catch (IllegalArgumentException | ClassCastException e) {
            throw new Refusal(22, "data is not a JSON object");
        }
        String keyword = params.get("keyword") == null ? "" : String.valueOf(params.get("keyword")).trim();
        if (keyword.isEmpty()) {
            throw new Refusal(22, "missing parameter: keyword");
        }
        int page = Math.max(1, number(params.get("page"), 1));
        int count = Math.max(1, number(params.get("count"), 10));
        String needle = keyword.toLowerCase(Locale.ROOT);
        List<Map<String, Object>> matches = new ArrayList<>();
        for (Map<String, Object> p : products) {
            if (String.valueOf(p.get("title")).toLowerCase(Locale.ROOT).contains(needle)
                    || String.valueOf(p.get("desc")).toLowerCase(Locale.ROOT).contains(needle)) {
                matches.add(p);
            }
        }
        int from = Math.min(matches.size(), (page - 1) * count);
        int to = Math.min(matches.size(), from + count);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("req_id", req.param("req_id"));
        data.put("total", matches.size());
        data.put("has_more", to < matches.size());
        data.put("products", new ArrayList<>(matches.subList(from, to)));
        return ContentServer.data(data);
    }

    private static int number(Object value, int otherwise) {
        return value instanceof Number ? ((Number) value).intValue() : otherwise;
    }
}
