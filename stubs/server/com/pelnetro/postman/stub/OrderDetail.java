/*
 * My-order calls of the backend stand-in (see BackendServer): one taken order as its taker or its
 * publisher sees it, and what they do with it.
 *
 * SearchMyOrderInfo (the order), PayOrder (a taken order in 100 待支付 freezes its deposit and goes
 * to 200 代练中; "pay" when cash is short), OrderComplete (200 -> 500 待验收), UploadCompleteImage
 * (the call carries no picture: it points the order's screenshot of that kind at the stand-in's
 * picture in stubs/images; no screen of the app calls it), OrderConsult (either side proposes a
 * settlement: 200/500 -> 401 协商中), OrderConsultInfo, OrderRevoke (the proposer withdraws it),
 * OrderRefuse (the other side refuses it; both put the order back in its former state),
 * OrderSuccess (the other side agrees: 402 协商完成, the taker's deposit is unfrozen and the money
 * is split), ApplyService (asks for customer service once per proposal), OrderRevokeHistory (the
 * proposals of an order), SearchLeaveMessage (IsShow "2": all of them, else those not yet sent to
 * the user) and
 * AddLeaveMessage (the order's messages).
 *
 * Table "consults": one row per proposal (SN, DLId, OrderId, OrgSrcCustId, Creater, CreateTime,
 * Channel_Amount the reward paid to the taker, Deposit_Amount the deposit paid to the publisher,
 * Remrak, Result, ServiceState "00"/"01", ProRemrak, PrevTypeId/PrevTypeName). Table "messages":
 * OrderId, UserId, UserName, Contents, Createdt and ShownTo, the users who were sent it already.
 * The publisher paid DlCost when posting, so a settlement pays Channel_Amount of it to the taker and
 * gives the rest back to the publisher.
 */
package com.pelnetro.postman.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;

class OrderDetail {
    static final String OPEN = "等待处理";
    static final String IMAGES = "http://www.api.example:8080/images/";

