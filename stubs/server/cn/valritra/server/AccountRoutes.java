// Backend replacement: the account paths (sign-in, registration, passwords, real-name check, mobile binding).
package cn.valritra.server;

import static cn.valritra.server.BackendServer.fail;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

final class AccountRoutes {
    /** The keys the app signs its sign-in request with (LoginActivity) and its SMS code and registration requests with. */
    static final String LOGIN_KEY = "YOUR_API_SIGN_KEY";
    static final String SMS_KEY = "SIGN_KEY_PLACEHOLDER";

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
        server.on("/dt/wx/login", p -> signIn(oauthMember(server, "wx", p), p));
        server.on("/dt/qq/login", p -> signIn(oauthMember(server, "qq", p), p));
        server.on("/dt/taobao/login", p -> signIn(oauthMember(server, "taobao", p), p));

        server.on("/dt/member/smscode", p -> {
            if (!smsSigned(p)) {
                return fail("签名非法");
            }
            return smsCode(server, p.get("mobile"));
        });
        server.on("/dt/member/register", p -> {
            if (!smsSigned(p)) {
                return fail("签名非法");
            }
            if (server.user("mobile", p.get("mobile")) != null) {
                return fail("该手机号已注册");
            }
            if (!useSmsCode(server, p)) {
                return fail("验证码错误");
            }
            JsonObject member = newMember(server, p.get("mobile"), "");
            member.addProperty("mobile", p.get("mobile"));
            member.addProperty("userpwd", p.get("userpwd"));
            member.addProperty("nickname", p.get("mobile"));
            member.addProperty("cb_pwd", p.get("cb_pwd"));
            Map<String, Object> answer = BackendServer.ok(null);
            answer.put("account", account(member));
            return answer;
        });
        server.on("/dt/member/findpwd", p -> {
            JsonObject member = server.user("mobile", p.get("mobile"));
            if (member == null) {
                return fail("该手机号未注册");
            }
            if (!useSmsCode(server, p)) {
                return fail("验证码错误");
            }
            member.addProperty("userpwd", p.get("userpwd"));
            return BackendServer.ok(null);
        });
        server.onSigned("/dt/member/updatepwd", (member, p) -> {
            if (!member.get("userpwd").getAsString().equals(p.get("oldpwd"))) {
                return fail("原密码错误");
            }
            member.addProperty("userpwd", p.get("newpwd"));
            return BackendServer.ok(null);
        });
        server.onSigned("/dt/member/auth", (member, p) -> {
            member.addProperty("realname", p.get("name"));
            return BackendServer.ok(null);
        });
        server.onSigned("/dt/auth/mobile/validate", (member, p) -> smsCode(server, p.get("mobile")));
        server.onSigned("/dt/member/auth/new", (member, p) -> {
            JsonObject owner = server.user("mobile", p.get("mobile"));
            if (owner != null && owner != member) {
                return fail("该手机号已绑定其他账号");
            }
            if (!useSmsCode(server, p)) {
                return fail("验证码错误");
            }
            member.addProperty("mobile", p.get("mobile"));
            member.addProperty("userpwd", p.get("password"));
            Map<String, Object> answer = BackendServer.ok(null);
            answer.put("msg", "绑定成功");
            return answer;
        });
    }

    /** Whether the request carries the sign that the SMS code and registration screens make. */
    private static boolean smsSigned(Map<String, String> p) {
        return BackendServer.sign(SMS_KEY, "mobile", p.get("mobile"), "timestamp", p.get("timestamp"),
                "version", p.get("version")).equals(p.get("sign"));
    }

    /** The member signed in through WeChat, QQ or Taobao: found by the identity the SDK handed back, else created. */
    private static JsonObject oauthMember(BackendServer server, String oauthtype, Map<String, String> p) {
        for (JsonElement user : server.data.getAsJsonArray("users")) {
            JsonObject member = user.getAsJsonObject();
            if (oauthtype.equals(member.get("oauthtype").getAsString())
                    && member.get("userid").getAsString().equals(p.get("userid"))) {
                return member;
            }
        }
        JsonObject member = newMember(server, p.get("userid"), oauthtype);
        member.addProperty("nickname", p.containsKey("nickname") ? p.get("nickname") : oauthtype + "用户");
        if (p.containsKey("avatar")) {
            member.addProperty("avatar", p.get("avatar"));
        }
        return member;
    }

    private static JsonObject newMember(BackendServer server, String userid, String oauthtype) {
        long memberid = 1000;
        for (JsonElement user : server.data.getAsJsonArray("users")) {
            memberid = Math.max(memberid, user.getAsJsonObject().get("memberid").getAsLong());
        }
        JsonObject member = new JsonObject();
        member.addProperty("memberid", memberid + 1);
        member.addProperty("userid", userid);
        member.addProperty("userpwd", "");
        member.addProperty("oauthtype", oauthtype);
        member.addProperty("avatar", server.url() + "/files/placeholder.png");
        member.addProperty("erweima", server.url() + "/files/placeholder.png");
        member.addProperty("regcode", "A" + (memberid + 1));
        server.data.getAsJsonArray("users").add(withDefaults(member));
        return member;
    }

    /** Issues a six-digit code for the mobile, kept in "sms" (as the user would read it from the SMS). */
    private static Map<String, Object> smsCode(BackendServer server, String mobile) {
        if (!server.data.has("sms")) {
            server.data.add("sms", new JsonArray());
        }
        JsonObject sms = new JsonObject();
        sms.addProperty("smsid", server.data.getAsJsonArray("sms").size() + 1);
        sms.addProperty("mobile", mobile);
        sms.addProperty("code", String.valueOf(100000 + RANDOM.nextInt(900000)));
        server.data.getAsJsonArray("sms").add(sms);
        Map<String, Object> answer = BackendServer.ok(null);
        answer.put("smsid", sms.get("smsid").getAsLong());
        return answer;
    }

    /** Whether the request's smsid and valcode are a code issued to its mobile and not used yet; uses it. */
    private static boolean useSmsCode(BackendServer server, Map<String, String> p) {
        if (!server.data.has("sms")) {
            return false;
        }
        for (JsonElement e : server.data.getAsJsonArray("sms")) {
            JsonObject sms = e.getAsJsonObject();
            if (sms.get("smsid").getAsString().equals(p.get("smsid")) && sms.get("mobile").getAsString().equals(p.get("mobile"))
                    && sms.get("code").getAsString().equals(p.get("valcode")) && !sms.has("used")) {
                sms.addProperty("used", true);
                return true;
            }
        }
        return false;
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
        Map<String, Object> openinfo = new LinkedHashMap<String, Object>();
        openinfo.put("openid", openid);
        openinfo.put("accesstoken", accesstoken);
        Map<String, Object> answer = BackendServer.ok(null);
        answer.put("openinfo", openinfo);
        answer.put("account", account(member));
        return answer;
    }

    private static JsonObject account(JsonObject member) {
        JsonObject account = member.deepCopy();
        for (String field : PRIVATE) {
            account.remove(field);
        }
        return account;
    }
}
