// Add-fans endpoints (WecatAddFansActivity; the code names no url, so they follow the app's style):
// /app/fans/search/ (uid, keyword, begintime, endtime, page) and /app/fans/added/ (uid).
// Fans are seed section "fans"; who added which user how often is section "fans_added" ({uid, fan_id, count}).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class FansApi {
    private static final int PAGE_SIZE = 20;

    private FansApi() {
    }

    static void register() {
        Backend.route("/app/fans/search/", FansApi::search);
        Backend.route("/app/fans/added/", FansApi::added);
    }

    /** Fans whose name, area or level holds the keyword and whose join date (yyyy-MM-dd) lies in [begintime, endtime]. */
    static String search(Backend.Request r) {
        String keyword = value(r.param("keyword"));
        String begin = value(r.param("begintime"));
        String end = value(r.param("endtime"));
        int page = Math.max(1, r.param("page") == null ? 1 : Integer.parseInt(r.param("page")));
        JsonArray data = new JsonArray();
        int matched = 0;
        for (JsonElement e : Store.list("fans")) {
            JsonObject fan = e.getAsJsonObject();
            String time = fan.get("time").getAsString();
            boolean hit = fan.get("name").getAsString().contains(keyword) || fan.get("area").getAsString().contains(keyword)
                    || fan.get("lever").getAsString().contains(keyword);
            if (!hit || (!begin.isEmpty() && time.compareTo(begin) < 0) || (!end.isEmpty() && time.compareTo(end) > 0)) {
                continue;
            }
            if (matched >= (page - 1) * PAGE_SIZE && matched < page * PAGE_SIZE) {
                data.add(view(fan, null));
            }
            matched++;
        }
        return answer(String.valueOf(matched), data);
    }

    /** The fans who added this user, most often first; count is the total of times. */
    static String added(Backend.Request r) {
        List<JsonObject> rows = new ArrayList<>(Store.findAll("fans_added", "uid", uid(r)));
        rows.sort((a, b) -> b.get("count").getAsInt() - a.get("count").getAsInt());
        JsonArray data = new JsonArray();
        int total = 0;
        for (JsonObject row : rows) {
            JsonObject fan = Store.find("fans", "id", row.get("fan_id").getAsString());
            if (fan != null) {
                data.add(view(fan, row.get("count").getAsString()));
                total += row.get("count").getAsInt();
            }
        }
        return answer(String.valueOf(total), data);
    }

    /** The signed-in user; a guest (no or empty uid) is "0", as the app stores it. */
    static String uid(Backend.Request r) {
        String uid = r.param("uid");
        return uid == null || uid.isEmpty() ? "0" : uid;
    }

    private static String value(String s) {
        return s == null ? "" : s.trim();
    }

    private static JsonObject view(JsonObject fan, String count) {
        JsonObject o = new JsonObject();
        for (String f : new String[]{"name", "mobile", "lever", "logo", "sex"}) {
            o.add(f, fan.get(f));
        }
        if (count != null) {
            o.addProperty("count", count);
        }
        return o;
    }

    private static String answer(String count, JsonArray data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 200);
        o.addProperty("count", count);
        o.add("data", data);
        return o.toString();
    }
}
