// Backend replacement: the paths of the wallet, income, withdrawals, payout accounts and ranking.
package cn.valritra.server;

final class FinanceRoutes {
    private FinanceRoutes() {
    }

    static void register(BackendServer server) {
    }
}
