// The endpoints of the local backend replacement (see BackendServer). Every answer is computed from the
// data loaded from /backend/data.json and from the request; the data is changed in memory only.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Predicate;

final class Api {
    static JsonObject root;
    /** The codes sent to each phone and not yet used (what lastCode reads). */
    static final Map<String, String> codes = new HashMap<>();
    static final Map<String, byte[]> uploads = new HashMap<>();
    private static final Map<String, String> pendingBind = new HashMap<>();
    private static final Random RND = new Random();
    private static final String FILES = "http://files.example/files/";
    private static final String MINUTE = "yyyy-MM-dd HH:mm";

    private Api() {
    }

    /** A parsed request: query and form/JSON fields in p, the JSON body in json, uploaded files. */
    static final class Req {
        String path;
        final Map<String, String> p = new HashMap<>();
        JsonObject json;
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();

        String p(String key) {
            String v = p.get(key);
            return v == null ? "" : v.trim();
        }
    }

    static void load() {
        try {
            root = JsonParser.parseString(new String(BackendServer.resource("/backend/data.json"), StandardCharsets.UTF_8))
                    .getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        codes.clear();
        uploads.clear();
        pendingBind.clear();
    }

    /** Routes by path (double slashes already folded); null for an unknown path. */
    static String handle(Req r) {
        String path = r.path;
        if (path.startsWith("/api/Account/UploadAvatar/")) {
            return uploadAvatar(r, path.substring("/api/Account/UploadAvatar/".length())).toString();
        }
        JsonObject res;
        switch (path) {
            case "/api/TeacherTask/LoginByUserName":
                res = login(filter("users", u -> s(u, "UserName").equals(r.p("UserName"))), r.p("Password"), "账号不存在", "账号或密码错误");
                break;
            case "/api/Account/LoginByPhone":
                res = login(phoneUsers(r.p("Phone")), r.p("Password"), "该手机号没有绑定账号", "手机号或密码错误");
                break;
            case "/api/Account/LoginByTrueName":
                res = login(filter("users", u -> s(u, "SchoolID").equals(r.p("SchoolID")) && s(u, "TrueName").equals(r.p("TrueName"))),
                        r.p("Password"), "姓名或密码错误", "姓名或密码错误");
                break;
            case "/api/Account/SendVerifyCode": res = sendCode(r.p("Phone")); break;
            case "/api/Account/VerifyAndGetUser": res = verifyAndGetUser(r); break;
            case "/api/Account/VerifyAndBind": res = verifyAndBind(r); break;
            case "/api/Account/ConfirmBind": res = confirmBind(r); break;
            case "/api/Account/GetSchoolMessages": res = schoolMessages(r); break;
            case "/api/Account/AndroidSendSchoolMessage": res = sendSchoolMessage(r); break;
            case "/api/Account/GetAppVersion": res = appVersion(); break;
            case "/api/Account/GetSchools": res = ok(root.getAsJsonArray("schools").deepCopy(), ""); break;
            case "/api/Account/ResetPassword": res = resetPassword(r); break;
            case "/api/Account/Feedback": res = feedback(r); break;
            case "/api/TeacherTask/GetClassesByTeaID": res = classesOf(r); break;
            case "/api/TeacherTask/GetUnitsByBook": res = unitsByBook(r.p("bookId")); break;
            case "/api/TeacherTask/GetClassTasks": res = classTasks(r); break;
            case "/api/TeacherTask/CheckBeforeUndoTask": res = undoTask(r.p("TaskID"), false); break;
            case "/api/TeacherTask/ConfirmUndoTask": res = undoTask(r.p("TaskID"), true); break;
            case "/api/TeacherTask/GetTaskDetails": res = taskDetails(r.p("TaskID")); break;
            case "/api/TeacherTask/GetWrongAnalysis": res = wrongAnalysis(r.p("TaskID")); break;
            case "/api/TeacherTask/GetWrongQuestions": res = wrongQuestions(r.p("TaskID")); break;
            case "/api/TeacherTask/CorrectQuestion": res = correctQuestion(r); break;
            case "/api/TeacherTask/AssignTask": res = assignTask(r); break;
            case "/api/StudentTask/GetStuTaskReport": res = stuTaskReport(r.p("StuTaskID")); break;
            case "/api/StudentTask/GetStuTaskDetails": res = stuTaskDetails(r.p("StuTaskID")); break;
            default: return null;
        }
        return res.toString();
    }

    // ---------------------------------------------------------------- accounts

    private static JsonObject login(List<JsonObject> candidates, String password, String missing, String wrong) {
        if (candidates.isEmpty()) {
            return fail(missing);
        }
        for (JsonObject u : candidates) {
            if (s(u, "Password").equals(password)) {
                u.addProperty("Token", UUID.randomUUID().toString().replace("-", ""));
                u.addProperty("LastLoginDate", now("yyyy-MM-dd HH:mm:ss"));
                return ok(userBean(u), "登录成功");
            }
        }
        return fail(wrong);
    }

    /** The account as the app's UserBean reads it, with the lists the login stores. */
    private static JsonObject userBean(JsonObject u) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"UserID", "UserName", "TrueName", "AvatarUrl", "Stage", "LastLoginDate", "Token"}) {
            o.addProperty(k, s(u, k));
        }
        for (String k : new String[]{"UserRoles", "SchoolID", "Award", "Source"}) {
            o.addProperty(k, u.get(k).getAsInt());
        }
        for (String k : new String[]{"Phone", "SecurityPhone", "TelPhone"}) {
            o.addProperty(k, s(u, "Phone"));
        }
        List<String> subjects = strings(u.getAsJsonArray("Subjects"));
        JsonObject edition = find("editions", "EditionId", s(u, "EditionID"));
        o.addProperty("MOD_ED", s(u, "EditionID"));
        o.addProperty("MOD_EDName", edition == null ? "" : s(edition, "EditionName"));
        JsonArray subjectList = new JsonArray();
        for (String id : subjects) {
            subjectList.add(find("subjects", "SubjectID", id).deepCopy());
        }
        o.add("SubjectList", subjectList);
        JsonArray books = new JsonArray();
        List<String> editionIds = new ArrayList<>();
        editionIds.add(s(u, "EditionID"));
        for (JsonObject b : filter("books", b -> subjects.contains(s(b, "SubjectID")))) {
            books.add(b.deepCopy());
            if (!editionIds.contains(s(b, "EditionID"))) {
                editionIds.add(s(b, "EditionID"));
            }
        }
        o.add("BookList", books);
        JsonArray editions = new JsonArray();
        for (String id : editionIds) {
            JsonObject e = find("editions", "EditionId", id);
            if (e != null) {
                editions.add(e.deepCopy());
            }
        }
        o.add("Editions", editions);
        JsonObject subject = subjects.isEmpty() ? null : find("subjects", "SubjectID", subjects.get(0));
        JsonArray subjectAndClass = new JsonArray();
        for (String classId : strings(u.getAsJsonArray("Classes"))) {
            JsonObject c = find("classes", "ClassId", classId);
            JsonObject sc = new JsonObject();
            sc.addProperty("SubjectId", subject == null ? "" : s(subject, "SubjectID"));
            sc.addProperty("SubjectName", subject == null ? "" : s(subject, "SubjectName"));
            sc.addProperty("ClassId", classId);
            sc.addProperty("ClassName", s(c, "ClassName"));
            subjectAndClass.add(sc);
        }
        o.add("SubjectAndClass", subjectAndClass);
        return o;
    }

    private static JsonObject sendCode(String phone) {
        if (!phone.matches("1\\d{10}")) {
            return fail("请输入正确的手机号");
        }
        String code = String.valueOf(1000 + RND.nextInt(9000));
        codes.put(phone, code);
        System.out.println("[backend] verify code for " + phone + ": " + code);
        return ok("", "验证码已发送");
    }

    /** True (and the code used up) when the code is the last one sent to this phone. */
    private static boolean useCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(codes.get(phone))) {
            return false;
        }
        codes.remove(phone);
        return true;
    }

    private static JsonObject verifyAndGetUser(Req r) {
        String phone = r.p("Phone");
        if (!useCode(phone, r.p("VerifyCode"))) {
            return fail("验证码错误");
        }
        List<JsonObject> users = phoneUsers(phone);
        JsonObject o = new JsonObject();
        o.addProperty("UserCount", String.valueOf(users.size()));
        o.addProperty("UserName", join(users, "UserName", ","));
        o.addProperty("UserID", join(users, "UserID", ","));
        return ok(o, "");
    }

    private static JsonObject verifyAndBind(Req r) {
        JsonObject u = find("users", "UserID", r.p("UserID"));
        String phone = r.p("Phone");
        if (u == null) {
            return fail("用户不存在");
        }
        if (!useCode(phone, r.p("VerifyCode"))) {
            return fail("验证码错误");
        }
        List<JsonObject> others = filter("users", o -> s(o, "Phone").equals(phone) && o != u);
        if (others.isEmpty()) {
            u.addProperty("Phone", phone);
            return ok("", "绑定成功");
        }
        pendingBind.put(s(u, "UserID"), phone);
        return ok("该手机号已绑定账号" + join(others, "UserName", "、") + "，确定要解除原绑定并绑定到当前账号吗？", "");
    }

    private static JsonObject confirmBind(Req r) {
        JsonObject u = find("users", "UserID", r.p("UserID"));
        String phone = r.p("Phone");
        if (u == null || !phone.equals(pendingBind.get(r.p("UserID")))) {
            return fail("请先获取验证码并验证手机号");
        }
        pendingBind.remove(r.p("UserID"));
        for (JsonObject o : phoneUsers(phone)) {
            o.addProperty("Phone", "");
        }
        u.addProperty("Phone", phone);
        return ok("手机号绑定成功", "");
    }

    private static JsonObject resetPassword(Req r) {
        JsonObject u = find("users", "UserName", r.p("UserName"));
        if (u == null) {
            return fail("账号不存在");
        }
        if (r.p("Phone").isEmpty() || !r.p("Phone").equals(s(u, "Phone"))) {
            return fail("手机号与该账号绑定的手机号不一致");
        }
        if (r.p("Password").length() < 6) {
            return fail("密码不能少于6位");
        }
        u.addProperty("Password", r.p("Password"));
        return ok("", "密码重置成功");
    }

    private static JsonObject feedback(Req r) {
        if (r.p("Content").isEmpty()) {
            return fail("反馈内容不能为空");
        }
        JsonObject f = new JsonObject();
        f.addProperty("UserID", r.p("UserID"));
        f.addProperty("Content", r.p("Content"));
        f.addProperty("Date", now("yyyy-MM-dd HH:mm:ss"));
        root.getAsJsonArray("feedback").add(f);
        return ok("", "感谢您的反馈");
    }

    private static JsonObject uploadAvatar(Req r, String userId) {
        JsonObject u = find("users", "UserID", userId);
        byte[] file = r.files.get("File");
        if (u == null) {
            return fail("用户不存在");
        }
        if (file == null || file.length == 0) {
            return fail("请选择要上传的图片");
        }
        String original = r.fileNames.get("File");
        String ext = original.contains(".") ? original.substring(original.lastIndexOf('.') + 1) : "jpg";
        String name = "avatars/" + userId + "_" + System.currentTimeMillis() + "." + ext;
        uploads.put(name, file);
        u.addProperty("AvatarUrl", FILES + name);
        return ok(FILES + name, "上传成功");
    }

    private static JsonObject appVersion() {
        JsonObject app = root.getAsJsonObject("app");
        byte[] apk;
        try {
            apk = BackendServer.resource("/backend/files/" + s(app, "ApkFile"));
            StringBuilder md5 = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(apk)) {
                md5.append(String.format("%02x", b));
            }
            JsonObject o = new JsonObject();
            o.addProperty("ApkUrl", FILES + s(app, "ApkFile"));
            o.addProperty("AppVersion", s(app, "AppVersion"));
            o.addProperty("MD5", md5.toString());
            o.addProperty("IsMustUpdate", app.get("IsMustUpdate").getAsBoolean());
            return ok(o, "");
        } catch (Exception e) {
            return fail("安装包不存在");
        }
    }

    // ---------------------------------------------------------------- school messages and classes

    private static JsonObject schoolMessages(Req r) {
        JsonObject u = find("users", "UserID", r.p("UserID"));
        if (u == null) {
            return fail("用户不存在");
        }
        List<JsonObject> list = filter("messages", m -> s(m, "SchoolID").equals(s(u, "SchoolID")));
        list.sort(Comparator.comparing((JsonObject m) -> s(m, "SendDate")).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject m : list) {
            JsonObject o = new JsonObject();
            for (String k : new String[]{"MsgID", "Title", "MsgContent", "SendDate"}) {
                o.addProperty(k, s(m, k));
            }
            out.add(o);
        }
        return ok(out, "");
    }

    /** JSON body {UserID, Title (the chosen classes' names), Classes, MsgContent}; listed to the sender's school. */
    private static JsonObject sendSchoolMessage(Req r) {
        JsonObject u = find("users", "UserID", r.p("UserID"));
        if (u == null) {
            return fail("用户不存在");
        }
        if (r.p("MsgContent").isEmpty()) {
            return fail("消息内容不能为空");
        }
        JsonObject m = new JsonObject();
        m.addProperty("MsgID", newId("messages", "MsgID", "m"));
        m.add("SchoolID", u.get("SchoolID"));
        m.addProperty("Title", r.p("Title"));
        m.addProperty("MsgContent", r.p("MsgContent"));
        m.addProperty("SendDate", now("yyyy-MM-dd HH:mm:ss"));
        root.getAsJsonArray("messages").add(m);
        return ok("", "发送成功");
    }

    private static JsonObject classesOf(Req r) {
        JsonObject u = find("users", "UserID", r.p("UserID"));
        if (u == null) {
            return fail("用户不存在");
        }
        JsonArray classes = new JsonArray();
        for (String id : strings(u.getAsJsonArray("Classes"))) {
            JsonObject c = find("classes", "ClassId", id).deepCopy();
            c.addProperty("IsEmpty", filter("students", st -> s(st, "ClassId").equals(id)).isEmpty() ? "1" : "0");
            classes.add(c);
        }
        JsonObject o = new JsonObject();
        o.addProperty("SysTime", now("yyyy-MM-dd HH:mm:ss"));
        o.addProperty("LastClassID", classes.size() == 0 ? "" : s(classes.get(0).getAsJsonObject(), "ClassId"));
        o.add("Classes", classes);
        return ok(o, "");
    }

    private static JsonObject unitsByBook(String bookId) {
        if (find("books", "BookID", bookId) == null) {
            return fail("没有找到该教材");
        }
        JsonArray out = new JsonArray();
        for (JsonObject unit : filter("units", un -> s(un, "BookID").equals(bookId))) {
            JsonObject o = unit.deepCopy();
            JsonArray list = new JsonArray();
            for (JsonObject q : filter("questions", q -> s(q, "UnitID").equals(s(unit, "UnitID")))) {
                JsonObject b = new JsonObject();
                for (String k : new String[]{"QuestionID", "QuestionTitle", "QuestionModel", "UnitID"}) {
                    b.addProperty(k, s(q, k));
                }
                b.addProperty("QuesTimes", 1);
                b.add("RequireTime", q.get("RequireTime"));
                list.add(b);
            }
            o.add("QuestionList", list);
            out.add(o);
        }
        return ok(out, "");
    }

    // ---------------------------------------------------------------- tasks

    private static JsonObject classTasks(Req r) {
        List<JsonObject> tasks = filter("tasks", t -> s(t, "ClassID").equals(r.p("ClassID"))
                && s(t, "TeacherID").equals(r.p("UserID")));
        tasks.sort(Comparator.comparing((JsonObject t) -> s(t, "CreateDate")).reversed());
        int skip = Integer.parseInt(r.p("skip"));
        int limit = Integer.parseInt(r.p("limit"));
        JsonArray out = new JsonArray();
        for (int i = skip; i < tasks.size() && (limit <= 0 || i < skip + limit); i++) {
            JsonObject t = tasks.get(i);
            List<JsonObject> stu = stuTasks(t);
            int time = 0;
            for (JsonObject tq : objs(t.getAsJsonArray("Questions"))) {
                JsonObject q = find("questions", "QuestionID", s(tq, "QuestionID"));
                time += q == null ? 0 : q.get("RequireTime").getAsInt();
            }
            JsonObject o = new JsonObject();
            for (String k : new String[]{"TaskID", "TaskTitle", "TeacherID", "CreateDate", "Deadline", "SubjectID", "EditionID", "ClassID"}) {
                o.addProperty(k, s(t, k));
            }
            o.addProperty("TaskCount", String.valueOf(t.getAsJsonArray("Questions").size()));
            o.addProperty("RequireTime", String.valueOf(time));
            o.addProperty("TaskState", ended(t) ? "2" : "1");
            o.addProperty("SubmitCount", String.valueOf(stu.stream().filter(Api::submitted).count()));
            o.addProperty("TotalCount", String.valueOf(stu.size()));
            o.addProperty("IsEnd", ended(t));
            out.add(o);
        }
        return ok(out, "");
    }

    private static JsonObject undoTask(String taskId, boolean confirm) {
        JsonObject t = find("tasks", "TaskID", taskId);
        if (t == null) {
            return fail("作业不存在");
        }
        if (ended(t)) {
            return fail("作业已截止，不能撤销");
        }
        long done = stuTasks(t).stream().filter(Api::submitted).count();
        if (!confirm) {
            return ok(done > 0 ? "已有" + done + "名学生提交了作业，撤销后这些作业记录将被删除，确定要撤销吗？" : "确定要撤销这次作业吗？", "");
        }
        root.getAsJsonArray("tasks").remove(t);
        for (JsonObject st : stuTasks(t)) {
            root.getAsJsonArray("stuTasks").remove(st);
        }
        return ok("", "作业撤销成功");
    }

    /** One task per class, a not submitted StuTask per student, open until EndDate. */
    private static JsonObject assignTask(Req r) {
        JsonObject u = find("users", "UserID", r.p("UserID"));
        if (u == null) {
            return fail("用户不存在");
        }
        JsonArray questions = new JsonArray();
        for (JsonObject item : objs(r.json.getAsJsonArray("Tasks"))) {
            if (find("questions", "QuestionID", s(item, "QuestionID")) == null) {
                return fail("题目不存在：" + s(item, "QuestionID"));
            }
            JsonObject tq = new JsonObject();
            tq.addProperty("QuestionID", s(item, "QuestionID"));
            tq.addProperty("Round", Math.max(1, item.get("Round").getAsInt()));
            tq.addProperty("Sort", questions.size() + 1);
            questions.add(tq);
        }
        if (questions.size() == 0) {
            return fail("请选择题目");
        }
        List<JsonObject> classes = new ArrayList<>();
        for (String id : r.p("ClassIDs").split(",")) {
            JsonObject c = find("classes", "ClassId", id.trim());
            if (c == null) {
                return fail("请选择班级");
            }
            classes.add(c);
        }
        Date end = date(r.p("EndDate"));
        if (end == null || !end.after(new Date())) {
            return fail("截止时间应晚于当前时间");
        }
        JsonObject subject = find("subjects", "SubjectID", r.p("SubjectID"));
        if (subject == null) {
            subject = find("subjects", "SubjectID", strings(u.getAsJsonArray("Subjects")).get(0));
        }
        String title = s(subject, "SubjectName") + "作业" + now("M月d日");
        for (JsonObject c : classes) {
            JsonObject t = new JsonObject();
            t.addProperty("TaskID", newId("tasks", "TaskID", "t"));
            t.addProperty("ClassID", s(c, "ClassId"));
            t.addProperty("TeacherID", s(u, "UserID"));
            t.addProperty("SubjectID", s(subject, "SubjectID"));
            t.addProperty("EditionID", s(u, "EditionID"));
            t.addProperty("TaskTitle", title);
            t.addProperty("CreateDate", now(MINUTE));
            t.addProperty("Deadline", new SimpleDateFormat(MINUTE).format(end));
            t.add("Questions", questions.deepCopy());
            root.getAsJsonArray("tasks").add(t);
            for (JsonObject student : filter("students", st -> s(st, "ClassId").equals(s(c, "ClassId")))) {
                JsonObject st = new JsonObject();
                st.addProperty("StuTaskID", newId("stuTasks", "StuTaskID", "s"));
                st.addProperty("TaskID", s(t, "TaskID"));
                st.addProperty("StudentID", s(student, "StudentID"));
                st.addProperty("StuTaskState", "0");
                st.addProperty("DoDate", "");
                st.addProperty("SubmitDate", "");
                st.addProperty("SpendTime", "0");
                st.add("Answers", new JsonObject());
                root.getAsJsonArray("stuTasks").add(st);
            }
        }
        return ok("", "作业布置成功");
    }

    /** The students of a task ranked by score (then time), with the averages of those who submitted. */
    private static JsonObject taskDetails(String taskId) {
        JsonObject t = find("tasks", "TaskID", taskId);
        if (t == null) {
            return fail("作业不存在");
        }
        List<JsonObject> rows = new ArrayList<>();
        int scoreSum = 0;
        int scored = 0;
        int timeSum = 0;
        int done = 0;
        for (JsonObject st : stuTasks(t)) {
            int score = taskScore(t, st);
            if (submitted(st)) {
                done++;
                timeSum += Integer.parseInt(s(st, "SpendTime"));
                if (score >= 0) {
                    scored++;
                    scoreSum += score;
                }
            }
            JsonObject o = new JsonObject();
            for (String k : new String[]{"StuTaskID", "StudentID", "DoDate", "SubmitDate", "SpendTime", "StuTaskState"}) {
                o.addProperty(k, s(st, k));
            }
            for (String k : new String[]{"TaskID", "TaskTitle", "ClassID", "TeacherID", "CreateDate", "Deadline"}) {
                o.addProperty(k, s(t, k));
            }
            o.addProperty("TrueName", s(find("students", "StudentID", s(st, "StudentID")), "TrueName"));
            o.addProperty("StuScore", String.valueOf(score));
            o.addProperty("TaskState", ended(t) ? "2" : "1");
            rows.add(o);
        }
        rows.sort(Comparator.comparing((JsonObject o) -> !"0".equals(s(o, "StuTaskState")) ? 0 : 1)
                .thenComparing(o -> -Integer.parseInt(s(o, "StuScore")))
                .thenComparing(o -> Integer.parseInt(s(o, "SpendTime"))));
        JsonArray list = new JsonArray();
        rows.forEach(list::add);
        JsonObject o = new JsonObject();
        o.addProperty("AvgScore", String.valueOf(scored == 0 ? -1 : Math.round((float) scoreSum / scored)));
        o.addProperty("AvgSpendTime", String.valueOf(done == 0 ? 0 : Math.round((float) timeSum / done)));
        o.add("StuTaskList", list);
        return ok(o, "");
    }

    /** Wrong rate per knowledge point over the submitted work, highest first, at most five. */
    private static JsonObject wrongAnalysis(String taskId) {
        JsonObject t = find("tasks", "TaskID", taskId);
        if (t == null) {
            return fail("作业不存在");
        }
        List<JsonObject> done = submittedOf(t);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject k : objs(root.getAsJsonArray("knowledge"))) {
            int total = 0;
            int wrong = 0;
            for (JsonObject tq : objs(t.getAsJsonArray("Questions"))) {
                JsonObject q = find("questions", "QuestionID", s(tq, "QuestionID"));
                if (q != null && s(q, "KnowledgeID").equals(s(k, "KnowledgeID"))) {
                    for (JsonObject st : done) {
                        total++;
                        wrong += bigWrong(q, answers(st)) ? 1 : 0;
                    }
                }
            }
            if (total > 0) {
                JsonObject o = k.deepCopy();
                o.addProperty("WrongRate", String.valueOf(Math.round(100f * wrong / total)));
                out.add(o);
            }
        }
        out.sort(Comparator.comparing((JsonObject o) -> -Integer.parseInt(s(o, "WrongRate"))));
        JsonArray list = new JsonArray();
        out.stream().limit(5).forEach(list::add);
        return ok(list, "");
    }

    /** The task's questions with a wrong rate of 50% or more, each with its (and its parts') rate. */
    private static JsonObject wrongQuestions(String taskId) {
        JsonObject t = find("tasks", "TaskID", taskId);
        return t == null ? fail("作业不存在") : ok(questions(t, null, submittedOf(t)), "");
    }

    private static JsonObject stuTaskReport(String stuTaskId) {
        JsonObject st = find("stuTasks", "StuTaskID", stuTaskId);
        if (st == null) {
            return fail("没有找到该学生的作业");
        }
        JsonObject t = find("tasks", "TaskID", s(st, "TaskID"));
        JsonObject ans = answers(st);
        JsonArray list = new JsonArray();
        for (JsonObject tq : objs(t.getAsJsonArray("Questions"))) {
            JsonObject q = find("questions", "QuestionID", s(tq, "QuestionID"));
            Integer score = bigScore(q, ans);
            JsonObject o = new JsonObject();
            o.addProperty("QuestionID", s(q, "QuestionID"));
            o.addProperty("QuestionTitle", s(q, "QuestionTitle"));
            o.addProperty("QuestionModel", s(q, "QuestionModel"));
            o.addProperty("IsFinish", bigAnswer(q, ans) == null ? "0" : "1");
            o.addProperty("QuestionScore", String.valueOf(score == null ? -1 : score));
            list.add(o);
        }
        JsonObject o = new JsonObject();
        for (String k : new String[]{"StuTaskID", "StudentID", "TaskID", "StuTaskState", "DoDate", "SubmitDate", "SpendTime"}) {
            o.addProperty(k, s(st, k));
        }
        o.addProperty("TrueName", s(find("students", "StudentID", s(st, "StudentID")), "TrueName"));
        o.addProperty("TaskTitle", s(t, "TaskTitle"));
        o.addProperty("StuScore", String.valueOf(taskScore(t, st)));
        o.add("QuestionList", list);
        return ok(o, "");
    }

    private static JsonObject stuTaskDetails(String stuTaskId) {
        JsonObject st = find("stuTasks", "StuTaskID", stuTaskId);
        return st == null ? fail("没有找到该学生的作业") : ok(questions(find("tasks", "TaskID", s(st, "TaskID")), answers(st), null), "");
    }

    /** The teacher's score for one answer of one student (Y20-Y22); 60 or more counts as right. */
    private static JsonObject correctQuestion(Req r) {
        JsonObject st = find("stuTasks", "StuTaskID", r.p("StuTaskID"));
        if (st == null) {
            return fail("没有找到该学生的作业");
        }
        if (!r.p("StuScore").matches("\\d{1,3}") || Integer.parseInt(r.p("StuScore")) > 100) {
            return fail("请输入0-100的分数");
        }
        JsonObject a = answers(st).getAsJsonObject(r.p("QuestionID"));
        if (a == null) {
            return fail("该学生没有作答这道题");
        }
        int score = Integer.parseInt(r.p("StuScore"));
        a.addProperty("StuScore", String.valueOf(score));
        a.addProperty("IsRight", score >= 60 ? 1 : 0);
        return ok("", "评分成功");
    }

    // ---------------------------------------------------------------- questions, answers and scores

    /**
     * The task's questions as the app's Question bean reads them: with the student's answers when
     * ans is given, or with wrong rates over the given submitted work (then only those of 50% or more).
     */
    private static JsonArray questions(JsonObject t, JsonObject ans, List<JsonObject> rated) {
        JsonArray out = new JsonArray();
        int sort = 0;
        for (JsonObject tq : objs(t.getAsJsonArray("Questions"))) {
            JsonObject q = find("questions", "QuestionID", s(tq, "QuestionID"));
            sort++;
            if (q == null || rated != null && rate(rated, st -> bigWrong(q, answers(st))) < 50) {
                continue;
            }
            JsonObject o = q.deepCopy();
            o.addProperty("ParentID", "0");
            o.addProperty("Sort", sort);
            o.addProperty("MinQueCount", tq.get("Round").getAsInt());
            if (o.has("SmallQuestions")) {
                for (JsonObject sq : objs(o.getAsJsonArray("SmallQuestions"))) {
                    String id = s(sq, "QuestionID");
                    sq.addProperty("ParentID", s(q, "QuestionID"));
                    sq.addProperty("QuestionModel", s(q, "QuestionModel"));
                    sq.addProperty("UnitID", s(q, "UnitID"));
                    if (ans != null && ans.has(id)) {
                        sq.add("StuAnswer", stuAnswer(ans.getAsJsonObject(id)));
                    }
                    if (rated != null) {
                        sq.addProperty("WrongRate", String.valueOf(rate(rated, st -> leafWrong(id, answers(st)))));
                    }
                }
            }
            JsonObject a = ans == null ? null : bigAnswer(q, ans);
            if (a != null) {
                o.add("StuAnswer", a);
            }
            if (rated != null) {
                o.addProperty("WrongRate", String.valueOf(rate(rated, st -> bigWrong(q, answers(st)))));
            }
            out.add(o);
        }
        return out;
    }

    private static JsonObject stuAnswer(JsonObject a) {
        JsonObject o = new JsonObject();
        o.addProperty("Answer", s(a, "Answer"));
        o.addProperty("IsRight", a.get("IsRight").getAsInt());
        o.addProperty("StuScore", a.has("StuScore") ? s(a, "StuScore") : a.get("IsRight").getAsInt() == 1 ? "100" : "0");
        return o;
    }

    /** The answer to a whole question: its own, or one made from the answers to its parts. */
    private static JsonObject bigAnswer(JsonObject q, JsonObject ans) {
        if (ans.has(s(q, "QuestionID"))) {
            return stuAnswer(ans.getAsJsonObject(s(q, "QuestionID")));
        }
        List<String> parts = new ArrayList<>();
        boolean any = false;
        boolean right = true;
        for (JsonObject sq : parts(q)) {
            JsonObject a = ans.getAsJsonObject(s(sq, "QuestionID"));
            any |= a != null;
            right &= a != null && a.get("IsRight").getAsInt() == 1;
            parts.add(a == null ? "" : s(a, "Answer"));
        }
        if (!any) {
            return null;
        }
        Integer score = bigScore(q, ans);
        JsonObject o = new JsonObject();
        o.addProperty("Answer", String.join(",", parts));
        o.addProperty("IsRight", right ? 1 : 0);
        o.addProperty("StuScore", String.valueOf(score == null ? -1 : score));
        return o;
    }

    /** 0-100; null while a teacher's score is still missing (StuScore -1). */
    private static Integer leafScore(JsonObject a) {
        if (a == null) {
            return 0;
        }
        if (a.has("StuScore")) {
            int v = Integer.parseInt(s(a, "StuScore"));
            return v < 0 ? null : v;
        }
        return a.get("IsRight").getAsInt() == 1 ? 100 : 0;
    }

    private static Integer bigScore(JsonObject q, JsonObject ans) {
        if (ans.has(s(q, "QuestionID")) || parts(q).isEmpty()) {
            return leafScore(ans.getAsJsonObject(s(q, "QuestionID")));
        }
        int sum = 0;
        int n = 0;
        for (JsonObject sq : parts(q)) {
            Integer v = leafScore(ans.getAsJsonObject(s(sq, "QuestionID")));
            if (v != null) {
                sum += v;
                n++;
            }
        }
        return n == 0 ? null : Math.round((float) sum / n);
    }

    /** The task's score: the mean of the scored questions; -1 before submission or scoring. */
    private static int taskScore(JsonObject t, JsonObject st) {
        if (!submitted(st)) {
            return -1;
        }
        int sum = 0;
        int n = 0;
        for (JsonObject tq : objs(t.getAsJsonArray("Questions"))) {
            JsonObject q = find("questions", "QuestionID", s(tq, "QuestionID"));
            Integer v = q == null ? null : bigScore(q, answers(st));
            if (v != null) {
                sum += v;
                n++;
            }
        }
        return n == 0 ? -1 : Math.round((float) sum / n);
    }

    private static boolean bigWrong(JsonObject q, JsonObject ans) {
        JsonObject a = bigAnswer(q, ans);
        return a == null || a.get("IsRight").getAsInt() != 1;
    }

    private static boolean leafWrong(String id, JsonObject ans) {
        JsonObject a = ans.getAsJsonObject(id);
        return a == null || a.get("IsRight").getAsInt() != 1;
    }

    private static int rate(List<JsonObject> stuTasks, Predicate<JsonObject> wrong) {
        long w = stuTasks.stream().filter(wrong).count();
        return stuTasks.isEmpty() ? 0 : Math.round(100f * w / stuTasks.size());
    }

    private static List<JsonObject> parts(JsonObject q) {
        return q.has("SmallQuestions") ? objs(q.getAsJsonArray("SmallQuestions")) : new ArrayList<>();
    }

    private static JsonObject answers(JsonObject st) {
        return st.getAsJsonObject("Answers");
    }

    private static List<JsonObject> stuTasks(JsonObject t) {
        return filter("stuTasks", st -> s(st, "TaskID").equals(s(t, "TaskID")));
    }

    private static List<JsonObject> submittedOf(JsonObject t) {
        List<JsonObject> list = stuTasks(t);
        list.removeIf(st -> !submitted(st));
        return list;
    }

    private static boolean submitted(JsonObject st) {
        return !"0".equals(s(st, "StuTaskState"));
    }

    private static boolean ended(JsonObject t) {
        Date d = date(s(t, "Deadline"));
        return d != null && d.before(new Date());
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject ok(Object data, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("Success", true);
        o.addProperty("Message", message);
        if (data instanceof JsonElement) {
            o.add("Data", (JsonElement) data);
        } else {
            o.addProperty("Data", String.valueOf(data));
        }
        return o;
    }

    private static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("Success", false);
        o.addProperty("Message", message);
        o.addProperty("Data", "");
        return o;
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static List<JsonObject> objs(JsonArray a) {
        List<JsonObject> list = new ArrayList<>();
        a.forEach(e -> list.add(e.getAsJsonObject()));
        return list;
    }

    private static List<String> strings(JsonArray a) {
        List<String> list = new ArrayList<>();
        a.forEach(e -> list.add(e.getAsString()));
        return list;
    }

    private static List<JsonObject> filter(String array, Predicate<JsonObject> p) {
        List<JsonObject> list = objs(root.getAsJsonArray(array));
        list.removeIf(p.negate());
        return list;
    }

    private static JsonObject find(String array, String key, String value) {
        List<JsonObject> list = filter(array, o -> s(o, key).equals(value));
        return list.isEmpty() ? null : list.get(0);
    }

    private static List<JsonObject> phoneUsers(String phone) {
        return phone.isEmpty() ? new ArrayList<>() : filter("users", u -> s(u, "Phone").equals(phone));
    }

    private static String join(List<JsonObject> list, String key, String sep) {
        List<String> values = new ArrayList<>();
        list.forEach(o -> values.add(s(o, key)));
        return String.join(sep, values);
    }

    /** prefix + the first number not yet used in that array. */
    private static String newId(String array, String key, String prefix) {
        int n = root.getAsJsonArray(array).size() + 1;
        while (find(array, key, prefix + n) != null) {
            n++;
        }
        return prefix + n;
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    private static Date date(String text) {
        try {
            return new SimpleDateFormat(MINUTE).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
