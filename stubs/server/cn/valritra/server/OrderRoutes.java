// Backend replacement: the paths of orders, order sharing, red packets and push.
package cn.valritra.server;

final class OrderRoutes {
    private OrderRoutes() {
    }

    static void register(BackendServer server) {
    }
}
