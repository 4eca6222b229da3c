// Backend stand-in: the in-memory data, seeded from data/<name>.json (classpath
// /stubserver/data/ first, then stubs/server/data/ under the working directory). A name's file
// is read on first use; a missing file gives an empty list. Requests run one at a time under
// this object's lock; tests reach it through StubServer.store().
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Store {
    public static final long DEFAULT_CITY = 10896;

    private final Map<String, JsonElement> data = new HashMap<>();
    /** top_session -> user id */
    private final Map<String, Long> sessions = new HashMap<>();
    /** uploaded files by the path they are served at ("upload/avatar/1_2.jpg") */
    private final Map<String, byte[]> uploads = new HashMap<>();

    public synchronized void keepUpload(String path, byte[] content) {
        uploads.put(Router.normalise(path), content);
    }

    public synchronized byte[] upload(String path) {
        return uploads.get(Router.normalise(path));
    }

    public synchronized JsonElement get(String name) {
        JsonElement e = data.get(name);
        if (e == null) {
            e = load(name);
            data.put(name, e);
        }
        return e;
    }

    public synchronized JsonArray list(String name) {
        JsonElement e = get(name);
        return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    public synchronized JsonObject obj(String name) {
        JsonElement e = get(name);
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static JsonElement load(String name) {
        String file = name + ".json";
        try (InputStream in = Store.class.getResourceAsStream("/stubserver/data/" + file)) {
            if (in != null) {
                try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    return JsonParser.parseReader(r);
                }
            }
            Path p = Paths.get("stubs", "server", "data", file);
            if (Files.exists(p)) {
                try (Reader r = Files.newBufferedReader(p, StandardCharsets.UTF_8)) {
                    return JsonParser.parseReader(r);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("stub data " + file + ": " + e, e);
        }
        return new JsonArray();
    }

    public static long num(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || !e.isJsonPrimitive()) return 0;
        try {
            return e.getAsLong();
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    public static String text(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** How many records of list name have key equal to value. */
    public synchronized int count(String name, String key, long value) {
        int n = 0;
        for (JsonElement e : list(name)) if (num(e.getAsJsonObject(), key) == value) n++;
        return n;
    }

    public synchronized JsonObject byId(String name, long id) {
        for (JsonElement e : list(name)) {
            if (num(e.getAsJsonObject(), "id") == id) return e.getAsJsonObject();
        }
        return null;
    }

    public synchronized long nextId(String name) {
        long max = 0;
        for (JsonElement e : list(name)) max = Math.max(max, num(e.getAsJsonObject(), "id"));
        return max + 1;
    }

    /** Adds o to list name, giving it the next id when it has none; returns o. */
    public synchronized JsonObject add(String name, JsonObject o) {
        if (num(o, "id") == 0) o.addProperty("id", nextId(name));
        list(name).add(o);
        return o;
    }

    public synchronized String newSession(long userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, userId);
        return token;
    }

    public synchronized JsonObject userBySession(String token) {
        Long id = token == null ? null : sessions.get(token);
        return id == null ? null : byId("users", id);
    }

    /** A user record as the app reads it: private fields (password) left out. */
    public static JsonObject publicUser(JsonObject user) {
        JsonObject o = user.deepCopy();
        o.remove("passwd");
        return o;
    }

    /** The seeded city nearest to lat/lon. */
    public synchronized JsonObject nearestCity(double lat, double lon) {
        JsonObject best = null;
        double bestD = Double.MAX_VALUE;
        for (JsonElement e : list("cities")) {
            JsonObject c = e.getAsJsonObject();
            double dLat = c.get("lat").getAsDouble() - lat;
            double dLon = (c.get("lon").getAsDouble() - lon) * Math.cos(Math.toRadians(lat));
            double d = dLat * dLat + dLon * dLon;
            if (d < bestD) {
                bestD = d;
                best = c;
            }
        }
        return best;
    }
}
