// Backend replacement: the paths of single products, trade reports, web pages, sharing and collection.
package cn.valritra.server;

import static cn.valritra.server.BackendServer.fail;
import static cn.valritra.server.BackendServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ItemRoutes {
    private ItemRoutes() {
    }

    static void register(BackendServer server) {
        JsonObject data = server.data;

        // The member's collection ("collections": memberid + itemid, newest first), paged, as product cards.
        server.onSigned("/dt/sys/item/collectlist", (member, p) -> {
            List<JsonObject> cards = new ArrayList<JsonObject>();
            for (JsonObject entry : server.records("collections", member)) {
                JsonObject product = product(data, "itemid", entry.get("itemid").getAsString());
                if (product != null) {
                    JsonObject card = product.deepCopy();
                    card.addProperty("collected", true);
                    cards.add(card);
                }
            }
            return ok(BackendServer.page(cards, p, 10));
        });

        // Adds a product (by itemid, else openiid) to the front of the collection; a second add keeps one entry.
        server.onSigned("/dt/sys/item/addcollect", (member, p) -> {
            JsonObject product = p.get("itemid") != null ? product(data, "itemid", p.get("itemid"))
                    : product(data, "openiid", p.get("openiid"));
            if (product == null) {
                return fail("商品不存在");
            }
            String itemid = product.get("itemid").getAsString();
            if (collectionIndex(data, member, itemid) >= 0) {
                return answer("已收藏");
            }
            JsonObject entry = new JsonObject();
            entry.add("memberid", member.get("memberid"));
            entry.addProperty("itemid", itemid);
            JsonArray collections = new JsonArray();
            collections.add(entry);
            collections.addAll(data.getAsJsonArray("collections"));
            data.add("collections", collections);
            return answer("收藏成功");
        });

        // Removes the product with that openiid from the collection; removing one not collected changes nothing.
        server.onSigned("/dt/sys/item/cancelcollect", (member, p) -> {
            JsonObject product = product(data, "openiid", p.get("openiid"));
            int index = product == null ? -1 : collectionIndex(data, member, product.get("itemid").getAsString());
            if (index < 0) {
                return answer("未收藏");
            }
            data.getAsJsonArray("collections").remove(index);
            return answer("已取消收藏");
        });

        // A share the member made (Weibo callback): recorded; the day's first share earns the share bonus.
        server.onSigned("/dt/share/record", (member, p) -> {
            String today = LocalDate.now().toString();
            boolean first = true;
            for (JsonElement e : data.getAsJsonArray("sharerecords")) {
                JsonObject r = e.getAsJsonObject();
                first &= !(owns(member, r) && today.equals(r.get("date").getAsString()));
            }
            JsonObject record = record(member, p, "itemid", "title", "shareto", "imgurl");
            record.addProperty("date", today);
            record.addProperty("hbamount", first ? data.get("sharebonus").getAsString() : "0");
            data.getAsJsonArray("sharerecords").add(record);
            Map<String, Object> answer = answer("");
            answer.put("hashb", first);
            answer.put("hbamount", record.get("hbamount").getAsString());
            return answer;
        });

        // The Taobao identity the member signed in with at a trade page.
        server.onSigned("/dt/member/updatememberopenid", (member, p) -> {
            member.addProperty("bcopenid", p.get("bcopenid"));
            member.addProperty("bcnick", p.get("nick"));
            member.addProperty("bcavatar", p.get("avatarurl"));
            return answer("");
        });

        // A product opened for buying, with the rate and area it was opened under.
        server.onSigned("/dt/order/commission", (member, p) -> {
            data.getAsJsonArray("commissions").add(record(member, p, "openiid", "commissionrate", "areaid"));
            return answer("");
        });

        // Orders paid (ordersSucc) or not (ordersFail) on a trade page, comma-terminated lists.
        server.onSigned("/dt/order/report", (member, p) -> {
            for (String list : new String[] {"ordersSucc", "ordersFail"}) {
                for (String orderno : (p.get(list) == null ? "" : p.get(list)).split(",")) {
                    if (!orderno.isEmpty()) {
                        JsonObject report = record(member, p, "areaid");
                        report.addProperty("orderno", orderno);
                        report.addProperty("paid", list.equals("ordersSucc"));
                        data.getAsJsonArray("tradereports").add(report);
                    }
                }
            }
            return answer("");
        });
    }

    private static Map<String, Object> answer(String msg) {
        Map<String, Object> answer = ok(null);
        answer.remove("data");
        answer.put("msg", msg);
        return answer;
    }

    private static JsonObject record(JsonObject member, Map<String, String> p, String... fields) {
        JsonObject record = new JsonObject();
        record.add("memberid", member.get("memberid"));
        for (String field : fields) {
            record.addProperty(field, p.get(field));
        }
        return record;
    }

    private static boolean owns(JsonObject member, JsonObject record) {
        return record.get("memberid").getAsString().equals(member.get("memberid").getAsString());
    }

    static JsonObject product(JsonObject data, String field, String value) {
        for (JsonElement e : data.getAsJsonArray("products")) {
            if (e.getAsJsonObject().get(field).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static int collectionIndex(JsonObject data, JsonObject member, String itemid) {
        JsonArray collections = data.getAsJsonArray("collections");
        for (int i = 0; i < collections.size(); i++) {
            JsonObject entry = collections.get(i).getAsJsonObject();
            if (owns(member, entry) && entry.get("itemid").getAsString().equals(itemid)) {
                return i;
            }
        }
        return -1;
    }
}
