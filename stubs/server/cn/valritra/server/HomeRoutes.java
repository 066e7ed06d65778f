// Backend replacement: the paths of the home tab (home data, free times, first red packet), and the
// share texts and the update check, which other screens call too.
package cn.valritra.server;

import static cn.valritra.server.BackendServer.fail;
import static cn.valritra.server.BackendServer.ok;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class HomeRoutes {
    private HomeRoutes() {
    }

    static void register(BackendServer server) {
        JsonObject data = server.data;

        // The home page: the home settings, banners, zone tiles in their order and the newest
        // messages; a signed-in member also gets the count of orders awaiting payment (status 3)
        // and a share link of their own. A request with a member whose sign is wrong is refused.
        server.on("/dt/index", p -> {
            JsonObject member = server.signedMember(p);
            if (member == null && p.containsKey("memberid")) {
                return BackendServer.SIGN_REFUSED;
            }
            JsonObject home = data.getAsJsonObject("home");
            Map<String, Object> answer = ok(null);
            for (Map.Entry<String, JsonElement> e : home.entrySet()) {
                answer.put(e.getKey(), e.getValue());
            }
            int needPay = 0;
            if (member != null) {
                for (JsonElement o : data.getAsJsonArray("orders")) {
                    JsonObject order = o.getAsJsonObject();
                    if (order.get("memberid").getAsInt() == member.get("memberid").getAsInt()
                            && order.get("status").getAsInt() == 3) {
                        needPay++;
                    }
                }
                answer.put("shareUrl", home.get("shareUrl").getAsString() + "&regcode=" + member.get("regcode").getAsString());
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

        // The first red packet is paid once into the member's balance, with its income record.
        server.onSigned("/dt/member/firstbonus", (member, p) -> {
            if (member.get("hasfirstbonus").getAsInt() != 1) {
                return fail("红包已领取");
            }
            BigDecimal amount = new BigDecimal(member.get("firstbonus").getAsString());
            BigDecimal balance = member.has("balance") ? new BigDecimal(member.get("balance").getAsString()) : BigDecimal.ZERO;
            member.addProperty("hasfirstbonus", 0);
            member.addProperty("balance", FinanceRoutes.yuan(balance.add(amount)));
            JsonObject income = new JsonObject();
            income.addProperty("memberid", member.get("memberid").getAsInt());
            income.addProperty("stattime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            income.addProperty("type", 4);
            income.addProperty("commission", "+" + FinanceRoutes.yuan(amount));
            income.addProperty("desc", "新人红包");
            income.addProperty("desc2", "");
            income.addProperty("orderno", "");
            data.getAsJsonArray("incomes").add(income);
            Map<String, Object> paid = new LinkedHashMap<String, Object>();
            paid.put("amount", FinanceRoutes.yuan(amount));
            paid.put("balance", member.get("balance").getAsString());
            return ok(paid);
        });

        // the newest version (FirstFragment and SettingActivity read its fields at the top level);
        // its updateurl names a small file on this server for UpdateService to download
        server.on("/dt/checkupdate", p -> {
            JsonObject answer = server.data.getAsJsonObject("appversion").deepCopy();
            String url = answer.get("updateurl").getAsString();
            server.files.putIfAbsent(url.substring(url.lastIndexOf('/') + 1),
                    ("goodshop " + answer.get("versiondesc").getAsString()).getBytes(StandardCharsets.UTF_8));
            answer.addProperty("success", true);
            answer.addProperty("msg", "");
            return answer;
        });

        // What to share from a page area (1/2 invite by level, 3 ranking, 4 QR invite, 6 an order's red packet):
        // the page's ShareInfo at the top level; a signed-in member's link carries the member's invite code
        // (and area 6 the order number).
        server.on("/dt/share", p -> {
            for (JsonElement e : server.data.getAsJsonArray("sharepages")) {
                JsonObject page = e.getAsJsonObject();
                if (page.get("pagearea").getAsString().equals(p.get("pagearea"))) {
                    Map<String, Object> answer = BackendServer.ok(null);
                    answer.remove("data");
                    for (String field : new String[] {"title", "content", "imgurl"}) {
                        answer.put(field, page.get(field).getAsString());
                    }
                    String link = page.get("linkurl").getAsString();
                    JsonObject member = server.signedMember(p);
                    if (member != null) {
                        link += "&regcode=" + member.get("regcode").getAsString();
                    }
                    if (p.get("orderno") != null) {
                        link += "&orderno=" + p.get("orderno");
                    }
                    answer.put("linkurl", link);
                    return answer;
                }
            }
            return BackendServer.fail("没有可分享的内容");
        });
    }
}