    static void register(BackendServer server) {
        Store store = server.store;
        server.register("SearchMyOrderInfo", request -> {
            JSONObject order = order(store, store.user(request), request);
            if (order == null) {
                return BackendServer.reply("no", "订单不存在");
            }
            JSONObject data = new JSONObject();
            for (String field : new String[] {"OrderId", "OrderNum", "DlTitle", "Role", "GameName", "CreateDate",
                    "UpdateDate", "FinishDate", "UserFinishDate", "DLId", "EfficiencyCost", "SafeCost", "Account",
                    "Pwd", "Cs", "OrderTypeId", "OrderTypeName", "AreaName", "Username", "Hours", "DlCost",
                    "SurplusHours", "Remark_R", "DL_Start", "DL_Start_T", "DL_Progress", "DL_Progress_T",
                    "DL_Complete", "DL_Complete_T", "Tel"}) {
                data.put(field, order.optString(field));
            }
            data.put("BondCost", Lobby.plain(Lobby.bond(order)));
            JSONObject answer = BackendServer.reply("yes", "查询成功");
            answer.put("data", data);
            return answer;
        });
        server.register("PayOrder", request -> {
            JSONObject user = store.user(request);
            JSONObject order = order(store, user, request);
            if (order == null || !taker(order, user)) {
                return BackendServer.reply("no", "订单不存在");
            }
            if (!order.optString("OrderTypeId").equals("100")) {
                return BackendServer.reply("no", "该订单无需支付");
            }
            if (!user.optString("PayPwd").isEmpty() && !user.optString("PayPwd").equals(request.optString("PayPwd"))) {
                return BackendServer.reply("no", "支付密码错误");
            }
            BigDecimal bond = Lobby.bond(order);
            if (BigDecimal.valueOf(user.optDouble("Cash", 0)).compareTo(bond) < 0) {
                JSONObject answer = BackendServer.reply("pay", "余额不足，请先支付保证金");
                answer.put("OrderNum", order.getString("OrderNum"));
                answer.put("TotalPrice", Lobby.plain(bond));
                return answer;
            }
            String now = Lobby.now();
            Lobby.freeze(store, user, order, bond, now);
            state(order, "200", "代练中", now);
            return BackendServer.reply("yes", "支付成功");
        });
        server.register("OrderComplete", request -> {
            JSONObject user = store.user(request);
            JSONObject order = order(store, user, request);
            if (order == null || !taker(order, user) || !order.optString("OrderTypeId").equals("200")) {
                return BackendServer.reply("no", "当前状态不能完成订单");
            }
            String now = Lobby.now();
            state(order, "500", "待验收", now);
            order.put("UserFinishDate", now);
            return BackendServer.reply("yes", "已提交完成，等待发布者验收");
        });
        server.register("UploadCompleteImage", request -> {
            JSONObject user = store.user(request);
            JSONObject order = order(store, user, request);
            // UploadType 1, 2, 3: the start, progress and completion screenshot.
            String[] kinds = {"", "Start", "Progress", "Complete"};
            int type = request.optString("UploadType").matches("[123]") ? Integer.parseInt(request.getString("UploadType")) : 0;
            if (order == null || !taker(order, user) || type == 0) {
                return BackendServer.reply("no", "上传失败");
            }
            order.put("DL_" + kinds[type], IMAGES + "shot_" + kinds[type].toLowerCase() + ".png");
            order.put("DL_" + kinds[type] + "_T", Lobby.now());
            return BackendServer.reply("yes", "上传成功");
        });
        server.register("OrderConsult", request -> {
            JSONObject user = store.user(request);
            JSONObject order = order(store, user, request);
            if (order == null || !(order.optString("OrderTypeId").equals("200") || order.optString("OrderTypeId").equals("500"))) {
                return BackendServer.reply("no", "当前状态不能申请协商");
            }
            BigDecimal channel = amount(request.optString("DlCost"));
            BigDecimal deposit = amount(request.optString("BondCost"));
            if (channel == null || deposit == null) {
                return BackendServer.reply("no", "请输入正确的金额");
            }
            if (channel.compareTo(new BigDecimal(order.optString("DlCost", "0"))) > 0) {
                return BackendServer.reply("no", "支付代练费不能超过订单代练费");
            }
            if (deposit.compareTo(Lobby.bond(order)) > 0) {
                return BackendServer.reply("no", "赔偿保证金不能超过保证金总额");
            }
            String now = Lobby.now();
            JSONObject consult = new JSONObject();
            consult.put("SN", "XS" + store.newId());
            consult.put("DLId", order.getString("DLId"));
            consult.put("OrderId", order.getString("OrderId"));
            consult.put("OrgSrcCustId", user.getString("UserId"));
            consult.put("Creater", user.optString("NickName"));
            consult.put("CreateTime", now);
            consult.put("Channel_Amount", Lobby.plain(channel));
            consult.put("Deposit_Amount", Lobby.plain(deposit));
            consult.put("Remrak", request.optString("Remark"));
            consult.put("Result", OPEN);
            consult.put("ServiceState", "00");
            consult.put("ProRemrak", "");
            consult.put("PrevTypeId", order.getString("OrderTypeId"));
            consult.put("PrevTypeName", order.getString("OrderTypeName"));
            store.table("consults").add(consult);
            state(order, "401", "协商中", now);
            order.put("Cs", "查看协商详情");
            return BackendServer.reply("yes", "协商申请已提交，等待对方处理");
        });
        server.register("OrderConsultInfo", request -> {
            JSONObject user = store.user(request);
            JSONObject order = order(store, user, request);
            JSONObject consult = order == null ? null : open(store, order);
            if (consult == null) {
                return BackendServer.reply("no", "暂无协商信息");
            }
            JSONObject data = new JSONObject();
            for (String field : new String[] {"DlCost", "EfficiencyCost", "SafeCost", "DLId"}) {
                data.put(field, order.optString(field));
            }
            for (String field : new String[] {"Channel_Amount", "Deposit_Amount", "Remrak", "ServiceState",
                    "OrgSrcCustId", "SN"}) {
                data.put(field, consult.optString(field));
            }
            JSONObject answer = BackendServer.reply("yes", "查询成功");
            answer.put("data", data);
            return answer;
        });
        server.register("OrderRevoke", request -> close(store, request, true, "已撤销", "协商已撤销"));
        server.register("OrderRefuse", request -> close(store, request, false, "已拒绝", "已拒绝该协商"));
        server.register("OrderSuccess", request -> close(store, request, false, "已同意", "已同意协商，订单已结算"));
        server.register("ApplyService", request -> {
            JSONObject user = store.user(request);
            JSONObject consult = store.find("consults", "SN", request.optString("SN"));
            JSONObject order = consult == null ? null : store.find("orders", "OrderId", consult.optString("OrderId"));
            if (order == null || !party(order, user) || !consult.optString("DLId").equals(request.optString("DLId"))
                    || !consult.optString("Result").equals(OPEN)) {
                return BackendServer.reply("no", "暂无协商信息");
            }
            if (consult.optString("ServiceState").equals("01")) {
                return BackendServer.reply("no", "已申请客服介入，请等待处理");
            }
            consult.put("ServiceState", "01");
            consult.put("ProRemrak", "客服介入处理中");
            return BackendServer.reply("yes", "已申请客服介入，请等待客服处理");
        });
        server.register("OrderRevokeHistory", request -> {
            JSONObject user = store.user(request);
            JSONObject order = store.find("orders", "DLId", request.optString("DLId"));
            if (order == null || !party(order, user)) {
                return BackendServer.reply("no", "订单不存在");
            }
            JSONArray data = new JSONArray();
            for (JSONObject consult : store.table("consults")) {
                if (consult.optString("DLId").equals(order.getString("DLId"))) {
                    JSONObject row = new JSONObject();
                    for (String field : new String[] {"Creater", "CreateTime", "Result", "ProRemrak"}) {
                        row.put(field, consult.optString(field));
                    }
                    row.put("DlCost", order.optString("DlCost"));
                    row.put("ChannelText", "支付代练费");
                    row.put("DepositText", "赔偿保证金");
                    row.put("ChannelAmount", consult.optString("Channel_Amount"));
                    row.put("DepositAmount", consult.optString("Deposit_Amount"));
                    data.put(row);
                }
            }
            JSONObject answer = BackendServer.reply("yes", "查询成功");
            answer.put("data", data);
            return answer;
        });
        server.register("SearchLeaveMessage", request -> {
            JSONObject user = store.user(request);
            if (order(store, user, request) == null) {
                return BackendServer.reply("no", "订单不存在");
            }
            boolean all = request.optString("IsShow").equals("2");
            JSONArray data = new JSONArray();
            for (JSONObject message : store.table("messages")) {
                JSONArray shownTo = message.getJSONArray("ShownTo");
                boolean shown = shownTo.toString().contains("\"" + user.getString("UserId") + "\"");
                if (message.optString("OrderId").equals(request.optString("OrderId")) && (all || !shown)) {
                    JSONObject row = new JSONObject();
                    for (String field : new String[] {"UserId", "UserName", "Contents", "Createdt"}) {
                        row.put(field, message.optString(field));
                    }
                    data.put(row);
                    if (!shown) {
                        shownTo.put(user.getString("UserId"));
                    }
                }
            }
            JSONObject answer = BackendServer.reply("yes", "查询成功");
            answer.put("data", data);
            return answer;
        });
        server.register("AddLeaveMessage", request -> {
            JSONObject user = store.user(request);
            JSONObject order = order(store, user, request);
            if (order == null) {
                return BackendServer.reply("no", "订单不存在");
            }
            if (request.optString("Contents").trim().isEmpty()) {
                return BackendServer.reply("no", "请输入内容");
            }
            JSONObject message = new JSONObject();
            message.put("OrderId", order.getString("OrderId"));
            message.put("UserId", user.getString("UserId"));
            message.put("UserName", user.optString("NickName"));
            message.put("Contents", request.getString("Contents"));
            message.put("Createdt", Lobby.now());
            message.put("ShownTo", new JSONArray().put(user.getString("UserId")));
            store.table("messages").add(message);
            return BackendServer.reply("yes", "留言成功");
        });
    }

