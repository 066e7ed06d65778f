// Backend replacement: the paths of the personal tab, credits, settings and profile.
package cn.valritra.server;

import static cn.valritra.server.BackendServer.fail;
import static cn.valritra.server.BackendServer.ok;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;

final class MemberRoutes {
    private MemberRoutes() {
    }

    static void register(BackendServer server) {
        // the member's figures: orders (those with a red packet apart), income, confirmed invitees, credits
        server.onSigned("/dt/finance/index2", (member, p) -> {
            int ordercnt = 0, orderbonuscnt = 0, agentcnt = 0;
            for (JsonObject order : server.records("orders", member)) {
                ordercnt++;
                if (order.has("bonus") && Double.parseDouble(order.get("bonus").getAsString()) > 0) {
                    orderbonuscnt++;
                }
            }
            for (JsonObject invitee : AgentRoutes.invitees(server, member)) {
                if (invitee.get("invitestatus").getAsInt() == 2) {
                    agentcnt++;
                }
            }
            Map<String, Object> answer = answer();
            answer.put("nickname", member.get("nickname").getAsString());
            answer.put("avatar", member.get("avatar").getAsString());
            answer.put("ordercnt", String.valueOf(ordercnt));
            answer.put("orderbonuscnt", orderbonuscnt);
            answer.put("totalcom", FinanceRoutes.yuan(FinanceRoutes.totalIncome(server, member)));
            answer.put("agentcnt", String.valueOf(agentcnt));
            answer.put("credits", credits(member));
            answer.put("signinflag", today().equals(string(member, "lastsignin")));
            return answer;
        });

        // once a day: the day's credits are added
        server.onSigned("/dt/credits/signin", (member, p) -> {
            if (today().equals(string(member, "lastsignin"))) {
                return fail("今天已经签到过了");
            }
            int gained = server.data.get("signincredits").getAsInt();
            member.addProperty("credits", credits(member) + gained);
            member.addProperty("lastsignin", today());
            Map<String, Object> answer = answer();
            answer.put("flag", 1);
            answer.put("credits", gained);
            answer.put("total_credits", credits(member));
            return answer;
        });

        // the credits mall signs the member in with their id and credits
        server.onSigned("/dt/credits/getloginurl", (member, p) -> {
            Map<String, Object> answer = answer();
            answer.put("duiba_login_url", server.data.get("creditsmall").getAsString() + "?uid="
                    + member.get("memberid").getAsString() + "&credits=" + credits(member)
                    + "&timestamp=" + System.currentTimeMillis());
            return answer;
        });

        server.onSigned("/dt/switch/orderpush", (member, p) -> {
            member.addProperty("orderpushswitch", Integer.parseInt(p.get("orderpushswitch")));
            return answer();
        });

        server.onSigned("/dt/switch/profit", (member, p) -> {
            member.addProperty("profitswitch", Integer.parseInt(p.get("profitswitch")));
            return answer();
        });

        server.onSigned("/dt/profile/modify", (member, p) -> {
            for (String field : new String[]{"nickname", "cityinfo", "address", "shopname"}) {
                if (p.containsKey(field)) {
                    member.addProperty(field, p.get(field));
                }
            }
            if (p.containsKey("shoptype")) {
                member.addProperty("shoptype", Integer.parseInt(p.get("shoptype")));
            }
            return answer();
        });

        server.onSigned("/dt/shoptype/list", (member, p) -> ok(server.data.getAsJsonArray("shoptypes")));

        // the uploaded file (kept by the server under the name the "file" parameter carries) becomes the avatar
        server.onSigned("/dt/avatar/upload", (member, p) -> {
            String file = p.get("file");
            if (file == null || !server.files.containsKey(file)) {
                return fail("请选择头像");
            }
            String avatar = server.url() + "/files/" + file;
            member.addProperty("avatar", avatar);
            Map<String, Object> answer = answer();
            answer.put("avatar", avatar);
            return answer;
        });
    }

    private static Map<String, Object> answer() {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("success", true);
        answer.put("msg", "");
        return answer;
    }

    private static int credits(JsonObject member) {
        return member.has("credits") ? member.get("credits").getAsInt() : 0;
    }

    private static String string(JsonObject member, String field) {
        return member.has(field) ? member.get(field).getAsString() : "";
    }

    private static String today() {
        return LocalDate.now().toString();
    }
}
