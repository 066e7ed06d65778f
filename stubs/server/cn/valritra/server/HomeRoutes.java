// Backend replacement: the paths of the home tab.
package cn.valritra.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class HomeRoutes {
    private HomeRoutes() {
    }

    static void register(BackendServer server) {
        // the newest version (FirstFragment and SettingActivity read its fields at the top level)
        server.on("/dt/checkupdate", p -> {
            JsonObject answer = server.data.getAsJsonObject("appversion").deepCopy();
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
