// Backend replacement: the paths of the home tab (home data, free times, first red packet), and the
// share texts and the update check, which other screens call too.
package cn.valritra.server;

import static cn.valritra.server.BackendServer.fail;
import static cn.valritra.server.BackendServer.ok;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class HomeRoutes {
    private HomeRoutes() {
    }

    static void register(BackendServer server) {
        JsonObject data = server.data;
        // Each version's download is a small file on this server, named by the end of its updateurl.
        for (JsonElement v : data.getAsJsonArray("versions")) {
            String url = v.getAsJsonObject().get("updateurl").getAsString();
            String name = url.substring(url.lastIndexOf('/') + 1);
            server.files.putIfAbsent(name, ("goodshop " + v.getAsJsonObject().get("versiondesc").getAsString())
                    .getBytes(StandardCharsets.UTF_8));
        }

        // The home page: the home settings, banners, zone tiles in their order and the newest
        // messages; a signed-in member also gets the count of orders awaiting payment and a share
        // link of their own. A request with a member whose sign is wrong is refused.
        server.on("/dt/index", p -> {
            JsonObject member = server.signedMember(p);
            if (member == null && p.containsKey("memberid")) {
                return BackendServer.badSign();
            }
            JsonObject home = data.getAsJsonObject("home");
            Map<String, Object> answer = new LinkedHashMap<String, Object>();
            answer.put("success", true);
            answer.put("msg", "");
            for (Map.Entry<String, JsonElement> e : home.entrySet()) {
                answer.put(e.getKey(), e.getValue());
            }
            int needPay = 0;
            if (member != null) {
                for (JsonElement o : data.getAsJsonArray("orders")) {
                    JsonObject order = o.getAsJsonObject();
                    if (order.get("memberid").getAsInt() == member.get("memberid").getAsInt()
                            && order.has("status") && order.get("status").getAsInt() == 3) {
                        needPay++;
                    }
                }
                answer.put("shareUrl", home.get("shareUrl").getAsString() + "&memberid=" + member.get("memberid").getAsString());
            }
            answer.put("needpaycnt", needPay);
            answer.put("bannerArray", data.get("banners"));
            answer.put("zhuanquArray", data.get("zones"));
            List<JsonElement> messages = new ArrayList<JsonElement>();
            data.getAsJsonArray("messages").forEach(messages::add);
            messages.sort((a, b) -> b.getAsJsonObject().get("createtime").getAsString()
                    .compareTo(a.getAsJsonObject().get("createtime").getAsString()));
            answer.put("messagelist", messages);
            return answer;
        });

        server.onSigned("/dt/member/freetimes", (member, p) -> {
            Map<String, Object> answer = ok(null);
            answer.put("freetimes", member.has("freetimes") ? member.get("freetimes").getAsInt() : 0);
            return answer;
        });

        // The first red packet is paid once into the member's balance.
        server.onSigned("/dt/member/firstbonus", (member, p) -> {
            if (member.get("hasfirstbonus").getAsInt() != 1) {
                return fail("红包已领取");
            }
            double amount = Double.parseDouble(member.get("firstbonus").getAsString());
            double balance = (member.has("balance") ? member.get("balance").getAsDouble() : 0) + amount;
            member.addProperty("hasfirstbonus", 0);
            member.addProperty("balance", Math.round(balance * 100) / 100.0);
            Map<String, Object> paid = new LinkedHashMap<String, Object>();
            paid.put("amount", amount);
            paid.put("balance", member.get("balance"));
            return ok(paid);
        });

        // Share texts by page area; the link carries the member (and the order, for an order's red
        // packet). Callers read the texts at the top level.
        server.on("/dt/share", p -> {
            JsonObject member = server.signedMember(p);
            if (member == null && p.containsKey("memberid")) {
                return BackendServer.badSign();
            }
            for (JsonElement s : data.getAsJsonArray("shares")) {
                JsonObject share = s.getAsJsonObject();
                if (share.get("pagearea").getAsString().equals(p.get("pagearea"))) {
                    String link = share.get("linkurl").getAsString() + "?regcode="
                            + (member == null ? "" : member.get("regcode").getAsString());
                    if (p.get("orderno") != null) {
                        link += "&orderno=" + p.get("orderno");
                    }
                    Map<String, Object> answer = ok(null);
                    answer.put("title", share.get("title"));
                    answer.put("content", share.get("content"));
                    answer.put("imgurl", share.get("imgurl"));
                    answer.put("linkurl", link);
                    return answer;
                }
            }
            return fail("没有可分享的内容");
        });

        // The newest version, by version code; callers read its fields at the top level.
        server.on("/dt/checkupdate", p -> {
            JsonObject newest = null;
            for (JsonElement v : data.getAsJsonArray("versions")) {
                if (newest == null || v.getAsJsonObject().get("versioncode").getAsInt() > newest.get("versioncode").getAsInt()) {
                    newest = v.getAsJsonObject();
                }
            }
            Map<String, Object> answer = ok(null);
            for (Map.Entry<String, JsonElement> e : newest.entrySet()) {
                answer.put(e.getKey(), e.getValue());
            }
            return answer;
        });
    }
}
