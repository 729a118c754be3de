// Replacement server for the app's backend: the login screen's calls (password login, SMS code and login, resources).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Random;
import java.util.UUID;

/** Each path is the name of the client method that calls it. */
final class LoginRoutes {

    /** The envelope code that makes the app show its slider captcha, and the failed logins before it. */
    static final int CAPTCHA_CODE = 18001;
    static final int CAPTCHA_AFTER = 3;

    private final ReplacementServer server;
    private final Random random = new Random();

    private LoginRoutes(ReplacementServer server) {
        this.server = server;
    }

    static void register(ReplacementServer server) {
        LoginRoutes routes = new LoginRoutes(server);
        server.route("/login", routes::login);
        server.route("/sendLoginPin", routes::sendLoginPin);
        server.route("/fastLogin", routes::fastLogin);
        server.route("/resources", routes::resources);
    }

    /**
     * account, password (the fields of JSReqVo) -> RegInfo. After 3 failed attempts for an account
     * (kept on the user as failedLogins), each further failure answers code 18001 with
     * ext {loginCode: tip}, which makes the app show its slider captcha; a success resets the count.
     */
    private void login(Call call) throws IOException {
        JsonObject user = server.findUser("account", call.param("account"));
        if (user == null) {
            call.fail("账号或密码错误");
        } else if (!user.get("password").getAsString().equals(call.param("password"))) {
            int failed = user.has("failedLogins") ? user.get("failedLogins").getAsInt() : 0;
            user.addProperty("failedLogins", failed + 1);
            if (failed < CAPTCHA_AFTER) {
                call.fail("账号或密码错误");
            } else {
                JsonObject ext = new JsonObject();
                ext.addProperty("loginCode", "密码错误次数过多，请完成滑块验证");
                JsonObject json = new JsonObject();
                json.addProperty("code", CAPTCHA_CODE);
                json.addProperty("msg", "请完成滑块验证");
                json.add("data", null);
                json.add("ext", ext);
                call.replyJson(200, json);
            }
        } else {
            user.remove("failedLogins");
            call.ok(signIn(user));
        }
    }

    /** phone -> no data; the code is kept for fastLogin and printed in place of an SMS. */
    private void sendLoginPin(Call call) throws IOException {
        String phone = call.param("phone");
        if (server.findUser("phone", phone) == null) {
            call.fail("该手机号未注册");
            return;
        }
        String pin = String.format("%06d", random.nextInt(1000000));
        pins().addProperty(phone, pin);
        System.out.println("sendLoginPin " + phone + ": " + pin);
        call.ok(null);
    }

    /** phone, code (the last one sendLoginPin gave that phone, used once) -> RegInfo. */
    private void fastLogin(Call call) throws IOException {
        String phone = call.param("phone");
        JsonObject user = server.findUser("phone", phone);
        JsonElement pin = phone == null ? null : pins().get(phone);
        if (user == null || pin == null || !pin.getAsString().equals(call.param("code"))) {
            call.fail("验证码错误");
        } else {
            pins().remove(phone);
            call.ok(signIn(user));
        }
    }

    /** The logged-in user's resources -> List<ResourceInfo>. */
    private void resources(Call call) throws IOException {
        JsonObject user = call.user();
        if (user == null) {
            call.fail("登录已失效，请重新登录");
        } else {
            call.ok(user.has("resources") ? user.get("resources") : new JsonArray());
        }
    }

    /** Gives the user new tokens and returns the RegInfo a login answers. */
    private JsonObject signIn(JsonObject user) {
        user.addProperty("token", UUID.randomUUID().toString());
        user.addProperty("mallToken", UUID.randomUUID().toString());
        JsonObject info = user.deepCopy();
        info.remove("password");
        info.remove("resources");
        return info;
    }

    private JsonObject pins() {
        return server.state().getAsJsonObject("loginPins");
    }
}
