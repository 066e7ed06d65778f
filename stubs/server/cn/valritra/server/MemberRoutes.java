// Backend replacement: the paths of the personal tab, credits, settings and profile.
package cn.valritra.server;

final class MemberRoutes {
    private MemberRoutes() {
    }

    static void register(BackendServer server) {
    }
}
