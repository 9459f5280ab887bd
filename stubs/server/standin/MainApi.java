// The start: what MainActivity, IndexFragment and IndexOEM ask at start. State in the
// "main" section of the seed: the app's OEM settings by mark, the views of each user, the red rain, the floating
// live room, the home page's activity, the fans records, the stories and the banner. Users are "accounts" (sign-in).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;

final class MainApi {

    private MainApi() {
    }

    static void register() {
        // the devices a user signs in on
        Backend.route("/api/binding/equipment/", r -> {
            if (account(r.param("uid")) == null) {
                return Backend.status(404, "用户不存在").toString();
            }
            JsonArray devices = list("devices");
            for (JsonElement e : devices) {
                JsonObject d = e.getAsJsonObject();
                if (d.get("uid").getAsString().equals(r.param("uid")) && d.get("deviceID").getAsString().equals(r.param("deviceID"))) {
                    d.addProperty("version", r.param("version"));
                    return Backend.status(200, "设备已绑定").toString();
                }
            }
            JsonObject d = new JsonObject();
            for (String k : new String[] {"uid", "mark", "os", "version", "deviceID"}) {
                d.addProperty(k, r.param(k));
            }
            devices.add(d);
            return Backend.status(200, "绑定成功").toString();
        });
        // the user's profile and rights
        Backend.route("/api/new/user/info/", r -> {
            JsonObject a = account(r.param("uid"));
            if (a == null) {
                return Backend.status(404, "用户不存在").toString();
            }
            JsonObject msg = new JsonObject();
            msg.addProperty("portrait", str(a, "portrait"));
            msg.addProperty("mobile", str(a, "mobile"));
            msg.addProperty("name", str(a, "name"));
            msg.addProperty("user_authentic", num(a, "user_authentic"));
            msg.addProperty("com_authentic", num(a, "com_authentic"));
            JsonObject right = new JsonObject();
            right.addProperty("is_company_mem", num(a, "is_member"));
            for (String k : new String[] {"top_ad_edit", "bottom_ad_edit", "article_edit", "can_paste_link"}) {
                right.addProperty(k, num(a, k));
            }
            JsonObject o = new JsonObject();
            o.addProperty("status", 200);
            o.add("msg", msg);
            o.add("right", right);
            return o.toString();
        });
        // an account's first bookkeeping entry, once
        Backend.route("/default/bookkeeping/add/", r -> {
            if (account(r.param("uid")) == null) {
                return Backend.status(404, "用户不存在").toString();
            }
            JsonArray books = list("bookkeeping");
            for (JsonElement e : books) {
                if (e.getAsJsonObject().get("uid").getAsString().equals(r.param("uid"))) {
                    return Backend.status(400, "已有默认账本").toString();
                }
            }
            JsonObject b = new JsonObject();
            b.addProperty("uid", r.param("uid"));
            b.addProperty("name", "默认账本");
            b.addProperty("time", LocalDateTime.now().toString());
            books.add(b);
            return Backend.status(200, "添加成功").toString();
        });
        // the member's expiry: a reminder within 7 days of it; is_new the first time it is asked
        Backend.route("/api/remind/expire/", r -> {
            JsonObject a = account(r.param("uid"));
            if (a == null) {
                return Backend.status(400, "请先登录").toString();
            }
            String text = "";
            if (num(a, "is_member") == 1 && a.has("expire")) {
                long days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(a.get("expire").getAsString()));
                if (days < 0) {
                    text = "您的会员已到期，请及时续费";
                } else if (days <= 7) {
                    text = "您的会员还有" + days + "天到期，请及时续费";
                }
            }
            JsonObject o = Backend.status(200, text);
            o.addProperty("is_new", a.has("reminded") ? 0 : 1);
            a.addProperty("reminded", 1);
            return o.toString();
        });
        // each time the user's home is shown counts as a view, today's views start at 0 each day
        Backend.route("/api/get/viewcount/", r -> {
            String uid = r.param("uid");
            JsonObject views = section().getAsJsonObject("views");
            JsonObject v = views.has(uid) ? views.getAsJsonObject(uid) : new JsonObject();
            String today = LocalDate.now().toString();
            int day = today.equals(str(v, "date")) ? num(v, "day") : 0;
            v.addProperty("date", today);
            v.addProperty("day", day + 1);
            v.addProperty("total", num(v, "total") + 1);
            views.add(uid, v);
            JsonObject o = new JsonObject();
            o.addProperty("status", 200);
            o.addProperty("view_count", "累计曝光" + v.get("total").getAsInt() + "次");
            o.addProperty("day_view_count", "今天你的广告曝光了" + v.get("day").getAsInt() + "次");
            return o.toString();
        });
        // the app's OEM settings by mark, with the white list of links
        Backend.route("/api/oem/total_info/", r -> {
            JsonObject oem = oem(r.param("mark"));
            if (oem == null) {
                return Backend.status(404, "未知的应用").toString();
            }
            JsonObject o = new JsonObject();
            o.addProperty("status", "200");
            o.addProperty("appid", oem.get("appid").getAsString());
            o.add("data", oem.get("white_list"));
            o.add("msg", oem.get("info"));
            return o.toString();
        });
        // the red packet rain
        Backend.route("/api/get/red_rain/info/", r -> {
            JsonObject rain = section().getAsJsonObject("red_rain");
            if (rain == null) {
                return Backend.status(404, "暂无红包雨").toString();
            }
            JsonObject o = new JsonObject();
            o.addProperty("status", 200);
            o.add("red_rain_conf", rain.get("conf"));
            o.add("red_rain_list", rain.get("list"));
            return o.toString();
        });
        // the live room floating on the home page
        Backend.route("/api/new/get/float_live/", r -> {
            JsonObject live = section().getAsJsonObject("float_live");
            if (live == null || num(live, "is_float_online") != 1) {
                return Backend.status(404, "暂无直播").toString();
            }
            JsonObject o = live.deepCopy();
            o.addProperty("status", 200);
            return o.toString();
        });
        // the home page's entries, red packet countdown and images
        Backend.route("/app/oem/activity/", r -> {
            JsonObject act = section().getAsJsonObject("activity");
            if (oem(r.param("mark")) == null) {
                JsonObject o = new JsonObject();
                o.addProperty("status", 404);
                o.add("info1", new JsonArray());
                return o.toString();
            }
            JsonObject o = act.deepCopy();
            o.addProperty("status", 200);
            o.add("info2", countdown(act.getAsJsonObject("info2")));
            return o.toString();
        });
        // fans and groups added today (days_ago 0) and in all, summed over the records kept
        Backend.route("/oem/fans/activity/", r -> {
            JsonObject fans = section().getAsJsonObject("fans_activity");
            if (oem(r.param("mark")) == null) {
                return Backend.status(404, "未知的应用").toString();
            }
            int[] sums = new int[4];
            for (JsonElement e : fans.getAsJsonArray("records")) {
                JsonObject rec = e.getAsJsonObject();
                int k = "group".equals(str(rec, "type")) ? 2 : 0;
                sums[k + 1] += num(rec, "n");
                if (num(rec, "days_ago") == 0) {
                    sums[k] += num(rec, "n");
                }
            }
            JsonObject info = new JsonObject();
            info.addProperty("fAdd", sums[0]);
            info.addProperty("fCount", sums[1]);
            info.addProperty("gAdd", sums[2]);
            info.addProperty("gCount", sums[3]);
            info.addProperty("link", str(fans, "link"));
            info.addProperty("icon", str(fans, "icon"));
            info.addProperty("show", fans.get("show").getAsBoolean());
            JsonObject o = new JsonObject();
            o.addProperty("status", 200);
            o.add("info", info);
            return o.toString();
        });
        // the stories, 10 a page
        Backend.route("/api/list/wcm/story/", r -> {
            JsonArray all = section().getAsJsonArray("stories");
            int page = r.param("page") == null ? 1 : Integer.parseInt(r.param("page"));
            JsonArray msg = new JsonArray();
            for (int i = (page - 1) * 10; i >= 0 && i < all.size() && i < page * 10; i++) {
                msg.add(all.get(i));
            }
            JsonObject o = new JsonObject();
            o.addProperty("status", msg.size() > 0 ? 200 : 404);
            o.add("msg", msg);
            return o.toString();
        });
        // the banner of the app's mark
        Backend.route("/api/oem/focus_img/", r -> {
            JsonObject oem = oem(r.param("mark"));
            if (oem == null) {
                return Backend.status(404, "未知的应用").toString();
            }
            JsonObject o = new JsonObject();
            o.addProperty("status", 200);
            o.add("focus_img", oem.get("focus_img"));
            return o.toString();
        });
    }

    /**
     * The rain's times of day as dated lottery entries ("yyyy-MM-dd HH:MM"), nIndex the next one and remainder the
     * seconds until it.
     */
    private static JsonObject countdown(JsonObject info2) {
        JsonObject o = info2.deepCopy();
        JsonArray times = info2.getAsJsonArray("times");
        o.remove("times");
        // the clock, or the time the state names ("now", e.g. for a test of the countdown's end)
        LocalDateTime now = section().has("now") ? LocalDateTime.parse(str(section(), "now")) : LocalDateTime.now();
        JsonArray lottery = new JsonArray();
        int next = -1;
        for (int i = 0; i < times.size(); i++) {
            LocalTime t = LocalTime.parse(times.get(i).getAsString());
            lottery.add(now.toLocalDate() + " " + times.get(i).getAsString());
            if (next < 0 && t.isAfter(now.toLocalTime())) {
                next = i;
            }
        }
        LocalDateTime at = next < 0 ? now.toLocalDate().plusDays(1).atTime(LocalTime.parse(times.get(0).getAsString()))
                : now.toLocalDate().atTime(LocalTime.parse(times.get(next).getAsString()));
        o.add("lottery", lottery);
        o.addProperty("nIndex", Math.max(next, 0));
        o.addProperty("remainder", ChronoUnit.SECONDS.between(now, at));
        o.addProperty("next", times.get(Math.max(next, 0)).getAsString());
        return o;
    }

    private static JsonObject section() {
        return Store.object("main");
    }

    private static JsonArray list(String name) {
        JsonObject s = section();
        if (!s.has(name)) {
            s.add(name, new JsonArray());
        }
        return s.getAsJsonArray(name);
    }

    private static JsonObject oem(String mark) {
        JsonObject oems = section().getAsJsonObject("oem");
        return mark == null || !oems.has(mark) ? null : oems.getAsJsonObject(mark);
    }

    private static JsonObject account(String uid) {
        return uid == null ? null : Store.find("accounts", "id", uid);
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    private static int num(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsInt() : 0;
    }
}
