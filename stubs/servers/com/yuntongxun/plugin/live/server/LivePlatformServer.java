/*
 * Answers every request through handle, which merges query and urlencoded body parameters and then
 * sends GETs to serveBytes, PUTs under the storage prefix to ossPut and everything else to route,
 * each under the instance lock. route answers the user paths and upload itself. Other /live/ calls
 * need a known usertoken and are chosen by the method name; a path route doesn't know gives HTTP
 * 404, and a RuntimeException gives HTTP 500. Handlers share in-memory maps, so order matters: a
 * live must exist before its calls find it, getSts must issue a key before an object PUT is
 * accepted, and getChannelPushUrl or checkRoomPwd must add a member before mute or kick find one.
 */
package com.yuntongxun.plugin.live.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.yuntongxun.ecsdk.core.jni.NativeCloud;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * Stand-in for the live platform's HTTP server, which can't be had here: the user auth service
 * (UserAuthService: user/auth/login, user/base/applyAnchor, user/base/getUserAllInfo) and the live API
 * (RLLiveRequestService: POST form live/&lt;method&gt;, plus live/upload on the "rest" address), and the
 * object storage OssService puts documents into with getSts credentials. Its own address is handed out
 * as restServer and as the (vendor cloud) connector list, which the SDK's native stand-in only keeps.
 * With the vendor cloud (NativeCloud, the SDK's native stand-in in this process) it talks as the platform
 * would: it announces a live's start and stop in its chat room, learns which conference pushed a live, and
 * carries out the anchor's mute, unmute, ban-all and kick in the live's chat room.
 * Each live gets a lecturer password of its own when it is created (six letters or digits, generated): whoever
 * gives it (lecturerAuth) lectures the live as its owner does; the watch password (checkRoomPwd) is the one set
 * at creation.
 * It runs in-process on 127.0.0.1 on a free port (a JDK HttpServer) and keeps everything in memory:
 * users (known by usertoken), lives, classifies, members, sign-ins, notices and uploaded documents.
 * Every answer is built from what was stored or sent. Answers use the envelope
 * {"code":200,"message":...,"data":{...}} (HTTP 200 also for errors, which carry another code);
 * values the client reads with getString go out as JSON strings.
 * Not served: register/sendcode/resetPwd (no caller), openLiveRoomList, wbSwitch, getSign,
 * updateCameraStatus, delRoleAuth, updateDocRoom, restAuth (no caller, nothing to work from).
 */
public class LivePlatformServer {

    public static final int OK = 200;
    public static final int ERR_TOKEN = 401;
    public static final int ERR_FORBIDDEN = 403;
    public static final int ERR_NOT_FOUND = 404;
    public static final int ERR_PARAM = 400;
    public static final int ERR_DUPLICATE = 409;
    /** 主播申请：已提交审核 / 已是主播 / 审核中 / 被拒绝 / 未开通 */
    public static final int ANCHOR_SUBMITTED = 800;
    public static final int ANCHOR_ALREADY = 803;
    public static final int ANCHOR_IN_REVIEW = 802;
    public static final int ANCHOR_REJECTED = 804;
    public static final int ANCHOR_NONE = 805;
    /** 上次直播结束不足 60 秒 */
    public static final int ERR_INTERVAL = 806;
    private static final long LIVE_INTERVAL_MS = 60_000;
    private static final int MEMBER_PAGE = 20;
    /** Object storage (OssService): path-style PUT /rlytx/&lt;objectKey&gt; with getSts credentials. */
    private static final String OSS_PREFIX = "/rlytx/";
    private static final String LECTURER_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static class User {
        public final String uid;
        public final String usertoken;
        public final String account;
        public String nickName;
        public String orgId;
        public String phone;
        public String password;
        public String photo;
        public int anchorEnabled;

        User(String uid, String usertoken, String account) {
            this.uid = uid;
            this.usertoken = usertoken;
            this.account = account;
        }
    }

    private static class Member {
        final User user;
        final long enterTime = System.currentTimeMillis();
        boolean muted;
        boolean passed;

        Member(User user) {
            this.user = user;
        }
    }

    private static class Live {
        final String id;
        final User owner;
        /** Given to the lecturers by the platform (LecturerPassword takes six letters or digits). */
        final String lecturerPassword = lecturerPassword();
        /** The users who gave the lecturer password: they lecture the live as its owner does. */
        final Set<String> lecturers = new HashSet<>();
        final Map<String, String> form = new HashMap<>();
        final long addTime = System.currentTimeMillis();
        String status = "2";
        String notice;
        byte[] cover;
        /** The platform's recording of the stream (the stand-in records none: a test hands it in). */
        byte[] recording;
        /** Closed with isDefaultPlayback=1: the recording is offered as the live's playback (recordUrl). */
        boolean playback;
        long endedAt;
        /** The conference that the vendor cloud reported pushing this live's stream when it went down. */
        String confId;
        boolean allMuted;
        boolean signOpen;
        final Set<String> signed = new HashSet<>();
        final Set<String> removed = new HashSet<>();
        final Map<String, Member> members = new LinkedHashMap<>();

        Live(String id, User owner) {
            this.id = id;
            this.owner = owner;
        }

        String get(String key) {
            return form.get(key);
        }

        boolean lecturedBy(User user) {
            return owner == user || lecturers.contains(user.uid);
        }

        private static String lecturerPassword() {
            StringBuilder pwd = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                pwd.append(LECTURER_CHARS.charAt(RANDOM.nextInt(LECTURER_CHARS.length())));
            }
            return pwd.toString();
        }
    }

    private static class Doc {
        final String id;
        final User owner;
        final String name;
        final byte[] data;
        final long addTime = System.currentTimeMillis();

        Doc(String id, User owner, String name, byte[] data) {
            this.id = id;
            this.owner = owner;
            this.name = name;
            this.data = data;
        }
    }

    private final HttpServer server;
    private final String appId = UUID.randomUUID().toString().replace("-", "");
    private final Map<String, User> usersByToken = new LinkedHashMap<>();
    private final Map<String, Live> lives = new LinkedHashMap<>();
    private final Map<String, String> classifies = new LinkedHashMap<>();
    private final Map<String, Long> classifyTimes = new HashMap<>();
    private final Map<String, Doc> docs = new LinkedHashMap<>();
    private final Map<String, List<JSONObject>> effects = new HashMap<>();
    private final Map<String, User> stsKeys = new HashMap<>();
    private int nextUid = 10001;
    private int nextLiveId = 1001;
    private int nextClassifyId = 1;
    private int nextDocId = 1;

    private LivePlatformServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "live-platform-server");
            t.setDaemon(true);
            return t;
        }));
    }

    /** Starts on 127.0.0.1 on a free port (daemon threads: it ends with the process). */
    public static LivePlatformServer start() throws IOException {
        LivePlatformServer s = new LivePlatformServer();
        s.server.start();
        return s;
    }

    private static LivePlatformServer shared;

    /** One server for the test JVM (RLLiveRequestUtil keeps the first base url for the process); never stopped. */
    public static synchronized LivePlatformServer shared() throws IOException {
        if (shared == null) {
            shared = start();
        }
        return shared;
    }

    /** "127.0.0.1:port", given to clients as restServer and connector. */
    public String getHostPort() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    /** The url the host app passes to RLLive.Builder.setUrl. */
    public String getBaseUrl() {
        return "http://" + getHostPort() + "/";
    }

    /** Registers a user; the server issues its uid and usertoken. */
    public synchronized User addUser(String account, String nickName, String orgId, int anchorEnabled) {
        User user = new User(String.valueOf(nextUid++), UUID.randomUUID().toString().replace("-", ""), account);
        user.nickName = nickName;
        user.orgId = orgId;
        user.anchorEnabled = anchorEnabled;
        usersByToken.put(user.usertoken, user);
        return user;
    }

    /** A live that its owner has created and put on (what createLive then upLive leave); returns its id. */
    public synchronized String addLive(User owner, String title) {
        Live live = new Live(String.valueOf(nextLiveId++), owner);
        live.form.put("title", title);
        live.status = "1";
        lives.put(live.id, live);
        return live.id;
    }

    /** The lecturer password of a live, as the platform gives it to its lecturers. */
    public synchronized String lecturerPassword(String liveId) {
        return lives.get(liveId).lecturerPassword;
    }

    /** The recording the platform made of a live's stream (media the stand-in can't make). */
    public synchronized void setRecording(String liveId, byte[] data) {
        lives.get(liveId).recording = data;
    }

    /** A marquee (type "1") or watermark (type "2") configured for an organisation. */
    public synchronized void addEffect(String orgId, String type, JSONObject param) {
        List<JSONObject> list = effects.computeIfAbsent(orgId, k -> new ArrayList<>());
        JSONObject effect = new JSONObject();
        effect.put("id", String.valueOf(list.size() + 1));
        effect.put("type", type);
        effect.put("status", "0");
        effect.put("orgId", orgId);
        effect.put("param", param.toJSONString());
        list.add(effect);
    }

    // ------------------------------------------------------------------ HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            Map<String, String> params = parseForm(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
            }
            if ("GET".equals(ex.getRequestMethod())) {
                serveBytes(ex, path);
                return;
            }
            if ("PUT".equals(ex.getRequestMethod()) && path.startsWith(OSS_PREFIX)) {
                JSONObject answer;
                synchronized (this) {
                    answer = ossPut(path.substring(OSS_PREFIX.length()), body,
                            ex.getRequestHeaders().getFirst("Authorization"));
                }
                send(ex, answer == null ? 403 : 200, "application/json;charset=UTF-8",
                        answer == null ? new byte[0] : answer.toJSONString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            JSONObject answer;
            synchronized (this) {
                answer = route(path, params, body, ex.getRequestHeaders().getFirst("Content-Disposition"));
            }
            if (answer == null) {
                send(ex, 404, "text/plain", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(ex, 200, "application/json;charset=UTF-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void serveBytes(HttpExchange ex, String path) throws IOException {
        byte[] data = null;
        synchronized (this) {
            if (path.startsWith("/live/file/") && docs.containsKey(path.substring(11))) {
                data = docs.get(path.substring(11)).data;
            } else if (path.startsWith("/live/record/") && lives.containsKey(path.substring(13))
                    && lives.get(path.substring(13)).playback) {
                data = lives.get(path.substring(13)).recording;
            } else if (path.startsWith("/live/cover/") && lives.containsKey(path.substring(12))) {
                data = lives.get(path.substring(12)).cover;
            }
        }
        if (data == null) {
            send(ex, 404, "text/plain", new byte[0]);
        } else {
            send(ex, 200, "application/octet-stream", data);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return map;
    }

    private static JSONObject ok(Object data) {
        JSONObject answer = new JSONObject();
        answer.put("code", OK);
        answer.put("message", "success");
        if (data != null) {
            answer.put("data", data);
        }
        return answer;
    }

    private static JSONObject fail(int code, String message) {
        JSONObject answer = new JSONObject();
        answer.put("code", code);
        answer.put("message", message);
        return answer;
    }

    private static int intParam(Map<String, String> p, String key, int def) {
        try {
            return Integer.parseInt(p.get(key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    // ------------------------------------------------------------------ routes

    private JSONObject route(String path, Map<String, String> p, byte[] body, String disposition) {
        switch (path) {
            case "/user/auth/login":
                return login(p);
            case "/user/base/applyAnchor":
                return applyAnchor(p);
            case "/user/base/getUserAllInfo": {
                User user = usersByToken.get(p.get("usertoken"));
                return user == null ? fail(ERR_TOKEN, "usertoken invalid") : ok(userData(user));
            }
            case "/live/upload":
                return upload(p, body, disposition);
            default:
                break;
        }
        if (!path.startsWith("/live/")) {
            return null;
        }
        String method = path.substring(6);
        User user = usersByToken.get(p.get("usertoken"));
        if (user == null) {
            return fail(ERR_TOKEN, "usertoken invalid");
        }
        switch (method) {
            case "createLive":
                return createLive(user, p);
            case "editLive":
                return editLive(user, p);
            case "getLiveList":
                return liveList(user, p, true);
            case "getAllLiveList":
                return liveList(user, p, false);
            case "getLiveInfo":
                return liveInfo(user, p);
            case "getChannelInfo": {
                Live live = lives.get(p.get("id"));
                return live == null ? fail(ERR_NOT_FOUND, "live not found") : ok(channel(live, user));
            }
            case "getChannelPushUrl":
                return pushUrl(user, p);
            case "upLive":
                return upLive(user, p);
            case "checkLiveInterval":
                return checkLiveInterval(user, p);
            case "downLive":
                return downLive(user, p);
            case "heartLive":
                return heartLive(p);
            case "lecturerAuth":
                return lecturerAuth(user, p);
            case "checkRoomPwd":
                return checkRoomPwd(user, p);
            case "getClassifyList":
                return classifyList(p);
            case "addClassify":
                return addClassify(p);
            case "editClassify":
            case "delClassify":
                return changeClassify(p, "delClassify".equals(method));
            case "pushNotice":
            case "delNotice":
                return notice(user, p, "pushNotice".equals(method));
            case "sendSign":
            case "sign":
            case "getSignUserNum":
                return signIn(user, p, method);
            case "getUserList":
                return userList(user, p);
            case "updateUserState":
                return updateUserState(user, p);
            case "kick":
                return kick(user, p);
            case "getFileList":
                return fileList(user, p);
            case "deleteDoc":
                return deleteDoc(user, p);
            case "getSts":
                return sts(user, p);
            case "getVwatermark":
                return watermark(p);
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------ users

    private JSONObject userData(User user) {
        JSONObject data = new JSONObject();
        data.put("uid", user.uid);
        data.put("usertoken", user.usertoken);
        data.put("account", user.account);
        data.put("nickName", user.nickName);
        data.put("name", user.nickName);
        data.put("phone", user.phone);
        data.put("orgId", user.orgId);
        data.put("photo", user.photo);
        data.put("anchorEnabled", String.valueOf(user.anchorEnabled));
        data.put("appid", appId);
        JSONArray connector = new JSONArray();
        connector.add(getHostPort());
        data.put("connector", connector);
        data.put("restServer", getHostPort());
        // the share page of this server; the app's share text puts the live id after it
        data.put("shareurl", getBaseUrl() + "share/");
        return data;
    }

    private JSONObject login(Map<String, String> p) {
        String token = p.get("usertoken");
        if (!isEmpty(token)) {
            User user = usersByToken.get(token);
            return user == null ? fail(ERR_TOKEN, "usertoken invalid") : ok(userData(user));
        }
        for (User user : usersByToken.values()) {
            if (!isEmpty(user.phone) && user.phone.equals(p.get("mobile"))
                    && user.password != null && user.password.equals(p.get("password"))) {
                return ok(userData(user));
            }
        }
        return fail(ERR_TOKEN, "mobile or password invalid");
    }

    private JSONObject applyAnchor(Map<String, String> p) {
        User user = usersByToken.get(p.get("usertoken"));
        if (user == null) {
            return fail(ERR_TOKEN, "usertoken invalid");
        }
        if (user.anchorEnabled == 1) {
            return fail(ANCHOR_ALREADY, "already an anchor");
        }
        if (user.anchorEnabled == 2) {
            return fail(ANCHOR_IN_REVIEW, "application in review");
        }
        user.anchorEnabled = 2;
        return fail(ANCHOR_SUBMITTED, "application submitted, in review");
    }

    // ------------------------------------------------------------------ lives

    private static final String[] LIVE_FIELDS = {"title", "introduce", "classifyName", "startDate", "startTime",
            "chat", "objectKey", "password", "liveMode", "orgId", "screenMode"};

    private void store(Live live, Map<String, String> p) {
        for (String key : LIVE_FIELDS) {
            if (p.containsKey(key)) {
                live.form.put(key, p.get(key));
            }
        }
        String img = p.get("imgData");
        if (!isEmpty(img) && img.contains("base64,")) {
            live.cover = Base64.getMimeDecoder().decode(img.substring(img.indexOf("base64,") + 7));
        }
    }

    private JSONObject createLive(User user, Map<String, String> p) {
        if (isEmpty(p.get("title"))) {
            return fail(ERR_PARAM, "title required");
        }
        Live live = new Live(String.valueOf(nextLiveId++), user);
        store(live, p);
        lives.put(live.id, live);
        JSONObject data = new JSONObject();
        data.put("live_id", live.id);
        return ok(data);
    }

    private Live ownedLive(User user, Map<String, String> p) {
        Live live = lives.get(p.get("id"));
        return live != null && live.owner == user ? live : null;
    }

    /** The live if the user lectures it (its owner, or one who gave its lecturer password), else null. */
    private Live lecturedLive(User user, Map<String, String> p) {
        Live live = lives.get(p.get("id"));
        return live != null && live.lecturedBy(user) ? live : null;
    }

    private JSONObject editLive(User user, Map<String, String> p) {
        Live live = ownedLive(user, p);
        if (live == null) {
            return fail(ERR_NOT_FOUND, "live not found");
        }
        store(live, p);
        return ok(null);
    }

    private long openTime(Live live) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
                    .parse(live.get("startDate") + " " + live.get("startTime")).getTime();
        } catch (Exception e) {
            return live.addTime;
        }
    }

    private static String seconds(long ms) {
        return String.valueOf(ms / 1000);
    }

    private JSONObject channel(Live live, User viewer) {
        JSONObject c = new JSONObject();
        boolean owner = live.owner == viewer;
        c.put("live_id", live.id);
        c.put("uid", live.owner.uid);
        c.put("account", live.owner.uid);
        c.put("nickname", live.owner.nickName);
        c.put("headimage", live.owner.photo);
        c.put("anchorOrgId", live.owner.orgId);
        c.put("title", live.get("title"));
        c.put("introduce", live.get("introduce"));
        c.put("classify_name", live.get("classifyName"));
        c.put("chat", live.get("chat"));
        c.put("live_model", live.get("liveMode"));
        c.put("screenMode", live.get("screenMode"));
        c.put("status", live.status);
        c.put("conf_id", live.confId);
        c.put("chatRoom", live.id);
        c.put("opentime", seconds(openTime(live)));
        c.put("starttime", live.get("startDate") + " " + live.get("startTime"));
        c.put("addtime", seconds(live.addTime));
        if (live.endedAt > 0) {
            c.put("endtime", seconds(live.endedAt));
        }
        if (live.cover != null) {
            c.put("coverImg", getBaseUrl() + "live/cover/" + live.id);
        }
        if (live.playback && live.recording != null) {
            c.put("recordUrl", getBaseUrl() + "live/record/" + live.id);
        }
        c.put("pwd", isEmpty(live.get("password")) ? 0 : 1);
        if (owner) {
            c.put("password", live.get("password"));
        }
        c.put("isOwner", owner ? 1 : 0);
        c.put("viewerNum", live.members.size());
        return c;
    }

    private JSONObject liveList(User user, Map<String, String> p, boolean mine) {
        String title = p.get("title");
        String status = p.get("status");
        String classify = p.get("classifyName");
        String orgId = p.get("orgId");
        List<Live> found = new ArrayList<>();
        for (Live live : lives.values()) {
            if ((mine && live.owner != user)
                    || (!isEmpty(title) && (live.get("title") == null || !live.get("title").contains(title)))
                    || (!isEmpty(status) && !status.equals(live.status))
                    || (!isEmpty(classify) && !classify.equals(live.get("classifyName")))
                    || (!isEmpty(orgId) && !orgId.equals(live.get("orgId")))) {
                continue;
            }
            found.add(0, live);
        }
        JSONArray list = new JSONArray();
        for (Live live : page(found, p)) {
            list.add(channel(live, user));
        }
        JSONObject data = new JSONObject();
        data.put("list", list);
        return ok(data);
    }

    private static <T> List<T> page(List<T> all, Map<String, String> p) {
        int page = Math.max(1, intParam(p, "page", 1));
        int size = Math.max(1, intParam(p, "pageSize", 10));
        int from = Math.min(all.size(), (page - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private JSONObject liveInfo(User user, Map<String, String> p) {
        Live live = lives.get(p.get("id"));
        if (live == null) {
            return fail(ERR_NOT_FOUND, "live not found");
        }
        JSONObject base = channel(live, user);
        Doc doc = docs.get(live.get("objectKey"));
        if (doc != null) {
            JSONObject fileInfo = new JSONObject();
            fileInfo.put("name", doc.name);
            fileInfo.put("size", doc.data.length);
            fileInfo.put("objectKey", doc.id);
            fileInfo.put("url", getBaseUrl() + "live/file/" + doc.id);
            base.put("fileInfo", fileInfo);
        }
        JSONObject stat = new JSONObject();
        stat.put("viewerNum", live.members.size());
        JSONObject data = new JSONObject();
        data.put("baseInfo", base);
        data.put("statInfo", stat);
        data.put("signCount", live.signed.size());
        return ok(data);
    }

    private JSONObject pushUrl(User user, Map<String, String> p) {
        Live live = lives.get(p.get("id"));
        if (live == null) {
            return fail(ERR_NOT_FOUND, "live not found");
        }
        if (live.removed.contains(user.uid)) {
            return fail(ERR_FORBIDDEN, "removed from this live");
        }
        String pwd = live.get("password");
        Member member = live.members.get(user.uid);
        boolean passed = live.lecturedBy(user) || isEmpty(pwd) || pwd.equals(p.get("password"))
                || (member != null && member.passed);
        if (!passed) {
            return fail(ERR_FORBIDDEN, "password invalid");
        }
        if (member == null) {
            member = new Member(user);
            live.members.put(user.uid, member);
        }
        JSONObject data = channel(live, user);
        String stream = streamUrl();
        if (live.lecturedBy(user)) {
            data.put("push_url", stream);
        }
        data.put("pull_url", stream);
        JSONObject setting = new JSONObject();
        setting.put("notice", live.notice);
        data.put("setting", setting);
        JSONObject userInfo = new JSONObject();
        userInfo.put("bannedWord", live.allMuted || member.muted);
        data.put("userInfo", userInfo);
        return ok(data);
    }

    private JSONObject upLive(User user, Map<String, String> p) {
        Live live = lecturedLive(user, p);
        if (live == null) {
            return fail(ERR_NOT_FOUND, "live not found");
        }
        if (user.anchorEnabled == 0) {
            return fail(ANCHOR_NONE, "not an anchor");
        } else if (user.anchorEnabled == 2) {
            return fail(ANCHOR_IN_REVIEW, "anchor application in review");
        } else if (user.anchorEnabled == 3) {
            return fail(ANCHOR_REJECTED, "anchor application rejected");
        }
        live.status = "1";
        announce(live, "103");
        return ok(channel(live, user));
    }

    /**
     * The platform's own live start (103) and stop (104) messages: a command into the live's chat room in its
     * anchor's name, through the vendor cloud's server-side send (the cloud stand-in, in this process).
     */
    private static void announce(Live live, String sMsgType) {
        JSONObject userData = new JSONObject();
        userData.put("sMsgType", sMsgType);
        userData.put("channelId", live.id);
        JSONObject msg = new JSONObject();
        msg.put("type", 9);
        msg.put("text", sMsgType);
        msg.put("userData", userData.toJSONString());
        NativeCloud.sendRoomMessageAs(live.owner.uid, live.id, msg.toJSONString());
    }

    private String streamUrl() {
        return "rtmp://" + getHostPort() + "/live/";
    }

    private JSONObject checkLiveInterval(User user, Map<String, String> p) {
        Live live = lecturedLive(user, p);
        if (live == null) {
            return fail(ERR_NOT_FOUND, "live not found");
        }
        if (live.endedAt > 0 && System.currentTimeMillis() - live.endedAt < LIVE_INTERVAL_MS) {
            return fail(ERR_INTERVAL, "less than 60 seconds since the last live ended");
        }
        return ok(null);
    }

    private JSONObject downLive(User user, Map<String, String> p) {
        Live live = lecturedLive(user, p);
        if (live == null) {
            return fail(ERR_NOT_FOUND, "live not found");
        }
        if (!"1".equals(live.status)) {
            return fail(ERR_PARAM, "live is not on");
        }
        String confId = NativeCloud.conferencePushingTo(streamUrl() + live.id);
        if (confId != null) {
            live.confId = confId;
        }
        live.status = "0";
        live.endedAt = System.currentTimeMillis();
        live.playback = "1".equals(p.get("isDefaultPlayback"));
        announce(live, "104");
        return ok(null);
    }

    private JSONObject heartLive(Map<String, String> p) {
        Live live = lives.get(p.get("id"));
        if (live == null || !"1".equals(live.status)) {
            return fail(ERR_NOT_FOUND, "live is not on");
        }
        return ok(null);
    }

    /** The live's lecturer password makes the user one of its lecturers. */
    private JSONObject lecturerAuth(User user, Map<String, String> p) {
        Live live = lives.get(p.get("id"));
        if (live == null) {
            return fail(ERR_NOT_FOUND, "live not found");
        }
        if (!live.lecturerPassword.equals(p.get("password"))) {
            return fail(ERR_FORBIDDEN, "password invalid");
        }
        live.lecturers.add(user.uid);
        return ok(null);
    }

    /** The watch password set at creation lets a viewer in. */
    private JSONObject checkRoomPwd(User user, Map<String, String> p) {
        Live live = lives.get(p.get("id"));
        if (live == null) {
            return fail(ERR_NOT_FOUND, "live not found");
        }
        String pwd = live.get("password");
        if (isEmpty(pwd) || !pwd.equals(p.get("password"))) {
            return fail(ERR_FORBIDDEN, "password invalid");
        }
        Member member = live.members.get(user.uid);
        if (member == null) {
            member = new Member(user);
            live.members.put(user.uid, member);
        }
        member.passed = true;
        int count = 0;
        for (Member m : live.members.values()) {
            count += m.passed ? 1 : 0;
        }
        JSONObject data = new JSONObject();
        data.put("count", count);
        return ok(data);
    }

    // ------------------------------------------------------------------ classify, notice, sign-in

    private JSONObject classifyList(Map<String, String> p) {
        List<String> ids = new ArrayList<>(classifies.keySet());
        JSONArray list = new JSONArray();
        for (String id : page(ids, p)) {
            JSONObject item = new JSONObject();
            item.put("uid", id);
            item.put("classify_name", classifies.get(id));
            item.put("addtime", seconds(classifyTimes.get(id)));
            list.add(item);
        }
        JSONObject data = new JSONObject();
        data.put("list", list);
        return ok(data);
    }

    private JSONObject addClassify(Map<String, String> p) {
        String name = p.get("classifyName");
        if (isEmpty(name)) {
            return fail(ERR_PARAM, "classifyName required");
        }
        if (classifies.containsValue(name)) {
            return fail(ERR_DUPLICATE, "classify exists");
        }
        String id = String.valueOf(nextClassifyId++);
        classifies.put(id, name);
        classifyTimes.put(id, System.currentTimeMillis());
        return ok(null);
    }

    private JSONObject changeClassify(Map<String, String> p, boolean delete) {
        String id = p.get("id");
        if (!classifies.containsKey(id)) {
            return fail(ERR_NOT_FOUND, "classify not found");
        }
        if (delete) {
            classifies.remove(id);
        } else {
            classifies.put(id, p.get("classifyName"));
        }
        return ok(null);
    }

    private JSONObject notice(User user, Map<String, String> p, boolean push) {
        Live live = lecturedLive(user, p);
        if (live == null) {
            return fail(ERR_NOT_FOUND, "live not found");
        }
        live.notice = push ? p.get("notice") : null;
        return ok(null);
    }

    private JSONObject signIn(User user, Map<String, String> p, String method) {
        Live live = lives.get(p.get("id"));
        if (live == null) {
            return fail(ERR_NOT_FOUND, "live not found");
        }
        if ("sendSign".equals(method)) {
            if (!live.lecturedBy(user)) {
                return fail(ERR_FORBIDDEN, "only the anchor starts a sign-in");
            }
            live.signOpen = true;
            live.signed.clear();
            return ok(null);
        }
        if ("sign".equals(method)) {
            if (!live.signOpen) {
                return fail(ERR_FORBIDDEN, "no sign-in open");
            }
            live.signed.add(user.uid);
            return ok(null);
        }
        JSONObject data = new JSONObject();
        data.put("count", live.signed.size());
        return ok(data);
    }

    // ------------------------------------------------------------------ members

    private JSONObject userList(User user, Map<String, String> p) {
        Live live = lives.get(p.get("id"));
        if (live == null) {
            return fail(ERR_NOT_FOUND, "live not found");
        }
        boolean mutedOnly = "4".equals(p.get("role"));
        String cursor = p.get("account");
        boolean after = isEmpty(cursor);
        JSONArray list = new JSONArray();
        for (Member m : live.members.values()) {
            if (!after) {
                after = m.user.account.equals(cursor);
                continue;
            }
            if ((mutedOnly && !m.muted) || list.size() >= MEMBER_PAGE) {
                continue;
            }
            JSONObject item = new JSONObject();
            item.put("uid", m.user.uid);
            item.put("account", m.user.account);
            item.put("userAcc", m.user.uid);
            item.put("nickName", m.user.nickName);
            item.put("photourl", m.user.photo);
            item.put("state", m.muted ? "1" : "0");
            item.put("owner", live.lecturedBy(m.user) ? "1" : "0");
            item.put("enterTime", String.valueOf(m.enterTime));
            list.add(item);
        }
        JSONObject data = new JSONObject();
        data.put("list", list);
        return ok(data);
    }

    /** status 1 mute, 2 unmute, 3 blacklist, 4 remove from blacklist; type 1 = whole room. */
    private JSONObject updateUserState(User user, Map<String, String> p) {
        Live live = lecturedLive(user, p);
        if (live == null) {
            return fail(ERR_NOT_FOUND, "live not found");
        }
        int status = intParam(p, "status", 0);
        if (intParam(p, "type", 0) == 1) {
            if (status != 1 && status != 2) {
                return fail(ERR_PARAM, "status invalid");
            }
            live.allMuted = status == 1;
            NativeCloud.muteRoomMemberAs(user.uid, live.id, null, live.allMuted);
            return ok(null);
        }
        String uid = p.get("userId");
        Member member = live.members.get(uid);
        if (status == 1 || status == 2) {
            if (member == null) {
                return fail(ERR_NOT_FOUND, "member not found");
            }
            member.muted = status == 1;
            NativeCloud.muteRoomMemberAs(user.uid, live.id, uid, member.muted);
        } else if (status == 3) {
            live.members.remove(uid);
            live.removed.add(uid);
        } else if (status == 4) {
            live.removed.remove(uid);
        } else {
            return fail(ERR_PARAM, "status invalid");
        }
        return ok(null);
    }

    private JSONObject kick(User user, Map<String, String> p) {
        Live live = lecturedLive(user, p);
        if (live == null) {
            return fail(ERR_NOT_FOUND, "live not found");
        }
        if (live.members.remove(p.get("userId")) == null) {
            return fail(ERR_NOT_FOUND, "member not found");
        }
        live.removed.add(p.get("userId"));
        NativeCloud.kickRoomMemberAs(live.id, p.get("userId"));
        return ok(null);
    }

    // ------------------------------------------------------------------ documents, upload, sts, watermark

    private User userById(String uid) {
        for (User user : usersByToken.values()) {
            if (user.uid.equals(uid)) {
                return user;
            }
        }
        return null;
    }

    /** The rest client's upload: the file is the body, its name in Content-Disposition, data = Base64 JSON. */
    private JSONObject upload(Map<String, String> p, byte[] body, String disposition) {
        JSONObject answer = new JSONObject();
        JSONObject info;
        try {
            // a '+' of the Base64 text may arrive decoded as a space
            String data = p.get("data").replace(' ', '+');
            info = JSONObject.parseObject(new String(Base64.getMimeDecoder().decode(data), StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            info = null;
        }
        User owner = info == null ? null : userById(info.getString("userId"));
        int start = disposition == null ? -1 : disposition.indexOf("filename=\"");
        if (owner == null || start < 0 || body.length == 0) {
            answer.put("statusCode", "400");
            answer.put("reason", "user, file name or file missing");
            return answer;
        }
        String encoded = disposition.substring(start + 10, disposition.lastIndexOf('"'));
        String name;
        try {
            name = URLDecoder.decode(encoded, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        Doc doc = new Doc(String.valueOf(nextDocId++), owner, name, body);
        docs.put(doc.id, doc);
        answer.put("statusCode", "000000");
        answer.put("docId", doc.id);
        return answer;
    }

    private JSONObject fileList(User user, Map<String, String> p) {
        String name = p.get("file_name");
        String type = p.get("file_type");
        List<Doc> found = new ArrayList<>();
        for (Doc doc : docs.values()) {
            String ext = doc.name.contains(".") ? doc.name.substring(doc.name.lastIndexOf('.') + 1) : "";
            if (doc.owner == user && (isEmpty(name) || doc.name.contains(name)) && (isEmpty(type) || type.equals(ext))) {
                found.add(doc);
            }
        }
        JSONArray list = new JSONArray();
        for (Doc doc : page(found, p)) {
            JSONObject item = new JSONObject();
            item.put("uid", doc.owner.uid);
            item.put("file_id", doc.id);
            item.put("file_name", doc.name);
            item.put("file_type", doc.name.contains(".") ? doc.name.substring(doc.name.lastIndexOf('.') + 1) : "");
            item.put("file_url", getBaseUrl() + "live/file/" + doc.id);
            item.put("status", "1");
            item.put("addtime", seconds(doc.addTime));
            list.add(item);
        }
        JSONObject data = new JSONObject();
        data.put("list", list);
        return ok(data);
    }

    private JSONObject deleteDoc(User user, Map<String, String> p) {
        Doc doc = docs.get(p.get("fileId"));
        if (doc == null || doc.owner != user) {
            return fail(ERR_NOT_FOUND, "file not found");
        }
        docs.remove(doc.id);
        return ok(null);
    }

    /** Temporary upload credentials for one object under doc/&lt;uid&gt;/. */
    private JSONObject sts(User user, Map<String, String> p) {
        String fileName = p.get("fileName");
        if (isEmpty(fileName)) {
            return fail(ERR_PARAM, "fileName required");
        }
        JSONObject data = new JSONObject();
        data.put("StatusCode", 200);
        String keyId = "STS." + UUID.randomUUID().toString().replace("-", "");
        stsKeys.put(keyId, user);
        data.put("AccessKeyId", keyId);
        data.put("AccessKeySecret", UUID.randomUUID().toString().replace("-", ""));
        data.put("SecurityToken", UUID.randomUUID().toString());
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        iso.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        data.put("Expiration", iso.format(new Date(System.currentTimeMillis() + 3600_000)));
        data.put("CallBackUrl", getBaseUrl() + "live/ossCallback");
        data.put("CallBackBody", "object=${object}&size=${size}&uid=" + user.uid);
        data.put("Dir", "doc/" + user.uid + "/");
        data.put("FileName", "doc/" + user.uid + "/" + System.currentTimeMillis() + "_" + fileName);
        return ok(data);
    }

    /**
     * Stores the object as a document of the user the credentials were issued to. The upload
     * callback (CallBackUrl) points at this same server, so its answer is given directly as the
     * PUT's body: {"Status":"OK","object":objectKey}.
     */
    private JSONObject ossPut(String objectKey, byte[] body, String authorization) {
        int colon = authorization == null ? -1 : authorization.indexOf(':');
        User owner = colon < 0 ? null : stsKeys.get(authorization.substring(4, colon));
        if (owner == null || body.length == 0) {
            return null;
        }
        String name = objectKey.substring(objectKey.lastIndexOf('/') + 1);
        name = name.substring(name.indexOf('_') + 1);
        docs.put(objectKey, new Doc(objectKey, owner, name, body));
        JSONObject answer = new JSONObject();
        answer.put("Status", "OK");
        answer.put("object", objectKey);
        return answer;
    }

    private JSONObject watermark(Map<String, String> p) {
        JSONArray list = new JSONArray();
        List<JSONObject> configured = effects.get(p.get("orgId"));
        if (configured != null) {
            list.addAll(configured);
        }
        JSONObject data = new JSONObject();
        data.put("list", list);
        return ok(data);
    }
}
