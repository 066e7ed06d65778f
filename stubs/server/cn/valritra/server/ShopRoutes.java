// Backend replacement: the paths of the coupon and category tabs, zone lists and search.
package cn.valritra.server;

import static cn.valritra.server.BackendServer.ok;

import com.google.gson.JsonArray;

final class ShopRoutes {
    private ShopRoutes() {
    }

    static void register(BackendServer server) {
        // Products a page at a time (pageindex from 1, pagesize); past the end the page is empty.
        server.on("/dt/sys/item/list", p -> {
            JsonArray products = server.data.getAsJsonArray("products");
            int size = Integer.parseInt(p.getOrDefault("pagesize", "20"));
            int index = Integer.parseInt(p.getOrDefault("pageindex", "1"));
            JsonArray page = new JsonArray();
            for (int i = (index - 1) * size; i >= 0 && i < Math.min(products.size(), index * size); i++) {
                page.add(products.get(i));
            }
            return ok(page);
        });
    }
}
