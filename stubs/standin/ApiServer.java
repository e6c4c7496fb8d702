/*
 * Stands in for the vendor's API that RestClient talks to (/acs/otherapi/... and /acs/mobileapi/...).
 * Plain HTTP on 127.0.0.1 over an in-memory store seeded from seed.json. Every reply is
 * {"code":0,"message":"success","data":...}; a refusal carries another code and a message.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer {
    private static final SecureRandom RANDOM = new SecureRandom();

    private final HttpServer server;
    private final JsonObject db = seed();
    /** user token -> account id */
    private final Map<String, String> userTokens = new HashMap<>();
    /** project token -> {account id, project id} */
    private final Map<String, String[]> projectTokens = new HashMap<>();
    private final List<String[]> requests = new CopyOnWriteArrayList<>();
    private final List<String[]> unlocks = new CopyOnWriteArrayList<>();
    private final List<String[]> resets = new CopyOnWriteArrayList<>();

    /** A refusal: another code than 0 with a message. */
    private static class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on 127.0.0.1; port 0 takes a free port. */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Every request received, as {method, path, query, body}. */
    public List<String[]> requests() {
        return requests;
    }

    /** Doors opened, as {user name, door station id, time}. */
    public List<String[]> unlocks() {
        return unlocks;
    }

    /** Password resets asked for, as {user name, new password, time}. */
    public List<String[]> resets() {
        return resets;
    }

    /** The seed data on the class path, shared with KvsServer. */
    static JsonObject seed() {
        try (Reader in = new InputStreamReader(ApiServer.class.getResourceAsStream("seed.json"), UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The signalling channel of a door station: named after its kvsTargetId, in its region. */
    static String channelArn(JsonObject machine) {
        return "arn:aws:kinesisvideo:" + str(machine, "kvsRegionName") + ":000000000000:channel/"
                + str(machine, "kvsTargetId") + "/1700000000000";
    }

    static String str(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
        requests.add(new String[]{ex.getRequestMethod(), path, query, body});
        JsonObject reply = new JsonObject();
        try {
            // Query and the top-level values of a JSON body both count as parameters.
            Map<String, String> p = form(query);
            JsonObject json = body.trim().startsWith("{") ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();
            json.entrySet().forEach(e -> p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : null));
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            String token = auth == null ? "" : auth.replaceFirst("^Bearer ", "");
            reply.addProperty("code", 0);
            reply.addProperty("message", "success");
            reply.add("data", route(ex.getRequestMethod() + " " + path.replaceFirst("^/?acs/", ""), p, json, token));
        } catch (Refusal r) {
            reply.addProperty("code", r.code);
            reply.addProperty("message", r.getMessage());
        } catch (RuntimeException e) {
            reply.addProperty("code", 500);
            reply.addProperty("message", "bad request: " + e);
        }
        byte[] out = reply.toString().getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private JsonElement route(String r, Map<String, String> p, JsonObject json, String token) {
        String id = r.substring(r.lastIndexOf('/') + 1);
        switch (r) {
            case "POST otherapi/tokens/mobile": {
                JsonObject a = account(p.get("userName"));
                if (a == null || !str(a, "password").equals(p.get("password"))) {
                    throw new Refusal(1001, "wrong user name or password");
                }
                String t = UUID.randomUUID().toString();
                userTokens.put(t, str(a, "id"));
                JsonObject info = new JsonObject();
                info.addProperty("access_token", t);
                return info;
            }
            case "POST otherapi/accounts": {
                if (account(p.get("userName")) != null || account(p.get("email")) != null) {
                    throw new Refusal(1002, "user name or email already registered");
                }
                JsonObject a = new JsonObject();
                a.addProperty("id", "u" + (table("accounts").size() + 1));
                for (String f : new String[]{"userName", "password", "email"}) {
                    a.addProperty(f, p.get(f));
                }
                a.add("projectIds", new JsonArray());
                table("accounts").add(a);
                return bool(true);
            }
            case "POST otherapi/passwords": {
                if (account(p.get("userName")) == null) {
                    throw new Refusal(1003, "no account with this email");
                }
                // Only recorded: the new password takes effect once confirmed from the email.
                resets.add(new String[]{p.get("userName"), p.get("newPassword"), now()});
                return bool(true);
            }
            default:
        }
        if (r.matches("(GET|PUT) mobileapi/users|PUT mobileapi/passwords|GET mobileapi/projects|GET mobileapi/qrcodes/options"
                + "|POST mobileapi/projects/[^/]+/token|POST mobileapi/amazonkvs/[^/]+")) {
            JsonObject a = find("accounts", "id", userTokens.get(token));
            if (a == null) {
                throw new Refusal(401, "invalid user token");
            }
            return userRoute(r, a, p);
        }
        String[] pt = projectTokens.get(token);
        if (pt == null) {
            throw new Refusal(401, "invalid project token");
        }
        String accountId = pt[0], projectId = pt[1];
        if (r.equals("GET mobileapi/entrancemachines")) {
            return where("machines", "projectId", projectId);
        } else if (r.matches("POST mobileapi/entrancemachines/[^/]+")) {
            JsonObject m = find("machines", "id", id);
            if (m == null || !projectId.equals(str(m, "projectId"))) {
                throw new Refusal(404, "no such door station");
            }
            if (!m.get("isOnline").getAsBoolean()) {
                throw new Refusal(1005, "door station is offline");
            }
            unlocks.add(new String[]{str(find("accounts", "id", accountId), "userName"), id, now()});
            JsonObject done = new JsonObject();
            done.addProperty("id", id);
            done.addProperty("unlockTime", now());
            return done;
        } else if (r.equals("GET mobileapi/people")) {
            for (JsonElement e : where("people", "projectId", projectId)) {
                if (accountId.equals(str(e.getAsJsonObject(), "accountId"))) {
                    return e;
                }
            }
            return null;
        } else if (r.equals("GET mobileapi/projectstructs")) {
            return where("structs", "projectId", projectId);
        } else if (r.equals("GET mobileapi/licensecodes")) {
            // The licence server grants nothing.
            throw new Refusal(1006, "no licence code for this project");
        } else if (r.equals("GET mobileapi/qrcodes")) {
            List<JsonObject> list = new ArrayList<>();
            String name = p.get("visitorName");
            for (JsonElement e : where("qrcodes", "projectId", projectId)) {
                JsonObject c = e.getAsJsonObject();
                String visitor = str(c, "visitorName");
                if (accountId.equals(str(c, "accountId"))
                        && (name == null || visitor != null && visitor.toLowerCase().contains(name.toLowerCase()))) {
                    list.add(c);
                }
            }
            String[] order = p.getOrDefault("orderBy", "effectiveTime desc").split(" ");
            Comparator<JsonObject> by = Comparator.comparing(c -> str(c, order[0]), Comparator.nullsFirst(Comparator.naturalOrder()));
            list.sort(order.length > 1 && order[1].equalsIgnoreCase("desc") ? by.reversed() : by);
            JsonArray out = new JsonArray();
            list.forEach(out::add);
            return out;
        } else if (r.equals("POST mobileapi/qrcodes/person") || r.equals("POST mobileapi/qrcodes/visitor")) {
            boolean visitor = r.endsWith("visitor");
            JsonObject c = visitor ? json.deepCopy() : new JsonObject();
            c.addProperty("id", UUID.randomUUID().toString());
            c.addProperty("codeId", Long.toString(Math.abs(RANDOM.nextLong()), 36));
            c.addProperty("projectId", projectId);
            c.addProperty("accountId", accountId);
            c.addProperty("type", visitor ? 1 : 0);
            if (visitor) {
                c.addProperty("password", String.format("%06d", RANDOM.nextInt(1000000)));
            }
            table("qrcodes").add(c);
            return c;
        } else if (r.matches("DELETE mobileapi/qrcodes/[^/]+")) {
            for (JsonElement e : where("qrcodes", "id", id)) {
                if (accountId.equals(str(e.getAsJsonObject(), "accountId")) && projectId.equals(str(e.getAsJsonObject(), "projectId"))) {
                    return bool(table("qrcodes").remove(e));
                }
            }
            return bool(false);
        }
        throw new Refusal(404, "no such path: " + r);
    }

    /** The requests authorised with the user token. */
    private JsonElement userRoute(String r, JsonObject a, Map<String, String> p) {
        String id = r.replaceFirst("^POST mobileapi/(projects|amazonkvs)/([^/]+).*", "$2");
        JsonArray projectIds = a.getAsJsonArray("projectIds");
        switch (r.replaceAll("^(POST mobileapi/\\w+)/.*", "$1")) {
            case "GET mobileapi/users": {
                JsonObject info = new JsonObject();
                for (String f : new String[]{"userName", "email", "phoneNumber"}) {
                    info.addProperty(f, str(a, f));
                }
                return info;
            }
            case "PUT mobileapi/users":
                a.addProperty("fcmToken", p.get("fcmToken"));
                return bool(true);
            case "PUT mobileapi/passwords":
                if (!str(a, "password").equals(p.get("currentPassword"))) {
                    throw new Refusal(1004, "current password is wrong");
                }
                a.addProperty("password", p.get("newPassword"));
                return bool(true);
            case "GET mobileapi/projects": {
                JsonArray out = new JsonArray();
                for (JsonElement e : table("projects")) {
                    if (projectIds.contains(e.getAsJsonObject().get("id"))) {
                        out.add(e);
                    }
                }
                return out;
            }
            case "GET mobileapi/qrcodes/options":
                return db.get("qrOptions");
            case "POST mobileapi/projects": {
                if (!projectIds.contains(new JsonPrimitive(id))) {
                    throw new Refusal(403, "not a member of this project");
                }
                String t = UUID.randomUUID().toString();
                projectTokens.put(t, new String[]{str(a, "id"), id});
                JsonObject token = new JsonObject();
                token.addProperty("access_token", t);
                return token;
            }
            default: {
                // amazonkvs/{door station id}: the station's channel and short-lived credentials.
                JsonObject m = find("machines", "id", id);
                if (m == null || !projectIds.contains(m.get("projectId"))) {
                    throw new Refusal(404, "no such door station");
                }
                JsonObject kvsToken = new JsonObject();
                kvsToken.addProperty("accessKeyId", "ASIA" + Long.toString(Math.abs(RANDOM.nextLong()), 36).toUpperCase());
                kvsToken.addProperty("secretAccessKey", UUID.randomUUID().toString());
                kvsToken.addProperty("sessionToken", UUID.randomUUID() + "." + UUID.randomUUID());
                kvsToken.addProperty("regionEndpointName", str(m, "kvsRegionName"));
                JsonObject config = new JsonObject();
                config.addProperty("kvsChannelARN", channelArn(m));
                config.add("kvsSeconds", db.get("kvsSeconds"));
                config.add("kvsToken", kvsToken);
                return config;
            }
        }
    }

    private JsonArray table(String name) {
        return db.getAsJsonArray(name);
    }

    private JsonArray where(String table, String field, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : table(table)) {
            if (value != null && value.equals(str(e.getAsJsonObject(), field))) {
                out.add(e);
            }
        }
        return out;
    }

    private JsonObject find(String table, String field, String value) {
        JsonArray found = where(table, field, value);
        return found.isEmpty() ? null : found.get(0).getAsJsonObject();
    }

    /** An account by its user name or its email. */
    private JsonObject account(String name) {
        JsonObject a = find("accounts", "userName", name);
        return a != null ? a : find("accounts", "email", name);
    }

    private static JsonElement bool(boolean b) {
        return new JsonPrimitive(b);
    }

    /** UTC time now, as ISO-8601 text. */
    private static String now() {
        return Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
    }

    private static Map<String, String> form(String s) {
        Map<String, String> map = new HashMap<>();
        if (s != null && !s.isEmpty()) {
            for (String pair : s.split("&")) {
                String[] kv = pair.split("=", 2);
                map.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
            }
        }
        return map;
    }
}
