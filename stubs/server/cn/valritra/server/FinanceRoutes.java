// Backend replacement: the paths of the wallet, income, withdrawals, payout accounts and ranking.
package cn.valritra.server;

import static cn.valritra.server.BackendServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

final class FinanceRoutes {
    private FinanceRoutes() {
    }

    static void register(BackendServer server) {
        // the member's payout accounts
        server.onSigned("/dt/finance/bank/list", (member, p) -> {
            JsonArray banks = new JsonArray();
            for (JsonElement bank : server.data.getAsJsonArray("banks")) {
                if (bank.getAsJsonObject().get("memberid").getAsLong() == member.get("memberid").getAsLong()) {
                    banks.add(bank);
                }
            }
            return ok(banks);
        });
    }
}
