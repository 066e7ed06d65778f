// Backend replacement: the paths of the wallet, income, withdrawals, payout accounts and ranking.
// Seed: "incomes" (income records, by memberid), "banks" (payout accounts, by memberid), "withdrawals"
// (withdrawal records, by memberid), "withdrawalmin" (the smallest amount one withdrawal may take) and
// each member's "balance" (none: 0). Amounts are yuan strings with two decimals.
package cn.valritra.server;

import static cn.valritra.server.BackendServer.fail;
import static cn.valritra.server.BackendServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class FinanceRoutes {
    /** Withdrawal states. */
    static final int PENDING = 0, PAID = 1, FAILED = 2;

    private FinanceRoutes() {
    }

    static void register(BackendServer server) {
        // Balance and total income; the income summed by date, newest first, paged (IncomeList2Fragment).
        server.onSigned("/dt/finance/incomelist", (member, p) -> {
            Map<String, JsonObject> byDate = new TreeMap<String, JsonObject>(Comparator.reverseOrder());
            for (JsonObject income : server.records("incomes", member)) {
                String date = income.get("stattime").getAsString().substring(0, 10);
                JsonObject day = byDate.computeIfAbsent(date, d -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("stattime", d);
                    o.addProperty("actualcommission", "0.00");
                    o.addProperty("actualagentcommission", "0.00");
                    return o;
                });
                String field = income.get("type").getAsInt() == 3 ? "actualagentcommission" : "actualcommission";
                day.addProperty(field, yuan(money(day, field).add(money(income, "commission"))));
            }
            Map<String, Object> answer = ok(BackendServer.page(new ArrayList<JsonObject>(byDate.values()), p, 20));
            answer.put("balance", yuan(balance(member)));
            answer.put("totalcom", yuan(totalIncome(server, member)));
            return answer;
        });

        // Income records, newest first, paged (IncomeListFragment).
        server.onSigned("/dt/finance/incomedetail", (member, p) -> {
            List<JsonObject> incomes = server.records("incomes", member);
            incomes.sort(Comparator.comparing((JsonObject o) -> o.get("stattime").getAsString()).reversed());
            return ok(BackendServer.page(incomes, p, 20));
        });

        server.onSigned("/dt/finance/bank/list", (member, p) -> {
            List<JsonObject> banks = new ArrayList<JsonObject>();
            for (JsonObject bank : server.records("banks", member)) {
                JsonObject info = bank.deepCopy();
                info.remove("memberid");
                banks.add(info);
            }
            return ok(banks);
        });

        // A member keeps one Alipay account: adding is for a member who has none.
        server.onSigned("/dt/finance/bank/save/new", (member, p) -> {
            if (blank(p.get("cardno")) || blank(p.get("realname"))) {
                return fail("请输入支付宝账号和收款人姓名");
            }
            if (!server.records("banks", member).isEmpty()) {
                return fail("已添加过收款账户，请在我的账户中修改");
            }
            JsonArray banks = server.data.getAsJsonArray("banks");
            long uuid = 1;
            for (JsonElement bank : banks) {
                uuid = Math.max(uuid, bank.getAsJsonObject().get("uuid").getAsLong() + 1);
            }
            JsonObject bank = new JsonObject();
            bank.addProperty("uuid", uuid);
            bank.add("memberid", member.get("memberid"));
            bank.addProperty("bankcode", p.get("bankcode"));
            bank.addProperty("bankname", "支付宝");
            bank.addProperty("banktype", "");
            bank.addProperty("cardno", p.get("cardno"));
            bank.addProperty("accountname", p.get("realname"));
            bank.addProperty("bankimg", server.url() + "/files/placeholder.png");
            banks.add(bank);
            member.addProperty("cardno", p.get("cardno"));
            return ok(null);
        });

        // Changes the account whose number is oldcardno (and its holder's name when one is sent).
        server.onSigned("/dt/finance/bank/modify/new", (member, p) -> {
            if (blank(p.get("cardno"))) {
                return fail("请输入支付宝账号");
            }
            for (JsonObject bank : server.records("banks", member)) {
                if (bank.get("cardno").getAsString().equals(p.get("oldcardno"))) {
                    bank.addProperty("cardno", p.get("cardno"));
                    if (!blank(p.get("realname"))) {
                        bank.addProperty("accountname", p.get("realname"));
                    }
                    member.addProperty("cardno", p.get("cardno"));
                    return ok(null);
                }
            }
            return fail("原收款账户不存在");
        });

        // The balance and, if the member's latest finished withdrawal is not yet confirmed, its result.
        server.onSigned("/dt/finance/payapply/check", (member, p) -> {
            Map<String, Object> answer = ok(null);
            answer.put("balance", yuan(balance(member)));
            JsonObject latest = null;
            for (JsonObject w : server.records("withdrawals", member)) {
                if (latest == null || w.get("applytime").getAsString().compareTo(latest.get("applytime").getAsString()) > 0) {
                    latest = w;
                }
            }
            if (latest != null && latest.get("status").getAsInt() != PENDING && !latest.get("confirmed").getAsBoolean()) {
                boolean paid = latest.get("status").getAsInt() == PAID;
                answer.put("status", latest.get("status").getAsInt());
                answer.put("paytitle", paid ? "提现成功" : "提现失败");
                answer.put("info", paid ? "￥" + latest.get("amount").getAsString() + " 已转入支付宝账户 "
                        + latest.get("accountno").getAsString() : latest.get("reason").getAsString());
                answer.put("desc", paid ? "请在支付宝中查收" : latest.get("retype").getAsInt() == 1
                        ? "款项已退回钱包，修改收款账户后可重新提交" : "款项已退回钱包余额");
                answer.put("payid", latest.get("payid").getAsInt());
                answer.put("retype", latest.get("retype").getAsInt());
                answer.put("amount", latest.get("amount").getAsString());
                answer.put("accountname", latest.get("accountname").getAsString());
                answer.put("accountno", latest.get("accountno").getAsString());
            }
            return answer;
        });

        // Applies for a withdrawal to the account bankid, or (payid) applies again with a failed one
        // to the member's account as it is now. The amount leaves the balance at once; a payout that
        // fails gives it back.
        server.onSigned("/dt/finance/payapply", (member, p) -> {
            BigDecimal amount;
            try {
                amount = new BigDecimal(p.get("amount").trim()).setScale(2, RoundingMode.DOWN);
            } catch (RuntimeException e) {
                return fail("请输入正确的提现金额");
            }
            BigDecimal min = new BigDecimal(server.data.get("withdrawalmin").getAsString());
            if (amount.compareTo(min) < 0) {
                return fail("单笔提现金额不能低于" + yuan(min) + "元");
            }
            BigDecimal balance = balance(member);
            if (amount.compareTo(balance) > 0) {
                return fail("提现金额超过钱包余额" + yuan(balance) + "元");
            }
            JsonObject record = null;
            JsonObject bank = null;
            if (p.containsKey("payid")) {
                for (JsonObject w : server.records("withdrawals", member)) {
                    if (w.get("payid").getAsString().equals(p.get("payid")) && w.get("status").getAsInt() == FAILED) {
                        record = w;
                    }
                }
                if (record == null) {
                    return fail("提现记录不存在");
                }
                List<JsonObject> banks = server.records("banks", member);
                bank = banks.isEmpty() ? null : banks.get(0);
            } else {
                for (JsonObject b : server.records("banks", member)) {
                    if (b.get("uuid").getAsString().equals(p.get("bankid"))) {
                        bank = b;
                    }
                }
            }
            if (bank == null) {
                return fail("请先添加收款账户");
            }
            if (record == null) {
                JsonArray all = server.data.getAsJsonArray("withdrawals");
                int payid = 1;
                for (JsonElement w : all) {
                    payid = Math.max(payid, w.getAsJsonObject().get("payid").getAsInt() + 1);
                }
                record = new JsonObject();
                record.addProperty("payid", payid);
                record.add("memberid", member.get("memberid"));
                all.add(record);
            }
            record.addProperty("amount", yuan(amount));
            record.addProperty("bankname", bank.get("bankname").getAsString());
            record.addProperty("bankimg", bank.get("bankimg").getAsString());
            record.addProperty("accountno", bank.get("cardno").getAsString());
            record.addProperty("accountname", bank.get("accountname").getAsString());
            record.addProperty("status", PENDING);
            record.addProperty("retype", 0);
            record.addProperty("reason", "");
            record.addProperty("confirmed", false);
            record.addProperty("applytime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            member.addProperty("balance", yuan(balance.subtract(amount)));
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("payid", record.get("payid").getAsInt());
            data.put("balance", yuan(balance(member)));
            return ok(data);
        });

        // The member has seen the result of withdrawal payid.
        server.onSigned("/dt/finance/payapply/confirm", (member, p) -> {
            for (JsonObject w : server.records("withdrawals", member)) {
                if (w.get("payid").getAsString().equals(p.get("payid"))) {
                    w.addProperty("confirmed", true);
                    return ok(null);
                }
            }
            return fail("提现记录不存在");
        });

        // Withdrawal records, newest first, paged; total is their count, totalpayment what they took
        // out of the wallet (failed ones gave it back).
        server.onSigned("/dt/finance/payapply/list", (member, p) -> {
            List<JsonObject> withdrawals = server.records("withdrawals", member);
            withdrawals.sort(Comparator.comparing((JsonObject o) -> o.get("applytime").getAsString()).reversed());
            BigDecimal totalpayment = BigDecimal.ZERO;
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject w : withdrawals) {
                if (w.get("status").getAsInt() != FAILED) {
                    totalpayment = totalpayment.add(money(w, "amount"));
                }
                JsonObject row = new JsonObject();
                row.add("uuid", w.get("payid"));
                row.add("bankname", w.get("bankname"));
                row.add("bankimg", w.get("bankimg"));
                row.add("cardno", w.get("accountno"));
                row.add("accountname", w.get("accountname"));
                row.add("applypayment", w.get("amount"));
                row.add("applytime", w.get("applytime"));
                row.add("status", w.get("status"));
                rows.add(row);
            }
            Map<String, Object> answer = ok(BackendServer.page(rows, p, 20));
            answer.put("total", withdrawals.size());
            answer.put("totalpayment", yuan(totalpayment));
            return answer;
        });

        // Savings ranking: every member by total income, the first twenty, and the member's own rank.
        server.onSigned("/dt/finance/toplist", (member, p) -> {
            List<JsonObject> ranking = ranking(server);
            Map<String, Object> answer = ok(ranking.subList(0, Math.min(20, ranking.size())));
            JsonObject own = ranking.get(rankOf(server, member) - 1);
            answer.put("rank", own.get("rank").getAsString());
            answer.put("totalcom", own.get("totalcom").getAsString());
            return answer;
        });
    }

    /** Every member as a ranking row (rank, nickname, masked mobile, total income), best first. */
    static List<JsonObject> ranking(BackendServer server) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonElement e : server.data.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            String mobile = user.has("mobile") ? user.get("mobile").getAsString() : "";
            JsonObject row = new JsonObject();
            row.add("memberid", user.get("memberid"));
            row.addProperty("nickname", user.get("nickname").getAsString());
            row.addProperty("mobile", mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile);
            row.addProperty("totalcom", yuan(totalIncome(server, user)));
            rows.add(row);
        }
        rows.sort(Comparator.comparing((JsonObject o) -> money(o, "totalcom")).reversed());
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).addProperty("rank", String.valueOf(i + 1));
        }
        return rows;
    }

    /** The member's place (from 1) in the savings ranking. */
    static int rankOf(BackendServer server, JsonObject member) {
        List<JsonObject> ranking = ranking(server);
        for (JsonObject row : ranking) {
            if (row.get("memberid").getAsString().equals(member.get("memberid").getAsString())) {
                return row.get("rank").getAsInt();
            }
        }
        return ranking.size();
    }

    /** The sum of the member's income records. */
    static BigDecimal totalIncome(BackendServer server, JsonObject member) {
        BigDecimal total = BigDecimal.ZERO;
        for (JsonObject income : server.records("incomes", member)) {
            total = total.add(money(income, "commission"));
        }
        return total;
    }

    /** The member's wallet balance (none yet: nothing). */
    private static BigDecimal balance(JsonObject member) {
        return member.has("balance") ? money(member, "balance") : BigDecimal.ZERO;
    }

    private static BigDecimal money(JsonObject o, String field) {
        return new BigDecimal(o.get(field).getAsString().replace("+", ""));
    }

    static String yuan(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