    /**
     * Closes the order's open proposal: by its proposer (revoke) or by the other side (refuse,
     * agree). Agreeing settles the order; otherwise it goes back to its former state.
     */
    static JSONObject close(Store store, JSONObject request, boolean byProposer, String result, String msg)
            throws Exception {
        JSONObject user = store.user(request);
        JSONObject order = order(store, user, request);
        JSONObject consult = order == null ? null : open(store, order);
        if (consult == null) {
            return BackendServer.reply("no", "暂无协商信息");
        }
        if (consult.getString("OrgSrcCustId").equals(user.getString("UserId")) != byProposer) {
            return BackendServer.reply("no", byProposer ? "只有协商发起方可以撤销" : "不能处理自己发起的协商");
        }
        String now = Lobby.now();
        consult.put("Result", result);
        order.put("Cs", "");
        if (result.equals("已同意")) {
            settle(store, order, consult, now);
            state(order, "402", "协商完成", now);
            order.put("FinishDate", now);
        } else {
            state(order, consult.getString("PrevTypeId"), consult.getString("PrevTypeName"), now);
        }
        return BackendServer.reply("yes", msg);
    }

    /**
     * The taker's deposit leaves frozen: the taker keeps it less Deposit_Amount and gets
     * Channel_Amount of the reward; the publisher gets Deposit_Amount and the rest of the reward.
     */
    static void settle(Store store, JSONObject order, JSONObject consult, String now) throws Exception {
        JSONObject taker = store.find("users", "UserId", order.getString("TakerId"));
        JSONObject publisher = store.find("users", "UserId", order.getString("PublisherId"));
        BigDecimal bond = Lobby.bond(order);
        BigDecimal channel = new BigDecimal(consult.getString("Channel_Amount"));
        BigDecimal deposit = new BigDecimal(consult.getString("Deposit_Amount"));
        taker.put("Frozen", BigDecimal.valueOf(taker.optDouble("Frozen", 0)).subtract(bond).doubleValue());
        taker.put("Cash", BigDecimal.valueOf(taker.optDouble("Cash", 0)).add(bond).subtract(deposit).add(channel)
                .doubleValue());
        publisher.put("Cash", BigDecimal.valueOf(publisher.optDouble("Cash", 0)).add(deposit)
                .add(new BigDecimal(order.optString("DlCost", "0"))).subtract(channel).doubleValue());
        JSONObject row = new JSONObject();
        row.put("UserId", taker.getString("UserId"));
        row.put("Symbol", "-");
        row.put("TranType", "解冻");
        row.put("SN", "FZ" + store.newId());
        row.put("OrderID", order.optString("OrderId"));
        row.put("DLId", order.optString("DLId"));
        row.put("DlTitle", order.optString("DlTitle"));
        row.put("TranAmount", Lobby.plain(bond));
        row.put("Create_Time", now);
        row.put("Remark", "协商结算解冻保证金");
        store.table("frozen").add(row);
    }

