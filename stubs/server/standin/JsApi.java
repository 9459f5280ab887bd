// Endpoints of the web pages' bridge and the screens it opens: the WeChat Pay order (wxPay.WxPay), the community page
// (community.HomePageActivity), the recorded video's upload (MovieRecorder.NewRecordVideoActivity), and the bridge's
// own calls (shareJs.BaseJsOperation): the goods share picture (seed section fx_goods, shares kept in fx_shares) and
// the watermarked copy of a video (kept in video_wm).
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
            // The sign is only the hex of the Java hashCode of this JSON, and prepayid is built
            // from the local order id. Real WeChat Pay gets the prepayid from its unified order
            // API and signs these fields with the merchant key. So the WeChat SDK would reject
            // this signature if it were sent for a real payment.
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
            if (community == null) {
                return Backend.status(404, "社群不存在").toString();
            }
            JsonObject o = new JsonObject();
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
            byte[] video = r.file("video");
            if (video == null || video.length == 0) {
                return Backend.status(400, "视频为空").toString();
            }
            JsonObject o = new JsonObject();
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
        // The share of a goods (mark = its id) by a user: its picture and text, where the QR code of the user's link goes.
        Backend.route("/api/share/fx_goods/", r -> {
            JsonObject goods = Store.find("fx_goods", "id", r.param("mark"));
            if (goods == null) {
                return Backend.status(404, "商品不存在").toString();
            }
            JsonObject o = new JsonObject();
            String link = r.param("url") == null || r.param("url").isEmpty() ? goods.get("link").getAsString() : r.param("url");
            String shareUrl = link + (link.contains("?") ? "&" : "?") + "uid=" + r.param("uid");
            JsonObject share = new JsonObject();
            share.addProperty("id", Store.nextId("fx_shares"));
            share.addProperty("uid", r.param("uid"));
            share.addProperty("mark", r.param("mark"));
            share.addProperty("share_url", shareUrl);
            Store.list("fx_shares").add(share);
            JsonObject info = new JsonObject();
            for (String key : new String[] {"qrcode_size", "qrcode_x", "qrcode_y", "share_pic", "share_doc"}) {
                info.add(key, goods.get(key));
            }
            o.addProperty("status", 200);
            o.add("share_info", info);
            o.addProperty("share_url", shareUrl);
            return o.toString();
        });
        // A copy of the video at vurl (a file this server keeps) marked with the text; the stand-in does not draw it.
        Backend.route("/api/customer/videowm/", r -> {
            byte[] video = Backend.storedFile(r.param("vurl"));
            String text = r.param("text") == null ? "" : r.param("text").trim();
            if (video == null || text.isEmpty()) {
                JsonObject o = Backend.status(400, video == null ? "视频不存在" : "请输入水印文字");
                o.addProperty("info", "");
                return o.toString();
            }
            JsonObject wm = new JsonObject();
            wm.addProperty("id", Store.nextId("video_wm"));
            wm.addProperty("uid", r.param("uid"));
            wm.addProperty("text", text);
            wm.addProperty("vurl", r.param("vurl"));
            wm.addProperty("info", Backend.storeFile(video, "mp4"));
            Store.list("video_wm").add(wm);
            JsonObject o = Backend.status(200, "ok");
            o.addProperty("info", wm.get("info").getAsString());
            return o.toString();
        });
    }
}
