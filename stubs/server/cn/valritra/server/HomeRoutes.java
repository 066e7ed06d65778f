// Backend replacement: the paths of the home tab.
package cn.valritra.server;

import com.google.gson.JsonObject;

final class HomeRoutes {
    private HomeRoutes() {
    }

    static void register(BackendServer server) {
        // the newest version (FirstFragment and SettingActivity read its fields at the top level)
        server.on("/dt/checkupdate", p -> {
            JsonObject answer = server.data.getAsJsonObject("appversion").deepCopy();
            answer.addProperty("success", true);
            answer.addProperty("msg", "");
            return answer;
        });
    }
}
