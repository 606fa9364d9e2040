// Part of the replacement back end (see LiveServer): its whole state, in memory, and one handler
// per API path. Users, sessions, lives and everything else come only from requests; the gift
// catalogue, price lists, songs, announcements, recommended apps and app config come from catalog.json.
package com.norlebex.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;

class LiveState {

    /** An app-level error: HTTP 200 (unless said) with another code and a message. */
    static class ApiError extends RuntimeException {
        final int status;
        final String code;

        ApiError(int status, String code, String msg) {
            super(msg);
            this.status = status;
            this.code = code;
        }
    }

    interface Route {
        Object handle(LiveServer.Req req);
    }

    private static final String[] ROW_KEYS = {"nickName", "iconUrl", "focusNum", "fansNum", "sex", "noticeWord",
            "attention", "totalShowBinNum", "sendDiamondsNum", "userLevel"};

    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> lastCode = new HashMap<>();        // phone -> last SMS code
    boolean paid;

    private final String base;
    private final JSONObject catalog;
    private final Map<String, Route> routes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int seq = 10000;
    private final Map<String, JSONObject> users = new LinkedHashMap<>();  // userId -> public fields
    private final Map<String, String> logins = new HashMap<>();       // phone or third-party key -> userId
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();       // userId -> accessToken
    private final Map<String, String> imTokens = new HashMap<>();
    private final Map<String, JSONObject> sms = new HashMap<>();      // smsId -> phone, code
    private final Map<String, Set<String>> follows = new HashMap<>();
    private final List<JSONObject> lives = new ArrayList<>();         // lives and recordings, oldest first
    private final Map<String, Set<String>> viewers = new HashMap<>();
    private final List<JSONObject> notices = new ArrayList<>();
    private final Map<String, Set<String>> subscribers = new HashMap<>();
    private final Map<String, Map<String, Integer>> contributions = new HashMap<>();
    private final List<JSONObject> trades = new ArrayList<>();
    private final List<JSONObject> records = new ArrayList<>();       // reports, gags, feedback, notices received

    LiveState(String base) {
        this.base = base;
        catalog = JSON.parseObject(new String(LiveServer.resource("catalog.json"), StandardCharsets.UTF_8)
                .replace("\"files/", "\"" + base + "files/"));
        for (Object name : catalog.getJSONArray("files")) {
            files.put("files/" + name, LiveServer.resource((String) name));
        }
        routes.put("sendSmsCode", this::sendSmsCode);
        routes.put("user/userregister", this::register);
        routes.put("user/userlogin", this::login);
        routes.put("login/wechart", this::wechatLogin);
        routes.put("wechart/bindingFromApp", this::bindWechat);
        routes.put("user/findbackpassword", this::resetPassword);
        routes.put("trade/keepPhoneNum", this::keepPhoneNum);
        routes.put("rongyun/getToken", this::imToken);
        routes.put("config/appConfig", r -> config());
        routes.put("user/userDetail", r -> view(r.arg(2), authPath(r)));
        routes.put("trade/balance", r -> view(r.arg(2), authPath(r)));
        routes.put("user/mainPageNums", this::mainPageNums);
        routes.put("user/updateuserinfor", this::updateUser);
        routes.put("user/modifyheadpic", this::headPic);
        routes.put("user/uploadIdCardToVerify", this::idCard);
        routes.put("user/attentionUser", this::attention);
        routes.put("user/focuslist", r -> userList(authPath(r), follows(user(r.arg(2)).getString("userId")), r.arg(3), r.arg(4)));
        routes.put("user/fanslist", r -> userList(authPath(r), fans(user(r.arg(2)).getString("userId")), r.arg(3), r.arg(4)));
        routes.put("user/search", this::search);
        routes.put("user/contribution", this::contribution);
        routes.put("user/feedback", r -> record("feedback", authForm(r), r));
        routes.put("user/recvNoticeTotal", r -> record("recvNoticeTotal", authForm(r), r));
        routes.put("liveroom/report", r -> record("report", authForm(r), r));
        routes.put("rongyun/chatroom/userGagAdd", r -> record("gag", authPath(r), r));
        routes.put("user/recommendAppDownload", r -> {
            authPath(r);
            return page(catalog.getJSONArray("apps"), r.arg(2), r.arg(3));
        });
        routes.put("announce/getAnnounce", this::announces);
        routes.put("user/experienceLevel", this::levelPage);
        routes.put("app/h5Request/commonProblem", r -> files.get("files/common-problem.html"));
        routes.put("live/broadcastLive", this::broadcast);
        routes.put("live/endLive", this::endLive);
        routes.put("live/deleteVideo", this::deleteVideo);
        routes.put("live/liveHallList", r -> rows(authPath(r), l -> true, r.arg(2), r.arg(3)));
        routes.put("live/liveList", this::liveList);
        routes.put("video/attentionVideo", this::attentionVideo);
        routes.put("live/livehistory", this::history);
        routes.put("liveroom/intoReport", this::enter);
        routes.put("liveroom/zan", this::zan);
        routes.put("liveroom/numberOfPeople", r -> String.valueOf(viewers(live(r.arg(0)).getString("videoId")).size()));
        routes.put("recommendNotice", r -> noticeList(authPath(r), n -> true, r.arg(2), r.arg(3)));
        routes.put("recommendNotice/myRecommendNoticeList", this::myNotices);
        routes.put("recommendNotice/recommendNoticeList", this::userNotices);
        routes.put("recommendNotice/add", this::addNotice);
        routes.put("recommendNotice/subscribe", r -> subscribe(r, true));
        routes.put("recommendNotice/cancelSubscribe", r -> subscribe(r, false));
        routes.put("recommendNotice/delete", this::deleteNotice);
        routes.put("recommendNotice/subscribeList", this::subscribeList);
        routes.put("trade/giftList", r -> {
            authPath(r);
            return catalog.getJSONArray("gifts");
        });
        routes.put("trade/diamondPrice", r -> {
            authPath(r);
            return prices(r.arg(2));
        });
        routes.put("trade/funnySong", r -> catalog.getJSONArray("songs"));
        routes.put("trade/sendGift", this::sendGift);
        routes.put("trade/buyDiamonds", this::buyDiamonds);
        routes.put("trade/wxRed/sendRedPack", this::withdraw);
        routes.put("trade/payquery", this::payQuery);
    }

