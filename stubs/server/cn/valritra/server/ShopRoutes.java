// Backend replacement: the paths of the coupon and category tabs, zone lists and search.
package cn.valritra.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class ShopRoutes {
    /** Hot words per page of /dt/sys/hotsearch (SearchActivity draws a page from total / 10). */
    private static final int HOT_PAGE_SIZE = 10;

    private ShopRoutes() {
    }

    static void register(BackendServer server) {
        // Every product list: ApiClient.getProducts, getProductList, queryItems, queryProductList,
        // searchProducts and get(params).
        server.on("/dt/sys/item/list", p -> BackendServer.ok(BackendServer.page(products(server, p), p, 50)));

        // The coupon tab's zone: event, coupon mode, layout, its categories and the price list.
        server.on("/dt/sys/category_cz", p -> {
            Map<String, Object> answer = BackendServer.ok(null);
            answer.remove("data");
            for (Map.Entry<String, JsonElement> e : server.data.getAsJsonObject("coupon_tab").entrySet()) {
                answer.put(e.getKey(), e.getValue());
            }
            answer.put("filterpricelist", server.data.get("filterpricelist"));
            return answer;
        });

        // The category tab: top categories (paged) with their sub-category icons, and the price list.
        server.on("/dt/sys/category_fx", p -> {
            Map<String, Object> answer = BackendServer.ok(null);
            answer.remove("data");
            answer.put("categorylist", BackendServer.page(list(server.data.getAsJsonArray("categories")), p, 10));
            answer.put("filterpricelist", server.data.get("filterpricelist"));
            return answer;
        });

        // Hot words as search conditions, one page of them, with their total count and the price list.
        server.on("/dt/sys/hotsearch", p -> {
            JsonArray words = server.data.getAsJsonArray("hotwords");
            List<JsonObject> conditions = new ArrayList<JsonObject>();
            for (JsonElement word : words) {
                JsonObject condition = new JsonObject();
                condition.addProperty("title", word.getAsString());
                condition.addProperty("keywordstr", word.getAsString());
                condition.addProperty("mallitem", "all");
                conditions.add(condition);
            }
            Map<String, Object> answer = BackendServer.ok(BackendServer.page(conditions, p, HOT_PAGE_SIZE));
            answer.put("total", words.size());
            answer.put("filterpricelist", server.data.get("filterpricelist"));
            return answer;
        });
    }

    /** The seeded products that pass every filter the request sends, in the requested order. */
    static List<JsonObject> products(BackendServer server, Map<String, String> p) {
        List<Predicate<JsonObject>> filters = new ArrayList<Predicate<JsonObject>>();
        // A zone's batch: "product" events name the batch of their category (or current task).
        if ("product".equals(p.get("event"))) {
            int batchid = num(p.get("batchid"));
            filters.add(item -> item.get("batchid").getAsInt() == batchid);
        }
        // The search area ("search") spans every zone; any other areaid keeps to its zone.
        String areaid = p.get("areaid");
        if (!empty(areaid) && !"search".equalsIgnoreCase(areaid)) {
            filters.add(item -> areaid.equals(item.get("areaid").getAsString()));
        }
        // A category id is a top category or a sub-category (callers send the node's id when set).
        int categoryid = num(p.get("categoryid"));
        if (categoryid != 0) {
            filters.add(item -> item.get("categoryid").getAsInt() == categoryid
                    || item.get("nodecategoryid").getAsInt() == categoryid);
        }
        int nodecategoryid = num(p.get("nodecategoryid"));
        if (nodecategoryid != 0) {
            filters.add(item -> item.get("nodecategoryid").getAsInt() == nodecategoryid);
        }
        String label = p.get("label");
        if (!empty(label)) {
            filters.add(item -> label.equals(item.get("label").getAsString()));
        }
        // Keyword search: any of the words (space or comma separated) in the title.
        String keywords = p.get("keywordstr");
        if (!empty(keywords)) {
            filters.add(item -> {
                for (String word : keywords.trim().split("[\\s,，]+")) {
                    if (item.get("title").getAsString().contains(word)) {
                        return true;
                    }
                }
                return false;
            });
        }
        // The coupon search's word.
        String searchword = p.get("searchword");
        if (!empty(searchword)) {
            filters.add(item -> item.get("title").getAsString().contains(searchword.trim()));
        }
        // Price range on the price paid (after the coupon); 0 or empty is no bound.
        double start = price(p.get("startprice")), end = price(p.get("endprice"));
        if (start > 0) {
            filters.add(item -> price(item) >= start);
        }
        if (end > 0) {
            filters.add(item -> price(item) <= end);
        }
        if ("true".equals(p.get("cash_coupon"))) {
            filters.add(item -> item.get("couponisvalid").getAsInt() == 1);
        }
        if ("mall".equals(p.get("mallitem"))) {
            filters.add(item -> "天猫".equals(item.get("advdesc").getAsString()));
        }
        // Overseas items only (the 海淘 zone's condition); false or absent is no filter.
        if ("true".equals(p.get("overseas"))) {
            filters.add(item -> item.has("overseas") && item.get("overseas").getAsBoolean());
        }

        List<JsonObject> result = new ArrayList<JsonObject>();
        for (JsonObject item : list(server.data.getAsJsonArray("products"))) {
            if (filters.stream().allMatch(f -> f.test(item))) {
                result.add(item);
            }
        }
        Comparator<JsonObject> order = order(p.get("sortfield"));
        if (order != null) {
            result.sort(order);
        }
        return result;
    }

    /** The sort fields of the sort popup and tabs; "default" (or any other) keeps the seeded order. */
    private static Comparator<JsonObject> order(String sortfield) {
        if ("priceasc".equals(sortfield)) {
            return Comparator.comparingDouble((JsonObject item) -> price(item));
        } else if ("pricedesc".equals(sortfield)) {
            return Comparator.comparingDouble((JsonObject item) -> price(item)).reversed();
        } else if ("commrate".equals(sortfield)) {
            return Comparator.comparingDouble((JsonObject item) -> item.get("commissionrate").getAsDouble()).reversed();
        } else if ("volume".equals(sortfield)) {
            return Comparator.comparingLong((JsonObject item) -> item.get("volume").getAsLong()).reversed();
        } else if ("new".equals(sortfield)) {
            return Comparator.comparing((JsonObject item) -> item.get("sendtime").getAsString()).reversed();
        }
        return null;
    }

    private static List<JsonObject> list(JsonArray array) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonElement e : array) {
            rows.add(e.getAsJsonObject());
        }
        return rows;
    }

    private static double price(JsonObject item) {
        return item.get("couponprice").getAsDouble();
    }

    private static double price(String value) {
        try {
            return empty(value) ? 0 : Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int num(String value) {
        try {
            return empty(value) ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean empty(String value) {
        return value == null || value.trim().isEmpty();
    }
}
