// Backend replacement: the paths of the home tab.
package cn.valritra.server;

final class HomeRoutes {
    private HomeRoutes() {
    }

    static void register(BackendServer server) {
    }
}