    /** Finds the handler by the longest known leading path (up to three segments); the rest are its arguments. */
    Object dispatch(LiveServer.Req req) {
        List<String> s = req.segments;
        for (int n = Math.min(3, s.size()); n >= 1; n--) {
            Route route = routes.get(String.join("/", s.subList(0, n)));
            if (route != null) {
                req.args = s.subList(n, s.size());
                return route.handle(req);
            }
        }
        throw new ApiError(404, "404", "no such endpoint: " + String.join("/", s));
    }

    JSONObject config() {
        return catalog.getJSONObject("config");
    }

    // ---- accounts and sessions

    private Object sendSmsCode(LiveServer.Req r) {
        String phone = required(r.arg(1));
        String smsId = token();
        String code = String.format("%06d", random.nextInt(1000000));
        JSONObject entry = new JSONObject();
        entry.put("phone", phone);
        entry.put("code", code);
        sms.put(smsId, entry);
        lastCode.put(phone, code);
        return smsId;
    }

    /** Checks an SMS session and its code, uses it up, and gives the phone it was sent to. */
    private String checkSms(String smsId, String code) {
        JSONObject entry = smsId == null ? null : sms.get(smsId);
        if (entry == null || !entry.getString("code").equals(code)) {
            throw error("601", "验证码错误");
        }
        sms.remove(smsId);
        return entry.getString("phone");
    }

    private Object register(LiveServer.Req r) {
        String phone = required(r.param("loginName"));
        if (logins.containsKey(phone)) {
            throw error("409", "该手机号已注册");
        }
        if (!phone.equals(checkSms(r.param("smsId"), r.param("smsCode")))) {
            throw error("601", "验证码错误");
        }
        JSONObject u = newUser(phone, "4", r.param("nickName"));
        u.put("phoneNum", phone);
        u.put("needVerifyPhone", false);
        u.put("sex", number(r.param("sex") == null ? "2" : r.param("sex")));
        passwords.put(u.getString("userId"), required(r.param("password")));
        return session(u.getString("userId"));
    }

