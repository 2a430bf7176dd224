/*
 * Wallet calls of the backend stand-in (see BackendServer): the user's info and balances, the
 * real-name check, banks and bound bank cards, withdrawal, and the finance, frozen-funds, top-up
 * and withdrawal records, each filtered by its date range and paged.
 *
 * Users hold "Cash" and "Frozen" as numbers, and "TrueName"/"CardNum" once verified. Tables:
 * "banks" (ConfigId, ConfigName), "usercards" (ID, UserId, BankCode, BankName, BankCardNo),
 * "recharges" and "withdrawals" (the fields their lists read), "frozen" (one row per freeze or
 * release, shared with the order deposits). The finance list is the user's top-ups (TranType 1),
 * withdrawals (2) and order deposits (3, the frozen rows that name an order).
 */
package com.pelnetro.postman.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

class Wallet {

    static void register(BackendServer server) {
        Store store = server.store;
        server.register("SearchUserInfo", request -> {
            JSONObject user = store.user(request);
            BigDecimal cash = money(user, "Cash"), frozen = money(user, "Frozen");
            JSONObject answer = BackendServer.reply("yes", "查询成功");
            answer.put("UserId", user.getString("UserId"));
            answer.put("Guid", request.optString("Guid"));
            answer.put("HeadPic", user.optString("HeadPic"));
            answer.put("HeadPic_T", user.optString("HeadPic"));
            answer.put("UserName", user.getString("Phone"));
            answer.put("NickName", user.getString("NickName"));
            answer.put("IsPayPwd", user.optString("PayPwd").isEmpty() ? "0" : "1");
            answer.put("Mobile", user.getString("Phone"));
            answer.put("QQ", user.optString("QQ"));
            answer.put("Cash_Amount", text(cash));
            answer.put("Freeze_UnCash_Amount", text(frozen));
            answer.put("YTotalPrice", text(cash.add(frozen)));
            return answer;
        });
        server.register("SearchUserAuth", request -> {
            JSONObject user = store.user(request);
            return user.optString("TrueName").isEmpty() ? BackendServer.reply("no", "您还未进行实名认证")
                    : BackendServer.reply("yes", "已实名认证");
        });
        server.register("ModfiyTrueName", request -> {
            JSONObject user = store.user(request);
            String name = request.optString("TrueName").trim(), card = request.optString("CardNum").trim();
            if (name.isEmpty()) {
                return BackendServer.reply("no", "请输入真实姓名");
            }
            if (!card.matches("\\d{17}[\\dXx]")) {
                return BackendServer.reply("no", "身份证号码格式不正确");
            }
            user.put("TrueName", name);
            user.put("CardNum", card);
            return BackendServer.reply("yes", "实名认证成功");
        });
        server.register("SearchBank", request -> list(store.table("banks")));
        server.register("SearchUserBank", request -> {
            JSONObject user = store.user(request);
            List<JSONObject> cards = new ArrayList<>();
            for (JSONObject card : mine(store, "usercards", user)) {
                cards.add(new JSONObject(card.toString()).put("BankCardName", holder(user)));
            }
            return list(cards);
        });
        server.register("SaveUserBank", request -> {
            JSONObject user = store.user(request);
            JSONObject bank = store.find("banks", "ConfigId", request.optString("BankCode"));
            String number = request.optString("BankCardNo").trim();
            if (bank == null) {
                return BackendServer.reply("no", "请选择开户银行");
            }
            if (!number.matches("\\d{16,19}")) {
                return BackendServer.reply("no", "银行卡号格式不正确");
            }
            if (card(store, user, number) != null) {
                return BackendServer.reply("no", "该银行卡已绑定");
            }
            JSONObject card = new JSONObject();
            card.put("ID", store.newId());
            card.put("UserId", user.getString("UserId"));
            card.put("BankCode", bank.getString("ConfigId"));
            card.put("BankName", bank.getString("ConfigName"));
            card.put("BankCardNo", number);
            store.table("usercards").add(card);
            return BackendServer.reply("yes", "添加成功");
        });
        server.register("DeleteUserCard", request -> {
            JSONObject user = store.user(request);
            JSONObject card = store.find("usercards", "ID", request.optString("ID"));
            if (card == null || !card.getString("UserId").equals(user.getString("UserId"))) {
                return BackendServer.reply("no", "该银行卡不存在");
            }
            store.table("usercards").remove(card);
            return BackendServer.reply("yes", "解绑成功");
        });
        server.register("UserWithDraw", request -> {
            JSONObject user = store.user(request);
            if (user.optString("TrueName").isEmpty()) {
                return BackendServer.reply("no", "请先进行实名认证");
            }
            JSONObject card = card(store, user, request.optString("BankCardNo"));
            if (card == null) {
                return BackendServer.reply("no", "提现账户不存在，请重新选择");
            }
            BigDecimal amount;
            try {
                amount = new BigDecimal(request.optString("Amount"));
            } catch (NumberFormatException e) {
                amount = BigDecimal.ZERO;
            }
            if (amount.signum() <= 0) {
                return BackendServer.reply("no", "请输入正确的提现金额");
            }
            if (amount.compareTo(money(user, "Cash")) > 0) {
                return BackendServer.reply("no", "可提现金额不足");
            }
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            user.put("Cash", money(user, "Cash").subtract(amount).doubleValue());
            user.put("Frozen", money(user, "Frozen").add(amount).doubleValue());
            String sn = "TX" + store.newId();
            store.table("withdrawals").add(new JSONObject().put("UserId", user.getString("UserId"))
                    .put("SN", sn).put("BankName", card.getString("BankName"))
                    .put("BankCardNo", card.getString("BankCardNo")).put("BankCardName", holder(user))
                    .put("Symbol", "-").put("Amount", text(amount)).put("Create_Time", now).put("State", "审核中"));
            store.table("frozen").add(new JSONObject().put("UserId", user.getString("UserId"))
                    .put("Symbol", "+").put("TranType", "提现冻结").put("SN", sn).put("OrderID", "").put("DLId", "")
                    .put("DlTitle", "提现冻结").put("TranAmount", text(amount)).put("Create_Time", now));
            return BackendServer.reply("yes", "提现申请已提交");
        });
        server.register("SearchRechargeList", request ->
                list(Lobby.slice(range(mine(store, "recharges", store.user(request)), request), request, 10)));
        server.register("SearchWithdrawalsList", request ->
                list(Lobby.slice(range(mine(store, "withdrawals", store.user(request)), request), request, 10)));
        server.register("SearchFrozenList", request ->
                list(Lobby.slice(range(mine(store, "frozen", store.user(request)), request), request, 10)));
        server.register("SearchFinanceList", request -> {
            JSONObject user = store.user(request);
            String type = request.optString("TranType", "0");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject row : mine(store, "recharges", user)) {
                rows.add(finance("1", row.optString("SN"), "+", row.getString("Amount"), "账户充值", row));
            }
            for (JSONObject row : mine(store, "withdrawals", user)) {
                rows.add(finance("2", row.optString("SN"), "-", row.getString("Amount"), "提现到" + row.getString("BankName"), row));
            }
            for (JSONObject row : mine(store, "frozen", user)) {
                if (!row.optString("DLId").isEmpty()) {
                    rows.add(finance("3", row.optString("SN"), "-", row.getString("TranAmount"), row.getString("DlTitle"), row));
                }
            }
            rows.removeIf(row -> !type.equals("0") && !type.isEmpty() && !type.equals(row.optString("TranType")));
            return list(Lobby.slice(range(rows, request), request, 10));
        });
    }

    private static JSONObject finance(String type, String sn, String symbol, String amount, String title, JSONObject from)
            throws Exception {
        return new JSONObject().put("TranType", type).put("SN", sn).put("Symbol", symbol)
                .put("Channel_Actual_Amount", amount).put("DlTitle", title)
                .put("UserId", from.getString("UserId")).put("Create_Time", from.getString("Create_Time"));
    }

    /** The user's rows of a table. */
    private static List<JSONObject> mine(Store store, String table, JSONObject user) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : store.table(table)) {
            if (row.optString("UserId").equals(user.optString("UserId"))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** The user's bound card with that number, or null. */
    private static JSONObject card(Store store, JSONObject user, String number) {
        for (JSONObject card : mine(store, "usercards", user)) {
            if (card.optString("BankCardNo").equals(number)) {
                return card;
            }
        }
        return null;
    }

    private static String holder(JSONObject user) {
        return user.optString("TrueName", user.optString("NickName"));
    }

    /** The rows whose Create_Time day lies within BeginTime..EndTime (yyyy-MM-dd; empty: open), newest first. */
    private static List<JSONObject> range(List<JSONObject> rows, JSONObject request) {
        String begin = request.optString("BeginTime"), end = request.optString("EndTime");
        List<JSONObject> kept = new ArrayList<>();
        for (JSONObject row : rows) {
            String day = row.optString("Create_Time");
            day = day.length() >= 10 ? day.substring(0, 10) : day;
            if ((begin.isEmpty() || day.compareTo(begin) >= 0) && (end.isEmpty() || day.compareTo(end) <= 0)) {
                kept.add(row);
            }
        }
        kept.sort(Comparator.comparing((JSONObject row) -> row.optString("Create_Time")).reversed());
        return kept;
    }

    private static JSONObject list(List<JSONObject> rows) throws Exception {
        return BackendServer.reply("yes", "查询成功").put("data", new JSONArray(rows));
    }

    private static BigDecimal money(JSONObject user, String field) {
        return BigDecimal.valueOf(user.optDouble(field, 0));
    }

    private static String text(BigDecimal amount) {
        return amount.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
