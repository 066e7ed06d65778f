// Backend replacement: the paths of orders, order sharing, red packets and push.
package cn.valritra.server;

import static cn.valritra.server.BackendServer.fail;
import static cn.valritra.server.BackendServer.ok;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Orders ("orders" in the seed) belong to a member (memberid) and carry the status the order tabs
 * ask for (3 to pay, 1 paid, 0 closed, 2 done) and the fields the order rows read. A hidden order
 * ("hidden") is no longer listed; an order with a "bonus" is one of the member's red packets.
 */
final class OrderRoutes {
    private OrderRoutes() {
    }

    static void register(BackendServer server) {
        server.onSigned("/dt/order/listdetail_new", (member, p) -> {
            int status = intParam(p, "status", -99);
            String keyword = p.getOrDefault("keyword", "").trim();
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (JsonObject order : orders(server, member)) {
                if ((status == -99 || order.get("status").getAsInt() == status)
                        && (keyword.isEmpty() || matches(order, keyword))) {
                    found.add(order);
                }
            }
            found.sort(Comparator.comparing((JsonObject o) -> o.get("orderdate").getAsString()).reversed());
            return ok(BackendServer.page(found, p, 20));
        });

        server.onSigned("/dt/order/hide", (member, p) -> {
            JsonObject order = order(server, member, p.get("orderno"));
            if (order == null) {
                return fail("订单不存在或已删除");
            }
            order.addProperty("hidden", true);
            return ok(null);
        });

        server.onSigned("/dt/order/erweima", (member, p) -> {
            for (JsonObject order : orders(server, member)) {
                for (JsonElement item : order.getAsJsonArray("detail")) {
                    if (item.getAsJsonObject().get("openiid").getAsString().equals(p.get("openiid"))) {
                        Map<String, Object> answer = ok(null);
                        answer.put("erweima", member.get("erweima").getAsString());
                        return answer;
                    }
                }
            }
            return fail("商品不存在");
        });

        server.onSigned("/dt/order/sharestatus", (member, p) -> {
            JsonObject order = order(server, member, p.get("orderno"));
            if (order == null) {
                return fail("订单不存在");
            }
            boolean before = order.has("shared");
            order.addProperty("shared", intParam(p, "type", 1));
            Map<String, Object> answer = ok(null);
            answer.put("prompt", before ? "该订单已晒过单" : "晒单成功");
            return answer;
        });

        server.onSigned("/dt/order/bonus", (member, p) -> {
            List<Map<String, Object>> bonuses = new ArrayList<Map<String, Object>>();
            for (JsonObject order : orders(server, member)) {
                if (order.has("bonus")) {
                    Map<String, Object> hb = new LinkedHashMap<String, Object>();
                    hb.put("orderno", order.get("orderno").getAsString());
                    hb.put("title", firstTitle(order));
                    hb.put("bonus", order.get("bonus").getAsString());
                    hb.put("lasttime", order.get("bonuslasttime").getAsString());
                    bonuses.add(hb);
                }
            }
            return ok(BackendServer.page(bonuses, p, 20));
        });

        server.onSigned("/dt/getui", (member, p) -> {
            String clientid = p.getOrDefault("clientid", "");
            if (clientid.isEmpty()) {
                return fail("clientid为空");
            }
            member.addProperty("clientid", clientid);
            return ok(null);
        });
    }

    /** The member's listed orders. */
    private static List<JsonObject> orders(BackendServer server, JsonObject member) {
        List<JsonObject> mine = server.records("orders", member);
        mine.removeIf(order -> order.has("hidden"));
        return mine;
    }

    private static JsonObject order(BackendServer server, JsonObject member, String orderno) {
        for (JsonObject order : orders(server, member)) {
            if (order.get("orderno").getAsString().equals(orderno)) {
                return order;
            }
        }
        return null;
    }

    /** The keyword is an order number or a word of a product's title. */
    private static boolean matches(JsonObject order, String keyword) {
        if (order.get("orderno").getAsString().equals(keyword)) {
            return true;
        }
        for (JsonElement item : order.getAsJsonArray("detail")) {
            if (item.getAsJsonObject().get("title").getAsString().contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    private static String firstTitle(JsonObject order) {
        return order.getAsJsonArray("detail").get(0).getAsJsonObject().get("title").getAsString();
    }

    private static int intParam(Map<String, String> p, String key, int otherwise) {
        try {
            return Integer.parseInt(p.get(key).trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }
}