    private Object login(LiveServer.Req r) {
        String type = required(r.param("loginType"));
        String name = required(r.param("loginName"));
        String uid;
        if ("4".equals(type)) {
            uid = logins.get(name);
            if (uid == null) {
                throw error("404", "用户不存在");
            }
            if (!Objects.equals(passwords.get(uid), r.param("password"))) {
                throw error("602", "密码错误");
            }
        } else {
            uid = thirdParty(type + ":" + name, type, r.param("nickName"), r.param("iconUrl"));
        }
        JSONObject u = users.get(uid);
        if (r.param("latitude") != null && r.param("longitude") != null) {
            u.put("latitude", Double.parseDouble(r.param("latitude")));
            u.put("longitude", Double.parseDouble(r.param("longitude")));
        }
        return session(uid);
    }

    private Object wechatLogin(LiveServer.Req r) {
        return session(thirdParty(wechatUser(r), "2", null, null));
    }

    /** The WeChat user that an auth code was issued for (named before its first ':'), as WeChat's server would tell. */
    private String wechatUser(LiveServer.Req r) {
        // The WeChat user here is read from the text of the code itself. A real WeChat auth code
        // is opaque and names no user; the back end has to exchange it with WeChat's server to
        // learn the user's openid.
        return "wx:" + required(r.param("code")).split(":", 2)[0];
    }

    private Object bindWechat(LiveServer.Req r) {
        String me = authForm(r);
        String key = wechatUser(r);
        if (logins.containsKey(key) && !me.equals(logins.get(key))) {
            throw error("409", "该微信已绑定其他账号");
        }
        logins.put(key, me);
        users.get(me).put("wechatAppOpenIdIsBinding", true);
        return view(me, me);
    }

    private Object resetPassword(LiveServer.Req r) {
        String phone = required(r.param("loginName"));
        String uid = logins.get(phone);
        if (uid == null) {
            throw error("404", "用户不存在");
        }
        if (!phone.equals(checkSms(r.param("smsId"), r.param("smsCode")))) {
            throw error("601", "验证码错误");
        }
        passwords.put(uid, required(r.param("password")));
        return uid;
    }

    private Object keepPhoneNum(LiveServer.Req r) {
        String me = authPath(r);
        String phone = checkSms(r.arg(2), r.arg(3));
        JSONObject u = users.get(me);
        u.put("phoneNum", phone);
        u.put("needVerifyPhone", false);
        JSONObject reply = new JSONObject(true);
        reply.put("msg", "手机号验证成功");
        reply.put("phoneNum", phone);
        return reply;
    }

    /** The IM service's token names its user before the first ':'. */
    private Object imToken(LiveServer.Req r) {
        return imTokens.computeIfAbsent(authPath(r), k -> k + ":" + token());
    }

    private String thirdParty(String key, String type, String nickName, String iconUrl) {
        String uid = logins.get(key);
        if (uid == null) {
            JSONObject u = newUser(key, type, nickName);
            u.put("iconUrl", iconUrl);
            u.put("needVerifyPhone", true);
            u.put("wechatAppOpenIdIsBinding", key.startsWith("wx:"));
            uid = u.getString("userId");
        }
        return uid;
    }

