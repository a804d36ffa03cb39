// Stand-in for the home service's server and for the car platform's sign-in, user and devices
// endpoints. It is a plain in-memory store of what the app sends (the home, rules, service links,
// push tokens). What only the outside world makes (the user and their cars, car statuses, events,
// each home service's devices, iControl's registration, service tokens since revoked) is read
// from a JSON data file, e.g. stubs/standin-data.json. It commands no devices.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

public final class StandInServer {

    private static final String API = "/api/v1";
    private static final String INTEGRATIONS = API + "/integrations/";

    private final Gson gson = new Gson();
    private final JsonObject data;
    private final HttpServer server;

    // Requests are served one at a time on the server's own thread, so the store needs no locks.
    private final Set<String> accessTokens = new HashSet<>();
    private JsonObject home;
    private final Map<String, JsonObject> rules = new LinkedHashMap<>();
    /**
     * Linked service registrations, by the service's name in the path ("nest", "smartthings").
     */
    private final Map<String, JsonObject> registrations = new HashMap<>();
    /**
     * The token each service was linked with; one that the data file's "revokedTokens" lists has
     * since been refused by the service, so its registration answers 401.
     */
    private final Map<String, String> linkTokens = new HashMap<>();
    private boolean iControlDisabled;
    private final Set<String> pushTokens = new HashSet<>();

