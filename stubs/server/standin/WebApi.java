// Stand-in endpoints of the web container (KSYCoreWebViewActivity, End_WebActivity and the screens they start):
// the user's top ad, image upload, share-failure log, payment info and payment record
// (the bottom ad models are AdApi's). Seed sections: web_top_ads, web_payment_info, web_payments, web_share_fails,
// web_user_images.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;

final class WebApi {

    private WebApi() {
    }

    static void register() {
        Backend.route("/api/user/top_ad/", WebApi::topAd);
        Backend.route("/api/user/top_ad/save/", WebApi::saveTopAd);
        Backend.route("/api/android/img/", r -> answer(200, "msg", uploadBase64(r.param("base64"))));
        Backend.route("/app/user/image/", WebApi::userImage);
        Backend.route("/api/record/fetch/fail/", WebApi::fetchFail);
        Backend.route("/api/payment/info/", WebApi::paymentInfo);
        Backend.route("/api/record/payment/", WebApi::recordPayment);
    }

    private static String uid(Backend.Request r) {
        String uid = r.param("uid");
        return uid == null || uid.isEmpty() ? "0" : uid;
    }

    private static String answer(int status, String key, Object value) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        if (value instanceof JsonElement) {
            o.add(key, (JsonElement) value);
        } else {
            o.addProperty(key, value == null ? null : value.toString());
        }
        return o.toString();
    }

    /** Stores a "data:image/..;base64,..." picture and returns its URL, or null if there is none. */
    private static String uploadBase64(String base64) {
        if (base64 == null || base64.isEmpty()) {
            return null;
        }
        String ext = base64.startsWith("data:image/jpeg") ? "jpg" : "png";
        String data = base64.substring(base64.indexOf(',') + 1).replaceAll("\\s", "");
        return Backend.storeFile(Base64.getDecoder().decode(data), ext);
    }

    /** The user's top ad (the default one for a user without any). */
    private static String topAd(Backend.Request r) {
        JsonObject ad = Store.find("web_top_ads", "uid", uid(r));
        if (ad == null) {
            ad = Store.find("web_top_ads", "uid", "0");
        }
        if (ad == null) {
            return answer(404, "msg", "暂无头部广告");
        }
        JsonObject msg = new JsonObject();
        msg.add("ad_id", ad.get("ad_id"));
        msg.add("ad_img", ad.get("ad_img"));
        msg.add("link", ad.get("link"));
        return answer(200, "msg", msg);
    }

    /** Saves the user's top ad: a new picture (base64, optional) and its link. */
    private static String saveTopAd(Backend.Request r) {
        String uid = uid(r);
        if ("0".equals(uid)) {
            return answer(403, "msg", "请先登录");
        }
        JsonObject ad = Store.find("web_top_ads", "uid", uid);
        String img = uploadBase64(r.param("base64"));
        if (ad == null) {
            if (img == null) {
                return answer(400, "msg", "请选择图片");
            }
            ad = new JsonObject();
            ad.addProperty("uid", uid);
            ad.addProperty("ad_id", Store.nextId("web_top_ads", "ad_id"));
            Store.list("web_top_ads").add(ad);
        }
        if (img != null) {
            ad.addProperty("ad_img", img);
        }
        ad.addProperty("link", r.param("link") == null ? "" : r.param("link"));
        return answer(200, "msg", "保存成功");
    }

    /** Saves a picture as the user's image. */
    private static String userImage(Backend.Request r) {
        String img = uploadBase64(r.param("base64"));
        if (img == null) {
            return answer(400, "msg", "请选择图片");
        }
        JsonObject row = new JsonObject();
        row.addProperty("uid", uid(r));
        row.addProperty("img", img);
        Store.list("web_user_images").add(row);
        return answer(200, "msg", img);
    }

    private static String fetchFail(Backend.Request r) {
        JsonObject row = new JsonObject();
        r.params().forEach(row::addProperty);
        Store.list("web_share_fails").add(row);
        return answer(200, "msg", "ok");
    }

    /** The pay account for the app's mark: partner, seller account ("count") and the order-signing key. */
    private static String paymentInfo(Backend.Request r) {
        JsonObject conf = Store.object("web_payment_info");
        if (!conf.has("private") || r.param("mark") == null) {
            return answer(404, "msg", "未配置支付");
        }
        JsonObject info = new JsonObject();
        info.add("partner", conf.get("partner"));
        info.add("count", conf.get("count"));
        info.add("private", conf.get("private"));
        return answer(200, "info", info);
    }

    /** Records a payment result as the app reports it (code = the pay SDK's resultStatus). */
    private static String recordPayment(Backend.Request r) {
        JsonObject row = new JsonObject();
        r.params().forEach(row::addProperty);
        row.addProperty("paid", "9000".equals(r.param("code")));
        Store.list("web_payments").add(row);
        return answer(200, "msg", "9000".equals(r.param("code")) ? "支付成功" : "未支付");
    }
}
