// Live room endpoints (api.live-platform.example): create and enter a room; current_msg (counters, comments,
// red packets newer than a stamp); praise / comment / share; going on stage (wait); red packets sent and opened;
// the picture-and-text chat and the audience of LiveVideo.MessageManager. State per room in the seed's "live"
// section: {"users": [...], "rooms": [...], "next_room": n, "next_redpack": n}.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class LiveApi {

    private LiveApi() {
    }

    static void register() {
        Backend.route("/api/new/create/live/", LiveApi::create);
        Backend.route("/api/new/into/live/", LiveApi::into);
        Backend.route("/api/new/live/current_msg/", LiveApi::currentMsg);
        Backend.route("/api/new/live/praise_comment_share/", LiveApi::praiseCommentShare);
        Backend.route("/api/new/wait/live/", LiveApi::waitLive);
        Backend.route("/api/new/live/send_redpack/", LiveApi::sendRedpack);
        Backend.route("/api/new/live/open_redpack/", LiveApi::openRedpack);
        Backend.route("/api/new/live/send_msg/", LiveApi::sendMsg);
        Backend.route("/api/new/live/msg_list/", LiveApi::msgList);
        Backend.route("/api/new/live/audience/", LiveApi::audience);
    }

    private static JsonObject live() {
        return Store.object("live");
    }

    private static JsonArray array(JsonObject o, String name) {
        if (!o.has(name)) {
            o.add(name, new JsonArray());
        }
        return o.getAsJsonArray(name);
    }

    private static int next(JsonObject o, String counter) {
        int n = o.has(counter) ? o.get(counter).getAsInt() + 1 : 1;
        o.addProperty(counter, n);
        return n;
    }

    private static JsonObject room(String mark) {
        for (JsonElement e : array(live(), "rooms")) {
            if (e.getAsJsonObject().get("room_mark").getAsString().equals(mark)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user's name, portrait and desc; someone not in the list is a plain viewer named by uid. */
    private static JsonObject user(String uid) {
        for (JsonElement e : array(live(), "users")) {
            if (e.getAsJsonObject().get("uid").getAsString().equals(uid)) {
                return e.getAsJsonObject();
            }
        }
        JsonObject u = new JsonObject();
        u.addProperty("uid", uid);
        u.addProperty("name", "观众" + uid);
        u.addProperty("portrait", "");
        u.addProperty("desc", "");
        return u;
    }

    private static boolean guest(String uid) {
        return uid == null || uid.isEmpty() || uid.equals("0");
    }

    private static int intOf(String s) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Name, counters (as strings) and the rest the app keeps of a room. */
    private static JsonObject roomInfo(JsonObject room, String msg) {
        JsonObject o = Backend.status(200, msg);
        o.addProperty("room_mark", room.get("room_mark").getAsString());
        for (String k : new String[] {"name", "portrait", "desc", "praise_count", "share_count", "red_pack", "rtmp"}) {
            o.addProperty(k, room.get(k).getAsString());
        }
        return o;
    }

    private static JsonObject stream(JsonObject room, String id) {
        JsonObject s = new JsonObject();
        s.addProperty("hub", room.get("hub").getAsString());
        s.addProperty("id", id);
        s.addProperty("title", room.get("title").getAsString());
        return s;
    }

    static String create(Backend.Request r) {
        String uid = r.param("uid");
        if (guest(uid)) {
            return Backend.status(400, "请先登录").toString();
        }
        JsonObject u = user(uid);
        int id = next(live(), "next_room");
        JsonObject room = new JsonObject();
        room.addProperty("room_mark", "lb" + id);
        room.addProperty("id", String.valueOf(id));
        room.addProperty("uid", uid);
        room.addProperty("name", u.get("name").getAsString());
        room.addProperty("portrait", u.get("portrait").getAsString());
        room.addProperty("desc", u.get("desc").getAsString());
        room.addProperty("title", u.get("name").getAsString() + "的直播");
        room.addProperty("hub", "live-hub");
        room.addProperty("rtmp", "rtmp://live.example/live-hub/lb" + id);
        room.addProperty("audio", "1".equals(r.param("audio")) ? 1 : 0);
        room.addProperty("online", 1);
        room.addProperty("start", (int) (System.currentTimeMillis() / 1000));
        for (String k : new String[] {"seq", "praise_count", "share_count", "comment_count", "red_pack"}) {
            room.addProperty(k, 0);
        }
        array(live(), "rooms").add(room);
        JsonObject o = roomInfo(room, "直播间已创建");
        o.addProperty("info", stream(room, "lb" + id).toString());
        return o.toString();
    }

    static String into(Backend.Request r) {
        JsonObject room = room(r.param("room_mark"));
        return room == null ? Backend.status(400, "直播间不存在").toString() : roomInfo(room, "ok").toString();
    }

    /** A viewer who polls is in the audience (once), with the room's next stamp. */
    private static void present(JsonObject room, String uid) {
        if (guest(uid) || uid.equals(room.get("uid").getAsString())) {
            return;
        }
        JsonArray audience = array(room, "audience");
        for (JsonElement e : audience) {
            if (e.getAsJsonObject().get("uid").getAsString().equals(uid)) {
                return;
            }
        }
        JsonObject a = new JsonObject();
        a.addProperty("uid", uid);
        a.addProperty("headimgurl", user(uid).get("portrait").getAsString());
        a.addProperty("stamp", next(room, "seq"));
        audience.add(a);
    }

    static String currentMsg(Backend.Request r) {
        JsonObject room = room(r.param("room_mark"));
        if (room == null) {
            return Backend.status(400, "直播间不存在").toString();
        }
        String uid = r.param("uid") == null ? "" : r.param("uid");
        present(room, uid);
        String stamp = r.param("stamp");
        long since = stamp == null || stamp.isEmpty() ? -1 : Long.parseLong(stamp);
        JsonArray data = new JsonArray();
        int sent = 0;
        for (JsonElement e : array(room, "msgs")) {
            JsonObject m = e.getAsJsonObject();
            boolean own = m.get("uid").getAsString().equals(uid);
            if (m.get("type").getAsInt() == 3 && own) {
                sent++; // one's own red packet is not offered to oneself
            } else if (m.get("stamp").getAsLong() > since) {
                data.add(m);
            }
        }
        JsonObject other = new JsonObject();
        for (String k : new String[] {"praise_count", "share_count", "red_pack"}) {
            other.addProperty(k, room.get(k).getAsString());
        }
        other.addProperty("name", room.get("name").getAsString());
        JsonObject o = Backend.status(200, "ok");
        o.add("other_info", other);
        o.addProperty("is_online", room.get("online").getAsInt());
        o.addProperty("send_red", sent);
        o.addProperty("info", room.get("title").getAsString());
        o.addProperty("start", room.get("start").getAsInt());
        o.addProperty("stop", 0);
        o.add("data", data);
        return o.toString();
    }

    static String praiseCommentShare(Backend.Request r) {
        JsonObject room = room(r.param("room_mark"));
        if (room == null) {
            return Backend.status(400, "直播间不存在").toString();
        }
        String uid = r.param("uid");
        switch (String.valueOf(r.param("type"))) {
            case "1":
                room.addProperty("praise_count", room.get("praise_count").getAsInt() + 1);
                break;
            case "2":
                String content = r.param("content");
                if (content == null || content.trim().isEmpty()) {
                    return Backend.status(400, "评论内容不能为空!").toString();
                }
                JsonObject u = user(uid);
                JsonObject m = new JsonObject();
                m.addProperty("type", 2);
                m.addProperty("uid", intOf(uid));
                m.addProperty("name", u.get("name").getAsString());
                m.addProperty("portrait", u.get("portrait").getAsString());
                m.addProperty("content", content);
                m.addProperty("stamp", next(room, "seq"));
                array(room, "msgs").add(m);
                room.addProperty("comment_count", room.get("comment_count").getAsInt() + 1);
                break;
            case "5":
                room.addProperty("share_count", room.get("share_count").getAsInt() + 1);
                break;
            default:
                return Backend.status(400, "参数错误").toString();
        }
        return Backend.status(200, "ok").toString();
    }

    /** The queue to go on stage: the first in it streams (info = its stream), the others hear how many are ahead. */
    static String waitLive(Backend.Request r) {
        JsonObject room = room(r.param("room_mark"));
        if (room == null) {
            return Backend.status(400, "直播间不存在").toString();
        }
        String uid = r.param("uid");
        if (guest(uid)) {
            return Backend.status(400, "请先登录").toString();
        }
        JsonArray stage = array(room, "stage");
        int count = -1;
        for (int i = 0; i < stage.size(); i++) {
            if (stage.get(i).getAsString().equals(uid)) {
                count = i;
            }
        }
        if (count < 0) {
            stage.add(uid);
            count = stage.size() - 1;
        }
        JsonObject o = Backend.status(200, count == 0 ? "轮到你上台了" : "排队中");
        o.addProperty("count", count);
        o.addProperty("info", count == 0 ? stream(room, room.get("room_mark").getAsString() + "_" + uid).toString() : "");
        return o.toString();
    }

    /** Money in yuan split into num equal shares (in fen; the last takes the rest). */
    static String sendRedpack(Backend.Request r) {
        JsonObject room = room(r.param("room_mark"));
        if (room == null) {
            return Backend.status(400, "直播间不存在").toString();
        }
        String uid = r.param("uid");
        if (guest(uid)) {
            return Backend.status(400, "请先登录").toString();
        }
        long fen;
        int num;
        try {
            fen = Math.round(Double.parseDouble(r.param("money")) * 100);
            num = Integer.parseInt(r.param("num"));
        } catch (RuntimeException e) {
            return Backend.status(400, "请填写正确的金额和个数").toString();
        }
        if (num < 1 || fen < num) {
            return Backend.status(400, "每个红包至少0.01元").toString();
        }
        JsonArray shares = new JsonArray();
        for (int i = 0; i < num; i++) {
            shares.add(i < num - 1 ? fen / num : fen - fen / num * (num - 1));
        }
        String id = String.valueOf(next(live(), "next_redpack"));
        JsonObject pack = new JsonObject();
        pack.addProperty("redpack_id", id);
        pack.addProperty("uid", uid);
        pack.add("shares", shares);
        pack.add("opened", new JsonObject());
        array(room, "redpacks").add(pack);
        JsonObject m = new JsonObject();
        m.addProperty("type", 3);
        m.addProperty("uid", intOf(uid));
        m.addProperty("redpack_id", id);
        m.addProperty("content", r.param("content") == null ? "" : r.param("content"));
        m.addProperty("live_id", room.get("id").getAsString());
        m.addProperty("stamp", next(room, "seq"));
        array(room, "msgs").add(m);
        room.addProperty("red_pack", room.get("red_pack").getAsInt() + 1);
        return Backend.status(200, "红包已发出").toString();
    }

    private static String yuan(long fen) {
        return String.format("%d.%02d", fen / 100, fen % 100);
    }

    static String openRedpack(Backend.Request r) {
        String uid = r.param("uid");
        if (guest(uid)) {
            return Backend.status(400, "请先登录").toString();
        }
        for (JsonElement e : array(live(), "rooms")) {
            JsonObject room = e.getAsJsonObject();
            if (!room.get("id").getAsString().equals(r.param("live_id"))) {
                continue;
            }
            for (JsonElement p : array(room, "redpacks")) {
                JsonObject pack = p.getAsJsonObject();
                if (!pack.get("redpack_id").getAsString().equals(r.param("redpack_id"))) {
                    continue;
                }
                JsonObject opened = pack.getAsJsonObject("opened");
                JsonObject o = new JsonObject();
                o.addProperty("status", 200);
                if (opened.has(uid)) {
                    o.addProperty("money", yuan(opened.get(uid).getAsLong()));
                    o.addProperty("msg", "你已经抢过了，抢到" + yuan(opened.get(uid).getAsLong()) + "元");
                    return o.toString();
                }
                JsonArray shares = pack.getAsJsonArray("shares");
                if (opened.size() >= shares.size()) {
                    return Backend.status(400, "手慢了，红包已抢完").toString();
                }
                long fen = shares.get(opened.size()).getAsLong();
                opened.addProperty(uid, fen);
                o.addProperty("money", yuan(fen));
                o.addProperty("msg", "恭喜你抢到" + yuan(fen) + "元");
                return o.toString();
            }
        }
        return Backend.status(400, "红包不存在").toString();
    }

    static String sendMsg(Backend.Request r) {
        JsonObject room = room(r.param("room_mark"));
        if (room == null) {
            return Backend.status(400, "直播间不存在").toString();
        }
        JsonObject m = new JsonObject();
        for (String k : new String[] {"name", "content", "description", "material", "headimg"}) {
            m.addProperty(k, r.param(k) == null ? "" : r.param(k));
        }
        m.addProperty("type", intOf(r.param("type")));
        m.addProperty("stamp", next(room, "seq"));
        array(room, "chat").add(m);
        return Backend.status(200, "ok").toString();
    }

    /** flag "1": the 10 messages before stamp (pull to refresh); else those after stamp. */
    static String msgList(Backend.Request r) {
        JsonObject room = room(r.param("room_mark"));
        if (room == null) {
            return Backend.status(400, "直播间不存在").toString();
        }
        double stamp = Double.parseDouble(r.param("stamp"));
        boolean older = "1".equals(r.param("flag"));
        JsonArray msg = new JsonArray();
        for (JsonElement e : array(room, "chat")) {
            long s = e.getAsJsonObject().get("stamp").getAsLong();
            if (older ? s < stamp : s > stamp) {
                msg.add(e);
            }
        }
        while (older && msg.size() > 10) {
            msg.remove(0);
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", 200);
        o.add("msg", msg);
        return o.toString();
    }

    static String audience(Backend.Request r) {
        JsonObject room = room(r.param("room_mark"));
        if (room == null) {
            return Backend.status(400, "直播间不存在").toString();
        }
        double stamp = Double.parseDouble(r.param("stamp"));
        JsonArray info = new JsonArray();
        JsonArray audience = array(room, "audience");
        for (JsonElement e : audience) {
            if (e.getAsJsonObject().get("stamp").getAsLong() > stamp) {
                info.add(e);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", audience.size());
        JsonObject o = new JsonObject();
        o.addProperty("status", 200);
        o.add("info", info);
        o.add("data", data);
        return o.toString();
    }
}
