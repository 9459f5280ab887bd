// Endpoints of the web pages' bridge and the screens it opens: the WeChat Pay order (wxPay.WxPay), the community page
// (community.HomePageActivity) and the recorded video's upload (MovieRecorder.NewRecordVideoActivity).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

final class JsApi {

    private JsApi() {
    }

    static void register() {
        // An order for WeChat Pay, kept unpaid; what the app hands to WeChat.
        Backend.route("/app/wxpay/order/", r -> {
            JsonObject order = new JsonObject();
            int id = Store.nextId("wx_orders");
            order.addProperty("id", id);
            for (String key : new String[] {"uid", "mark", "subject", "body", "price", "type", "attach"}) {
                order.addProperty(key, r.param(key) == null ? "" : r.param(key));
            }
            order.addProperty("paid", 0);
            Store.list("wx_orders").add(order);
            JsonObject info = new JsonObject();
            info.addProperty("appid", "wxstandin");
            info.addProperty("partnerid", "1000000001");
            info.addProperty("prepayid", "wx" + id);
            info.addProperty("package", "Sign=WXPay");
            info.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
            info.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            info.addProperty("sign", Integer.toHexString(info.toString().hashCode()));
            JsonObject o = new JsonObject();
            o.addProperty("status", 200);
            o.add("info", info);
            return o.toString();
        });
        // A community and its tasks, by entry id or by one of its tasks' msg_id (that task is answered as "task").
        Backend.route("/app/community/home/", r -> {
            String msgId = r.param("msg_id");
            JsonObject community = null;
            JsonObject task = null;
            for (JsonElement e : Store.list("communities")) {
                JsonObject c = e.getAsJsonObject();
                if (msgId == null || msgId.isEmpty()) {
                    if (c.get("id").getAsString().equals(r.param("entry_id"))) {
                        community = c;
                    }
                    continue;
                }
                for (JsonElement t : c.getAsJsonArray("tasks")) {
                    if (t.getAsJsonObject().get("msg_id").getAsString().equals(msgId)) {
                        community = c;
                        task = t.getAsJsonObject();
                    }
                }
            }
            JsonObject o = new JsonObject();
            if (community == null) {
                o.addProperty("status", 404);
                o.addProperty("msg", "社群不存在");
                return o.toString();
            }
            o.addProperty("status", 200);
            JsonObject info = community.deepCopy();
            JsonArray tasks = (JsonArray) info.remove("tasks");
            o.add("info", info);
            o.add("tasks", tasks);
            if (task != null) {
                o.add("task", task);
            }
            return o.toString();
        });
        // A recorded video (multipart "video", optional "cover" picture) for the page "url".
        Backend.route("/api/upload/video/", r -> {
            JsonObject o = new JsonObject();
            byte[] video = r.file("video");
            if (video == null || video.length == 0) {
                o.addProperty("status", 400);
                o.addProperty("msg", "视频为空");
                return o.toString();
            }
            JsonObject upload = new JsonObject();
            upload.addProperty("id", Store.nextId("videos"));
            upload.addProperty("uid", r.param("uid"));
            upload.addProperty("url", r.param("url"));
            upload.addProperty("murl", Backend.storeFile(video, "mp4"));
            upload.addProperty("description", r.file("cover") == null ? "" : Backend.storeFile(r.file("cover"), "jpg"));
            Store.list("videos").add(upload);
            o.addProperty("status", 200);
            o.addProperty("murl", upload.get("murl").getAsString());
            o.addProperty("description", upload.get("description").getAsString());
            return o.toString();
        });
    }
}
