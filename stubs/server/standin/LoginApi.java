// Sign-in and registration by phone number and password (homepage.LoginAndRegisterActivity). Accounts live in the
// "accounts" section; a new account is a guest's rights: unpaid (all rights 0).
package standin;

import com.google.gson.JsonObject;

import java.util.UUID;

final class LoginApi {

    private LoginApi() {
    }

    static void register() {
        Backend.route("/app/user/login/", r -> {
            JsonObject account = Store.find("accounts", "mobile", r.param("mobile"));
            if (account == null) {
                return answer(404, "该手机号尚未注册", null);
            }
            if (!account.get("password").getAsString().equals(r.param("password"))) {
                return answer(400, "密码错误", null);
            }
            return answer(200, "登录成功", session(account));
        });
        Backend.route("/app/user/register/", r -> {
            String mobile = r.param("mobile");
            String password = r.param("password");
            if (mobile == null || !mobile.matches("1\\d{10}")) {
                return answer(400, "请输入正确的手机号", null);
            }
            if (password == null || password.length() < 6) {
                return answer(400, "密码至少6位", null);
            }
            if (Store.find("accounts", "mobile", mobile) != null) {
                return answer(400, "该手机号已注册", null);
            }
            JsonObject account = new JsonObject();
            account.addProperty("id", Store.nextId("accounts"));
            account.addProperty("mobile", mobile);
            account.addProperty("password", password);
            account.addProperty("name", mobile.substring(0, 3) + "****" + mobile.substring(7));
            for (String right : new String[] {"is_member", "top_ad_edit", "article_edit", "user_authentic", "com_authentic"}) {
                account.addProperty(right, 0);
            }
            Store.list("accounts").add(account);
            return answer(200, "注册成功", session(account));
        });
    }

    /** A new session cookie for the account, and what the app keeps of it. */
    private static JsonObject session(JsonObject account) {
        String cookie = "sessionid=" + UUID.randomUUID().toString().replace("-", "");
        account.addProperty("cookie", cookie);
        JsonObject info = new JsonObject();
        info.addProperty("uid", account.get("id").getAsString());
        info.addProperty("mobile", account.get("mobile").getAsString());
        info.addProperty("name", account.get("name").getAsString());
        info.addProperty("cookie", cookie);
        return info;
    }

    private static String answer(int status, String msg, JsonObject info) {
        JsonObject o = Backend.status(status, msg);
        if (info != null) {
            o.add("info", info);
        }
        return o.toString();
    }
}
