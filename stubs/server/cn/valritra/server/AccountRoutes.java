// Backend replacement: the account paths (sign-in, registration, passwords, real-name check, mobile binding).
package cn.valritra.server;

import static cn.valritra.server.BackendServer.fail;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

final class AccountRoutes {
    /** The keys the app signs its sign-in request with (LoginActivity). */
    static final String LOGIN_KEY = "YOUR_API_SIGN_KEY";

    private static final SecureRandom RANDOM = new SecureRandom();

    /** Every field of the account JSON the app reads at sign-in, with its value for a new member. */
    private static final Object[] ACCOUNT_DEFAULTS = {
            "userid", "", "nickname", "", "mobile", "", "cardno", "", "email", "", "weixin", "", "customqq", "",
            "userlevel", 0, "avatar", "", "realname", "", "cardid", "", "cityinfo", "", "address", "",
            "shoptype", 0, "shopname", "", "regcode", "", "profitswitch", 0, "orderpushswitch", 0, "erweima", "",
            "hasfirstbonus", 0, "firstbonus", "", "isagent", 0, "oauthtype", ""};

    /** Fields of a member that only the server knows. */
    private static final String[] PRIVATE = {"userpwd", "openid", "accesstoken"};

    private AccountRoutes() {
    }

    static void register(BackendServer server) {
        for (JsonElement user : server.data.getAsJsonArray("users")) {
            withDefaults(user.getAsJsonObject());
        }

        server.on("/dt/member/login", p -> {
            String sign = BackendServer.sign(LOGIN_KEY, "timestamp", p.get("timestamp"),
                    "userid", p.get("userid"), "version", p.get("version"));
            if (!sign.equals(p.get("sign"))) {
                return fail("签名非法");
            }
            JsonObject member = server.user("userid", p.get("userid"));
            if (member == null) {
                member = server.user("mobile", p.get("userid"));
            }
            if (member == null || !member.get("userpwd").getAsString().equals(p.get("userpwd"))) {
                return fail("用户名或密码错误");
            }
            return signIn(member, p);
        });
    }

    private static JsonObject withDefaults(JsonObject member) {
        for (int i = 0; i < ACCOUNT_DEFAULTS.length; i += 2) {
            if (!member.has((String) ACCOUNT_DEFAULTS[i])) {
                Object value = ACCOUNT_DEFAULTS[i + 1];
                if (value instanceof Integer) {
                    member.addProperty((String) ACCOUNT_DEFAULTS[i], (Integer) value);
                } else {
                    member.addProperty((String) ACCOUNT_DEFAULTS[i], (String) value);
                }
            }
        }
        return member;
    }

    /**
     * Issues a fresh openid and accesstoken (later calls are signed with it) and answers the member's
     * account as the sign-in screens read it. The request's 淘口令 (cb_pwd) is kept on the member.
     */
    private static Map<String, Object> signIn(JsonObject member, Map<String, String> p) {
        long openid = 100000 + RANDOM.nextInt(900000);
        String accesstoken = Long.toHexString(RANDOM.nextLong());
        member.addProperty("openid", openid);
        member.addProperty("accesstoken", accesstoken);
        if (p.containsKey("cb_pwd")) {
            member.addProperty("cb_pwd", p.get("cb_pwd"));
        }
        JsonObject account = member.deepCopy();
        for (String field : PRIVATE) {
            account.remove(field);
        }
        Map<String, Object> openinfo = new LinkedHashMap<String, Object>();
        openinfo.put("openid", openid);
        openinfo.put("accesstoken", accesstoken);
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("success", true);
        answer.put("msg", "");
        answer.put("openinfo", openinfo);
        answer.put("account", account);
        return answer;
    }
}
