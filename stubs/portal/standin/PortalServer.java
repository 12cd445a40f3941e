/*
 * Stands in for the campus portal's servers: every https://*.example host that the app names
 * (api, lms, datacenter and portal hosts; stubs/portal/hosts maps them to this machine). An HTTPS
 * server on port 443 that computes each answer to the app's requests from the
 * records in stubs/portal/records.json and from the request, and keeps what requests change
 * (login attempts and keys, read flags, uploads, attendance marks) until reset().
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class PortalServer {

    private static final String JSON = "application/json; charset=utf-8";
    private static final String TEXT = "text/plain; charset=utf-8";
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final DateTimeFormatter LMS_AT = DateTimeFormatter.ofPattern("MMM d yyyy HH:mma", Locale.ENGLISH);
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Object LOCK = new Object();

    private static HttpsServer server;
    private static ExecutorService pool;
    private static JsonObject records;
    private static volatile long clockOffsetMinutes;

    // What requests change, kept until reset()
    private static final Map<String, Integer> attempts = new HashMap<>();         // student UserName -> failures (studentLogin)
    private static final Map<Long, String> loginKeys = new HashMap<>();           // StudentId -> current LoginKey (studentLogin, sms)
    private static final Set<Long> readNotes = new HashSet<>();                   // noteIds read (noteRead)
    private static final Map<Long, String> teacherLastLogin = new HashMap<>();    // TeacherID -> last LoginTime (teacherLogin)
    private static final List<JsonObject> marks = new ArrayList<>();              // {Unid, StudentId, Time, Status} (markAttendance)
    private static final List<JsonObject> submissions = new ArrayList<>();        // (submitAssignment)
    private static final List<JsonObject> academics = new ArrayList<>();          // (addAcademic)
    private static final Map<String, byte[]> uploads = new HashMap<>();           // "host/path" -> stored bytes (submitAssignment, addAcademic)

    private PortalServer() {
    }

    // ---------------------------------------------------------------- static API

    /** Starts the server once (a later call does nothing; after stop() it starts again), loading the records. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            records();
            char[] pass = "portal".toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream("target/portal.p12")) {
                keys.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, pass);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(address()), 443), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.createContext("/", PortalServer::handle);
            pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "portal-stand-in");
                t.setDaemon(true);
                return t;
            });
            s.setExecutor(pool);
            s.start();
            server = s;
        } catch (Exception e) {
            throw new IllegalStateException("portal stand-in did not start", e);
        }
    }

    /** Stops the server (the portal becomes unreachable); a later start() works. */
    public static synchronized void stop() {
        if (server == null) {
            return;
        }
        server.stop(0);
        pool.shutdownNow();
        server = null;
        pool = null;
    }

    /** Reloads the records from the data file and clears the kept state and the clock offset. */
    public static synchronized void reset() {
        synchronized (LOCK) {
            records = load();
            attempts.clear();
            loginKeys.clear();
            readNotes.clear();
            teacherLastLogin.clear();
            marks.clear();
            submissions.clear();
            academics.clear();
            uploads.clear();
            clockOffsetMinutes = 0;
        }
    }

    /** The live in-memory records, for a test to change. */
    public static JsonObject records() {
        synchronized (LOCK) {
            if (records == null) {
                records = load();
            }
            return records;
        }
    }

    /** The stand-in's clock (LoginTime, marks' times, "today") is now + minutes. */
    public static void setClockOffsetMinutes(long minutes) {
        clockOffsetMinutes = minutes;
    }

    // ---------------------------------------------------------------- plumbing

    private static File hostsFile() {
        return new File(System.getProperty("jdk.net.hosts.file", "stubs/portal/hosts"));
    }

    private static String address() throws IOException {
        for (String line : Files.readAllLines(hostsFile().toPath(), StandardCharsets.UTF_8)) {
            String t = line.trim();
            if (!t.isEmpty() && !t.startsWith("#")) {
                return t.split("\\s+")[0];
            }
        }
        throw new IOException("no address in " + hostsFile());
    }

    private static JsonObject load() {
        File file = new File("stubs/portal/records.json");
        try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
    }

    private static LocalDateTime now() {
        return LocalDateTime.now().plusMinutes(clockOffsetMinutes);
    }

    private static final class Answer {
        final int code;
        final String type;
        final byte[] body;

        Answer(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    private static final class Part {
        String filename;
        byte[] data;
    }

    private static Answer json(JsonElement e) {
        return new Answer(200, JSON, GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
    }

    private static Answer text(int code, String s) {
        return new Answer(code, TEXT, s.getBytes(StandardCharsets.UTF_8));
    }

    private static void handle(HttpExchange ex) throws IOException {
        Answer a;
        try {
            byte[] body = readAll(ex.getRequestBody());
            synchronized (LOCK) {
                a = route(ex, body);
            }
        } catch (Exception e) {
            a = text(500, "stand-in error: " + e);
        }
        try {
            ex.getResponseHeaders().set("Content-Type", a.type);
            ex.sendResponseHeaders(a.code, a.body.length == 0 ? -1 : a.body.length);
            ex.getResponseBody().write(a.body);
        } finally {
            ex.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Method, host and path (slashes collapsed, none at either end) against a pattern whose "*" segments are captured. */
    private static List<String> match(String key, String pattern) {
        String[] k = key.split("/", -1);
        String[] p = pattern.split("/", -1);
        if (k.length != p.length) {
            return null;
        }
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < p.length; i++) {
            if (p[i].equals("*")) {
                ids.add(k[i]);
            } else if (!p[i].equalsIgnoreCase(k[i])) {
                return null;
            }
        }
        return ids;
    }

    private static Answer route(HttpExchange ex, byte[] body) {
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).toLowerCase(Locale.ROOT).replaceAll(":\\d+$", "");
        // the request target as sent: getPath() would read "//Dir/..." (the app's file URLs) as an authority
        String path = decode(ex.getRequestURI().toString().replaceAll("[?#].*", "").replace("+", "%2B"))
                .replaceAll("/+", "/").replaceAll("^/|/$", "");
        String key = ex.getRequestMethod() + " " + host + "/" + path;
        Map<String, String> f = new HashMap<>();
        Map<String, Part> parts = new HashMap<>();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("application/x-www-form-urlencoded")) {
            f = form(new String(body, StandardCharsets.UTF_8));
        } else if (type.startsWith("multipart/form-data")) {
            parts = multipart(body, type);
            for (Map.Entry<String, Part> p : parts.entrySet()) {
                f.put(p.getKey(), new String(p.getValue().data, StandardCharsets.UTF_8));
            }
        }
        List<String> v;
        if (match(key, "GET api.campus.example/Home/VersionCheck_V1") != null || match(key, "GET api.portal.example/Home/VersionCheck_V1") != null) {
            return json(versionCheck());
        } else if (match(key, "POST api.portal.example/api/Security/Login20") != null) {
            return json(studentLogin(f));
        } else if (match(key, "POST api.portal.example/api/Notification/GET") != null) {
            return json(noteGet(num(f.get("ID"))));
        } else if (match(key, "POST api.portal.example/api/Notification/READ") != null) {
            return json(noteRead(num(f.get("ID")), num(f.get("StudentId"))));
        } else if ((v = match(key, "GET api.campus.example/api/Student/Profile/*")) != null) {
            return json(profile(student("StudentId", v.get(0))));
        } else if ((v = match(key, "GET api.campus.example/api/Portal/Accounts/*")) != null) {
            return json(accounts(student("StudentId", v.get(0))));
        } else if ((v = match(key, "GET api.campus.example/api/Portal/AttendanceSummary/*")) != null) {
            return json(attendanceSummary(student("StRegId", v.get(0))));
        } else if ((v = match(key, "GET api.university.example/api/Portal/MyAttendanceSubjects/*")) != null) {
            return json(attendanceSubjects(student("StudentId", v.get(0))));
        } else if ((v = match(key, "GET api.university.example/api/Portal/MyAttendanceSubjectsDetails/*/*")) != null) {
            return json(attendanceDetails(student("StudentId", v.get(0)), num(v.get(1))));
        } else if ((v = match(key, "GET api.university.example/api/Student/Student_File/*")) != null
                || (v = match(key, "GET api.portal.example/api/Student/Student_File/*")) != null) {
            return json(studentFile(student("StudentId", v.get(0))));
        } else if (match(key, "GET api.university.example/api/Portal/NotificationOnStudentPortal") != null) {
            return json(portalNotices());
        } else if ((v = match(key, "GET lms.school.example/api/Attendance/Student_Attendance_Subject/*/*")) != null) {
            return json(attendanceLectures(student("StudentId", v.get(0)), num(v.get(1))));
        } else if ((v = match(key, "GET api.portal.example/api/S_Student/SMS_Received_MIS/*")) != null) {
            return json(sms(v.get(0)));
        } else if ((v = match(key, "GET lms.school.example/api/LMS_Student/TimeTable_V2/*")) != null) {
            return json(timetable(student("StudentId", v.get(0))));
        } else if ((v = match(key, "GET api.campus-portal.example/api/Student/BookBorrow/*")) != null) {
            return json(books(student("PortalId", v.get(0))));
        } else if ((v = match(key, "GET lms.campus.example/api/LMS_Student/TimeLine_V3/*")) != null) {
            return json(timeline(find("Classes", "Unid", num(v.get(0)))));
        } else if ((v = match(key, "GET lms.university.example/api/LMS_Student/LMS_Timeline_V3_C/*/*")) != null) {
            return json(assignmentFiles(find("Classes", "Unid", num(v.get(0))), num(v.get(1))));
        } else if ((v = match(key, "GET lms.university.example/api/LMS_Student/Assignments/*/*")) != null) {
            return json(assignments(find("Classes", "Unid", num(v.get(0))), student("StudentId", v.get(1))));
        } else if (match(key, "POST datacenter.school.example/api/Assignments/Submit") != null) {
            return submitAssignment(f, parts.get("file"));
        } else if (match(key, "GET api.portal.example/api/E_Office_Student/University") != null) {
            return json(list("Universities"));
        } else if (match(key, "GET api.portal.example/api/E_Office_Student/Degree") != null) {
            return json(list("Degrees"));
        } else if (match(key, "GET api.portal.example/api/E_Office_Student/Program_Level") != null) {
            return json(list("ProgramLevels"));
        } else if (match(key, "POST datacenter.portal.example/api/EO_Student/AcademicAdd") != null) {
            return addAcademic(f, parts.get("file"));
        } else if (match(key, "POST api.portal.example/api/Notification/LIST") != null) {
            return json(noteList(num(f.get("StudentId"))));
        } else if (match(key, "POST api.school.example/api/Security/LMS_Teacher_Login_V2") != null) {
            return json(teacherLogin(f));
        } else if (match(key, "POST api.portal.example/api/Teacher/TimeTable") != null) {
            return json(teacherTimetable(teacher(f.get("USERNAME"))));
        } else if (match(key, "POST api.portal.example/api/Teacher/InCampus_Attendance_Tab") != null) {
            return json(classAttendance(find("Classes", "Unid", num(f.get("CLASSID")))));
        } else if (match(key, "POST api.portal.example/api/Teacher/InCampus_Attendance_Mark") != null) {
            return json(markAttendance(num(f.get("PORTALID")), num(f.get("CLASSID")), num(f.get("STATUS"))));
        } else if (ex.getRequestMethod().equals("GET")) {
            return storedFile(host + "/" + path);
        }
        return text(404, "no such route: " + key);
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String pair : s.split("&")) {
            if (!pair.isEmpty()) {
                int i = pair.indexOf('=');
                m.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
            }
        }
        return m;
    }

    /** Parts by name; a part's own Content-Type (the text parts say multipart/form-data) is ignored. */
    private static Map<String, Part> multipart(byte[] body, String type) {
        Map<String, Part> parts = new LinkedHashMap<>();
        String boundary = type.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
        String s = new String(body, StandardCharsets.ISO_8859_1);
        String delim = "--" + boundary;
        int pos = s.indexOf(delim);
        while (pos >= 0) {
            pos += delim.length();
            if (s.startsWith("--", pos)) {
                break;
            }
            int headEnd = s.indexOf("\r\n\r\n", pos);
            int next = s.indexOf("\r\n" + delim, headEnd);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = s.substring(pos, headEnd);
            Part p = new Part();
            p.data = s.substring(headEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            String name = head.replaceAll("(?is).*?\\bname=\"([^\"]*)\".*", "$1");
            if (head.toLowerCase(Locale.ROOT).contains("filename=\"")) {
                p.filename = new String(head.replaceAll("(?is).*filename=\"([^\"]*)\".*", "$1").getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            }
            parts.put(name, p);
            pos = next + 2;
        }
        return parts;
    }

    // ---------------------------------------------------------------- record helpers

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? ((JsonElement) v).deepCopy()
                    : v instanceof Number ? new JsonPrimitive((Number) v) : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    private static JsonObject copy(JsonObject from, String... names) {
        JsonObject o = new JsonObject();
        for (String n : names) {
            o.add(n, from.has(n) ? from.get(n).deepCopy() : JsonNull.INSTANCE);
        }
        return o;
    }

    private static JsonArray list(String name) {
        JsonArray a = records().getAsJsonArray(name);
        return a == null ? new JsonArray() : a;
    }

    private static JsonArray list(JsonObject o, String name) {
        return o != null && o.has(name) ? o.getAsJsonArray(name) : new JsonArray();
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    private static long lng(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsLong() : 0;
    }

    /** A number in a URL path or form field ("30463", "21854.0"); Long.MIN_VALUE when it is not one. */
    private static long num(String s) {
        try {
            double d = Double.parseDouble(s.trim());
            return d == Math.rint(d) ? (long) d : Long.MIN_VALUE;
        } catch (RuntimeException e) {
            return Long.MIN_VALUE;
        }
    }

    private static JsonObject find(String listName, String field, long id) {
        for (JsonElement e : list(listName)) {
            if (lng(e.getAsJsonObject(), field) == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject student(String field, String id) {
        return find("Students", field, num(id));
    }

    private static JsonObject byUserName(String listName, String user) {
        for (JsonElement e : list(listName)) {
            if (user != null && str(e.getAsJsonObject(), "UserName").equalsIgnoreCase(user.trim())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject teacher(String user) {
        return byUserName("Teachers", user);
    }

    private static String teacherName(JsonObject cls) {
        JsonObject t = find("Teachers", "TeacherID", lng(cls, "TeacherID"));
        return t == null ? "" : str(t, "Name");
    }

    /** The student's classes: {the student's entry (LResult...), the class record}. */
    private static List<JsonObject[]> classesOf(JsonObject st) {
        List<JsonObject[]> out = new ArrayList<>();
        for (JsonElement e : list(st, "Classes")) {
            JsonObject cls = find("Classes", "Unid", lng(e.getAsJsonObject(), "Unid"));
            if (cls != null) {
                out.add(new JsonObject[]{e.getAsJsonObject(), cls});
            }
        }
        return out;
    }

    private static List<JsonObject> studentsOf(long unid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list("Students")) {
            for (JsonElement c : list(e.getAsJsonObject(), "Classes")) {
                if (lng(c.getAsJsonObject(), "Unid") == unid) {
                    out.add(e.getAsJsonObject());
                }
            }
        }
        return out;
    }

    /**
     * The lectures that a class held for a student, in date order: {Lecture, Date, Status "P"/"A", Time}.
     * The class's recorded lectures (absent when listed in Absent), with the teacher's marks (markAttendance)
     * overriding that day or adding a lecture on a day that has none.
     */
    private static List<JsonObject> lectures(JsonObject st, JsonObject cls) {
        long sid = lng(st, "StudentId");
        Map<String, JsonObject> byDay = new TreeMap<>();
        for (JsonElement e : list(cls, "Lectures")) {
            String date = str(e.getAsJsonObject(), "Date");
            boolean absent = false;
            for (JsonElement a : list(e.getAsJsonObject(), "Absent")) {
                absent |= a.getAsLong() == sid;
            }
            byDay.put(date.substring(0, 10), obj("Date", date, "Status", absent ? "A" : "P", "Time", date));
        }
        for (JsonObject m : marks) {
            if (lng(m, "Unid") == lng(cls, "Unid") && lng(m, "StudentId") == sid) {
                String time = str(m, "Time");
                JsonObject held = byDay.get(time.substring(0, 10));
                byDay.put(time.substring(0, 10), obj("Date", held == null ? time : str(held, "Date"),
                        "Status", lng(m, "Status") == 2 ? "P" : "A", "Time", time));
            }
        }
        List<JsonObject> out = new ArrayList<>(byDay.values());
        for (int i = 0; i < out.size(); i++) {
            out.get(i).addProperty("Lecture", i + 1);
        }
        return out;
    }

    private static JsonObject todaysMark(long unid, long sid) {
        String today = now().toLocalDate().toString();
        for (JsonObject m : marks) {
            if (lng(m, "Unid") == unid && lng(m, "StudentId") == sid && str(m, "Time").startsWith(today)) {
                return m;
            }
        }
        return null;
    }

    private static boolean unread(JsonObject note) {
        return !note.get("Read").getAsBoolean() && !readNotes.contains(lng(note, "noteId"));
    }

    private static JsonArray files(JsonObject item) {
        JsonArray a = new JsonArray();
        for (JsonElement e : list(item, "Files")) {
            a.add(copy(e.getAsJsonObject(), "filName", "filYear", "filMonth", "filDay", "filDirectory"));
        }
        return a;
    }

    // ---------------------------------------------------------------- rows

    private static JsonArray versionCheck() {
        JsonArray a = new JsonArray();
        a.add(copy(records().getAsJsonObject("Versions"), "AndroidVersion", "AndroidVersion_old"));
        return a;
    }

    /** Object on success or unknown user (PortalId 0), [{Attempt: n}] on a wrong password or while n > 5. */
    private static JsonElement studentLogin(Map<String, String> f) {
        JsonObject st = byUserName("Students", f.get("USERNAME"));
        if (st == null) {
            return obj("StudentId", 0, "StudentName", "", "StRegId", 0, "StudentRegNo", "", "CurrentStatus", "", "Attempt", 0, "PortalId", 0);
        }
        String user = str(st, "UserName");
        int n = attempts.containsKey(user) ? attempts.get(user) : 0;
        if (!str(st, "Password").equals(f.get("PASSWORD"))) {
            attempts.put(user, ++n);
        }
        if (!str(st, "Password").equals(f.get("PASSWORD")) || n > 5) {
            JsonArray a = new JsonArray();
            a.add(obj("Attempt", n));
            return a;
        }
        attempts.remove(user);
        long sid = lng(st, "StudentId");
        String key = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT);
        loginKeys.put(sid, key);
        long notificationId = 0;
        for (JsonElement e : list("Notes")) {
            JsonObject note = e.getAsJsonObject();
            if (lng(note, "StudentID") == sid && note.get("AtLogin").getAsBoolean() && unread(note)) {
                notificationId = Math.max(notificationId, lng(note, "noteId"));
            }
        }
        double balance = 0;
        for (JsonElement e : list(st, "Fees")) {
            balance += e.getAsJsonObject().get("Amount").getAsDouble() - e.getAsJsonObject().get("Paid").getAsDouble();
        }
        JsonArray subjects = new JsonArray();
        for (JsonObject[] c : classesOf(st)) {
            JsonObject row = copy(c[1], "Times", "Days", "Unid", "SubjectName", "ClassInCampus");
            row.addProperty("TeacherName", teacherName(c[1]));
            for (String n2 : new String[]{"LResult", "Result", "Datesheet_str"}) {
                row.add(n2, c[0].get(n2).deepCopy());
            }
            subjects.add(row);
        }
        return obj("StudentId", st.get("StudentId"), "StudentName", st.get("StudentName"), "StRegId", st.get("StRegId"),
                "StudentRegNo", st.get("StudentRegNo"), "CurrentStatus", st.get("CurrentStatus"), "Attempt", 0,
                "PortalId", st.get("PortalId"), "NotificationId", notificationId, "LoginTime", now().format(ISO),
                "LoginKey", key, "Profile_Pic", st.get("Profile_Pic"), "BalanceCurrent", balance, "iListSubjects", subjects);
    }

    /** One row per attachment of the note (URL "" when it has none); [] for an unknown id. */
    private static JsonArray noteGet(long id) {
        JsonArray a = new JsonArray();
        JsonObject note = find("Notes", "noteId", id);
        if (note == null) {
            return a;
        }
        List<String> urls = new ArrayList<>();
        for (JsonElement e : list(note, "Files")) {
            urls.add(e.getAsString());
        }
        if (urls.isEmpty()) {
            urls.add("");
        }
        for (String url : urls) {
            JsonObject row = copy(note, "noteId", "noteDate", "noteTitle", "noteDescription", "noteStartTime", "noteEndTime", "SemesterNo",
                    "SubjectID", "SESSIONID", "programid", "TeacherID", "StudentID", "DepartmentId");
            row.addProperty("URL", url);
            a.add(row);
        }
        return a;
    }

    private static JsonArray noteRead(long id, long sid) {
        JsonObject note = find("Notes", "noteId", id);
        int message = 0;
        if (note != null && lng(note, "StudentID") == sid && unread(note)) {
            readNotes.add(id);
            message = 1;
        }
        JsonArray a = new JsonArray();
        a.add(obj("Message", message));
        return a;
    }

    private static JsonArray profile(JsonObject st) {
        JsonArray a = new JsonArray();
        if (st != null) {
            a.add(copy(st, "StudentName", "DepartmentName", "Mobno", "CNICNo", "DOB", "StudentRegNo", "StudentAddress"));
        }
        return a;
    }

    private static JsonArray accounts(JsonObject st) {
        JsonArray a = new JsonArray();
        for (JsonElement e : list(st, "Fees")) {
            a.add(copy(e.getAsJsonObject(), "Title", "DueDate", "PVoucher", "Amount", "Paid"));
        }
        return a;
    }

    /** Per class with lectures held, the lectures held (Total) and attended (students). */
    private static JsonArray attendanceSummary(JsonObject st) {
        JsonArray a = new JsonArray();
        if (st == null) {
            return a;
        }
        for (JsonObject[] c : classesOf(st)) {
            List<JsonObject> held = lectures(st, c[1]);
            int attended = 0;
            for (JsonObject l : held) {
                attended += str(l, "Status").equals("P") ? 1 : 0;
            }
            if (!held.isEmpty()) {
                a.add(obj("SubjectName", c[1].get("SubjectName"), "Total", held.size(), "students", attended));
            }
        }
        return a;
    }

    private static JsonArray attendanceSubjects(JsonObject st) {
        JsonArray a = new JsonArray();
        if (st != null) {
            for (JsonObject[] c : classesOf(st)) {
                a.add(copy(c[1], "SubjectName", "TeacherID"));
            }
        }
        return a;
    }

    /** The lectures of the student's class(es) with that teacher. */
    private static JsonArray attendanceDetails(JsonObject st, long teacherId) {
        JsonArray a = new JsonArray();
        if (st == null) {
            return a;
        }
        for (JsonObject[] c : classesOf(st)) {
            if (lng(c[1], "TeacherID") == teacherId) {
                for (JsonObject l : lectures(st, c[1])) {
                    a.add(obj("Lecture", l.get("Lecture"), "Dates", l.get("Date"), "Status", l.get("Status")));
                }
            }
        }
        return a;
    }

    /** Remarks2 names the missing documents, "" when none. */
    private static JsonArray studentFile(JsonObject st) {
        JsonArray a = new JsonArray();
        if (st != null) {
            List<String> missing = new ArrayList<>();
            for (JsonElement e : list(st, "MissingDocuments")) {
                missing.add(e.getAsString());
            }
            a.add(obj("Remarks2", String.join(",", missing), "StudentName", st.get("StudentName")));
        }
        return a;
    }

    private static JsonArray portalNotices() {
        JsonArray a = new JsonArray();
        for (JsonElement e : list("PortalNotices")) {
            a.add(copy(e.getAsJsonObject(), "notId", "notTitle", "filYear", "filMonth", "filDay", "filName"));
        }
        return a;
    }

    /** The lectures of that student in that class. */
    private static JsonArray attendanceLectures(JsonObject st, long unid) {
        JsonArray a = new JsonArray();
        if (st == null) {
            return a;
        }
        for (JsonObject[] c : classesOf(st)) {
            if (lng(c[1], "Unid") != unid) {
                continue;
            }
            for (JsonObject l : lectures(st, c[1])) {
                JsonObject lecture = null;
                for (JsonElement e : list(c[1], "Lms")) {
                    JsonObject item = e.getAsJsonObject();
                    if (lng(item, "contentTypeId") == 2 && str(item, "PublishedAt").startsWith(str(l, "Date").substring(0, 10))) {
                        lecture = item;
                    }
                }
                a.add(obj("Unid", unid, "Lecture_Date", l.get("Date"), "SubjectName", c[1].get("SubjectName"), "TeacherName", teacherName(c[1]),
                        "CreatedDate", l.get("Time"), "InCampusOnlineAttendance", c[1].get("ClassInCampus"),
                        "contentToken", lecture == null ? 0 : lng(lecture, "contentId"), "contentTitle", lecture == null ? "" : str(lecture, "contentTitle"),
                        "AttendanceDay", l.get("Lecture"), "Present", str(l, "Status").equals("P") ? 1 : 0));
            }
        }
        return a;
    }

    /** Messages of the student whose current login key it is. */
    private static JsonArray sms(String key) {
        JsonArray a = new JsonArray();
        for (Map.Entry<Long, String> k : loginKeys.entrySet()) {
            if (k.getValue().equals(key)) {
                for (JsonElement e : list(find("Students", "StudentId", k.getKey()), "Sms")) {
                    a.add(copy(e.getAsJsonObject(), "SMSDetails", "SMSDate"));
                }
            }
        }
        return a;
    }

    private static JsonArray timetable(JsonObject st) {
        JsonArray a = new JsonArray();
        if (st != null) {
            for (JsonObject[] c : classesOf(st)) {
                JsonObject row = copy(c[1], "SemesterNo", "Unid", "SubjectName");
                row.addProperty("TeacherName", teacherName(c[1]));
                row.add("Days", c[1].get("Days").deepCopy());
                a.add(row);
            }
        }
        return a;
    }

    private static JsonArray books(JsonObject st) {
        JsonArray a = new JsonArray();
        for (JsonElement e : list(st, "Books")) {
            a.add(copy(e.getAsJsonObject(), "AuthorName", "BookID", "BookName", "Publisher", "IssueDate", "ReturnDate", "Type"));
        }
        return a;
    }

    private static JsonArray timeline(JsonObject cls) {
        JsonArray a = new JsonArray();
        for (JsonElement e : list(cls, "Lms")) {
            JsonObject item = e.getAsJsonObject();
            a.add(obj("contentId", item.get("contentId"), "contentTitle", item.get("contentTitle"), "contentTypeId", item.get("contentTypeId"),
                    "contentInstruction", item.get("contentInstruction"),
                    "contentPublishedAt", LocalDateTime.parse(str(item, "PublishedAt"), ISO).format(LMS_AT),
                    "contentPublishedOn", item.get("PublishedAt"), "contentPublishedDueDate", str(item, "DueDate"),
                    "contentVideoUrl", item.get("contentVideoUrl"), "attatchments", files(item)));
        }
        return a;
    }

    private static JsonObject assignment(JsonObject cls, long number) {
        for (JsonElement e : list(cls, "Lms")) {
            if (lng(e.getAsJsonObject(), "contentId") == number && lng(e.getAsJsonObject(), "contentTypeId") == 3) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonArray assignmentFiles(JsonObject cls, long number) {
        JsonArray a = new JsonArray();
        JsonObject item = assignment(cls, number);
        if (item != null) {
            a.add(obj("contentId", item.get("contentId"), "contentTitle", item.get("contentTitle"), "attatchments", files(item)));
        }
        return a;
    }

    /** The class's assignments with this student's submission. */
    private static JsonArray assignments(JsonObject cls, JsonObject st) {
        JsonArray a = new JsonArray();
        if (cls == null || st == null) {
            return a;
        }
        LocalDateTime now = now();
        List<JsonObject> all = new ArrayList<>(); // the records' graded submissions, then those made through submitAssignment (0 points)
        list("Submissions").forEach(s -> all.add(s.getAsJsonObject()));
        all.addAll(submissions);
        for (JsonElement e : list(cls, "Lms")) {
            JsonObject item = e.getAsJsonObject();
            if (lng(item, "contentTypeId") != 3) {
                continue;
            }
            LocalDateTime due = LocalDateTime.parse(str(item, "DueDate"), ISO);
            long allow = now.isAfter(due) ? -1 - ChronoUnit.DAYS.between(due, now) : ChronoUnit.DAYS.between(now, due);
            JsonObject sub = null;
            for (JsonObject s : all) {
                if (lng(s, "StudentId") == lng(st, "StudentId") && lng(s, "AssignmentNumber") == lng(item, "contentId")) {
                    sub = s;
                }
            }
            a.add(obj("AssignmentNumber", item.get("contentId"), "ClassId", cls.get("Unid"), "WeekNo", item.get("WeekNo"),
                    "AssignmentTitle", item.get("contentTitle"), "AssignentDetail", item.get("contentInstruction"),
                    "AssignmentAssignedDate", item.get("PublishedAt"), "AssignmentDueDate", item.get("DueDate"), "AllowToSubmit", allow,
                    "AssignmentTotalPoints", item.get("TotalPoints"), "AssignmentSubmissionStatus", sub == null ? 0 : 1,
                    "AssignmentSubmissionStatusTitle", sub == null ? "Not Submitted" : "Submitted",
                    "AssignmentSubmissionStatusColor", sub == null ? "#C62828" : "#2E7D32", "AssignmentSubmissionGotPoints", sub == null ? 0 : lng(sub, "Points"),
                    "AssignmentSubmissionRecordNumber", sub == null ? "" : str(sub, "RecordNumber"),
                    "AssignmentUploadedFile", sub == null ? "" : str(sub, "Url")));
        }
        return a;
    }

    /** Keeps the file (served by storedFile) and the submission (shown by assignments). */
    private static Answer submitAssignment(Map<String, String> f, Part file) {
        JsonObject st = student("StudentId", f.get("StudentId"));
        if (st == null || lng(st, "PortalId") != num(f.get("PortalId"))) {
            return text(400, "Unknown student " + f.get("StudentId") + " / portal id " + f.get("PortalId"));
        }
        JsonObject found = null;
        for (JsonObject[] c : classesOf(st)) {
            found = found != null ? found : assignment(c[1], num(f.get("contentId")));
        }
        final JsonObject item = found;
        if (item == null || file == null || file.filename == null) {
            return text(400, "No assignment " + f.get("contentId") + " for student " + f.get("StudentId") + ", or no file");
        }
        long record = 1001 + submissions.size();
        String ext = file.filename.contains(".") ? file.filename.substring(file.filename.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "bin";
        LocalDateTime now = now();
        String path = "Submissions/" + now.getYear() + "/" + now.getMonthValue() + "/" + now.getDayOfMonth() + "/" + record + "." + ext;
        uploads.put("portal.school.example/" + path, file.data);
        submissions.removeIf(s -> lng(s, "StudentId") == lng(st, "StudentId") && lng(s, "AssignmentNumber") == lng(item, "contentId"));
        submissions.add(obj("StudentId", st.get("StudentId"), "AssignmentNumber", item.get("contentId"), "RecordNumber", String.valueOf(record),
                "Url", "https://portal.school.example//" + path, "Time", now.format(ISO)));
        return text(200, "Assignment " + str(item, "contentId") + " (" + str(item, "contentTitle") + ") submitted by " + str(st, "StudentName")
                + ": " + file.filename + ", " + file.data.length + " bytes, record " + record + ".");
    }

    /** Notice, LMS and transport files from the records, and uploaded files. */
    private static Answer storedFile(String key) {
        byte[] data = uploads.get(key);
        JsonObject stored = records().getAsJsonObject("Files");
        if (data == null && stored != null && stored.has(key)) {
            data = stored.get(key).getAsString().getBytes(StandardCharsets.UTF_8);
        }
        if (data == null) {
            return text(404, "no such route or file: GET " + key);
        }
        return new Answer(200, key.endsWith(".pdf") ? "application/pdf" : key.endsWith(".zip") ? "application/zip" : "application/octet-stream", data);
    }

    /** Keeps the academic record and its file. */
    private static Answer addAcademic(Map<String, String> f, Part file) {
        JsonObject st = student("StRegId", f.get("StRegId"));
        JsonObject level = find("ProgramLevels", "plId", num(f.get("plId")));
        JsonObject uni = find("Universities", "Id", num(f.get("saUni")));
        JsonObject degree = find("Degrees", "Id", num(f.get("saDegree")));
        if (st == null || level == null || uni == null || degree == null || file == null || file.filename == null) {
            return text(400, "Not stored: unknown StRegId, plId, saUni or saDegree, or no file");
        }
        for (JsonObject kept : academics) {
            if (kept.get("StRegId").equals(st.get("StRegId")) && kept.get("saDegree").equals(degree.get("Id"))) {
                return text(200, ""); // that degree is already on the student's file: nothing stored, an empty answer
            }
        }
        String path = "Academics/" + lng(st, "StRegId") + "/" + (academics.size() + 1) + "-" + file.filename;
        uploads.put("datacenter.portal.example/" + path, file.data);
        JsonObject rec = obj("StRegId", st.get("StRegId"), "plId", level.get("plId"), "saUni", uni.get("Id"), "saDegree", degree.get("Id"),
                "saFile", "https://datacenter.portal.example/" + path);
        for (String n : new String[]{"saRegNo", "saPassYear", "saOCGPA", "saMCGPA", "saOMarks", "saMMarks", "saRollNo"}) {
            rec.addProperty(n, f.get(n));
        }
        academics.add(rec);
        return text(200, "Academic record stored for " + str(st, "StudentName") + ": " + str(level, "plTitle") + ", " + str(degree, "Title")
                + ", " + str(uni, "Title") + ", " + f.get("saPassYear") + " (" + file.filename + ", " + file.data.length + " bytes).");
    }

    private static JsonArray noteList(long sid) {
        Map<Long, JsonObject> notes = new TreeMap<>();
        for (JsonElement e : list("Notes")) {
            JsonObject note = e.getAsJsonObject();
            if (lng(note, "StudentID") == sid) {
                notes.put(-lng(note, "noteId"), copy(note, "noteId", "noteTitle", "noteDescription", "noteStartTime"));
            }
        }
        JsonArray a = new JsonArray();
        for (JsonObject o : notes.values()) {
            a.add(o);
        }
        return a;
    }

    private static JsonArray teacherLogin(Map<String, String> f) {
        JsonObject t = teacher(f.get("USERNAME"));
        JsonArray a = new JsonArray();
        if (t == null || !str(t, "Password").equals(f.get("PASSWORD"))) {
            a.add(obj("LastLogin", "WrongPassword"));
            return a;
        }
        long id = lng(t, "TeacherID");
        String last = teacherLastLogin.containsKey(id) ? teacherLastLogin.get(id) : str(t, "LastLogin");
        String time = now().format(ISO);
        teacherLastLogin.put(id, time);
        a.add(obj("LastLogin", last, "Name", t.get("Name"), "LoginKey", UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT),
                "LoginTime", time, "PortalId", t.get("PortalId")));
        return a;
    }

    private static JsonArray teacherTimetable(JsonObject t) {
        JsonArray a = new JsonArray();
        for (JsonElement e : list("Classes")) {
            JsonObject cls = e.getAsJsonObject();
            if (t != null && lng(cls, "TeacherID") == lng(t, "TeacherID")) {
                JsonObject row = copy(cls, "CurrentID", "Unid", "ClassRoomID");
                row.add("InstructorID", cls.get("TeacherID").deepCopy());
                JsonObject rest = copy(cls, "SemesterNo", "CourseName", "ClassRoomName", "SubjectName", "Sections", "SemesterNo1", "ClassPaperDate",
                        "ClassPaperDate2", "Times", "Times2", "Days");
                for (Map.Entry<String, JsonElement> r : rest.entrySet()) {
                    row.add(r.getKey(), r.getValue());
                }
                row.add("TeacherName", t.get("Name").deepCopy());
                row.add("ClassInCampus", cls.get("ClassInCampus").deepCopy());
                row.add("AllowedForAttendance", cls.get("AllowedForAttendance").deepCopy());
                row.add("buttonFlag", cls.get("buttonFlag").deepCopy());
                a.add(row);
            }
        }
        return a;
    }

    /** The class's students with today's mark. */
    private static JsonArray classAttendance(JsonObject cls) {
        JsonArray a = new JsonArray();
        if (cls == null) {
            return a;
        }
        for (JsonObject st : studentsOf(lng(cls, "Unid"))) {
            JsonObject m = todaysMark(lng(cls, "Unid"), lng(st, "StudentId"));
            a.add(obj("StRegID", st.get("StRegId"), "ClassId", cls.get("Unid"), "StudentId", st.get("StudentId"), "PortalId", st.get("PortalId"),
                    "StudentRegNO", st.get("StudentRegNo"), "StudentName", st.get("StudentName"), "StudentFName", st.get("StudentFName"),
                    "AttendanceStatus", m == null ? 0 : lng(m, "Status"), "AttendanceTime", m == null ? null : str(m, "Time")));
        }
        return a;
    }

    /** Stores today's mark of a student of the class; [] when the student, class or status is not one. */
    private static JsonArray markAttendance(long portalId, long unid, long status) {
        JsonArray a = new JsonArray();
        JsonObject st = find("Students", "PortalId", portalId);
        if (st == null || (status != 2 && status != 3) || !studentsOf(unid).contains(st)) {
            return a;
        }
        marks.remove(todaysMark(unid, lng(st, "StudentId")));
        String time = now().format(ISO);
        marks.add(obj("Unid", unid, "StudentId", st.get("StudentId"), "Time", time, "Status", status));
        a.add(obj("ApiAnswer", status, "ApiTime", time));
        return a;
    }
}
