/*
 * Account calls of the backend stand-in (see BackendServer): login, registration, verification
 * codes and login password recovery.
 */
package com.pelnetro.postman.stub;

import org.json.JSONObject;

import java.security.SecureRandom;

class Accounts {
    private static final SecureRandom random = new SecureRandom();

    static void register(BackendServer server) {
        Store store = server.store;
        server.register("UserLogin", request -> {
            JSONObject user = store.find("users", "Phone", request.optString("UserName"));
            if (user == null || !user.getString("Pwd").equals(request.optString("UserPwd"))) {
                return BackendServer.reply("no", "用户名或密码错误");
            }
            JSONObject answer = BackendServer.reply("yes", "登录成功");
            answer.put("Guid", store.login(user.getString("UserId")));
            answer.put("UserId", user.getString("UserId"));
            answer.put("NickName", user.getString("NickName"));
            answer.put("HeadPic", user.optString("HeadPic"));
            return answer;
        });
        server.register("SendVerificationCode", request -> {
            String phone = request.optString("UserPhone");
            String type = request.optString("CodeType");
            if (!phone.matches("1\\d{10}")) {
                return BackendServer.reply("no", "手机号码格式不正确");
            }
            boolean known = store.find("users", "Phone", phone) != null;
            if (type.equals("1") && known) {
                return BackendServer.reply("no", "该手机号码已注册");
            }
            if ((type.equals("2") || type.equals("4")) && !known) {
                return BackendServer.reply("no", "该手机号码未注册");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            store.codes.put(phone + "/" + type, code);
            return BackendServer.reply("yes", "验证码已发送");
        });
        server.register("UserRegister", request -> {
            String phone = request.optString("UserPhone");
            if (!checkCode(store, phone, "1", request.optString("VerificationCode"))) {
                return BackendServer.reply("no", "验证码错误");
            }
            if (store.find("users", "Phone", phone) != null) {
                return BackendServer.reply("no", "该手机号码已注册");
            }
            JSONObject user = new JSONObject();
            user.put("UserId", store.newId());
            user.put("Phone", phone);
            user.put("Pwd", request.optString("UserPwd"));
            user.put("PayPwd", request.optString("PayPwd"));
            user.put("NickName", request.optString("NickName"));
            user.put("ExtensionId", request.optString("ExtensionId"));
            user.put("HeadPic", "");
            store.table("users").add(user);
            return BackendServer.reply("yes", "注册成功");
        });
        server.register("PwdRecovery", request -> {
            String phone = request.optString("UserPhone");
            JSONObject user = store.find("users", "Phone", phone);
            if (user == null || !checkCode(store, phone, "2", request.optString("VerificationCode"))) {
                return BackendServer.reply("no", "验证码错误");
            }
            user.put("Pwd", request.optString("UserPwd"));
            return BackendServer.reply("yes", "密码已重置");
        });
    }

    /** The code last sent to the phone for that type; a code is good for one use. */
    static boolean checkCode(Store store, String phone, String type, String code) {
        String sent = store.codes.get(phone + "/" + type);
        if (sent == null || !sent.equals(code)) {
            return false;
        }
        store.codes.remove(phone + "/" + type);
        return true;
    }
}
