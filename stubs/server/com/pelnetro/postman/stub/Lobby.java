/*
 * Order hall calls of the backend stand-in (see BackendServer): SearchOrder (the posted orders,
 * filtered and paged), SearchOrderInfo (one order; its DLPwd is "******" when it has a pick-up
 * password, never the password) and AddOrders (a worker takes an order with its pick-up password
 * DLPwd: the deposits move from cash to frozen).
 *
 * Table "orders": one row per order. TakerId is empty while the order is posted (OrderTypeId
 * "1", 未接手) and in the hall; OrderTypeId/OrderTypeName carry its state (100 待支付,
 * 200 代练中, ... as myorder/OrderFragment reads them), OrderState/OrderStateName are answered
 * from them. BondCost is EfficiencyCost + SafeCost. Table "frozen": one row per freeze, with the
 * fields SearchFrozenList reads. Users hold "Cash" and "Frozen" as numbers.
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

class Lobby {
    static final String POSTED = "1";

    static void register(BackendServer server) {
        Store store = server.store;
        server.register("SearchOrder", request -> {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject order : store.table("orders")) {
                if (order.optString("TakerId").isEmpty() && matches(order, request)
                        && any(request.optString("OrderType"), order.optString("OrderTypeId"))) {
                    found.add(order);
                }
            }
            JSONArray data = new JSONArray();
            for (JSONObject order : page(found, request, "CreateDate")) {
                JSONObject row = new JSONObject();
                for (String field : new String[] {"DLId", "DlTitle", "DlNum", "GameName", "AreaName", "Username",
                        "Hours", "DlCost", "CreateDate"}) {
                    row.put(field, order.optString(field));
                }
                row.put("BondCost", plain(bond(order)));
                data.put(row);
            }
            JSONObject answer = BackendServer.reply("yes", "查询成功");
            answer.put("data", data);
            return answer;
        });
        server.register("SearchOrderInfo", request -> {
            JSONObject order = store.find("orders", "DLId", request.optString("DLId"));
            if (order == null) {
                return BackendServer.reply("no", "订单不存在");
            }
            JSONObject data = new JSONObject();
            for (String field : new String[] {"DLId", "DlTitle", "DlNum", "CreateDate", "GameName", "AreaServerName",
                    "EfficiencyCost", "SafeCost", "Username", "Remark_R"}) {
                data.put(field, order.optString(field));
            }
            data.put("DLPwd", order.optString("DLPwd").isEmpty() ? "" : "******");
            data.put("Dl_Hour", order.optString("Hours"));
            data.put("OrderState", order.optString("OrderTypeId"));
            data.put("OrderStateName", order.optString("OrderTypeName"));
            JSONObject answer = BackendServer.reply("yes", "查询成功");
            answer.put("data", data);
            return answer;
        });
        server.register("AddOrders", request -> {
            JSONObject user = store.user(request);
            JSONObject order = store.find("orders", "DLId", request.optString("DLId"));
            if (order == null || !order.optString("TakerId").isEmpty()) {
                return BackendServer.reply("no", "该订单已被接手");
            }
            if (!order.optString("DLPwd").isEmpty() && !order.optString("DLPwd").equals(request.optString("DLPwd"))) {
                return BackendServer.reply("no", "接单密码输入不正确,请重新输入");
            }
            if (!user.optString("PayPwd").isEmpty() && !user.optString("PayPwd").equals(request.optString("PayPwd"))) {
                return BackendServer.reply("no", "支付密码错误");
            }
            BigDecimal bond = bond(order);
            BigDecimal cash = BigDecimal.valueOf(user.optDouble("Cash", 0));
            String now = now();
            String orderId = store.newId();
            order.put("TakerId", user.getString("UserId"));
            order.put("OrderId", orderId);
            order.put("OrderNum", "DD" + now.substring(0, 10).replace("-", "") + orderId);
            order.put("UpdateDate", now);
            if (cash.compareTo(bond) < 0) {
                // The order waits for the deposit, paid later (state 100 待支付).
                order.put("OrderTypeId", "100");
                order.put("OrderTypeName", "待支付");
                JSONObject answer = BackendServer.reply("pay", "余额不足，请先支付保证金");
                answer.put("OrderNum", order.getString("OrderNum"));
                answer.put("TotalPrice", plain(bond));
                return answer;
            }
            freeze(store, user, order, bond, now);
            order.put("OrderTypeId", "200");
            order.put("OrderTypeName", "代练中");
            return BackendServer.reply("yes", "接单成功");
        });
    }

    /** Moves the amount from the user's cash to frozen, with its row in "frozen". */
    static void freeze(Store store, JSONObject user, JSONObject order, BigDecimal amount, String now) throws Exception {
        user.put("Cash", BigDecimal.valueOf(user.optDouble("Cash", 0)).subtract(amount).doubleValue());
        user.put("Frozen", BigDecimal.valueOf(user.optDouble("Frozen", 0)).add(amount).doubleValue());
        JSONObject row = new JSONObject();
        row.put("UserId", user.getString("UserId"));
        row.put("Symbol", "+");
        row.put("TranType", "冻结");
        row.put("SN", "FZ" + store.newId());
        row.put("OrderID", order.optString("OrderId"));
        row.put("DLId", order.optString("DLId"));
        row.put("DlTitle", order.optString("DlTitle"));
        row.put("TranAmount", plain(amount));
        row.put("Create_Time", now);
        row.put("Remark", "接单冻结保证金");
        store.table("frozen").add(row);
    }

    /** The filters SearchOrder and the order lists share; "0" or empty means any. */
    static boolean matches(JSONObject order, JSONObject request) {
        String keyWord = request.optString("KeyWord");
        if (!keyWord.isEmpty() && !(order.optString("DlTitle").contains(keyWord)
                || order.optString("GameName").contains(keyWord) || order.optString("AreaServerName").contains(keyWord))) {
            return false;
        }
        for (String field : new String[] {"GameId", "AreaId", "ServerId", "OrderPrice", "GameLevel", "GameCamp"}) {
            if (!any(request.optString(field), order.optString(field))) {
                return false;
            }
        }
        return true;
    }

    static boolean any(String wanted, String value) {
        return wanted.isEmpty() || wanted.equals("0") || wanted.equals(value);
    }

    /**
     * Sorted by OrderBy ("1" reward high to low, "2" reward low to high, else newest first by the
     * date field named) and cut to page PageIndex (1-based) of PageSize rows.
     */
    static List<JSONObject> page(List<JSONObject> rows, JSONObject request, String newest) {
        Comparator<JSONObject> order;
        switch (request.optString("OrderBy")) {
        case "1":
            order = Comparator.comparing((JSONObject o) -> new BigDecimal(o.optString("DlCost", "0"))).reversed();
            break;
        case "2":
            order = Comparator.comparing((JSONObject o) -> new BigDecimal(o.optString("DlCost", "0")));
            break;
        default:
            order = Comparator.comparing((JSONObject o) -> o.optString(newest)).reversed();
        }
        rows.sort(order);
        return slice(rows, request, 20);
    }

    /** Page PageIndex (1-based) of PageSize rows, defaultSize when the request has none. */
    static List<JSONObject> slice(List<JSONObject> rows, JSONObject request, int defaultSize) {
        int size = Math.max(1, request.optInt("PageSize", defaultSize));
        int from = Math.min(rows.size(), Math.max(0, request.optInt("PageIndex", 1) - 1) * size);
        return rows.subList(from, Math.min(from + size, rows.size()));
    }

    static BigDecimal bond(JSONObject order) {
        return new BigDecimal(order.optString("EfficiencyCost", "0")).add(new BigDecimal(order.optString("SafeCost", "0")));
    }

    static String plain(BigDecimal amount) {
        return amount.stripTrailingZeros().toPlainString();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
