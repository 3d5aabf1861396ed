/*
 * Stand-in for the app's API server: the in-memory store it keeps while it runs, seeded from
 * seed.json next to this file. One public method per APIService call; ApiServer maps the form
 * fields onto them. Keys starting with "_" are the store's own and never sent.
 */
package com.ui.cn.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ApiStore {
    public static final int PAGE_SIZE = 10;
    static final Gson G = new GsonBuilder().disableHtmlEscaping().create();
    private static final List<String> HOME_TAGS = Arrays.asList("ALL", "HOME", "EDITOR", "NORMAL", "CARE", "NEWS", "SHARE");
    private static final List<String> EXP_TYPES = Arrays.asList("RECOMD", "NEW", "HOT", "TUTORL", "EXPR", "STANDARD", "INTERVIEW", "INDUSTRY", "TREND");
    private static final Comparator<JsonObject> NEWEST = Comparator.comparing(ApiStore::date).reversed();
    private static final Comparator<JsonObject> HOTTEST = Comparator.comparingDouble((JsonObject w) -> Double.parseDouble(s(w, "hotDegree"))).reversed();

    private final Map<String, JsonObject> users = new LinkedHashMap<>(), works = new LinkedHashMap<>(), actions = new LinkedHashMap<>(), utalks = new LinkedHashMap<>();
    private final List<JsonObject> comments = new ArrayList<>(), follows = new ArrayList<>(), likes = new ArrayList<>(), keeps = new ArrayList<>(), chats = new ArrayList<>(), notices = new ArrayList<>();
    private final Map<String, String> codes = new HashMap<>(), tokens = new HashMap<>();
    private final Map<String, Integer> seen = new HashMap<>();
    private final Map<String, byte[]> avatars = new HashMap<>();
    private final JsonObject guide;
    private final Random random = new Random();
    private int seq = 1000;

    /** An answer with a non-"0" errCode. */
    public static class ApiError extends RuntimeException {
        public final String code;

        public ApiError(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    public ApiStore(Reader seed) {
        JsonObject s = JsonParser.parseReader(seed).getAsJsonObject();
        guide = s.getAsJsonObject("guide");
        index(s, "users", "userId", users);
        index(s, "works", "workId", works);
        index(s, "actions", "actionId", actions);
        index(s, "utalks", "uTalkId", utalks);
        Object[][] lists = {{"comments", comments}, {"follows", follows}, {"likes", likes}, {"keeps", keeps}, {"chats", chats}, {"notices", notices}};
        for (Object[] l : lists) for (JsonElement e : s.getAsJsonArray((String) l[0])) ((List<JsonObject>) l[1]).add(e.getAsJsonObject());
    }

    /** The store from seed.json, a class path resource beside this class. */
    public static ApiStore fromSeed() {
        try (Reader r = new InputStreamReader(ApiStore.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            return new ApiStore(r);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // What the store holds, for tests.
    public JsonObject user(String userId) { return users.get(userId); }
    public JsonObject userByPhone(String phone) { return users.values().stream().filter(u -> s(u, "phone").equals(phone)).findFirst().orElse(null); }
    public JsonObject work(String workId) { return works.get(workId); }
    public Collection<JsonObject> users() { return users.values(); }
    public Collection<JsonObject> works() { return works.values(); }
    public List<JsonObject> comments() { return comments; }
    public List<JsonObject> follows() { return follows; }
    public List<JsonObject> likes() { return likes; }
    public List<JsonObject> keeps() { return keeps; }
    public List<JsonObject> chats() { return chats; }
    public Map<String, JsonObject> utalks() { return utalks; }
    public String smsCode(String phone) { return codes.get(phone); }
    public String token(String userId) { return tokens.get(userId); }
    public byte[] avatar(String userId) { return avatars.get(userId); }
    public boolean isFollowing(String from, String to) { return has(follows, "from", from, "to", to); }

    /** The caller's userId when the token is the one issued at its login, else null. */
    public String caller(String userId, String token) {
        return userId != null && token != null && token.equals(tokens.get(userId)) ? userId : null;
    }

    // ---- account

    public JsonObject login(String account, String password) {
        JsonObject u = users.values().stream().filter(x -> !account.isEmpty() && (s(x, "userName").equals(account) || s(x, "phone").equals(account)))
                .findFirst().orElseThrow(() -> new ApiError("1", "账号不存在"));
        if (s(u, "_password").isEmpty() || !s(u, "_password").equals(password)) throw new ApiError("1", "密码错误");
        return session(s(u, "userId"));
    }

    public JsonElement sendSms(String type, String phone) {
        if (!type.equals("login") && !type.equals("bind")) throw new ApiError("1", "未知的短信类型");
        if (!phone.matches("1\\d{10}")) throw new ApiError("1", "手机号格式错误");
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(phone, code);
        return new JsonPrimitive(code);
    }

    /** Logs in with an SMS code; an unknown phone signs up a new user. */
    public JsonObject quickLogin(String phone, String code) {
        checkCode(phone, code);
        JsonObject u = userByPhone(phone);
        if (u == null) u = newUser(phone, arr(Stream.of("normal")));
        return session(s(u, "userId"));
    }

    public JsonElement findPwd(String userId, String token, String password) {
        JsonObject u = userOf(userId);
        if (token.isEmpty() || !token.equals(tokens.get(userId))) throw new ApiError("401", "登录已失效");
        checkPassword(password, password);
        u.addProperty("_password", password);
        return null;
    }

    public JsonElement editPwd(String phone, String code, String password, String passwordAgain) {
        JsonObject u = userByPhone(phone);
        if (u == null) throw new ApiError("404", "手机号未注册");
        checkPassword(password, passwordAgain);
        checkCode(phone, code);
        u.addProperty("_password", password);
        return null;
    }

    public JsonObject upmobile(String me, String phone, String code) {
        JsonObject u = users.get(need(me)), other = userByPhone(phone);
        if (other != null && other != u) throw new ApiError("1", "该手机号已绑定其他账号");
        checkCode(phone, code);
        u.addProperty("phone", phone);
        return o("userId", me, "userName", s(u, "userName"), "token", tokens.get(me), "phone", phone, "portraitUrl", s(u, "portraitUrl"), "signature", s(u, "signature"));
    }

    /** Changes only the fields sent; a blank portraitUrl keeps the avatar, gender is not kept. */
    public JsonObject perfect(String me, String userName, String signature, String portraitUrl) {
        JsonObject u = users.get(need(me));
        if (userName != null) {
            if (userName.trim().isEmpty()) throw new ApiError("1", "昵称不能为空");
            if (users.values().stream().anyMatch(x -> x != u && s(x, "userName").equals(userName))) throw new ApiError("1", "昵称已被使用");
            u.addProperty("userName", userName);
        }
        if (signature != null) u.addProperty("signature", signature);
        if (portraitUrl != null && !portraitUrl.isEmpty()) u.addProperty("portraitUrl", portraitUrl);
        return userJson(me, me);
    }

    /** Keeps the uploaded data URI's image; the new portraitUrl points at the server's /avatar/ path. */
    public JsonElement upavater(String me, String image, String host) {
        need(me);
        int i = image.indexOf(";base64,");
        if (!image.startsWith("data:image/") || i < 0) throw new ApiError("1", "图片格式错误");
        try {
            avatars.put(me, Base64.getMimeDecoder().decode(image.substring(i + 8)));
        } catch (IllegalArgumentException e) {
            throw new ApiError("1", "图片格式错误");
        }
        String url = "http://" + host + "/avatar/" + me + "/" + (++seq) + ".jpg";
        users.get(me).addProperty("portraitUrl", url);
        return new JsonPrimitive(url);
    }

    /** A platform sign-in: binds the platform to a logged-in caller, else finds or signs up the user it belongs to (no phone yet). */
    public JsonObject thirdLogin(String me, String platform, String code) {
        if (!Arrays.asList("wechat", "qq", "weibo").contains(platform) || code.isEmpty()) throw new ApiError("1", "参数错误");
        JsonObject u = me != null ? users.get(me) : users.values().stream().filter(x -> s(x, "_" + platform).equals(code)).findFirst().orElse(null);
        if (u == null) u = newUser("", new JsonArray());
        u.addProperty("_" + platform, code);
        if (!u.getAsJsonArray("loginType").contains(new JsonPrimitive(platform))) u.getAsJsonArray("loginType").add(platform);
        return session(s(u, "userId"));
    }

    public JsonElement unBind(String me, String platform) {
        JsonObject u = users.get(need(me));
        if (!Arrays.asList("wechat", "qq", "weibo").contains(platform)) throw new ApiError("1", "未知的平台");
        if (!u.getAsJsonArray("loginType").remove(new JsonPrimitive(platform))) throw new ApiError("1", "未绑定该平台");
        return null;
    }

    public JsonElement getGuidePage() { return guide.deepCopy(); }

    public JsonObject getUserInfo(String me, String userId) {
        userOf(userId);
        List<JsonObject> own = works(null, w -> s(w, "_author").equals(userId) && (visible(w) || userId.equals(me)));
        Set<String> ids = own.stream().map(w -> s(w, "workId")).collect(Collectors.toSet());
        return o("fansCount", count(follows, "to", userId), "likeCount", likes.stream().filter(l -> ids.contains(s(l, "workId"))).count(),
                "collectCount", keeps.stream().filter(k -> ids.contains(s(k, "workId"))).count(), "followCount", count(follows, "from", userId),
                "workCount", own.size(), "heatpower", (float) own.stream().mapToDouble(w -> Double.parseDouble(s(w, "hotDegree"))).sum(),
                "latestWorks", arr(own.stream().filter(w -> s(w, "_kind").equals("work")).limit(3).map(w -> workJson(w, me))));
    }

    // ---- follows

    public JsonElement commitFollow(String me, String userId, String isFollow) {
        need(me);
        userOf(userId);
        if (me.equals(userId)) throw new ApiError("1", "不能关注自己");
        boolean on = flag(isFollow);
        follows.removeIf(f -> s(f, "from").equals(me) && s(f, "to").equals(userId));
        if (on) follows.add(o("from", me, "to", userId, "time", now()));
        return new JsonPrimitive(relation(me, userId));
    }

    public JsonElement batchFollow(String me, String userIds, String isFollow) {
        need(me);
        List<String> ids = Arrays.asList(userIds.split(","));
        ids.forEach(this::userOf);
        ids.forEach(id -> commitFollow(me, id, isFollow));
        return null;
    }

    /** hafollow 1 when the caller follows someone; list: the users it does not follow yet. */
    public JsonObject discFollow(String me) {
        return o("hafollow", me != null && count(follows, "from", me) > 0 ? 1 : 0,
                "list", arr(users.keySet().stream().filter(id -> !id.equals(me) && !isFollowing(me, id)).map(id -> userJson(id, me))));
    }

    public JsonArray getMyFansList(String me, String page) { return people(me, page, true); }

    public JsonArray getMyConcernsList(String me, String page) { return people(me, page, false); }

    public JsonArray getMsgFansList(String me, String page) {
        JsonArray r = people(me, page, true);
        if (num(page) == 0) seen.put(me + "fans", (int) count(follows, "to", me));
        return r;
    }

    // ---- works

    public JsonArray getHomePageList(String me, String tag, String page) {
        if (!HOME_TAGS.contains(tag)) throw new ApiError("1", "未知的标签");
        Stream<JsonObject> l = Stream.concat(works.values().stream().filter(w -> visible(w) && !s(w, "_kind").equals("exp")),
                Stream.concat(actions.values().stream(), utalks.values().stream()));
        if (tag.equals("CARE")) {
            String u = need(me);
            l = l.filter(w -> isFollowing(u, s(w, "_author")));
        } else if (!tag.equals("ALL") && !tag.equals("NEWS")) l = l.filter(x -> tagged(x, tag));
        if (tag.equals("CARE") || tag.equals("NEWS")) l = l.filter(x -> x.has("workId"));
        return arr(page(l.sorted(NEWEST).collect(Collectors.toList()), page).stream().map(x -> feedItem(x, me)));
    }

    public JsonArray getExperienceList(String me, String type, String page) {
        if (!EXP_TYPES.contains(type)) throw new ApiError("1", "未知的分类");
        Stream<JsonObject> l = works.values().stream().filter(w -> visible(w) && s(w, "_kind").equals("exp"));
        if (type.equals("RECOMD")) l = l.filter(w -> !s(w, "recommendIdenti").isEmpty());
        else if (!type.equals("NEW") && !type.equals("HOT")) l = l.filter(w -> tagged(w, type));
        return arr(page(l.sorted(type.equals("HOT") ? HOTTEST : NEWEST).collect(Collectors.toList()), page).stream().map(w -> workJson(w, me)));
    }

    public JsonObject getInspList(String me, String page) {
        List<JsonObject> l = works("insp", ApiStore::visible);
        List<JsonObject> r = page(l, page).stream().map(w -> o("baseType", "InspWorkModel", "workProfile", workJson(w, me))).collect(Collectors.toList());
        if (num(page) == 0 && !l.isEmpty()) r.add(0, o("baseType", "RecentInspItem", "background", s(l.get(0), "thumbNail"),
                "portraits", arr(l.stream().map(w -> s(users.get(s(w, "_author")), "portraitUrl")).distinct().limit(5))));
        return o("list", arr(r.stream()), "hasMore", (num(page) + 1) * PAGE_SIZE < l.size() ? "1" : "0");
    }

    /** type: my, like or collect; toUser "" is the caller. */
    public JsonArray getWorkList(String me, String toUser, String type) { return arr(userWorks("work", me, toUser, type).stream().map(w -> workJson(w, me))); }

    public JsonArray getExpList(String me, String toUser, String type) { return arr(userWorks("exp", me, toUser, type).stream().map(w -> workJson(w, me))); }

    public JsonArray getInspirList(String me, String toUser, String type) { return arr(userWorks("insp", me, toUser, type).stream().map(w -> workJson(w, me))); }

    /** type "" counts the caller's own works, "collect" its kept ones, "priase" its liked ones; "like" holds the inspirations. */
    public JsonObject getWorkCount(String me, String type) {
        String t = type.isEmpty() ? "my" : type.equals("priase") ? "like" : type;
        int work = userWorks("work", me, "", t).size(), exp = userWorks("exp", me, "", t).size(), insp = userWorks("insp", me, "", t).size();
        return o("work", work, "exp", exp, "like", insp, "total", work + exp + insp);
    }

    /** Counts a read; jsonContent holds the rich text, labels, the author's recent works and the first comments. */
    public JsonObject getWorkDetail(String me, String workId) {
        JsonObject w = workOf(workId);
        w.addProperty("readNum", String.valueOf(Integer.parseInt(s(w, "readNum")) + 1));
        JsonArray content = new JsonArray();
        for (JsonElement e : w.getAsJsonArray("_content")) content.add(o("baseType", "WorkRichTextModel", "text", s(e.getAsJsonObject(), "text"), "type", s(e.getAsJsonObject(), "type")));
        content.add(o("baseType", "WorkLabelModel", "labels", w.get("_labels")));
        content.add(o("baseType", "RecentWorkModel", "works", arr(works(null, x -> x != w && visible(x) && s(x, "_author").equals(s(w, "_author"))).stream().limit(6).map(x -> workJson(x, me)))));
        content.add(o("baseType", "WorkCommentModel", "commentList", commentList(me, workId, "0")));
        return o("workProfile", workJson(w, me), "jsonContent", G.toJson(content));
    }

    public JsonElement commitLike(String me, String workId, String isInsp, String isLike) { return mark(likes, me, workId, isLike); }

    public JsonElement commitKeep(String me, String workId, String isInsp, String isKeep) { return mark(keeps, me, workId, isKeep); }

    public JsonElement deleteWork(String me, String workId) {
        own(me, workId);
        works.remove(workId);
        Predicate<JsonObject> of = x -> s(x, "workId").equals(workId);
        likes.removeIf(of);
        keeps.removeIf(of);
        comments.removeIf(of);
        notices.removeIf(of);
        return new JsonPrimitive(workId);
    }

    /** A hidden work leaves every list but its author's own. */
    public JsonElement hideWork(String me, String workId) {
        own(me, workId).addProperty("hide", 1);
        return new JsonPrimitive(workId);
    }

    // ---- comments

    public JsonObject getCommentList(String me, String workId, String page) {
        workOf(workId);
        return o("commentList", commentList(me, workId, page));
    }

    /** The new comment goes first; the content is its id. */
    public JsonElement postComment(String me, String workId, String comment, String replyTo) {
        need(me);
        workOf(workId);
        if (comment.trim().isEmpty()) throw new ApiError("1", "评论不能为空");
        if (!replyTo.isEmpty()) userOf(replyTo);
        String id = String.valueOf(++seq);
        comments.add(0, o("commentId", id, "workId", workId, "_userId", me, "comment", comment, "commentTime", now(), "_replyTo", replyTo, "type", "main", "_likes", new JsonArray()));
        return new JsonPrimitive(id);
    }

    public JsonElement changeCommentLike(String me, String commentId, String isLike) {
        need(me);
        JsonObject c = comments.stream().filter(x -> s(x, "commentId").equals(commentId)).findFirst().orElseThrow(() -> new ApiError("404", "评论不存在"));
        JsonArray l = c.getAsJsonArray("_likes");
        l.remove(new JsonPrimitive(me));
        if (flag(isLike)) l.add(me);
        return new JsonPrimitive(String.valueOf(l.size()));
    }

    // ---- messages

    /** Badge counts are what arrived since the matching list's first page was last read. */
    public JsonObject privateMessage(String me, String page) {
        need(me);
        List<JsonObject> rows = new ArrayList<>();
        rows.add(row(1, utalks.values().stream().sorted(NEWEST).findFirst().orElse(null), "uTalkName"));
        rows.add(row(2, actions.values().stream().sorted(NEWEST).findFirst().orElse(null), "actionName"));
        rows.add(row(3, notices(me).findFirst().orElse(null), "workDesp"));
        rows.add(row(4, null, ""));
        Map<String, JsonObject> last = new LinkedHashMap<>();
        for (int i = chats.size() - 1; i >= 0; i--) {
            JsonObject c = chats.get(i);
            if (s(c, "from").equals(me) || s(c, "to").equals(me)) last.putIfAbsent(s(c, "from").equals(me) ? s(c, "to") : s(c, "from"), c);
        }
        last.forEach((who, c) -> rows.add(o("msgType", 0, "count", chats.stream().filter(x -> s(x, "from").equals(who) && s(x, "to").equals(me) && !x.get("read").getAsBoolean()).count(),
                "content", s(c, "content"), "time", s(c, "time"), "user", userJson(who, me))));
        return o("likeMsgCount", unread(me, "like", 0), "commentMsgCount", unread(me, "comment", 3), "collectMsgCount", unread(me, "collect", 2),
                "fansMsgCount", Math.max(0, count(follows, "to", me) - seen.getOrDefault(me + "fans", 0)), "messageList", arr(page(rows, page).stream()));
    }

    /** The conversation with toUser, newest first (the chat screen lays it out bottom-up). */
    public JsonArray getChatDetail(String me, String toUser) {
        need(me);
        userOf(toUser);
        JsonArray r = new JsonArray();
        for (int i = chats.size() - 1; i >= 0; i--) {
            JsonObject c = chats.get(i);
            if (!(s(c, "from").equals(me) && s(c, "to").equals(toUser)) && !(s(c, "from").equals(toUser) && s(c, "to").equals(me))) continue;
            if (s(c, "to").equals(me)) c.addProperty("read", true);
            r.add(o("workDesp", s(c, "content"), "time", s(c, "time"), "author", userJson(s(c, "from"), me), "type", s(c, "from").equals(me) ? 1 : 0, "isLoading", false));
        }
        return r;
    }

    public JsonElement sendPrivateMessage(String me, String toUser, String content) {
        need(me);
        userOf(toUser);
        if (content.trim().isEmpty()) throw new ApiError("1", "消息不能为空");
        chats.add(o("from", me, "to", toUser, "content", content, "time", now(), "read", false));
        return null;
    }

    /** Likes (type 0), keeps (2) and comments (3) that reached the caller, newest first (new fans have their own list). */
    public JsonArray getMessageFactive(String me, String page) { return arr(page(dynamics(need(me)), page).stream()); }

    /** type: like, comment or collect. */
    public JsonArray getMessageSys(String me, String type, String page) {
        int t = Arrays.asList("like", "", "collect", "comment").indexOf(type);
        if (t < 0 || type.isEmpty()) throw new ApiError("1", "未知的消息类型");
        List<JsonObject> l = dynamics(need(me)).stream().filter(d -> d.get("type").getAsInt() == t).collect(Collectors.toList());
        if (num(page) == 0) seen.put(me + type, total(me, t));
        return arr(page(l, page).stream());
    }

    /** The notices about the caller's works. */
    public JsonArray getSysMessage(String me) {
        return arr(notices(need(me)).map(n -> o("workDesp", s(n, "workDesp"), "time", s(n, "time"), "work", typed(workJson(works.get(s(n, "workId")), me), "WorkProfileModel"))));
    }

    public JsonArray getMsgDesignList(String page) { return arr(page(actions.values().stream().sorted(NEWEST).collect(Collectors.toList()), page).stream().map(ApiStore::pub)); }

    public JsonArray getUtalkmsgList(String page) { return utalks(page, false); }

    public JsonArray getUtalkReview(String page) { return utalks(page, true); }

    public JsonObject getUtalkDetail(int uTalkId, String page) {
        JsonObject u = utalks.get(String.valueOf(uTalkId));
        if (u == null) throw new ApiError("404", "活动不存在");
        return o("uTalkProfileModel", pub(u), "oldUTalk", utalks(page, true));
    }

    // ---- helpers

    private JsonObject newUser(String phone, JsonArray loginType) {
        String id = String.valueOf(++seq);
        JsonObject u = o("userId", id, "userName", "用户" + id, "phone", phone, "portraitUrl", "", "signature", "", "userCertIcon", new JsonArray(),
                "actDate", now(), "loginType", loginType, "_password", "");
        users.put(id, u);
        return u;
    }

    private JsonObject session(String userId) {
        tokens.computeIfAbsent(userId, k -> UUID.randomUUID().toString().replace("-", ""));
        return userJson(userId, userId);
    }

    private void checkCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(codes.get(phone))) throw new ApiError("1", "验证码错误");
        codes.remove(phone);
    }

    private static void checkPassword(String password, String again) {
        if (password.length() < 6) throw new ApiError("1", "密码至少6位");
        if (!password.equals(again)) throw new ApiError("1", "两次输入的密码不一致");
    }

    private String need(String me) {
        if (me == null) throw new ApiError("401", "请先登录");
        return me;
    }

    private JsonObject userOf(String userId) {
        JsonObject u = users.get(userId);
        if (u == null) throw new ApiError("404", "用户不存在");
        return u;
    }

    private JsonObject workOf(String workId) {
        JsonObject w = works.get(workId);
        if (w == null) throw new ApiError("404", "作品不存在");
        return w;
    }

    private JsonObject own(String me, String workId) {
        JsonObject w = workOf(workId);
        if (!s(w, "_author").equals(need(me))) throw new ApiError("403", "只能操作自己的作品");
        return w;
    }

    private static boolean flag(String v) {
        if (!v.equals("1") && !v.equals("0")) throw new ApiError("1", "参数错误");
        return v.equals("1");
    }

    private String relation(String me, String userId) {
        boolean mine = isFollowing(me, userId), theirs = isFollowing(userId, me);
        return mine && theirs ? "3" : mine ? "1" : theirs ? "2" : "0";
    }

    private JsonObject userJson(String userId, String me) {
        JsonObject o = pub(userOf(userId));
        boolean self = userId.equals(me);
        if (!self) o.addProperty("phone", "");
        o.addProperty("token", self ? tokens.getOrDefault(userId, "") : "");
        o.addProperty("relation", relation(me, userId));
        o.addProperty("inEvent", false);
        o.addProperty("needFollow", false);
        o.addProperty("fansCount", count(follows, "to", userId));
        o.addProperty("workCount", count(works.values(), "_author", userId));
        return o;
    }

    private JsonObject workJson(JsonObject w, String me) {
        JsonObject o = pub(w);
        String id = s(w, "workId");
        o.add("author", userJson(s(w, "_author"), me));
        o.addProperty("likeNum", String.valueOf(count(likes, "workId", id)));
        o.addProperty("keepNum", String.valueOf(count(keeps, "workId", id)));
        o.addProperty("commentNum", String.valueOf(count(comments, "workId", id)));
        o.addProperty("isLike", has(likes, "userId", me, "workId", id) ? "1" : "0");
        o.addProperty("isKeep", has(keeps, "userId", me, "workId", id) ? "1" : "0");
        return o;
    }

    private JsonObject feedItem(JsonObject x, String me) {
        switch (s(x, "_kind")) {
            case "insp": return o("baseType", "InspWorkModel", "workProfile", workJson(x, me));
            case "action": return typed(pub(x), "ActionProfileModel");
            case "utalk": return typed(pub(x), "UTalkProfileModel");
            default: return typed(workJson(x, me), "WorkProfileModel");
        }
    }

    private JsonObject commentJson(JsonObject c, String me) {
        JsonObject o = pub(c);
        JsonArray l = c.getAsJsonArray("_likes");
        o.add("user", userJson(s(c, "_userId"), me));
        o.add("replyTo", s(c, "_replyTo").isEmpty() ? JsonNull.INSTANCE : userJson(s(c, "_replyTo"), me));
        o.addProperty("thumbUp", String.valueOf(l.size()));
        o.addProperty("hasLike", me != null && l.contains(new JsonPrimitive(me)) ? "1" : "0");
        return o;
    }

    private JsonArray commentList(String me, String workId, String page) {
        return arr(page(comments.stream().filter(c -> s(c, "workId").equals(workId)).collect(Collectors.toList()), page).stream().map(c -> commentJson(c, me)));
    }

    private List<JsonObject> works(String kind, Predicate<JsonObject> p) {
        return works.values().stream().filter(w -> (kind == null || s(w, "_kind").equals(kind)) && p.test(w)).sorted(NEWEST).collect(Collectors.toList());
    }

    private List<JsonObject> userWorks(String kind, String me, String toUser, String type) {
        String u = toUser.isEmpty() ? need(me) : s(userOf(toUser), "userId");
        switch (type) {
            case "my": return works(kind, w -> s(w, "_author").equals(u) && (visible(w) || u.equals(me)));
            case "like": return marked(likes, u, kind);
            case "collect": return marked(keeps, u, kind);
            default: throw new ApiError("1", "未知的类型");
        }
    }

    /** The works the user liked or kept, the latest first. */
    private List<JsonObject> marked(List<JsonObject> events, String u, String kind) {
        return events.stream().filter(e -> s(e, "userId").equals(u)).sorted(NEWEST).map(e -> works.get(s(e, "workId")))
                .filter(w -> w != null && visible(w) && s(w, "_kind").equals(kind)).collect(Collectors.toList());
    }

    private JsonElement mark(List<JsonObject> events, String me, String workId, String flag) {
        need(me);
        workOf(workId);
        boolean on = flag(flag);
        events.removeIf(e -> s(e, "userId").equals(me) && s(e, "workId").equals(workId));
        if (on) events.add(o("userId", me, "workId", workId, "time", now()));
        return new JsonPrimitive(String.valueOf(count(events, "workId", workId)));
    }

    private JsonArray people(String me, String page, boolean fans) {
        need(me);
        List<JsonObject> l = follows.stream().filter(f -> s(f, fans ? "to" : "from").equals(me)).sorted(NEWEST).collect(Collectors.toList());
        return arr(page(l, page).stream().map(f -> {
            JsonObject u = userJson(s(f, fans ? "from" : "to"), me);
            u.addProperty("actDate", s(f, "time"));
            return u;
        }));
    }

    private List<JsonObject> dynamics(String me) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject w : works(null, w -> s(w, "_author").equals(me))) {
            group(r, likes, w, me, 0);
            group(r, keeps, w, me, 2);
        }
        for (JsonObject c : comments) {
            JsonObject w = works.get(s(c, "workId"));
            if (s(c, "_userId").equals(me) || !(s(w, "_author").equals(me) || s(c, "_replyTo").equals(me))) continue;
            JsonObject mine = s(c, "_replyTo").equals(me) ? comments.stream().filter(x -> x != c && s(x, "workId").equals(s(c, "workId")) && s(x, "_userId").equals(me)).findFirst().orElse(null) : null;
            r.add(o("workProfileModel", workJson(w, me), "users", arr(Stream.of(userJson(s(c, "_userId"), me))), "time", s(c, "commentTime"), "type", 3,
                    "userComment", commentJson(c, me), "targetComment", mine == null ? null : commentJson(mine, me)));
        }
        r.sort(NEWEST);
        return r;
    }

    private void group(List<JsonObject> r, List<JsonObject> events, JsonObject w, String me, int type) {
        List<JsonObject> l = events.stream().filter(e -> s(e, "workId").equals(s(w, "workId")) && !s(e, "userId").equals(me)).sorted(NEWEST).collect(Collectors.toList());
        if (!l.isEmpty()) r.add(o("workProfileModel", workJson(w, me), "users", arr(l.stream().map(e -> userJson(s(e, "userId"), me))), "time", s(l.get(0), "time"), "type", type));
    }

    private Stream<JsonObject> notices(String me) {
        return notices.stream().filter(n -> s(works.get(s(n, "workId")), "_author").equals(me)).sorted(NEWEST);
    }

    private int total(String me, int type) {
        return dynamics(me).stream().filter(d -> d.get("type").getAsInt() == type).mapToInt(d -> d.getAsJsonArray("users").size()).sum();
    }

    private int unread(String me, String type, int t) { return Math.max(0, total(me, t) - seen.getOrDefault(me + type, 0)); }

    private static JsonObject row(int msgType, JsonObject latest, String key) {
        return o("msgType", msgType, "count", 0, "content", latest == null ? "" : s(latest, key), "time", latest == null ? "" : date(latest));
    }

    private JsonArray utalks(String page, boolean ended) {
        return arr(page(utalks.values().stream().filter(u -> s(u, "uTalkStatus").equals("2") == ended).sorted(NEWEST).collect(Collectors.toList()), page).stream().map(ApiStore::pub));
    }

    private static boolean visible(JsonObject w) { return w.get("hide").getAsInt() == 0; }

    private static boolean tagged(JsonObject x, String tag) { return x.has("_tags") && x.getAsJsonArray("_tags").contains(new JsonPrimitive(tag)); }

    /** The date a record sorts by, as "yyyy-MM-dd HH:mm" text. */
    private static String date(JsonObject x) {
        for (String k : new String[]{"publishTime", "actionTime", "startTime", "commentTime", "time"}) if (x.has(k)) return s(x, k);
        return "";
    }

    private static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()); }

    private static int num(String page) {
        try {
            int n = Integer.parseInt(page.trim());
            if (n >= 0) return n;
        } catch (NumberFormatException ignored) {
        }
        throw new ApiError("1", "页码错误");
    }

    private static <T> List<T> page(List<T> l, String page) {
        int from = Math.min(l.size(), num(page) * PAGE_SIZE);
        return l.subList(from, Math.min(l.size(), from + PAGE_SIZE));
    }

    private static long count(Collection<JsonObject> l, String key, String value) { return l.stream().filter(x -> s(x, key).equals(value)).count(); }

    private static boolean has(Collection<JsonObject> l, String k1, String v1, String k2, String v2) {
        return l.stream().anyMatch(x -> s(x, k1).equals(v1) && s(x, k2).equals(v2));
    }

    private static void index(JsonObject seed, String key, String id, Map<String, JsonObject> into) {
        for (JsonElement e : seed.getAsJsonArray(key)) into.put(s(e.getAsJsonObject(), id), e.getAsJsonObject());
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The object of the given key/value pairs. */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : G.toJsonTree(kv[i + 1]));
        return o;
    }

    private static JsonArray arr(Stream<?> items) {
        JsonArray a = new JsonArray();
        items.forEach(x -> a.add(x instanceof JsonElement ? (JsonElement) x : G.toJsonTree(x)));
        return a;
    }

    private static JsonObject typed(JsonObject o, String baseType) {
        o.addProperty("baseType", baseType);
        return o;
    }

    /** A copy without the store's own "_" keys. */
    private static JsonObject pub(JsonObject src) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : src.entrySet()) if (!e.getKey().startsWith("_")) o.add(e.getKey(), e.getValue().deepCopy());
        return o;
    }
}
