/*
 * State of the backend stand-in (see BackendServer): tables of JSON records loaded from
 * stubs/seed.json, the sessions (Guid to UserId) and the verification codes sent.
 */
package com.pelnetro.postman.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {
    private final Path seedFile;
    private final Map<String, List<JSONObject>> tables = new HashMap<>();
    /** Guid to UserId of each login. */
    public final Map<String, String> sessions = new HashMap<>();
    /** Phone and code type to the code last sent. */
    public final Map<String, String> codes = new HashMap<>();
    private int nextId;

    public Store(Path seedFile) throws IOException {
        this.seedFile = seedFile;
        reset();
    }

    public synchronized void reset() throws IOException {
        tables.clear();
        sessions.clear();
        codes.clear();
        nextId = 100000;
        try {
            JSONObject seed = new JSONObject(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8));
            for (Iterator<String> names = seed.keys(); names.hasNext(); ) {
                String name = names.next();
                List<JSONObject> rows = new ArrayList<>();
                JSONArray array = seed.getJSONArray(name);
                for (int i = 0; i < array.length(); i++) {
                    rows.add(array.getJSONObject(i));
                }
                tables.put(name, rows);
            }
        } catch (JSONException e) {
            throw new IOException("stubs/seed.json: " + e.getMessage(), e);
        }
    }

    /** The rows of a table; a table the seed does not have starts empty. */
    public List<JSONObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The first row of a table whose field has that value, or null. */
    public JSONObject find(String table, String field, String value) {
        for (JSONObject row : table(table)) {
            if (value != null && value.equals(row.optString(field, null))) {
                return row;
            }
        }
        return null;
    }

    /** A fresh id for a new row. */
    public String newId() {
        return String.valueOf(++nextId);
    }

    /** Starts a session for the user and returns its Guid. */
    public String login(String userId) {
        String guid = UUID.randomUUID().toString();
        sessions.put(guid, userId);
        return guid;
    }

    /** The user the request's UserId names, when its Guid is that user's session. */
    public JSONObject user(JSONObject request) throws BackendServer.LoginRequired {
        String userId = sessions.get(request.optString("Guid"));
        if (userId == null || !userId.equals(request.optString("UserId"))) {
            throw new BackendServer.LoginRequired();
        }
        return find("users", "UserId", userId);
    }
}