    private JSONObject newUser(String loginKey, String type, String nickName) {
        String id = next();
        JSONObject u = new JSONObject(true);
        u.put("userId", id);
        u.put("id", id);
        u.put("showId", Integer.parseInt(id));
        u.put("loginName", loginKey);
        u.put("loginType", type);
        u.put("nickName", nickName == null || nickName.isEmpty() ? "用户" + id : nickName);
        u.put("sex", 2);
        u.put("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        u.put("verifyState", -1);
        u.put("userLevel", 1);
        u.put("vipLevel", 0);
        u.put("sexModifyTag", 0);
        for (String k : new String[]{"diamondsNum", "diamondsTotalSum", "sendDiamondsNum", "showBinNum", "totalShowBinNum"}) {
            u.put(k, 0);
        }
        u.put("tixianTotalAmount", 0.0);
        users.put(id, u);
        logins.put(loginKey, id);
        return u;
    }

    /** A fresh access token for the user, and the user with it: the reply to a sign-in. */
    private JSONObject session(String uid) {
        tokens.put(uid, token());
        JSONObject v = view(uid, uid);
        v.put("accessToken", tokens.get(uid));
        return v;
    }

    private String authPath(LiveServer.Req r) {
        return auth(r.arg(0), r.arg(1));
    }

    private String authForm(LiveServer.Req r) {
        return auth(r.param("userId"), r.param("accessToken"));
    }

    private String auth(String uid, String token) {
        if (uid == null || token == null || !token.equals(tokens.get(uid))) {
            throw error("401", "登录已失效，请重新登录");
        }
        return uid;
    }

    // ---- profiles, follows, lists

    private JSONObject user(String uid) {
        JSONObject u = uid == null ? null : users.get(uid);
        if (u == null) {
            throw error("404", "用户不存在");
        }
        return u;
    }

    /** A user as the viewer sees it: counts worked out now, whether the viewer follows, no secrets. */
    private JSONObject view(String uid, String viewer) {
        JSONObject v = user(uid).clone();
        v.put("focusNum", follows(uid).size());
        v.put("fansNum", fans(uid).size());
        v.put("liveHistoryCount", videos(l -> uid.equals(l.get("userId")) && "0".equals(l.get("liveOrRecording"))).size());
        v.put("recommendNum", notices(n -> uid.equals(n.get("userId"))).size());
        boolean following = follows(viewer).contains(uid);
        v.put("attention", following);
        v.put("hadFollow", following);
        v.put("tixianRemainingAmount", v.getIntValue("showBinNum") / config().getDoubleValue("exchangeRate"));
        return v;
    }

    /** The level web page (an HTML page, not the JSON envelope): the user's level and the diamonds and coins behind it. */
    private Object levelPage(LiveServer.Req r) {
        JSONObject u = user(authPath(r));
        String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>我的等级</title></head>\n<body><h1>"
                + u.getString("nickName").replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                + "</h1><p>等级 Lv." + u.getIntValue("userLevel") + "</p><p>送出钻石 " + u.getIntValue("sendDiamondsNum")
                + "</p><p>累计收到秀币 " + u.getIntValue("totalShowBinNum") + "</p></body></html>\n";
        return html.getBytes(StandardCharsets.UTF_8);
    }

    private Object mainPageNums(LiveServer.Req r) {
        JSONObject v = view(r.arg(2), authPath(r));
        JSONObject nums = new JSONObject(true);
        for (String k : new String[]{"focusNum", "fansNum", "liveHistoryCount", "recommendNum"}) {
            nums.put(k, v.get(k));
        }
        return nums;
    }

    private Object updateUser(LiveServer.Req r) {
        String me = authForm(r);
        JSONObject u = users.get(me);
        for (String k : new String[]{"nickName", "noticeWord", "job"}) {
            if (r.param(k) != null) {
                u.put(k, r.param(k));
            }
        }
        if (r.param("sex") != null && number(r.param("sex")) != u.getIntValue("sex")) {
            if (u.getIntValue("sexModifyTag") == 1) {
                throw error("403", "无法重复修改性别");
            }
            u.put("sex", number(r.param("sex")));
            u.put("sexModifyTag", 1);
        }
        return view(me, me);
    }

    private Object headPic(LiveServer.Req r) {
        String me = authForm(r);
        users.get(me).put("iconUrl", required(store(r, "headPic")));
        return view(me, me);
    }

    private Object idCard(LiveServer.Req r) {
        String me = authForm(r);
        String photo = required(store(r, "headPic"));
        checkSms(r.param("smsId"), r.param("smsCode"));
        users.get(me).put("idcardNoPhoto", photo);
        users.get(me).put("verifyState", 0);
        return view(me, me);
    }

    /** Keeps an uploaded file in memory and gives the URL that serves it back. */
    private String store(LiveServer.Req r, String field) {
        byte[] data = r.files.get(field);
        if (data == null) {
            return null;
        }
        String key = "files/" + next() + "-" + r.fileNames.get(field).replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(key, data);
        return base + key;
    }

    private Object attention(LiveServer.Req r) {
        String me = authForm(r);
        String target = user(r.param("passivityFocusId")).getString("userId");
        String action = required(r.param("action"));
        if (me.equals(target)) {
            throw error("400", "不能关注自己");
        }
        if ("1".equals(action)) {
            follows(me).add(target);
        } else if ("2".equals(action)) {
            follows(me).remove(target);
        } else {
            throw error("400", "action: 1 or 2");
        }
        return view(target, me);
    }

    private Set<String> follows(String uid) {
        return follows.computeIfAbsent(uid, k -> new LinkedHashSet<>());
    }

    private List<String> fans(String uid) {
        List<String> fans = new ArrayList<>();
        for (Map.Entry<String, Set<String>> e : follows.entrySet()) {
            if (e.getValue().contains(uid)) {
                fans.add(e.getKey());
            }
        }
        return fans;
    }

    private List<Object> userList(String me, Iterable<String> ids, String page, String count) {
        List<Object> out = new ArrayList<>();
        for (String id : ids) {
            out.add(view(id, me));
        }
        return page(out, page, count);
    }

    private Object search(LiveServer.Req r) {
        String me = authPath(r);
        String mode = r.arg(2);
        String keyword = required(r.arg(3));
        List<Object> out = new ArrayList<>();
        for (JSONObject u : users.values()) {
            boolean hit = "id".equals(mode)
                    ? keyword.equals(u.getString("userId")) || keyword.equals(u.getString("showId"))
                    : u.getString("nickName").contains(keyword);
            if (hit) {
                JSONObject v = view(u.getString("userId"), me);
                List<JSONObject> live = videos(l -> v.get("userId").equals(l.get("userId")) && "1".equals(l.get("liveOrRecording")));
                v.put("liveOrRecording", live.isEmpty() ? "0" : "1");
                v.put("currentUserNum", 0);
                if (!live.isEmpty()) {
                    v.putAll(row(live.get(0), me));
                }
                out.add(v);
            }
        }
        return page(out, r.arg(4), r.arg(5));
    }

    private Object contribution(LiveServer.Req r) {
        String me = authPath(r);
        Map<String, Integer> given = contributions.getOrDefault(r.arg(2), new HashMap<>());
        List<String> ids = new ArrayList<>(given.keySet());
        ids.sort((a, b) -> given.get(b) - given.get(a));
        List<Object> out = new ArrayList<>();
        for (String id : ids) {
            JSONObject v = view(id, me);
            v.put("diamondsNum", given.get(id));   // what this user has given the anchor
            out.add(v);
        }
        return page(out, r.arg(3), r.arg(4));
    }

    private Object record(String kind, String me, LiveServer.Req r) {
        JSONObject rec = new JSONObject(true);
        rec.put("kind", kind);
        rec.put("by", me);
        rec.put("args", new ArrayList<>(r.args.subList(Math.min(2, r.args.size()), r.args.size())));
        rec.putAll(r.params);
        rec.remove("accessToken");
        rec.put("createDate", System.currentTimeMillis());
        records.add(rec);
        return records.size();
    }

    private Object announces(LiveServer.Req r) {
        String me = authPath(r);
        String channel = r.arg(2);
        List<Object> out = new ArrayList<>();
        for (Object announce : catalog.getJSONArray("announces")) {
            Object channelId = ((JSONObject) announce).get("channelId");
            if (channelId == null || channel == null || "null".equals(channel) || channel.equals(channelId)) {
                out.add(announce);
            }
        }
        return page(out, r.arg(3), r.arg(4));
    }

    // ---- lives and recordings

    private Object broadcast(LiveServer.Req r) {
        String me = authForm(r);
        for (JSONObject l : videos(l -> me.equals(l.get("userId")) && "1".equals(l.get("liveOrRecording")))) {
            finish(l);
        }
        String id = next();
        String key = "live-" + id;
        JSONObject hosts = catalog.getJSONObject("stream");
        JSONObject stream = new JSONObject(true);
        stream.put("id", key);
        stream.put("hub", hosts.getString("hubName"));
        stream.put("title", key);
        stream.put("publishKey", token());
        stream.put("hosts", JSON.parseObject("{\"publish\":{\"rtmp\":\"" + hosts.getString("publishRtmpHost") + "\"}}"));
        String play = hosts.getString("playHost") + "/" + hosts.getString("hubName") + "/" + key;
        String picture = store(r, "surfacePlot");
        JSONObject l = new JSONObject(true);
        l.put("videoId", id);
        l.put("channelId", id);
        l.put("streamId", key);
        l.put("userId", me);
        l.put("videoCnname", r.param("liveTitle"));
        l.put("summary", r.param("summary"));
        l.put("liveLocation", r.param("liveLocation"));
        l.put("surfacePlot", picture != null ? picture : users.get(me).getString("iconUrl"));
        l.put("snapShotTargetUrl", l.get("surfacePlot"));
        l.put("liveBeginTime", System.currentTimeMillis());
        l.put("createDate", l.get("liveBeginTime"));
        l.put("liveOrRecording", "1");
        l.put("zanNum", 0);
        l.put("enterManTime", 0);
        l.put("originUrl", "rtmp://" + play);
        l.put("HLSPlaybackURLs", "http://" + play + ".m3u8");
        l.put("streamObject", stream.toJSONString());
        lives.add(l);
        users.get(me).put("gpsAddress", r.param("liveLocation"));
        return l;
    }

    /** Ends a live: it stays as a recording of the user. */
    private void finish(JSONObject l) {
        long now = System.currentTimeMillis();
        int seconds = (int) ((now - l.getLongValue("liveBeginTime")) / 1000);
        l.put("liveOrRecording", "0");
        l.put("videoBrodcastTime", seconds);
        l.put("timeSize", seconds);
        l.put("updatelong", now);
        viewers(l.getString("videoId")).clear();
    }

    private JSONObject live(String id) {
        for (JSONObject l : lives) {
            if (l.getString("videoId").equals(id) || l.getString("channelId").equals(id)) {
                return l;
            }
        }
        throw error("404", "直播不存在");
    }

    private JSONObject own(String me, String id) {
        JSONObject l = live(id);
        if (!me.equals(l.getString("userId"))) {
            throw error("403", "不是你的直播");
        }
        return l;
    }

    private Object endLive(LiveServer.Req r) {
        JSONObject l = own(authPath(r), r.arg(2));
        if ("1".equals(l.getString("liveOrRecording"))) {
            finish(l);
        }
        return l.getString("HLSPlaybackURLs");
    }

    private Object deleteVideo(LiveServer.Req r) {
        JSONObject l = own(authPath(r), r.arg(2));
        lives.remove(l);
        return l.getString("videoId");
    }

    private Set<String> viewers(String videoId) {
        return viewers.computeIfAbsent(videoId, k -> new LinkedHashSet<>());
    }

    private Object enter(LiveServer.Req r) {
        String me = authPath(r);
        JSONObject l = live(r.arg(2));
        l.put("enterManTime", l.getIntValue("enterManTime") + 1);
        if ("1".equals(l.getString("liveOrRecording"))) {
            viewers(l.getString("videoId")).add(me);
        }
        return String.valueOf(viewers(l.getString("videoId")).size());
    }

    private Object zan(LiveServer.Req r) {
        authPath(r);
        JSONObject l = live(r.arg(2));
        l.put("zanNum", l.getIntValue("zanNum") + 1);
        return l.getIntValue("zanNum");
    }

    /** Lives and recordings that pass the test: lives first, newest first within each. */
    private List<JSONObject> videos(Predicate<JSONObject> test) {
        List<JSONObject> out = new ArrayList<>();
        for (String state : new String[]{"1", "0"}) {
            for (int i = lives.size() - 1; i >= 0; i--) {
                JSONObject l = lives.get(i);
                if (state.equals(l.getString("liveOrRecording")) && test.test(l)) {
                    out.add(l);
                }
            }
        }
        return out;
    }

    /** A live or recording as a hall row: with its anchor's profile fields and the viewer's follow state. */
    private JSONObject row(JSONObject l, String viewer) {
        JSONObject v = l.clone();
        v.remove("streamObject");
        JSONObject anchor = view(l.getString("userId"), viewer);
        for (String k : ROW_KEYS) {
            v.put(k, anchor.get(k));
        }
        v.put("isAttention", anchor.get("attention"));
        v.put("gpsAddress", l.get("liveLocation"));
        v.put("currentUserNum", viewers(l.getString("videoId")).size());
        return v;
    }

    private List<Object> rows(String me, Predicate<JSONObject> test, String page, String count) {
        List<Object> out = new ArrayList<>();
        for (JSONObject l : videos(test)) {
            out.add(row(l, me));
        }
        return page(out, page, count);
    }

    private Object liveList(LiveServer.Req r) {
        final boolean liveOnly = "1".equals(r.arg(2));
        return rows(authPath(r), l -> !liveOnly || "1".equals(l.get("liveOrRecording")), r.arg(3), r.arg(4));
    }

    private Object attentionVideo(LiveServer.Req r) {
        String me = authPath(r);
        Set<String> followed = follows(me);
        return rows(me, l -> followed.contains(l.getString("userId")), r.arg(2), r.arg(3));
    }

    private Object history(LiveServer.Req r) {
        String uid = r.arg(2);
        return rows(authPath(r), l -> l.get("userId").equals(uid) && "0".equals(l.get("liveOrRecording")), r.arg(3), r.arg(4));
    }

    // ---- recommend notices

    private List<JSONObject> notices(Predicate<JSONObject> test) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = notices.size() - 1; i >= 0; i--) {
            if (test.test(notices.get(i))) {
                out.add(notices.get(i));
            }
        }
        return out;
    }

    private List<Object> noticeList(String me, Predicate<JSONObject> test, String page, String count) {
        List<Object> out = new ArrayList<>();
        for (JSONObject n : notices(test)) {
            JSONObject v = n.clone();
            Set<String> subs = subscribers.get(n.getString("contentId"));
            v.put("subscribeNum", subs.size());
            v.put("subscribe", subs.contains(me));
            out.add(v);
        }
        return page(out, page, count);
    }

    private Object myNotices(LiveServer.Req r) {
        String me = authPath(r);
        return noticeList(me, n -> me.equals(n.get("userId")), r.arg(2), r.arg(3));
    }

    private Object userNotices(LiveServer.Req r) {
        String uid = r.arg(2);
        return noticeList(authPath(r), n -> n.get("userId").equals(uid), r.arg(3), r.arg(4));
    }

    private Object addNotice(LiveServer.Req r) {
        String me = authForm(r);
        JSONObject n = new JSONObject(true);
        n.put("userId", me);
        n.put("contentId", next());
        n.put("title", required(r.param("title")));
        n.put("contentBG", store(r, "contentBG"));
        n.put("summary", r.param("summary") == null ? "" : r.param("summary"));
        try {
            n.put("startTime", Long.parseLong(required(r.param("startTime"))));
        } catch (NumberFormatException e) {
            throw error("400", "startTime: epoch milliseconds");
        }
        n.put("verifyState", 1);
        n.put("subscribeNum", 0);
        n.put("subscribe", false);
        notices.add(n);
        subscribers.put(n.getString("contentId"), new LinkedHashSet<String>());
        return n;
    }

    private JSONObject notice(String contentId) {
        for (JSONObject n : notices) {
            if (n.getString("contentId").equals(contentId)) {
                return n;
            }
        }
        throw error("404", "预告不存在");
    }

    private Object subscribe(LiveServer.Req r, boolean on) {
        String me = authForm(r);
        JSONObject n = notice(r.param("contentId"));
        Set<String> subs = subscribers.get(n.getString("contentId"));
        if (on) {
            subs.add(me);
        } else {
            subs.remove(me);
        }
        return subs.size();
    }

    private Object deleteNotice(LiveServer.Req r) {
        String me = authForm(r);
        JSONObject n = notice(r.param("contentId"));
        if (!me.equals(n.getString("userId"))) {
            throw error("403", "不是你的预告");
        }
        notices.remove(n);
        subscribers.remove(n.getString("contentId"));
        return n.getString("contentId");
    }

    private Object subscribeList(LiveServer.Req r) {
        String me = authPath(r);
        return page(new ArrayList<Object>(subscribers.get(notice(r.arg(2)).getString("contentId"))), r.arg(3), r.arg(4));
    }

    // ---- gifts, diamonds, coins and withdrawals

    private JSONArray prices(String type) {
        JSONArray list = catalog.getJSONObject("diamondPrices").getJSONArray(type);
        return list == null ? new JSONArray() : list;
    }

    private Object sendGift(LiveServer.Req r) {
        String me = authForm(r);
        String anchor = user(r.param("anchorUserId")).getString("userId");
        int price = number(r.param("diamondsNum"));
        JSONObject sender = users.get(me);
        if (price <= 0) {
            throw error("400", "diamondsNum");
        }
        if (sender.getIntValue("diamondsNum") < price) {
            throw error("9000", "钻石余额不足");
        }
        add(sender, "diamondsNum", -price);
        add(sender, "sendDiamondsNum", price);
        add(users.get(anchor), "showBinNum", price);
        add(users.get(anchor), "totalShowBinNum", price);
        contributions.computeIfAbsent(anchor, k -> new HashMap<>()).merge(me, price, Integer::sum);
        return view(me, me);
    }

    /**
     * Diamonds for show coins (payType 4, price list 1, as the exchange screen uses it) or for money
     * (price list 2): billing answers unpaid unless a test has set it to paid.
     */
    private Object buyDiamonds(LiveServer.Req r) {
        String me = authForm(r);
        JSONObject u = users.get(me);
        String request = required(r.param("clientRequestId"));
        String diamonds = required(r.param("diamondsNum"));
        if (!md5(me + tokens.get(me) + request + diamonds).equalsIgnoreCase(r.param("checkCode"))) {
            throw error("400", "checkCode");
        }
        boolean coins = "4".equals(r.param("payType"));
        JSONObject price = null;
        for (Object p : prices(coins ? "1" : "2")) {
            if (((JSONObject) p).getIntValue("diamondsNum") == number(diamonds)) {
                price = (JSONObject) p;
            }
        }
        if (price == null) {
            throw error("404", "没有这个价格");
        }
        int cost = price.getIntValue("payNum");
        if (coins && u.getIntValue("showBinNum") < cost) {
            throw error("9000", "秀币余额不足");
        }
        if (!coins && !paid) {
            throw error("8000", "未支付");
        }
        if (coins) {
            add(u, "showBinNum", -cost);
        }
        int got = price.getIntValue("diamondsNum") + price.getIntValue("giftDiamonds");
        add(u, "diamondsNum", got);
        add(u, "diamondsTotalSum", got);
        trade(me, coins ? 4 : number(r.param("payType")), "兑换成功", coins ? cost : 0);
        return view(me, me);
    }

    private Object withdraw(LiveServer.Req r) {
        String me = authForm(r);
        JSONObject u = users.get(me);
        int coins = number(r.param("showBinNum"));
        if (!"1".equals(config().getString("withdrawSwitch"))) {
            throw error("403", "系统暂停服务");
        }
        if (coins <= 0) {
            throw error("400", "showBinNum");
        }
        if (coins > u.getIntValue("showBinNum")) {
            throw error("9000", "可提现金额不足");
        }
        add(u, "showBinNum", -coins);
        u.put("tixianTotalAmount", u.getDoubleValue("tixianTotalAmount") + coins / config().getDoubleValue("exchangeRate"));
        trade(me, 6, "发放成功", coins);
        return view(me, me);
    }

    private void trade(String uid, int type, String message, int coins) {
        JSONObject t = new JSONObject(true);
        t.put("userId", uid);
        t.put("type", type);
        t.put("message", message);
        t.put("createDate", System.currentTimeMillis());
        t.put("showBinNum", coins);
        trades.add(0, t);
    }

    private Object payQuery(LiveServer.Req r) {
        String me = authPath(r);
        int type = number(r.arg(4));
        List<Object> out = new ArrayList<>();
        for (JSONObject t : trades) {
            if (me.equals(t.get("userId")) && t.getIntValue("type") == type) {
                out.add(t);
            }
        }
        return page(out, r.arg(2), r.arg(3));
    }

    // ---- helpers

    /** One page of a list (page 0-based, as the path gives it). */
    private static List<Object> page(List<Object> all, String page, String count) {
        int size = number(count);
        int from = Math.min(all.size(), number(page) * size);
        return new ArrayList<>(all.subList(Math.max(0, from), Math.min(all.size(), Math.max(0, from) + size)));
    }

    private static void add(JSONObject o, String key, int delta) {
        o.put(key, o.getIntValue(key) + delta);
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(required(s));
        } catch (NumberFormatException e) {
            throw error("400", "参数错误: " + s);
        }
    }

    private static String required(String s) {
        if (s == null || s.isEmpty()) {
            throw error("400", "缺少参数");
        }
        return s;
    }

    private static ApiError error(String code, String msg) {
        return new ApiError(200, code, msg);
    }

    private String next() {
        return String.valueOf(++seq);
    }

    private String token() {
        return new BigInteger(128, random).toString(16);
    }

    private static String md5(String s) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
