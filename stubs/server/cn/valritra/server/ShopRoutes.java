// Backend replacement: the paths of the coupon and category tabs, zone lists and search.
package cn.valritra.server;

final class ShopRoutes {
    private ShopRoutes() {
    }

    static void register(BackendServer server) {
    }
}
