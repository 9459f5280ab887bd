// Stand-in endpoints of the topics (帖子): the list the home tab pages by time, a topic with its replies,
// replying (text or voice) and posting a topic. Seed: "topics", "topic_replies"; "topic_image" is the url
// rewrite map the list sends. Pictures named in the seed are served as plain one-colour PNGs (/img/...).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;

final class TopicApi {
    static final int PAGE = 6;

    private TopicApi() {
    }

    static void register() {
        Backend.route("/app/topic/list/", TopicApi::list);
        Backend.route("/app/topic/detail/", TopicApi::detail);
        Backend.route("/app/topic/reply/", TopicApi::reply);
        Backend.route("/app/topic/add/", TopicApi::add);
        Backend.routeRaw("/img/*", r -> picture(r.path));
        // the app's own default picture (IndexTopicAdapter.urlIsNull)
        Backend.routeRaw("/o_1b6dikl9s1jqi1obhmkeghb1evl9.png", r -> picture(r.path));
    }

    /** Topics older than `time` (all when empty), newest first, one page. */
    static String list(Backend.Request r) {
        String time = r.param("time");
        List<JsonObject> topics = new ArrayList<>();
        for (JsonElement e : Store.list("topics")) {
            JsonObject t = e.getAsJsonObject();
            if (time == null || time.isEmpty() || t.get("time").getAsLong() < Long.parseLong(time)) {
                topics.add(t);
            }
        }
        topics.sort(Comparator.comparingLong((JsonObject t) -> t.get("time").getAsLong()).reversed());
        JsonArray info = new JsonArray();
        for (JsonObject t : topics.subList(0, Math.min(PAGE, topics.size()))) {
            info.add(t);
        }
        JsonObject answer = Backend.status("200", "");
        answer.add("image", Store.object("topic_image"));
        answer.add("info", info);
        return answer.toString();
    }

    /** One topic (its read count goes up) and its replies, oldest first. */
    static String detail(Backend.Request r) {
        JsonObject topic = Store.find("topics", "id", "" + r.param("topicId"));
        if (topic == null) {
            return Backend.status(404, "帖子不存在").toString();
        }
        topic.addProperty("pv", "" + (topic.get("pv").getAsInt() + 1));
        JsonArray reply = new JsonArray();
        for (JsonObject o : Store.findAll("topic_replies", "topic_id", topic.get("id").getAsString())) {
            reply.add(o);
        }
        JsonObject answer = Backend.status(200, "");
        answer.add("info", topic);
        answer.add("reply", reply);
        return answer.toString();
    }

    /** A reply: `content`, or a `voice` file of `duration` seconds. */
    static String reply(Backend.Request r) {
        JsonObject topic = Store.find("topics", "id", "" + r.param("topicId"));
        if (topic == null) {
            return Backend.status(404, "帖子不存在").toString();
        }
        byte[] voice = r.file("voice");
        String content = r.param("content");
        if (voice == null && (content == null || content.trim().isEmpty())) {
            return Backend.status(400, "请输入回复内容").toString();
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", "" + Store.nextId("topic_replies"));
        o.addProperty("topic_id", topic.get("id").getAsString());
        o.addProperty("uid", r.param("uid"));
        o.addProperty("name", name(r));
        o.addProperty("avatar", avatar(r));
        o.addProperty("content", voice == null ? content.trim() : "");
        o.addProperty("voice", voice == null ? "" : Backend.storeFile(voice, "amr"));
        o.addProperty("duration", voice == null ? "" : r.param("duration"));
        o.addProperty("time", "" + System.currentTimeMillis() / 1000);
        Store.list("topic_replies").add(o);
        topic.addProperty("comment", "" + (topic.get("comment").getAsInt() + 1));
        return Backend.status(200, "回复成功").toString();
    }

    /** A new topic (type 1: text only). */
    static String add(Backend.Request r) {
        String title = r.param("title");
        String text = r.param("text");
        if (title == null || title.trim().isEmpty() || text == null || text.trim().isEmpty()) {
            return Backend.status(400, "请填写标题和内容").toString();
        }
        JsonObject t = new JsonObject();
        t.addProperty("id", "" + Store.nextId("topics"));
        t.addProperty("type", "1");
        t.addProperty("uid", r.param("uid"));
        t.addProperty("name", name(r));
        t.addProperty("title", title.trim());
        t.addProperty("pv", "0");
        t.addProperty("comment", "0");
        // newest of all, even when the clock is behind the seed's times
        long time = System.currentTimeMillis() / 1000;
        for (JsonElement e : Store.list("topics")) {
            time = Math.max(time, e.getAsJsonObject().get("time").getAsLong() + 1);
        }
        t.addProperty("time", "" + time);
        t.addProperty("avatar", avatar(r));
        t.addProperty("vip", "0");
        t.addProperty("img", "");
        JsonObject content = new JsonObject();
        content.addProperty("text", text.trim());
        content.add("img", new JsonArray());
        t.add("content", content);
        Store.list("topics").add(t);
        JsonObject answer = Backend.status(200, "发布成功");
        answer.addProperty("id", t.get("id").getAsString());
        return answer.toString();
    }

    private static String name(Backend.Request r) {
        String name = r.param("name");
        return name == null || name.isEmpty() ? "网友" + r.param("uid") : name;
    }

    private static String avatar(Backend.Request r) {
        String avatar = r.param("avatar");
        return avatar == null || avatar.isEmpty() ? "https://media.example/img/avatar-" + r.param("uid") + ".png" : avatar;
    }

    /** A 96x96 PNG of one colour, chosen by the picture's name. */
    static Backend.Raw picture(String path) throws Exception {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB(((path.hashCode() * 0x9E3779B9) >>> 24) / 255f, 0.55f, 0.85f);
        for (int y = 0; y < 96; y++) {
            for (int x = 0; x < 96; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new Backend.Raw(out.toByteArray(), "image/png");
    }
}