    /**
     * Arguments: the port (0 for any free one) and the data file.
     */
    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: StandInServer <port> <data.json>");
            System.exit(2);
        }
        final StandInServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("stand-in server at " + server.baseUrl());
    }

    /**
     * Starts serving on this machine's loopback address; port 0 picks a free port.
     */
    public static StandInServer start(int port, File dataFile) throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            return new StandInServer(port, new Gson().fromJson(reader, JsonObject.class));
        }
    }

    private StandInServer(int port, JsonObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
    }

    /**
     * The value for the li.vin.home.server system property, e.g. http://127.0.0.1:8080.
     */
    public String baseUrl() {
        final InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static final class Reply {
        final int status;
        final JsonElement body;

        Reply(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }
    }

    private static Reply status(int status) {
        return new Reply(status, null);
    }

    private static Reply reply(int status, String key, JsonElement value) {
        final JsonObject body = new JsonObject();
        body.add(key, value);
        return new Reply(status, body);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            final String body = readBody(exchange.getRequestBody());
            final String path = exchange.getRequestURI().getPath();
            final String method = exchange.getRequestMethod();
            if (path.equals("/auth/token")) {
                reply = method.equals("POST") ? issueToken(body) : status(405);
            } else if (!accessTokens.contains(bearerToken(exchange.getRequestHeaders().getFirst("Authorization")))) {
                reply = status(401);
            } else {
                reply = route(method, path, body);
            }
        } catch (JsonParseException | IllegalStateException | ClassCastException | NullPointerException
                | UnsupportedOperationException e) {
            // A body that is missing or not of the expected shape.
            reply = status(400);
        }
        final byte[] bytes = reply.body == null ? null : gson.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        if (bytes != null) {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        // One request per connection: a request that the app drops midway (an unsubscribed call)
        // then never leaves a half-read connection in the client's pool for the next one.
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(reply.status, bytes == null ? -1 : bytes.length);
        if (bytes != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    private static String readBody(InputStream in) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String bearerToken(String authorization) {
        return authorization != null && authorization.startsWith("Bearer ")
                ? authorization.substring("Bearer ".length()) : null;
    }

    /**
     * The platform's token endpoint: a form with client_id (and redirect_uri) gives a new token.
     */
    private Reply issueToken(String form) throws IOException {
        String clientId = null;
        for (String pair : form.split("&")) {
            final int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals("client_id")) {
                clientId = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        if (clientId == null || clientId.isEmpty()) {
            return status(400);
        }
        final String token = UUID.randomUUID().toString();
        accessTokens.add(token);
        final JsonObject body = new JsonObject();
        body.addProperty("access_token", token);
        body.addProperty("token_type", "bearer");
        return new Reply(200, body);
    }

    private Reply route(String method, String path, String body) {
        if (path.startsWith(API + "/actions/")) {
            return rule(method, path.substring((API + "/actions/").length()), body);
        }
        if (path.startsWith(API + "/push_registration/gcm/")) {
            if (!method.equals("DELETE")) return status(405);
            return pushTokens.remove(path.substring((API + "/push_registration/gcm/").length())) ? status(204) : status(404);
        }
        if (path.startsWith(API + "/icontrol/available/users/")) {
            if (!method.equals("GET")) return status(405);
            return iControlAvailable(path.substring((API + "/icontrol/available/users/").length()))
                    ? reply(200, "registration", data.get("icontrol")) : status(404);
        }
        if (path.startsWith(INTEGRATIONS)) {
            final String[] parts = path.substring(INTEGRATIONS.length()).split("/");
            if (parts.length >= 2 && parts[1].equals("registrations")
                    && (parts[0].equals("nest") || parts[0].equals("smartthings"))) {
                return registration(method, parts[0], parts.length == 3 && parts[2].equals("_current"), parts.length, body);
            }
            return status(404);
        }
        switch (method + " " + path) {
            case "GET /platform/v1/users/_current":
                return reply(200, "user", data.get("user"));
            case "GET /platform/v1/devices":
                return reply(200, "items", data.get("cars"));
            case "GET " + API + "/homes/_current":
                return home == null ? status(404) : reply(200, "home", home);
            case "POST " + API + "/homes": {
                if (home != null) return status(409);
                final JsonObject sent = object(body, "home");
                sent.addProperty("id", UUID.randomUUID().toString());
                home = sent;
                return reply(201, "home", home);
            }
            case "PUT " + API + "/homes/_current": {
                if (home == null) return status(404);
                // The sent home replaces the stored one; only the id stays.
                final JsonObject sent = object(body, "home");
                sent.add("id", home.get("id"));
                home = sent;
                return reply(200, "home", home);
            }
            case "GET " + API + "/actions": {
                final JsonArray list = new JsonArray();
                for (JsonObject rule : rules.values()) list.add(rule);
                return reply(200, "actions", list);
            }
            case "POST " + API + "/actions": {
                final JsonObject sent = object(body, "action");
                final String id = UUID.randomUUID().toString();
                sent.addProperty("id", id);
                rules.put(id, sent);
                return reply(201, "action", sent);
            }
            case "GET " + API + "/events":
                return reply(200, "events", events());
            case "GET " + API + "/events/devices/status":
                return reply(200, "devices", data.get("carStatuses"));
            case "DELETE " + API + "/icontrol/disable": {
                if (!iControlAvailable(object(body, null).get("userId").getAsString())) return status(404);
                iControlDisabled = true;
                return status(204);
            }
            case "POST " + API + "/push_registration/gcm": {
                final String token = object(body, null).get("token").getAsString();
                return pushTokens.add(token) ? status(201) : status(409);
            }
            default:
                return status(404);
        }
    }

    /**
     * The data file's events. An event may give its time as minutes_ago instead of created_at, so
     * a sample stays recent whatever the day it is served.
     */
    private JsonArray events() {
        final JsonArray events = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("events")) {
            final JsonObject event = element.getAsJsonObject().deepCopy();
            if (event.has("minutes_ago")) {
                final long minutesAgo = event.remove("minutes_ago").getAsLong();
                event.addProperty("created_at", utc(new Date(System.currentTimeMillis() - minutesAgo * 60000L)));
            }
            events.add(event);
        }
        return events;
    }

    /**
     * The app's time format: UTC with milliseconds and no zone suffix.
     */
    private static String utc(Date date) {
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    /**
     * The JSON object sent as the body, or the object under key in it.
     */
    private JsonObject object(String body, String key) {
        final JsonObject sent = gson.fromJson(body, JsonObject.class);
        return key == null ? sent : sent.getAsJsonObject(key);
    }

    /**
     * Only the data file's user has an iControl registration, and only until it is disabled.
     */
    private boolean iControlAvailable(String userId) {
        return !iControlDisabled && data.has("icontrol")
                && data.getAsJsonObject("user").get("id").getAsString().equals(userId);
    }

    /**
     * The body of an update carries only the values that change; the rest of the rule stays.
     */
    private Reply rule(String method, String id, String body) {
        final JsonObject rule = rules.get(id);
        if (rule == null) return status(404);
        switch (method) {
            case "PUT":
                for (Map.Entry<String, JsonElement> sent : object(body, "action").entrySet()) {
                    if (!sent.getKey().equals("id")) rule.add(sent.getKey(), sent.getValue());
                }
                return reply(200, "action", rule);
            case "DELETE":
                rules.remove(id);
                return status(204);
            default:
                return status(405);
        }
    }

    /**
     * A link is made from the sent token and carries the service's devices from the data file.
     * An unlinked service answers its current registration with none, which the app reads as
     * unlinked.
     */
    private Reply registration(String method, String service, boolean current, int parts, String body) {
        final JsonObject linked = registrations.get(service);
        if (current && method.equals("GET")) {
            return linked != null && data.has("revokedTokens")
                    && data.getAsJsonArray("revokedTokens").contains(new JsonPrimitive(linkTokens.get(service)))
                    ? status(401) : reply(200, "registration", linked);
        }
        if (current && method.equals("DELETE")) {
            return registrations.remove(service) != null ? status(204) : status(404);
        }
        if (parts == 2 && method.equals("POST")) {
            final String token = object(body, "registration").get("token").getAsString();
            if (token.isEmpty()) return status(400);
            if (linked != null) return status(409);
            final JsonObject registration = new JsonObject();
            registration.addProperty("id", UUID.randomUUID().toString());
            registration.addProperty("createdAt", utc(new Date()));
            registration.add("controls", data.get(service + "Devices"));
            registrations.put(service, registration);
            linkTokens.put(service, token);
            return reply(201, "registration", registration);
        }
        return status(405);
    }
}
