// Stand-in endpoints of the training courses (微商学院): a course with its questions and answers, asking,
// the teacher's voice answer, liking, the teacher's course audio upload, and deleting a question
// (/app/del/qa/). Seed: "courses" (liked_by: uids that liked it), "course_qa". Seeded voice links
// (/voice/...) are served as empty AMR clips.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;

final class TrainApi {

    private TrainApi() {
    }

    static void register() {
        Backend.route("/app/train/course/", TrainApi::course);
        Backend.route("/app/train/ask/", TrainApi::ask);
        Backend.route("/app/train/answer/", TrainApi::answer);
        Backend.route("/app/train/like/", TrainApi::like);
        Backend.route("/app/train/audio/", TrainApi::audio);
        Backend.route("/app/del/qa/", TrainApi::delete);
        Backend.routeRaw("/voice/*", r -> new Backend.Raw("#!AMR\n".getBytes(StandardCharsets.ISO_8859_1), "audio/amr"));
    }

    /** The course (liked: whether `uid` liked it) and its questions, oldest first. */
    static String course(Backend.Request r) {
        JsonObject course = Store.find("courses", "id", "" + r.param("courseID"));
        if (course == null) {
            return Backend.status(404, "课程不存在").toString();
        }
        JsonObject info = course.deepCopy();
        info.remove("liked_by");
        info.addProperty("liked", course.getAsJsonArray("liked_by").contains(new JsonPrimitive("" + r.param("uid"))));
        JsonArray qa = new JsonArray();
        for (JsonObject q : Store.findAll("course_qa", "course_id", course.get("id").getAsString())) {
            JsonObject row = q.deepCopy();
            row.add("qID", row.remove("id"));
            qa.add(row);
        }
        JsonObject answer = Backend.status(200, "");
        answer.add("info", info);
        answer.add("qa", qa);
        return answer.toString();
    }

    static String ask(Backend.Request r) {
        JsonObject course = Store.find("courses", "id", "" + r.param("courseID"));
        String body = r.param("qBody");
        if (course == null) {
            return Backend.status(404, "课程不存在").toString();
        }
        if (body == null || body.trim().isEmpty()) {
            return Backend.status(400, "请输入问题").toString();
        }
        String name = r.param("name");
        JsonObject q = new JsonObject();
        q.addProperty("id", "" + Store.nextId("course_qa"));
        q.addProperty("course_id", course.get("id").getAsString());
        q.addProperty("qUid", r.param("uid"));
        q.addProperty("qName", name == null || name.isEmpty() ? "网友" + r.param("uid") : name);
        q.addProperty("qBody", body.trim());
        q.addProperty("aUid", "");
        q.addProperty("aName", "");
        q.addProperty("link", "");
        q.addProperty("duration", "");
        Store.list("course_qa").add(q);
        return Backend.status(200, "提问成功").toString();
    }

    /** The teacher's voice answer to one question: stored, its url becomes the question's link. */
    static String answer(Backend.Request r) {
        JsonObject course = Store.find("courses", "id", "" + r.param("courseID"));
        JsonObject q = question(course, r.param("qaid"));
        if (q == null) {
            return Backend.status(404, "问题不存在").toString();
        }
        if (!isTeacher(course, r)) {
            return Backend.status(403, "只有讲师可以回答").toString();
        }
        byte[] voice = r.file("voice");
        if (voice == null) {
            return Backend.status(400, "没有录音").toString();
        }
        q.addProperty("aUid", r.param("uid"));
        q.addProperty("aName", course.get("teacher_name").getAsString());
        q.addProperty("link", Backend.storeFile(voice, "amr"));
        q.addProperty("duration", r.param("duration"));
        JsonObject answer = Backend.status(200, "回答成功");
        answer.addProperty("link", q.get("link").getAsString());
        return answer.toString();
    }

    static String like(Backend.Request r) {
        JsonObject course = Store.find("courses", "id", "" + r.param("courseID"));
        if (course == null) {
            return Backend.status(404, "课程不存在").toString();
        }
        JsonArray likedBy = course.getAsJsonArray("liked_by");
        JsonPrimitive uid = new JsonPrimitive("" + r.param("uid"));
        if (likedBy.contains(uid)) {
            return Backend.status(400, "已经赞过了").toString();
        }
        likedBy.add(uid);
        course.addProperty("likes", "" + (course.get("likes").getAsInt() + 1));
        JsonObject answer = Backend.status(200, "");
        answer.addProperty("likes", course.get("likes").getAsString());
        return answer.toString();
    }

    /** The teacher's recording of the course: stored, it becomes the course's audio. */
    static String audio(Backend.Request r) {
        JsonObject course = Store.find("courses", "id", "" + r.param("courseID"));
        if (course == null) {
            return Backend.status(404, "课程不存在").toString();
        }
        if (!isTeacher(course, r)) {
            return Backend.status(403, "只有讲师可以录制课程").toString();
        }
        byte[] voice = r.file("voice");
        if (voice == null) {
            return Backend.status(400, "没有录音").toString();
        }
        course.addProperty("audio", Backend.storeFile(voice, "amr"));
        course.addProperty("duration", r.param("duration"));
        JsonObject answer = Backend.status(200, "上传成功");
        answer.addProperty("link", course.get("audio").getAsString());
        return answer.toString();
    }

    /** An answered question only the teacher may delete; an open one its asker or the teacher. */
    static String delete(Backend.Request r) {
        JsonObject course = Store.find("courses", "id", "" + r.param("courseID"));
        JsonObject q = question(course, r.param("qaid"));
        if (q == null) {
            return Backend.status(404, "问题不存在").toString();
        }
        boolean answered = !q.get("link").getAsString().isEmpty();
        boolean asker = q.get("qUid").getAsString().equals(r.param("uid"));
        if (!isTeacher(course, r) && (answered || !asker)) {
            return Backend.status(403, "没有删除权限").toString();
        }
        Store.list("course_qa").remove(q);
        return Backend.status(200, "删除成功").toString();
    }

    private static JsonObject question(JsonObject course, String qaid) {
        if (course == null) {
            return null;
        }
        JsonObject q = Store.find("course_qa", "id", "" + qaid);
        return q != null && q.get("course_id").getAsString().equals(course.get("id").getAsString()) ? q : null;
    }

    private static boolean isTeacher(JsonObject course, Backend.Request r) {
        return course.get("teacher_id").getAsString().equals(r.param("uid"));
    }
}
