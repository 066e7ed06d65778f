// Backend replacement: the paths of the home tab.
package cn.valritra.server;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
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

        // What a share carries (read at the top level as ShareInfo): title, content, image and the
        // member's invite link, for the page area asking (3: the savings ranking, 6: an order's red
        // packet, else the invite).
        server.onSigned("/dt/share", (member, p) -> {
            String area = p.getOrDefault("pagearea", "");
            String nickname = member.get("nickname").getAsString();
            Map<String, Object> answer = new LinkedHashMap<String, Object>();
            answer.put("success", true);
            answer.put("msg", "");
            if ("3".equals(area)) {
                JsonObject own = FinanceRoutes.ranking(server).get(FinanceRoutes.rankOf(server, member) - 1);
                answer.put("title", nickname + "在月省钱排行榜排第" + own.get("rank").getAsString() + "名");
                answer.put("content", "用返利购物已省￥" + own.get("totalcom").getAsString() + "，一起来省钱吧");
            } else if ("6".equals(area)) {
                answer.put("title", nickname + "的订单" + p.getOrDefault("orderno", "") + "得了红包");
                answer.put("content", "购物拿返利，还有红包拿，快来试试");
            } else {
                answer.put("title", nickname + "邀请你一起省钱");
                answer.put("content", "注册填写邀请码" + member.get("regcode").getAsString() + "，购物拿返利");
            }
            answer.put("imgurl", server.url() + "/files/placeholder.png");
            answer.put("linkurl", server.url() + "/dt/web/yqz.htm?regcode=" + member.get("regcode").getAsString());
            return answer;
        });
    }
}
