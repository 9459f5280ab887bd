// The user's ads (KSYEditUserAdActivity, KSYVoiceAudioFragment, KSYCoreWebViewActivity): seed section "ads".
// /api/ad/models/ (uid) lists them; /api/model/up/ saves one (form with audio_url, or multipart with the "audio"
// file): ad_id, uid, img (data: url or image url), link_to, time; /api/ad/del/ (uid, ad_id) removes one.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Base64;

public final class AdApi {

    private AdApi() {
    }

    static void register() {
        Backend.route("/api/ad/models/", AdApi::models);
        Backend.route("/api/model/up/", AdApi::save);
        Backend.route("/api/ad/del/", AdApi::delete);
    }

    static String models(Backend.Request r) {
        JsonArray data = new JsonArray();
        for (JsonObject ad : Store.findAll("ads", "uid", FansApi.uid(r))) {
            data.add(ad);
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", 200);
        o.add("data", data);
        return o.toString();
    }

    /** The recording time is kept as the title and the audio url as the description, where the app reads them back. */
    static String save(Backend.Request r) {
        JsonObject ad = find(r);
        if (ad == null) {
            return null;
        }
        String audio = r.param("audio_url");
        if (r.file("audio") != null) {
            audio = Backend.storeFile(r.file("audio"), "amr");
        }
        if (audio == null || audio.isEmpty()) {
            return Backend.status(400, "请录音").toString();
        }
        String img = r.param("img") == null ? "" : r.param("img");
        if (img.startsWith("data:image/")) {
            img = Backend.storeFile(Base64.getMimeDecoder().decode(img.substring(img.indexOf(',') + 1)), "png");
        }
        if (!img.isEmpty()) {
            ad.addProperty("show_image", img);
        }
        ad.addProperty("description", audio);
        ad.addProperty("title", r.param("time") == null ? "" : r.param("time"));
        ad.addProperty("link_to", r.param("link_to") == null ? "" : r.param("link_to"));
        return Backend.status(200, "保存成功").toString();
    }

    static String delete(Backend.Request r) {
        JsonObject ad = find(r);
        if (ad == null) {
            return Backend.status(404, "广告不存在").toString();
        }
        Store.list("ads").remove(ad);
        return Backend.status(200, "删除成功").toString();
    }

    private static JsonObject find(Backend.Request r) {
        for (JsonObject ad : Store.findAll("ads", "uid", FansApi.uid(r))) {
            if (ad.get("advertising_id").getAsString().equals(r.param("ad_id"))) {
                return ad;
            }
        }
        return null;
    }
}
