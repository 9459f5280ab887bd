// Stand-in backend state: one Gson JsonObject in memory, seeded from stubs/server/seed.json (path relative to the
// working directory, i.e. the project root; system property standin.seed overrides it). Top-level members are
// sections (e.g. "accounts": [...]). All access is synchronized on Store.class; Backend runs endpoints holding it.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public final class Store {

    private static JsonObject data;
    private static final Map<String, Integer> LAST_IDS = new HashMap<>();

    private Store() {
    }

    /** The whole state, seeded on first use. */
    public static synchronized JsonObject root() {
        if (data == null) {
            reset();
        }
        return data;
    }

    /** Drops all state and reloads the seed file. */
    public static synchronized void reset() {
        Path seed = Path.of(System.getProperty("standin.seed", "stubs/server/seed.json"));
        try (Reader in = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("standin: cannot read seed " + seed.toAbsolutePath(), e);
        }
        LAST_IDS.clear();
    }

    /** A top-level array section, created empty if absent. */
    public static synchronized JsonArray list(String section) {
        JsonObject root = root();
        if (!root.has(section)) {
            root.add(section, new JsonArray());
        }
        return root.getAsJsonArray(section);
    }

    /** A top-level object section, created empty if absent. */
    public static synchronized JsonObject object(String section) {
        JsonObject root = root();
        if (!root.has(section)) {
            root.add(section, new JsonObject());
        }
        return root.getAsJsonObject(section);
    }

    /** The next id for an array section: 1 + the largest numeric "id" seen in it (seeded or handed out). */
    public static synchronized int nextId(String section) {
        return nextId(section, "id");
    }

    /** The same for an id kept under another field (e.g. "ad_id"). */
    public static synchronized int nextId(String section, String field) {
        int last = LAST_IDS.getOrDefault(section, 0);
        for (JsonElement e : list(section)) {
            if (e.isJsonObject() && e.getAsJsonObject().has(field)) {
                try {
                    last = Math.max(last, Integer.parseInt(e.getAsJsonObject().get(field).getAsString()));
                } catch (RuntimeException notNumeric) {
                    // ids that are not numbers do not count
                }
            }
        }
        LAST_IDS.put(section, last + 1);
        return last + 1;
    }

    /** The first object in an array section whose field, read as a string, equals value; or null. */
    public static synchronized JsonObject find(String section, String field, String value) {
        List<JsonObject> all = findAll(section, field, value);
        return all.isEmpty() ? null : all.get(0);
    }

    /** Every object in an array section whose field, read as a string, equals value (in section order). */
    public static synchronized List<JsonObject> findAll(String section, String field, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : list(section)) {
            if (e.isJsonObject()) {
                JsonElement f = e.getAsJsonObject().get(field);
                if (f != null && f.isJsonPrimitive() && f.getAsString().equals(value)) {
                    found.add(e.getAsJsonObject());
                }
            }
        }
        return found;
    }

    /** Runs several reads/changes as one step (e.g. from a test thread while the server runs). */
    public static synchronized <T> T locked(Supplier<T> action) {
        return action.get();
    }
}
