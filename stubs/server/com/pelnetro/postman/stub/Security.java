/*
 * Account security calls of the backend stand-in (see BackendServer): changing the login and pay
 * passwords, recovering the pay password through a code sent to the user's phone, and changing
 * the user's info (the bound phone, with the code sent to the new phone, and to the old one when
 * the client sends that code too).
 */
package com.pelnetro.postman.stub;

import org.json.JSONObject;

class Security {
    static void register(BackendServer server) {
        Store store = server.store;
        server.register("ModfiyPwd", request -> change(store.user(request), "Pwd", request, "密码"));
        server.register("ModfiyPayPwd", request -> change(store.user(request), "PayPwd", request, "支付密码"));
        server.register("PayPwdRecovery", request -> {
            JSONObject user = store.user(request);
            String phone = request.optString("UserPhone");
            if (!phone.equals(user.optString("Phone"))) {
                return BackendServer.reply("no", "该手机号码不是您绑定的手机号码");
            }
            if (!Accounts.checkCode(store, phone, "4", request.optString("VerificationCode"))) {
                return BackendServer.reply("no", "验证码错误");
            }
            user.put("PayPwd", request.optString("PayPwd"));
            return BackendServer.reply("yes", "支付密码已重置");
        });
        server.register("ModfiyUserInfo", request -> {
            JSONObject user = store.user(request);
            String value = request.optString("ParameValue");
            if (!request.optString("ParameKey").equals("phone")) {
                return BackendServer.reply("no", "不能修改该项信息");
            }
            if (!value.matches("1\\d{10}")) {
                return BackendServer.reply("no", "手机号码格式不正确");
            }
            String oldCode = request.optString("OldVerificationCode");
            if (!oldCode.isEmpty() && !Accounts.checkCode(store, user.optString("Phone"), "3", oldCode)) {
                return BackendServer.reply("no", "原手机号码验证码错误");
            }
            if (!Accounts.checkCode(store, value, "3", request.optString("VerificationCode"))) {
                return BackendServer.reply("no", "验证码错误");
            }
            JSONObject owner = store.find("users", "Phone", value);
            if (owner != null && owner != user) {
                return BackendServer.reply("no", "该手机号码已被其他账户绑定");
            }
            user.put("Phone", value);
            return BackendServer.reply("yes", "手机号码绑定成功");
        });
    }

    /** Sets the user's password field to NewPassword when OriginalPassword matches it. */
    private static JSONObject change(JSONObject user, String field, JSONObject request, String name) throws Exception {
        if (!user.optString(field).equals(request.optString("OriginalPassword"))) {
            return BackendServer.reply("no", "原始" + name + "错误");
        }
        user.put(field, request.optString("NewPassword"));
        return BackendServer.reply("yes", name + "修改成功");
    }
}
