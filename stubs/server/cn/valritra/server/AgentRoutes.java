// Backend replacement: the paths of invites and agents.
package cn.valritra.server;

final class AgentRoutes {
    private AgentRoutes() {
    }

    static void register(BackendServer server) {
    }
}
