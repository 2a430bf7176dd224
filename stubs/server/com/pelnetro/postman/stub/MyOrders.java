/*
 * "My orders" calls of the backend stand-in (see BackendServer): SearchBasicData (the games with
 * their areas and the configuration lists the order filters offer), SearchAreaList (the servers
 * of an area) and MyOrdereList (the orders the logged-in user has taken or published, filtered,
 * sorted and paged).
 *
 * Table "areas": areas (ParentId "0") and the servers of each area (ParentId its AreaId), by
 * GameId. Table "configs": the sort ("order"), price, level ("data") and camp options by Type;
 * "orderTypes": the order states a filter tab can pick ("0" is every state). An order in table
 * "orders" is the user's once taken (it has an OrderId) with the user as TakerId or PublisherId.
 */
package com.pelnetro.postman.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class MyOrders {
    static void register(BackendServer server) {
        Store store = server.store;
        server.register("SearchBasicData", request -> {
            JSONObject answer = BackendServer.reply("yes", "查询成功");
            JSONArray games = new JSONArray();
            for (JSONObject game : store.table("games")) {
                games.put(new JSONObject().put("GameId", game.getString("GameId")).put("GameName", game.getString("GameName"))
                        .put("Area", areas(store, game.getString("GameId"), "0")));
            }
            answer.put("game", games);
            for (String type : new String[] {"order", "price", "data", "camp"}) {
                JSONArray options = new JSONArray();
                for (JSONObject config : store.table("configs")) {
                    if (config.getString("Type").equals(type)) {
                        options.put(new JSONObject().put("ConfigId", config.getString("ConfigId"))
                                .put("ConfigName", config.getString("ConfigName")));
                    }
                }
                answer.put(type, options);
            }
            answer.put("orderType", new JSONArray(store.table("orderTypes")));
            return answer;
        });
        server.register("SearchAreaList", request -> {
            JSONObject answer = BackendServer.reply("yes", "查询成功");
            answer.put("data", areas(store, request.optString("GameId"), request.optString("AreaId")));
            return answer;
        });
        server.register("MyOrdereList", request -> {
            String userId = store.user(request).getString("UserId");
            String keyWord = request.optString("KeyWord");
            String area = request.optString("AreaId");
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject order : store.table("orders")) {
                boolean mine = userId.equals(order.optString("TakerId")) || userId.equals(order.optString("PublisherId"));
                if (!mine || order.optString("OrderId").isEmpty()
                        || !keyWord.isEmpty() && !(order.optString("DlTitle").contains(keyWord)
                        || order.optString("OrderNum").contains(keyWord) || order.optString("AreaServerName").contains(keyWord))
                        // AreaId names an area or, picked in the third column, one of its servers.
                        || !Lobby.any(area, order.optString("AreaId")) && !area.equals(order.optString("ServerId"))) {
                    continue;
                }
                boolean matches = true;
                for (String field : new String[] {"OrderTypeId", "GameId", "ServerId", "OrderPrice", "GameLevel", "GameCamp"}) {
                    matches &= Lobby.any(request.optString(field), order.optString(field));
                }
                if (matches) {
                    found.add(order);
                }
            }
            JSONArray data = new JSONArray();
            for (JSONObject order : Lobby.page(found, request, "UpdateDate")) {
                JSONObject row = new JSONObject();
                for (String field : new String[] {"OrderId", "OrderNum", "DlTitle", "Role", "OrderTypeId", "OrderTypeName",
                        "AreaName", "Username", "Hours", "DlCost", "SurplusHours"}) {
                    row.put(field, order.optString(field));
                }
                row.put("BondCost", Lobby.plain(Lobby.bond(order)));
                data.put(row);
            }
            JSONObject answer = BackendServer.reply("yes", "查询成功");
            answer.put("data", data);
            return answer;
        });
    }

    /** The areas of a game (parent "0") or the servers of one of its areas. */
    private static JSONArray areas(Store store, String gameId, String parentId) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject area : store.table("areas")) {
            if (area.getString("GameId").equals(gameId) && area.getString("ParentId").equals(parentId)) {
                list.put(new JSONObject().put("AreaId", area.getString("AreaId")).put("AreaName", area.getString("AreaName")));
            }
        }
        return list;
    }
}
