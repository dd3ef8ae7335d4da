// Stand-in for the account (sign-in) service AppUserHandler sends a user's setting changes to: a plain
// local HTTP server on 127.0.0.1 that keeps one account's settings. A POST of a JSON array of
// {"key": ..., "value": ...} items stores the values and answers 200 {"success":true,"message":...};
// a body that is not such an array answers 400 with success false.
package com.lanmetra.stubs.accounts;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AccountService {
    private final HttpServer server;
    private final Map<String, JsonElement> settings = new ConcurrentHashMap<>();

    private AccountService() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/account/settings", this::handle);
        server.start();
    }

    public static AccountService start() throws IOException {
        return new AccountService();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/account/settings";
    }

    public JsonElement getSetting(String key) {
        return settings.get(key);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            answer(exchange, 405, false, "Settings are changed with POST");
            return;
        }
        JsonArray items;
        try {
            items = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonArray();
            for (JsonElement item : items) {
                JsonObject setting = item.getAsJsonObject();
                if (!setting.has("key") || !setting.get("key").isJsonPrimitive() || !setting.has("value") || setting.get("value").isJsonNull()) {
                    throw new JsonParseException("A setting needs a key and a value");
                }
            }
        } catch (JsonParseException | IllegalStateException e) {
            answer(exchange, 400, false, "Malformed settings: " + e.getMessage());
            return;
        }
        for (JsonElement item : items) {
            JsonObject setting = item.getAsJsonObject();
            settings.put(setting.get("key").getAsString(), setting.get("value"));
        }
        answer(exchange, 200, true, "Your account has been updated");
    }

    private static void answer(HttpExchange exchange, int status, boolean success, String message) throws IOException {
        JsonObject result = new JsonObject();
        result.addProperty("success", success);
        result.addProperty("message", message);
        byte[] body = result.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
