// Backend replacement: the paths of invites and agents. An invitee is a member whose "inviter" is the
// signed-in member's id; "invitestatus" is the invite's status, "regtime" the day it joined and
// "agentcommission" what its orders earned the inviter, in fen (answered in yuan, as the screens show it).
package cn.valritra.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class AgentRoutes {
    private AgentRoutes() {
    }

    static void register(BackendServer server) {
        // MyAgentActivity: one page of the invitees with the requested status, newest first, and their totals.
        server.onSigned("/dt/finance/invitelist", (member, p) -> {
            List<JsonObject> invitees = new ArrayList<JsonObject>();
            long total = 0;
            for (JsonObject invitee : invitees(server, member)) {
                if (invitee.get("invitestatus").getAsString().equals(p.get("status"))) {
                    invitees.add(invitee);
                    total += invitee.get("agentcommission").getAsLong();
                }
            }
            invitees.sort(Comparator.comparing((JsonObject i) -> i.get("regtime").getAsString()).reversed());
            List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
            for (JsonObject invitee : BackendServer.page(invitees, p, 10)) {
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                row.put("nickname", invitee.get("nickname").getAsString());
                row.put("stattime", invitee.get("regtime").getAsString());
                row.put("agentcommission", yuan(invitee.get("agentcommission").getAsLong()));
                page.add(row);
            }
            Map<String, Object> answer = BackendServer.ok(page);
            answer.put("agentcount", invitees.size());
            answer.put("totalagentcom", yuan(total));
            return answer;
        });

        // AgentDetailActivity (data2) and AgentRankingActivity (data1 + data2): data1 sums the invitees
        // by the month they joined, newest first, then a "合计" row; data2 ranks them by commission.
        server.onSigned("/dt/finance/agenperformance2", (member, p) -> {
            List<JsonObject> invitees = invitees(server, member);
            TreeMap<String, long[]> months = new TreeMap<String, long[]>(Comparator.reverseOrder());
            long count = 0, total = 0;
            for (JsonObject invitee : invitees) {
                long commission = invitee.get("agentcommission").getAsLong();
                long[] month = months.computeIfAbsent(invitee.get("regtime").getAsString().substring(0, 7),
                        k -> new long[2]);
                month[0]++;
                month[1] += commission;
                count++;
                total += commission;
            }
            List<Map<String, Object>> data1 = new ArrayList<Map<String, Object>>();
            for (Map.Entry<String, long[]> month : months.entrySet()) {
                data1.add(summary(month.getKey(), month.getValue()[0], month.getValue()[1]));
            }
            data1.add(summary("合计", count, total));
            invitees.sort(Comparator.comparing((JsonObject i) -> i.get("agentcommission").getAsLong()).reversed());
            List<Map<String, Object>> data2 = new ArrayList<Map<String, Object>>();
            for (JsonObject invitee : invitees) {
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                row.put("rank", data2.size() + 1);
                row.put("nickname", invitee.get("nickname").getAsString());
                row.put("regtime", invitee.get("regtime").getAsString());
                row.put("mobile", invitee.get("mobile").getAsString());
                row.put("agenttotalcom", yuan(invitee.get("agentcommission").getAsLong()));
                data2.add(row);
            }
            Map<String, Object> answer = BackendServer.ok(null);
            answer.remove("data");
            answer.put("data1", data1);
            answer.put("data2", data2);
            return answer;
        });
    }

    /** The members the given member invited. */
    static List<JsonObject> invitees(BackendServer server, JsonObject member) {
        List<JsonObject> invitees = new ArrayList<JsonObject>();
        for (JsonElement user : server.data.getAsJsonArray("users")) {
            JsonElement inviter = user.getAsJsonObject().get("inviter");
            if (inviter != null && inviter.getAsLong() == member.get("memberid").getAsLong()) {
                invitees.add(user.getAsJsonObject());
            }
        }
        return invitees;
    }

    private static Map<String, Object> summary(String name, long count, long fen) {
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("agentname", name);
        row.put("agentusercnt", count);
        row.put("agenttotalcom", yuan(fen));
        return row;
    }

    private static String yuan(long fen) {
        return String.format("%d.%02d", fen / 100, fen % 100);
    }
}