    /** The request's order (OrderId) when the user took or posted it, else null. */
    static JSONObject order(Store store, JSONObject user, JSONObject request) {
        // A posted order has no OrderId yet.
        JSONObject order = store.find("orders", "OrderId", request.optString("OrderId"));
        return order != null && !order.optString("OrderId").isEmpty() && party(order, user) ? order : null;
    }

    static boolean party(JSONObject order, JSONObject user) {
        return taker(order, user) || order.optString("PublisherId").equals(user.optString("UserId"));
    }

    static boolean taker(JSONObject order, JSONObject user) {
        return order.optString("TakerId").equals(user.optString("UserId"));
    }

    static JSONObject open(Store store, JSONObject order) {
        for (JSONObject consult : store.table("consults")) {
            if (consult.optString("OrderId").equals(order.optString("OrderId")) && consult.optString("Result").equals(OPEN)) {
                return consult;
            }
        }
        return null;
    }

    static void state(JSONObject order, String id, String name, String now) throws Exception {
        order.put("OrderTypeId", id);
        order.put("OrderTypeName", name);
        order.put("UpdateDate", now);
    }

    /** A non-negative amount, or null. */
    static BigDecimal amount(String text) {
        try {
            BigDecimal value = new BigDecimal(text.trim());
            return value.signum() < 0 ? null : value;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
