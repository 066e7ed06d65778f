// Backend replacement: the paths of single products, trade reports, web pages, sharing and collection.
package cn.valritra.server;

final class ItemRoutes {
    private ItemRoutes() {
    }

    static void register(BackendServer server) {
    }
}
