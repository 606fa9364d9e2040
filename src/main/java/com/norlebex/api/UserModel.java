/*
 * Builds and sends the profile-page HTTP requests for the signed-in user through a lazily created
 * singleton. These cover user details, page counts, paged lists of videos, follows, fans and
 * notices, balances and payment records, and the follow, subscribe, delete, upload, profile-edit,
 * payment, binding and chat-ban actions. Most request methods put the signed-in user's id and
 * access token from XApplication.currentUser into a URL path or into addParam fields, attach an
 * anonymous ApiCallback, and queue it with addRequest; uploads go through upload with a
 * SimpleCallback instead. Callbacks turn each outcome into a wrapper object handed to post, and
 * some also update adapters or show toasts. Shared state is the static profileUser, which the
 * list, count, balance, isSelf and playVideo calls read; per-kind retry counters; and the
 * isFollowing and isSubscribing flags, which drop a new follow or subscribe call while one is in
 * flight.
 */
package com.norlebex.api;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSON;
import com.norlebex.R;
import com.norlebex.activity.VideoPlayerActivity;
import com.norlebex.activity.XApplication;
import com.norlebex.adapter.MeListAdapter;
import com.norlebex.api.ResponseWrappers.AppDownloadResponse;
import com.norlebex.api.ResponseWrappers.NoticeDeleted;
import com.norlebex.api.ResponseWrappers.FeedbackSent;
import com.norlebex.api.ResponseWrappers.UnfollowDone;
import com.norlebex.api.ResponseWrappers.ProfileSaveFailed;
import com.norlebex.api.ResponseWrappers.EmptyResponse;
import com.norlebex.api.ResponseWrappers.FollowDone;
import com.norlebex.api.ResponseWrappers.ProfileSaved;
import com.norlebex.api.ResponseWrappers.FollowChange;
import com.norlebex.api.ResponseWrappers.ListPage;
import com.norlebex.api.ResponseWrappers.ListResult;
import com.norlebex.api.ResponseWrappers.OptionalValue;
import com.norlebex.api.ResponseWrappers.PlainError;
import com.norlebex.api.ResponseWrappers.RawListPage;
import com.norlebex.api.ResponseWrappers.RefreshEvent;
import com.norlebex.api.ResponseWrappers.ResultMessage;
import com.norlebex.api.ResponseWrappers.StringListPage;
import com.norlebex.api.ResponseWrappers.TokenValue;
import com.norlebex.api.ResponseWrappers.TradingList;
import com.norlebex.api.ResponseWrappers.UserBox;
import com.norlebex.api.ResponseWrappers.UserDetail;
import com.norlebex.api.ResponseWrappers.UserEnvelope;
import com.norlebex.api.ResponseWrappers.UserHolder;
import com.norlebex.api.ResponseWrappers.UserPayload;
import com.norlebex.api.ResponseWrappers.UserResult;
import com.norlebex.api.ResponseWrappers.ViewResponse;
import com.norlebex.bean.AppDownLoad;
import com.norlebex.bean.MainPageNumsVo;
import com.norlebex.bean.TradingRequest;
import com.norlebex.bean.User;
import com.norlebex.bean.UserFwContent;
import com.norlebex.bean.UserVideoInfo;
import com.norlebex.util.AppUtils;
import com.norlebex.util.Logger;
import com.norlebex.util.ToastUtils;
import com.norlebex.util.UserPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * BaseApi supplies post, addRequest and upload, which the network methods below use. In this
 * class, every request built with addParam fields passes false as the first ApiRequest flag, and
 * every request on a relative path such as "user/attentionUser" passes true as the second flag.
 */
public class UserModel extends BaseApi {
    /**
     * The user whose profile is being shown. It is static and is never assigned in this class, so
     * callers must set it before loadMainPageNums, loadRecommendNoticeList, loadFocusList,
     * loadFansList, loadLiveHistory, loadBalance, isSelf or playVideo, all of which dereference
     * it.
     */
    public static User profileUser;
    /**
     * Set to true after a successful changeFollowState, follow or showCancelFollowDialog request.
     * Nothing in this class resets it, so clearing it is left to the code that reads it.
     */
    public boolean hasChanged;
    /**
     * Page length for the paged list loaders, which put it as the last URL segment. It is public
     * and static, so changing it alters every later page request, from whichever screen.
     */
    public static int pageSize = 8;
    /**
     * Set before a follow request is queued by changeFollowState, follow or followUser, and
     * cleared in that request's success or failure callback. While it is true, any further call to
     * those three methods returns without sending anything.
     */
    private boolean isFollowing;
    /**
     * Same in-flight guard as isFollowing, but used only by subscribeNotice. A second tap before
     * the first reply arrives is ignored.
     */
    private boolean isSubscribing;
    /**
     * Holds the single instance created by getInstance. The callbacks' shared counters and flags
     * live on this one object.
     */
    static UserModel instance;
    /**
     * Counts consecutive failed attempts of loadMainPageNums. A success, or giving up after
     * maxRetries, resets it to zero.
     */
    int mainPageRetries;
    /**
     * Shared by loadUserDetail and loadUserInfo, so a failure in one adds to the count the other
     * sees until a success or the final give-up resets it.
     */
    int userDetailRetries;
    /**
     * Retry checks read "counter++ < maxRetries". With 3, counters 0, 1 and 2 pass and trigger
     * retries, and counter 3 fails, so one call makes at most four attempts before the counter is
     * reset.
     */
    int maxRetries = 3;

    /**
     * Private so that getInstance is the only way to obtain the object.
     */
    private UserModel() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static UserModel getInstance() {
        if (instance == null) {
            instance = new UserModel();
        }

        return instance;
    }

    /**
     * Posts the given user wrapped in UserDetail without any request. Listeners see the same event
     * type that a successful loadUserDetail posts.
     */
    public void postUser(User p_user) {
        post(new UserDetail(p_user));
    }

    /**
     * Fetches one user's details and posts UserDetail on success. The id being viewed is the last
     * path segment, after the caller's own id and token.
     */
    public void loadUserDetail(final String usrId) {
        // Example: caller "a1" with token "t9" viewing "b2" gives "user/userDetail/a1/t9/b2".
        String url = String.format("user/userDetail/%1$s/%2$s/%3$s", XApplication.currentUser.getUserId(),
                XApplication.currentUser.getAccessToken(), usrId);
        // Client version and platform tags go in the query string for requests that carry all data
        // in the URL. Form requests send the same two values as vc and ai params.
        url += "?vc=2.2.6&ai=Android";

        ApiCallback<User> callback = new ApiCallback<User>() {
            @Override
            public void onSuccess(User user) {
                handleUser(user);
            }

            @Override
            public User parseResponse(String body) throws JSONException {
                return parseUser(body);
            }

            // A reply of any kind ends the failure streak, so the shared counter returns to zero
            // before the result is handled.
            public void handleUser(User user) {
                userDetailRetries = 0;
                if (user != null) {
                    post(new UserDetail(user));
                } else {
                    // A blank body parses to null and is reported as error code 520 with a fixed
                    // message, not as UserDetail.
                    post(new PlainError(520, "数据获取失败"));
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // PlainError is posted on every failure, including the ones followed by a retry. A
                // listener can therefore see up to four errors for one call.
                post(new PlainError(code, msg));

                // The retry reuses the same user id. On the final failure the counter resets and
                // the server message is shown as a toast.
                if (userDetailRetries++ < maxRetries) {
                    loadUserDetail(usrId);
                } else {
                    userDetailRetries = 0;
                    ToastUtils.showToast(msg, false);
                }
            }

            // Returns null for a null or empty body so that handleUser can report it. Any other
            // body is mapped onto User by fastjson.
            public User parseUser(String result) throws JSONException {
                Log.i("Model", "user:" + result);
                if (!TextUtils.isEmpty(result)) {
                    return JSON.parseObject(result, User.class);
                }
                return null;
            }
        };
        ApiRequest<User> req = new ApiRequest<>(true, true, false, url, callback);
        addRequest(req);
    }

    /**
     * Same request, parsing and retry rules as loadUserDetail, but success is posted as
     * UserHolder, so listeners of each event are kept apart. Both methods share userDetailRetries.
     */
    public void loadUserInfo(final String usrId) {
        String url = String.format("user/userDetail/%1$s/%2$s/%3$s", XApplication.currentUser.getUserId(),
                XApplication.currentUser.getAccessToken(), usrId);
        url += "?vc=2.2.6&ai=Android";

        ApiCallback<User> callback = new ApiCallback<User>() {
            @Override
            public void onSuccess(User user) {
                handleUser(user);
            }

            @Override
            public User parseResponse(String body) throws JSONException {
                return parseUser(body);
            }

            public void handleUser(User user) {
                userDetailRetries = 0;
                if (user != null) {
                    Log.i("UserDetail", user.toString());
                    post(new UserHolder(user));
                } else {
                    post(new PlainError(520, "数据获取失败"));
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                post(new PlainError(code, msg));

                if (userDetailRetries++ < maxRetries) {
                    loadUserInfo(usrId);
                } else {
                    userDetailRetries = 0;
                    ToastUtils.showToast(msg, false);
                }
            }

            public User parseUser(String result) throws JSONException {
                Log.i("Model", "user:" + result);
                if (!TextUtils.isEmpty(result)) {
                    return JSON.parseObject(result, User.class);
                }
                return null;
            }
        };
        ApiRequest<User> req = new ApiRequest<>(true, true, false, url, callback);
        addRequest(req);
    }

    /**
     * The pageSize parameter shadows the static field, so the caller's value is used here. The
     * page index is also sent unchanged, unlike the loaders that subtract one.
     */
    public void loadRecommendAppDownloads(int pageIndex, int pageSize) {
        String url = String.format("user/recommendAppDownload/%1$s/%2$s/%3$d/%4$d", XApplication.currentUser.getUserId(),
                XApplication.currentUser.getAccessToken(), pageIndex, pageSize);
        url += "?vc=2.2.6&ai=Android";

        ApiCallback<List<AppDownLoad>> callback = new ApiCallback<List<AppDownLoad>>() {
            @Override
            public void onSuccess(List<AppDownLoad> videos) {
                handleAppDownloads(videos);
            }

            @Override
            public List<AppDownLoad> parseResponse(String body) throws JSONException {
                return parseAppDownloads(body);
            }

            public void handleAppDownloads(List<AppDownLoad> p_appLoads) {
                // A null list means the body was exactly "[]", and it is reported with code 520. A
                // parsed list, even an empty one from other text, carries code 0.
                if (p_appLoads == null) {
                    post(new AppDownloadResponse(p_appLoads, 520, null));
                } else {
                    post(new AppDownloadResponse(p_appLoads, 0, null));
                }
            }

            @Override
            public void onFailure(int code, String error) {
                post(new AppDownloadResponse(null, code, error));
            }

            public List<AppDownLoad> parseAppDownloads(String result) throws JSONException {
                // Example: a body of "[]" returns null here and ends as AppDownloadResponse(null,
                // 520, null). A body of "[{...}]" is parsed into one AppDownLoad.
                if ("[]".equals(result)) {
                    return null;
                }
                return JSON.parseArray(result, AppDownLoad.class);
            }
        };
        ApiRequest<List<AppDownLoad>> req = new ApiRequest<>(true, true, false, url, callback);
        addRequest(req);
    }

    /**
     * Loads the counters shown on the profile page for profileUser. This URL has no version query
     * string, unlike most GET-style requests here.
     */
    public void loadMainPageNums() {
        final String url = "http://api.livestream.example/service/" +
                "user/mainPageNums" + "/" + XApplication.currentUser.getUserId() + "/" + XApplication.currentUser.getAccessToken() +
                "/" + profileUser.getUserId();

        ApiCallback<String> callback = new ApiCallback<String>() {
            @Override
            public void onSuccess(String data) {
                handleCounts(data);
            }

            @Override
            public String parseResponse(String body) throws JSONException {
                return passThrough(body);
            }

            public void handleCounts(String result) {
                mainPageRetries = 0;
                Log.i("MeModel usercount", "" + result);
                try {
                    // The parsed MainPageNumsVo object itself is posted, not a wrapper. A body
                    // fastjson cannot map becomes a PlainError with code 520.
                    MainPageNumsVo counts = JSON.parseObject(result, MainPageNumsVo.class);
                    post(counts);
                } catch (Exception e) {
                    e.printStackTrace();
                    post(new PlainError(520, "数据获取失败"));
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                post(new PlainError(code, msg));
                // Every failure posts PlainError, and the first three failures also re-run the
                // request. No toast is shown when it finally gives up.
                if (mainPageRetries++ < maxRetries) {
                    loadMainPageNums();
                } else {
                    mainPageRetries = 0;
                }
            }

            public String passThrough(String result) throws JSONException {
                return result;
            }
        };
        ApiRequest<String> req = new ApiRequest<>(true, false, false, url, callback);
        addRequest(req);
    }

    /**
     * Shared by loadMyRecommend and loadRecommendNoticeList, so their failures count against the
     * same limit.
     */
    int recommendRetries;

    /**
     * Loads the signed-in user's own notices, one page at a time. Callers pass 1-based page
     * numbers, and the server receives a 0-based index.
     */
    public void loadMyRecommend(final int p_pageIndex) {
        // Example: p_pageIndex 1 with pageSize 8 ends the path with "/0/8", and page 3 ends it
        // with "/2/8".
        String url = "http://api.livestream.example/service/" +
                "recommendNotice/myRecommendNoticeList/" + XApplication.currentUser.getUserId() + "/" + XApplication.currentUser.getAccessToken()
                + "/" + (p_pageIndex - 1) + "/" + pageSize;
        url += "?vc=2.2.6&ai=Android";

        ApiCallback<String> callback = new ApiCallback<String>() {
            @Override
            public void onSuccess(String data) {
                handleRecommend(data);
            }

            @Override
            public String parseResponse(String body) throws JSONException {
                return passThrough(body);
            }

            public void handleRecommend(String data) {
                Log.i("MeModel getMyRecommend", data);
                recommendRetries = 0;
                List<UserFwContent> cons = new ArrayList<>();

                try {
                    // Each item is read field by field with org.json. getString, getLong and
                    // getInt throw when a key is missing or of the wrong type, which sends the
                    // whole page to the catch block.
                    JSONArray jArr = new JSONArray(data);
                    for (int i = 0; i < jArr.length(); i++) {
                        JSONObject obj = jArr.getJSONObject(i);
                        UserFwContent uc = new UserFwContent();
                        uc.setUserId(obj.getString("userId"));
                        uc.setContentId(obj.getString("contentId"));
                        uc.setTitle(obj.getString("title"));
                        uc.setContentBG(obj.getString("contentBG"));
                        uc.setSummary(obj.getString("summary"));
                        uc.setStartTime(obj.getLong("startTime"));
                        uc.setVerifyState(obj.getInt("verifyState"));
                        uc.setSubscribeNum(obj.getInt("subscribeNum"));
                        cons.add(uc);
                    }

                    // List kind 3 matches the case in loadByType that calls this method, so a
                    // listener can tell which list the page belongs to. The page number is echoed
                    // back unchanged.
                    post(new RawListPage(cons, 3, p_pageIndex));
                } catch (Exception e) {
                    // Kind -1 with a null list and page 0 is the failure marker used by every
                    // paged list loader here.
                    post(new RawListPage(null, -1, 0));
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.i("MeModel getMyRecommend", "" + msg);
                // Only the last failure posts the -1 marker; the earlier ones retry silently,
                // apart from a log line.
                if (recommendRetries++ < maxRetries) {
                    loadMyRecommend(p_pageIndex);
                } else {
                    recommendRetries = 0;
                    post(new RawListPage(null, -1, 0));
                }
            }

            public String passThrough(String result) throws JSONException {
                return result;
            }
        };
        ApiRequest<String> req = new ApiRequest<>(true, false, false, url, callback);
        addRequest(req);
    }

    /**
     * Fetches all subscriber ids of one notice in a single request, with offset 0 and a size of
     * 20000. The caller's position string is passed back in the result, so the reply can be
     * matched to a list row.
     */
    public void loadSubscribeList(final String noticeId, final String position) {
        String url = "http://api.livestream.example/service/" + "recommendNotice/subscribeList/" + XApplication.currentUser.getUserId() + "/" + XApplication.currentUser.getAccessToken()
                + "/" + noticeId + "/" + 0 + "/" + 20000;
        url += "?vc=2.2.6&ai=Android";

        ApiCallback<String> callback = new ApiCallback<String>() {
            @Override
            public void onSuccess(String data) {
                handleNames(data);
            }

            @Override
            public String parseResponse(String body) throws JSONException {
                return passThrough(body);
            }

            public void handleNames(String data) {
                Log.i("getSubscribeList", data);
                List<String> names = new ArrayList<>();

                try {
                    JSONArray ja = new JSONArray(data);
                    for (int i = 0; i < ja.length(); i++) {
                        // Each array element is taken as a plain string id.
                        String userId = ja.getString(i);
                        names.add(userId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Posted even after a parse error, so the list may be partial or empty.
                post(new StringListPage(names, position));
            }

            @Override
            public void onFailure(int code, String msg) {
                // Failures are only logged. No event is posted and there is no retry, so a
                // listener waiting for StringListPage gets nothing.
                Log.i("getSubscribeList", msg);
            }

            public String passThrough(String result) throws JSONException {
                return result;
            }
        };
        ApiRequest<String> req = new ApiRequest<>(true, false, false, url, callback);
        addRequest(req);
    }

    /**
     * Same parsing and retry rules as loadMyRecommend, but for profileUser's notices. The profile
     * user's id is added to the path before the page segments.
     */
    public void loadRecommendNoticeList(final int p_pageIndex) {
        String url = "http://api.livestream.example/service/" +
                "recommendNotice/recommendNoticeList/" + XApplication.currentUser.getUserId() + "/" + XApplication.currentUser.getAccessToken() +
                "/" + profileUser.getUserId() + "/" + (p_pageIndex - 1) + "/" + pageSize;
        url += "?vc=2.2.6&ai=Android";

        ApiCallback<String> callback = new ApiCallback<String>() {
            @Override
            public void onSuccess(String data) {
                handleRecommend(data);
            }

            @Override
            public String parseResponse(String body) throws JSONException {
                return passThrough(body);
            }

            public void handleRecommend(String data) {
                Log.i("MeModel getMyRecommend", data);
                recommendRetries = 0;
                List<UserFwContent> cons = new ArrayList<>();

                try {
                    JSONArray jArr = new JSONArray(data);
                    for (int i = 0; i < jArr.length(); i++) {
                        JSONObject obj = jArr.getJSONObject(i);
                        UserFwContent uc = new UserFwContent();
                        uc.setUserId(obj.getString("userId"));
                        uc.setContentId(obj.getString("contentId"));
                        uc.setTitle(obj.getString("title"));
                        uc.setContentBG(obj.getString("contentBG"));
                        uc.setSummary(obj.getString("summary"));
                        uc.setStartTime(obj.getLong("startTime"));
                        uc.setVerifyState(obj.getInt("verifyState"));
                        uc.setSubscribeNum(obj.getInt("subscribeNum"));
                        cons.add(uc);
                    }

                    // List kind 4 matches the loadByType case that calls this method.
                    post(new RawListPage(cons, 4, p_pageIndex));
                } catch (Exception e) {
                    post(new RawListPage(null, -1, 0));
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.i("MeModel getMyRecommend", "" + msg);
                // Increments the recommendRetries counter that loadMyRecommend also uses.
                if (recommendRetries++ < maxRetries) {
                    loadRecommendNoticeList(p_pageIndex);
                } else {
                    recommendRetries = 0;
                    post(new RawListPage(null, -1, 0));
                }
            }

            public String passThrough(String result) throws JSONException {
                return result;
            }
        };
        ApiRequest<String> req = new ApiRequest<>(true, false, false, url, callback);
        addRequest(req);
    }

    /**
     * Failure streak for loadFocusList. It is reset on any reply and after the last retry.
     */
    int followsRetries;

    /**
     * Loads one page of the users that profileUser follows. As with the other list loaders, the
     * page index is sent minus one.
     */
    public void loadFocusList(final int p_pageIndex) {
        String url = "http://api.livestream.example/service/" + "user/focuslist" + "/" + XApplication.currentUser.getUserId() + "/"
                + XApplication.currentUser.getAccessToken() + "/" + profileUser.getUserId() + "/" + (p_pageIndex - 1) +
                "/" + pageSize;
        url += "?vc=2.2.6&ai=Android";

        ApiCallback<String> callback = new ApiCallback<String>() {
            @Override
            public void onSuccess(String data) {
                handleFollows(data);
            }

            @Override
            public String parseResponse(String body) throws JSONException {
                return passThrough(body);
            }

            public void handleFollows(String result) {
                Log.i("MeModel follows", result);
                followsRetries = 0;
                // Parsed by fastjson straight into User objects with no try block here, unlike the
                // notice loaders.
                List<User> users = JSON.parseArray(result, User.class);
                // List kind 1 matches loadByType's case 1.
                post(new RawListPage(users, 1, p_pageIndex));
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.i("MeModel follows", "" + msg);
                if (followsRetries++ < maxRetries) {
                    loadFocusList(p_pageIndex);
                } else {
                    followsRetries = 0;
                    post(new RawListPage(null, -1, 0));
                }
            }

            public String passThrough(String result) throws JSONException {
                return result;
            }
        };
        ApiRequest<String> req = new ApiRequest<>(true, false, false, url, callback);
        addRequest(req);
    }

    /**
     * Follows or unfollows focusId, depending on action. The caller's position, tag and view come
     * back in ViewResponse, so the row that was tapped can be updated.
     */
    public void changeFollowState(final int position, final String tag, String focusId, final int action, final View v) {
        // A request is already in flight, so this call is dropped and no event is posted for it.
        if (isFollowing)
            return;

        isFollowing = true;
        ApiCallback<String> callback = new ApiCallback<String>() {
            @Override
            public void onSuccess(String data) {
                handleResponse(data);
            }

            @Override
            public String parseResponse(String body) throws JSONException {
                return passThrough(body);
            }

            public void handleResponse(String data) {
                // Success is flagged true with code 0 and no message. Failure, below, carries the
                // server's code and message. Both outcomes include the same position, tag and
                // view.
                post(new ViewResponse(true, position, tag, 0, null, v));
                hasChanged = true;
                isFollowing = false;
            }

            @Override
            public void onFailure(int code, String msg) {
                post(new ViewResponse(false, position, tag, code, msg, v));
                isFollowing = false;
            }

            public String passThrough(String result) throws JSONException {
                return result;
            }
        };
        // Relative path, also used by follow, followUser and the two cancel-follow dialogs. They
        // differ only in the action param they send.
        String url = "user/attentionUser";
        // This is the only request in the class that passes true as the third flag.
        ApiRequest<String> req = new ApiRequest<>(false, true, true, url, callback);
        req.addParam("userId", XApplication.currentUser.getUserId());
        req.addParam("accessToken", XApplication.currentUser.getAccessToken());
        req.addParam("passivityFocusId", focusId);
        // The action is sent as an int here. The other follow calls send the strings "1" (follow)
        // and "2" (cancel).
        req.addParam("action", action);
        req.addParam("vc", "2.2.6");
        req.addParam("ai", "Android");
        addRequest(req);
    }

    /**
     * Follows focusId with action "1". Success posts FollowDone. Failure only shows the server
     * message as a toast and clears the guard, with no event.
     */
    public void follow(String focusId) {
        if (isFollowing)
            return;

        isFollowing = true;
        ApiCallback<String> callback = new ApiCallback<String>() {
            @Override
            public void onSuccess(String data) {
                handleResponse(data);
            }

            @Override
            public String parseResponse(String body) throws JSONException {
                return passThrough(body);
            }

            public void handleResponse(String data) {
                Log.i("MeModel", "" + data);
                isFollowing = false;
                hasChanged = true;
                post(new FollowDone());
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.e("MeModel follow", "" + msg);
                ToastUtils.showToast("" + msg, false);
                isFollowing = false;
            }

            public String passThrough(String result) throws JSONException {
                return result;
            }
        };
        String url = "user/attentionUser";
        ApiRequest<String> req = new ApiRequest<>(false, true, false, url, callback);
        req.addParam("userId", XApplication.currentUser.getUserId());
        req.addParam("accessToken", XApplication.currentUser.getAccessToken());
        req.addParam("passivityFocusId", focusId);
        req.addParam("action", "1");
        req.addParam("vc", "2.2.6");
        req.addParam("ai", "Android");
        addRequest(req);
    }

    /**
     * Follows the given user and updates the list in place. On success it marks the user as
     * followed and redraws the adapter, so the list does not need to be reloaded.
     */
    public void followUser(final User p_user, final BaseAdapter p_adapter) {
        if (isFollowing)
            return;

        isFollowing = true;
        ApiCallback<String> callback = new ApiCallback<String>() {
            @Override
            public void onSuccess(String data) {
                handleResponse(data);
            }

            @Override
            public String parseResponse(String body) throws JSONException {
                return passThrough(body);
            }

            public void handleResponse(String data) {
                isFollowing = false;
                Log.i("MeModel", "" + data);
                // The flag must be changed before notifyDataSetChanged, or the redraw would still
                // show the old state.
                p_user.hadFollow = true;
                p_adapter.notifyDataSetChanged();
                // FollowChange carries +1 here and -1 in showUnfollowDialog.
                post(new FollowChange(1));
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.e("MeModel follow", "" + msg);
                ToastUtils.showResourceToast(R.string.tip_follow_fail, false);
                isFollowing = false;
            }

            public String passThrough(String result) throws JSONException {
                return result;
            }
        };
        String url = "user/attentionUser";
        ApiRequest<String> req = new ApiRequest<>(false, true, false, url, callback);
        req.addParam("userId", XApplication.currentUser.getUserId());
        req.addParam("accessToken", XApplication.currentUser.getAccessToken());
        req.addParam("passivityFocusId", p_user.getUserId());
        req.addParam("action", "1");
        req.addParam("vc", "2.2.6");
        req.addParam("ai", "Android");
        addRequest(req);
    }

    /**
     * Subscribes to a notice by its content id. On success it marks the item as subscribed and
     * redraws the adapter; on failure it shows a resource toast.
     */
    public void subscribeNotice(final UserFwContent p_content, final String p_id, final BaseAdapter p_adapter) {
        if (isSubscribing)
            return;

        isSubscribing = true;
        ApiCallback<String> callback = new ApiCallback<String>() {
            @Override
            public void onSuccess(String data) {
                handleResponse(data);
            }

            @Override
            public String parseResponse(String body) throws JSONException {
                return passThrough(body);
            }

            public void handleResponse(String data) {
                isSubscribing = false;
                Log.i("MeModel", "" + data);
                // Only the local item changes; nothing is posted, so other screens learn of the
                // subscription only by reloading.
                p_content.subscribe = true;
                p_adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.e("MeModel", "" + msg);
                ToastUtils.showResourceToast(R.string.tip_dingyue_fail, false);
                isSubscribing = false;
            }

            public String passThrough(String result) throws JSONException {
                return result;
            }
        };
        String url = "recommendNotice/subscribe";
        ApiRequest<String> req = new ApiRequest<>(false, true, false, url, callback);
        req.addParam("userId", XApplication.currentUser.getUserId());
        req.addParam("accessToken", XApplication.currentUser.getAccessToken());
        req.addParam("contentId", p_content.getContentId());
        req.addParam("vc", "2.2.6");
        req.addParam("ai", "Android");
        addRequest(req);
    }

    /**
     * Asks for confirmation and, on the positive button only, sends action "2" for the given id.
     * It neither checks nor sets isFollowing.
     */
    public void showCancelFollowDialog(Context context, final String id) {
        new AlertDialog.Builder(context).setTitle(R.string.tip_tip).setMessage(R.string.tip_cancel_follow)
                .setPositiveButton(R.string.btn_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ApiCallback<String> callback = new ApiCallback<String>() {
                            @Override
                            public void onSuccess(String data) {
                                handleResponse(data);
                            }

                            @Override
                            public String parseResponse(String body) throws JSONException {
                                return passThrough(body);
                            }

                            // Success marks hasChanged and posts UnfollowDone. The caller
                            // refreshes its own view from that event.
                            public void handleResponse(String data) {
                                Log.e("MeModel", "" + data);
                                hasChanged = true;
                                post(new UnfollowDone());
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                Log.e("MeModel error", msg);
                                ToastUtils.showResourceToast(R.string.tip_cancel_follow_fail, false);
                                post(new PlainError(code, msg));
                            }

                            public String passThrough(String result) throws JSONException {
                                return result;
                            }
                        };
                        String url = "user/attentionUser";
                        ApiRequest<String> req = new ApiRequest<>(false, true, false, url, callback);
                        req.addParam("userId", XApplication.currentUser.getUserId());
                        req.addParam("accessToken", XApplication.currentUser.getAccessToken());
                        req.addParam("passivityFocusId", id);
                        // Action "2" cancels the follow, where follow sends "1".
                        req.addParam("action", "2");
                        req.addParam("vc", "2.2.6");
                        req.addParam("ai", "Android");
                        addRequest(req);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            // Nothing extra is needed on cancel, because AlertDialog closes itself when a button
            // is pressed.
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    /**
     * Same confirm-then-unfollow flow as showCancelFollowDialog, but it clears the user's
     * hadFollow flag, redraws the adapter and posts FollowChange(-1). It does not set hasChanged.
     */
    public void showUnfollowDialog(Context context, final User p_user, final BaseAdapter p_adapter) {
        new AlertDialog.Builder(context).setTitle(R.string.tip_tip).setMessage(R.string.tip_cancel_follow)
                .setPositiveButton(R.string.btn_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ApiCallback<String> callback = new ApiCallback<String>() {
                            @Override
                            public void onSuccess(String data) {
                                handleResponse(data);
                            }

                            @Override
                            public String parseResponse(String body) throws JSONException {
                                return passThrough(body);
                            }

                            public void handleResponse(String data) {
                                Log.e("MeModel", "" + data);
                                p_user.hadFollow = false;
                                p_adapter.notifyDataSetChanged();
                                post(new FollowChange(-1));
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                Log.e("MeModel error", msg);
                                ToastUtils.showResourceToast(R.string.tip_cancel_follow_fail, false);
                                post(new PlainError(code, msg));
                            }

                            public String passThrough(String result) throws JSONException {
                                return result;
                            }
                        };
                        String url = "user/attentionUser";
                        ApiRequest<String> req = new ApiRequest<>(false, true, false, url, callback);
                        req.addParam("userId", XApplication.currentUser.getUserId());
                        req.addParam("accessToken", XApplication.currentUser.getAccessToken());
                        req.addParam("passivityFocusId", p_user.getUserId());
                        req.addParam("action", "2");
                        req.addParam("vc", "2.2.6");
                        req.addParam("ai", "Android");
                        // These log the ids and action just before the request is queued.
                        Log.i("userId:", XApplication.currentUser.getUserId());
                        Log.i("passivityFocusId:", p_user.getUserId());
                        Log.i("action:", "2");
                        addRequest(req);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    /**
     * Confirms, then cancels the subscription to the item's content id. On success it clears the
     * item's subscribe flag, shows a toast and redraws the adapter. Failure shows a resource toast
     * and posts PlainError.
     */
    public void showCancelSubscribeDialog(Context context, final UserFwContent p_content, final String p_id, final BaseAdapter p_adapter) {
        new AlertDialog.Builder(context).setTitle(R.string.tip_tip).setMessage(R.string.tip_cancel_dingyue)
                .setPositiveButton(R.string.btn_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ApiCallback<String> callback = new ApiCallback<String>() {
                            @Override
                            public void onSuccess(String data) {
                                handleResponse(data);
                            }

                            @Override
                            public String parseResponse(String body) throws JSONException {
                                return passThrough(body);
                            }

                            public void handleResponse(String data) {
                                Log.e("MeModel", "" + data);
                                // Mirrors subscribeNotice, which set this flag to true.
                                p_content.subscribe = false;
                                ToastUtils.showToast("已取消订阅", false);
                                p_adapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                Log.e("MeModel error", msg);
                                ToastUtils.showResourceToast(R.string.tip_cancel_dingyue_fail, false);
                                post(new PlainError(code, msg));
                            }

                            public String passThrough(String result) throws JSONException {
                                return result;
                            }
                        };
                        String url = "recommendNotice/cancelSubscribe";
                        ApiRequest<String> req = new ApiRequest<>(false, true, false, url, callback);
                        req.addParam("userId", XApplication.currentUser.getUserId());
                        req.addParam("accessToken", XApplication.currentUser.getAccessToken());
                        req.addParam("contentId", p_content.getContentId());
                        req.addParam("vc", "2.2.6");
                        req.addParam("ai", "Android");
                        addRequest(req);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    /**
     * Failure streak for loadFansList. It is reset on any reply and after the last retry.
     */
    int fansRetries;

    /**
     * Loads one page of profileUser's followers, with the same path layout and 1-based paging as
     * loadFocusList.
     */
    public void loadFansList(final int p_pageIndex) {
        String url = "http://api.livestream.example/service/" + "user/fanslist" + "/" + XApplication.currentUser.getUserId() + "/"
                + XApplication.currentUser.getAccessToken() + "/" + profileUser.getUserId()
                + "/" + (p_pageIndex - 1) + "/" + pageSize;
        url += "?vc=2.2.6&ai=Android";
        ApiCallback<String> callback = new ApiCallback<String>() {
            @Override
            public void onSuccess(String data) {
                handleFans(data);
            }

            @Override
            public String parseResponse(String body) throws JSONException {
                return passThrough(body);
            }

            public void handleFans(String data) {
                Log.e("MeModel fans", "" + data);
                fansRetries = 0;
                List<User> users = JSON.parseArray(data, User.class);
                // List kind 2 matches loadByType's case 2.
                post(new RawListPage(users, 2, p_pageIndex));
            }

            @Override
            public void onFailure(int code, String msg) {
                // Unlike loadLiveHistory, no PlainError is posted for failures that are retried.
                // Only the final -1 marker reaches listeners.
                if (fansRetries++ < maxRetries) {
                    loadFansList(p_pageIndex);
                } else {
                    fansRetries = 0;
                    post(new RawListPage(null, -1, 0));
                }
            }

            public String passThrough(String data) throws JSONException {
                Log.i("Fans", data.toString());
                return data;
            }
        };
        ApiRequest<String> req = new ApiRequest<>(true, false, false, url, callback);
        addRequest(req);
    }

    /**
     * Failure streak for loadLiveHistory. It is reset on any reply and after the last retry.
     */
    int videosRetries;

    /**
     * Loads one page of profileUser's past live videos as UserVideoInfo items.
     */
    public void loadLiveHistory(final int p_pageIndex) {
        String url = "http://api.livestream.example/service/" +
                "live/livehistory" + "/" + XApplication.currentUser.getUserId() + "/" + XApplication.currentUser.getAccessToken() +
                "/" + profileUser.getUserId() + "/" + (p_pageIndex - 1) + "/" + pageSize;
        url += "?vc=2.2.6&ai=Android";

        ApiCallback<String> callback = new ApiCallback<String>() {
            @Override
            public void onSuccess(String data) {
                handleVideos(data);
            }

            @Override
            public String parseResponse(String body) throws JSONException {
                return passThrough(body);
            }

            public void handleVideos(String data) {
                Log.e("MeModel videos", "" + data);
                videosRetries = 0;
                try {
                    // throws when the body is not a JSON array
                    new JSONArray(data);
                    List<UserVideoInfo> videos = JSON.parseArray(data, UserVideoInfo.class);
                    // List kind 0 matches both case 0 and case 5 in loadByType.
                    post(new RawListPage(videos, 0, p_pageIndex));
                } catch (Exception e) {
                    // A non-array or unmappable body gives the same -1 marker as a network
                    // failure.
                    post(new RawListPage(null, -1, 0));
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // PlainError is posted on every failure. After the third retry the -1 list marker
                // follows as well.
                post(new PlainError(code, msg));
                if (videosRetries++ < maxRetries) {
                    loadLiveHistory(p_pageIndex);
                } else {
                    videosRetries = 0;
                    post(new RawListPage(null, -1, 0));
                }
            }

            public String passThrough(String data) throws JSONException {
                return data;
            }
        };
        ApiRequest<String> req = new ApiRequest<>(true, false, false, url, callback);
        addRequest(req);
    }

    /**
     * Maps a list kind to its loader. Each loader posts RawListPage with the same kind number,
     * except 5, which reuses the live-history loader and so reports kind 0. Any other number does
     * nothing.
     */
    public void loadByType(int type, int pageIndex) {
        switch (type) {
            case 0:
                loadLiveHistory(pageIndex);
                break;

            case 1:
                loadFocusList(pageIndex);
                break;

            case 2:
                loadFansList(pageIndex);
                break;

            case 3:
                loadMyRecommend(pageIndex);
                break;

            case 4:
                loadRecommendNoticeList(pageIndex);
                break;

            case 5:
                loadLiveHistory(pageIndex);
                break;
        }
    }

    /**
     * Fetches profileUser's balance as a User object and posts it as UserEnvelope.
     */
    public void loadBalance() {
        String url = "http://api.livestream.example/service/" +
                "trade/balance" + "/" + XApplication.currentUser.getUserId() + "/" + XApplication.currentUser.getAccessToken()
                + "/" + profileUser.getUserId();
        url += "?vc=2.2.6&ai=Android";

        ApiCallback<String> callback = new ApiCallback<String>() {
            @Override
            public void onSuccess(String data) {
                handleBalance(data);
            }

            @Override
            public String parseResponse(String body) throws JSONException {
                return passThrough(body);
            }

            public void handleBalance(String data) {
                Log.e("MeModel", "" + data);

                try {
                    // A body fastjson cannot map shows a toast and posts nothing, so listeners get
                    // no event on that path.
                    User user = JSON.parseObject(data, User.class);
                    post(new UserEnvelope(user));
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showResourceToast(R.string.tip_get_money_fail, false);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.e("MeModel error code:" + code, "" + msg);
                // Network failures post PlainError without retrying.
                post(new PlainError(code, msg));
            }

            public String passThrough(String result) throws JSONException {
                return result;
            }
        };
        ApiRequest<String> req = new ApiRequest<>(true, false, false, url, callback);
        addRequest(req);
    }

    /**
     * Same balance request for an explicit user id instead of profileUser. The result is wrapped
     * in UserBox, so the two callers' listeners do not receive each other's results.
     */
    public void loadBalanceByUser(String userId) {
        String url = "http://api.livestream.example/service/" +
                "trade/balance" + "/" + XApplication.currentUser.getUserId() + "/" + XApplication.currentUser.getAccessToken()
                + "/" + userId;
        url += "?vc=2.2.6&ai=Android";

        ApiCallback<String> callback = new ApiCallback<String>() {
            @Override
            public void onSuccess(String data) {
                handleBalance(data);
            }

            @Override
            public String parseResponse(String body) throws JSONException {
                return passThrough(body);
            }

            public void handleBalance(String data) {
                Log.e("MeModel", "" + data);
                try {
                    User user = JSON.parseObject(data, User.class);
                    post(new UserBox(user));
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showResourceToast(R.string.tip_get_money_fail, false);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.e("MeModel error code:" + code, "" + msg);
                post(new PlainError(code, msg));
            }

            public String passThrough(String result) throws JSONException {
                return result;
            }
        };
        ApiRequest<String> req = new ApiRequest<>(true, false, false, url, callback);
        addRequest(req);
    }


    /**
     * Uploads an ID card image for verification together with an SMS id and code. The outcome is
     * reported as ResultMessage with the server's code and message.
     */
    public void uploadIdCard(String p_imgPath, String p_smsId, String p_smsCode) {
        HashMap<String, String> fileNameGroups = new HashMap<>();
        fileNameGroups.put("headPic ", p_imgPath);

        // The extra form fields go with the file: the caller's id, token and IMEI, the SMS pair,
        // and the version tags.
        HashMap<String, String> extras = new HashMap<>();
        extras.put("userId", XApplication.currentUser.getUserId());
        extras.put("accessToken", XApplication.currentUser.getAccessToken());
        extras.put("IMEI", XApplication.currentUser.getImei());
        extras.put("smsId", p_smsId);
        extras.put("smsCode", p_smsCode);
        extras.put("vc", "2.2.6");
        extras.put("ai", "Android");

        SimpleCallback callback = new SimpleCallback() {
            @Override
            public void onSuccess(String result) {
                Log.e("upload", "" + result);
                try {
                    // The reply must be a JSON object with both msg and code. If either is missing
                    // or of the wrong type, a JSONException is thrown and the result is reported
                    // as code 520.
                    JSONObject json = new JSONObject(result);
                    String msg = json.getString("msg");
                    int code = json.getInt("code");
                    post(new ResultMessage(code, msg));
                } catch (JSONException e) {
                    e.printStackTrace();
                    post(new ResultMessage(520, "数据获取失败"));
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                Log.e("upload error", strMsg);
                // The upload error number and message are passed through as they are.
                post(new ResultMessage(errorNo, strMsg));
            }
        };
        upload("user/uploadIdCardToVerify", "headPic", fileNameGroups, extras, callback);
    }

    /**
     * Uploads a new avatar. On success it stores the returned icon URL in the in-memory user and
     * in preferences.
     */
    public void uploadHeadPic(String p_imgPath) {
        HashMap<String, String> fileNameGroups = new HashMap<>();
        fileNameGroups.put("headPic", p_imgPath);

        HashMap<String, String> extras = new HashMap<>();
        extras.put("userId", XApplication.currentUser.getUserId());
        extras.put("accessToken", XApplication.currentUser.getAccessToken());
        extras.put("vc", "2.2.6");
        extras.put("ai", "Android");

        SimpleCallback callback = new SimpleCallback() {
            @Override
            public void onSuccess(String result) {
                Log.e("upload", "" + result);
                try {
                    JSONObject json = new JSONObject(result);

                    // JSONObject.get returns the raw value, so only a code field holding the JSON
                    // string "200" counts as success here.
                    if ("200".equals(json.get("code"))) {
                        JSONObject obj = json.getJSONObject("object");
                        String url = obj.getString("iconUrl");
                        // The in-memory user is updated first, then listeners are notified, and
                        // only after that is the user saved. A failure while saving would
                        // therefore come after the event was already posted.
                        XApplication.currentUser.setIconUrl(url);
                        post(new OptionalValue(url));
                        UserPrefs.saveUser(XApplication.currentUser);
                    } else {
                        // Every unsuccessful path, including a server code, bad JSON or an upload
                        // failure, posts an empty OptionalValue.
                        post(new OptionalValue());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    post(new OptionalValue());
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                Log.e("upload error", strMsg);
                post(new OptionalValue());
            }
        };
        upload("user/modifyheadpic", "headPic", fileNameGroups, extras, callback);
    }

    /**
     * Sends a new nickname, description and sex. On success it copies them into the signed-in
     * user, saves that user and posts ProfileSaved. Failure posts ProfileSaveFailed and shows a
     * toast.
     */
    public void updateNickAndDescript(final String p_nickName, final String p_desc, final String p_sex) {
        Log.e("MeModel", "changeNickDescript");
        ApiCallback<String> callback = new ApiCallback<String>() {
            @Override
            public void onSuccess(String data) {
                handleResponse(data);
            }

            @Override
            public String parseResponse(String body) throws JSONException {
                return passThrough(body);
            }

            public void handleResponse(String data) {
                Log.e("MeModel", "" + data);
                AppUtils.showToast(XApplication.getAppContext(), "简介修改成功");

                // The stored values come from the arguments, not from the reply, so the local
                // profile shows exactly what was sent.
                XApplication.currentUser.setNickName(p_nickName);
                XApplication.currentUser.setNoticeWord(p_desc);
                // A null sex leaves the stored value unchanged. A non-numeric string makes
                // Integer.parseInt throw NumberFormatException before the user is saved.
                if (p_sex != null) {
                	XApplication.currentUser.setSex(Integer.parseInt(p_sex));
                }

                UserPrefs.saveUser(XApplication.currentUser);
                post(new ProfileSaved());
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.e("MeModel error", code + "  -> " + msg);
                post(new ProfileSaveFailed());
                AppUtils.showToast(XApplication.getAppContext(), "修改失败");
            }

            public String passThrough(String result) throws JSONException {
                return result;
            }
        };
        String url = "http://api.livestream.example/service/user/updateuserinfor";
        ApiRequest<String> req = new ApiRequest<>(false, false, false, url, callback);
        req.addParam("userId", XApplication.currentUser.getUserId());
        req.addParam("accessToken", XApplication.currentUser.getAccessToken());
        req.addParam("nickName", p_nickName);
        req.addParam("noticeWord", p_desc);
        // The current job is sent again unchanged, because this call does not edit it.
        req.addParam("job", XApplication.currentUser.getJob());
        req.addParam("sex", p_sex);
        req.addParam("vc", "2.2.6");
        req.addParam("ai", "Android");
        addRequest(req);
    }

    public void loadPayQuery(final int p_requestType, final int page) {
        String url = "http://api.livestream.example/service/trade/payquery" + "/" + XApplication.currentUser.getUserId() + "/" + XApplication.currentUser.getAccessToken() + "/"
                + page + "/" + 20 + "/" + p_requestType;
        url += "?vc=2.2.6&ai=Android";

        ApiCallback<String> callback = new ApiCallback<String>() {
            @Override
            public void onSuccess(String data) {
                handlePays(data);
            }

            @Override
            public String parseResponse(String body) throws JSONException {
                return passThrough(body);
            }

            public void handlePays(String data) {
                Log.e("MeModel pays", "" + data);

                try {
                    List<TradingRequest> pays = JSON.parseArray(data, TradingRequest.class);
                    // The whole body is parsed as a list of TradingRequest. Any mapping error
                    // becomes PlainError with code 520.
                    post(new TradingList(pays));
                } catch (Exception e) {
                    e.printStackTrace();
                    post(new PlainError(520, "数据获取失败"));
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                post(new PlainError(code, msg));
            }

            public String passThrough(String result) throws JSONException {
                return result;
            }
        };
        ApiRequest<String> req = new ApiRequest<>(true, false, false, url, callback);
        addRequest(req);
    }

    /**
     * True when profileUser is the signed-in user, comparing ids with String.equals. Both users
     * must be non-null.
     */
    public boolean isSelf() {
        return XApplication.currentUser.getUserId().equals(profileUser.getUserId());
    }

    /**
     * Opens the player for a recorded video. The stream URL, ids, ad data, thumbnail and viewer
     * count come from the video; the avatar, nickname and sex come from profileUser.
     */
    public void playVideo(Context context, UserVideoInfo p_video, int position) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra("videoPath", p_video.getHLSPlaybackURLs());
        intent.putExtra("userid", p_video.getUserId());
        intent.putExtra("usericon", profileUser.getIconUrl());
        intent.putExtra("userNickName", profileUser.getNickName());
        // Playback starts at position 0 in the "playback" mode.
        intent.putExtra("timestart", 0);
        intent.putExtra("videoid", p_video.getVideoId());
        intent.putExtra("type", "playback");
        intent.putExtra("ad_bg", p_video.getAdBG());
        intent.putExtra("ad_click", p_video.getAdRelationUrl());
        intent.putExtra("video_thumb", p_video.getSnapShotTargetUrl());
        intent.putExtra("enters", p_video.getEnterManTime());
        intent.putExtra("sex", profileUser.getSex());
        AppUtils.startActivity(context, intent);
    }

    /**
     * Sends feedback text and contact details, with the signed-in user's nickname as loginName.
     * Success posts FeedbackSent and shows a toast; failure shows a toast only.
     */
    public void sendFeedback(String p_content, String p_contact) {
        ApiCallback<String> callback = new ApiCallback<String>() {
            @Override
            public void onSuccess(String data) {
                handleResponse(data);
            }

            @Override
            public String parseResponse(String body) throws JSONException {
                return passThrough(body);
            }

            public void handleResponse(String data) {
                Log.i("MeModel", "" + data);
                isFollowing = false;
                post(new FeedbackSent());
                ToastUtils.showResourceToast(R.string.propose_success, false);
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.e("MeModel propose", "" + msg);
                ToastUtils.showResourceToast(R.string.propose_fail, false);
                isFollowing = false;
            }

            public String passThrough(String result) throws JSONException {
                return result;
            }
        };
        String url = "user/feedback";
        ApiRequest<String> req = new ApiRequest<>(false, true, false, url, callback);
        req.addParam("userId", XApplication.currentUser.getUserId());
        req.addParam("accessToken", XApplication.currentUser.getAccessToken());
        req.addParam("feedbackContent", p_content);
        req.addParam("contactInfo", p_contact);
        req.addParam("loginName", XApplication.currentUser.getNickName());
        req.addParam("vc", "2.2.6");
        req.addParam("ai", "Android");
        addRequest(req);
    }


	/**
	 * Confirms, then deletes the notice by its content id through an absolute form URL. On success
	 * the item is removed from the adapter and NoticeDeleted is posted; failure shows a toast and
	 * posts PlainError.
	 */
	public void showDeleteAdDialog(Context context, final UserFwContent contents, final MeListAdapter adapter) {
		new AlertDialog.Builder(context).setTitle(R.string.tip_tip).setMessage("确定要删除预告？")
				.setPositiveButton(R.string.btn_sure, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ApiCallback<String> callback = new ApiCallback<String>() {
							@Override
							public void onSuccess(String data) {
								handleResponse(data);
							}

							@Override
							public String parseResponse(String body) throws JSONException {
								return passThrough(body);
							}

							public void handleResponse(String data) {
								Log.e("MeModel", "" + data);
								// The item is removed locally only after the server confirms. A
								// failure leaves the list as it was.
								adapter.removeItem(contents);
								adapter.notifyDataSetChanged();
								post(new NoticeDeleted());
							}

							@Override
							public void onFailure(int code, String msg) {
								Log.e("MeModel error", msg);
								ToastUtils.showResourceToast(R.string.tip_del_fail, false);
								post(new PlainError(code, msg));
							}

							public String passThrough(String result) throws JSONException {
								return result;
							}
						};
						String url = "http://api.livestream.example/service/recommendNotice/delete";
						ApiRequest<String> req = new ApiRequest<>(false, false, false, url, callback);
						req.addParam("userId", XApplication.currentUser.getUserId());
						req.addParam("accessToken", XApplication.currentUser.getAccessToken());
						req.addParam("contentId", contents.getContentId());
						req.addParam("vc", "2.2.6");
						req.addParam("ai", "Android");
						addRequest(req);
					}

				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();

	}

    /**
     * Confirms, then deletes a video whose id is in the URL path. On success the video is removed
     * from the adapter and RefreshEvent is posted.
     */
    public void showDeleteVideoDialog(Context context, final UserVideoInfo p_video, final MeListAdapter p_adapter) {
        new AlertDialog.Builder(context).setTitle(R.string.tip_tip).setMessage(R.string.me_video_del)
                .setPositiveButton(R.string.btn_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String url = "http://api.livestream.example/service/" +
                                "live/deleteVideo" + "/" + XApplication.currentUser.getUserId() + "/" + XApplication.currentUser.getAccessToken() +
                                "/" + p_video.getVideoId();
                        url += "?vc=2.2.6&ai=Android";

                        ApiCallback<String> callback = new ApiCallback<String>() {
                            @Override
                            public void onSuccess(String data) {
                                handleResponse(data);
                            }

                            @Override
                            public String parseResponse(String body) throws JSONException {
                                return passThrough(body);
                            }

                            public void handleResponse(String data) {
                                Log.e("MeModel", "" + data);
                                // The list is updated in place and RefreshEvent is also posted, so
                                // other views can reload.
                                p_adapter.removeItem(p_video);
                                p_adapter.notifyDataSetChanged();
                                post(new RefreshEvent());
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                Log.e("MeModel error", msg);
                                ToastUtils.showResourceToast(R.string.tip_del_fail, false);
                                post(new PlainError(code, msg));
                            }

                            public String passThrough(String result) throws JSONException {
                                return result;
                            }
                        };
                        ApiRequest<String> req = new ApiRequest<>(true, false, false, url, callback);
                        addRequest(req);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    /**
     * Same delete request as showDeleteVideoDialog for a bare video id. With no adapter to edit,
     * success posts RefreshEvent and shows a toast.
     */
    public void showDeleteVideoDialogById(Context context, final String p_videoId) {
        new AlertDialog.Builder(context).setTitle(R.string.tip_tip).setMessage(R.string.me_video_del)
                .setPositiveButton(R.string.btn_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String url = "http://api.livestream.example/service/" +
                                "live/deleteVideo" + "/" + XApplication.currentUser.getUserId() + "/" + XApplication.currentUser.getAccessToken() +
                                "/" + p_videoId;

                        url += "?vc=2.2.6&ai=Android";

                        ApiCallback<String> callback = new ApiCallback<String>() {
                            @Override
                            public void onSuccess(String data) {
                                handleResponse(data);
                            }

                            @Override
                            public String parseResponse(String body) throws JSONException {
                                return passThrough(body);
                            }

                            public void handleResponse(String data) {
                                Log.e("MeModel", "" + data);
                                post(new RefreshEvent());
                                ToastUtils.showToast("删除成功", true);
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                Log.e("MeModel error", msg);
                                ToastUtils.showResourceToast(R.string.tip_del_fail, false);
                                post(new PlainError(code, msg));
                            }

                            public String passThrough(String result) throws JSONException {
                                return result;
                            }
                        };
                        ApiRequest<String> req = new ApiRequest<>(true, false, false, url, callback);
                        addRequest(req);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    /**
     * Holds six public string fields and has no behavior of its own.
     */
    public static class UserExtras {
        public String extra1, extra2, extra3, extra4, extra5, extra6;
    }

    /**
     * Reports a completed payment so the server can credit diamonds. The request carries the
     * third-party payment details and a checkCode computed from the caller's id, token, request id
     * and diamond count.
     */
    public void notifyPaySuccess(int p_payType, int p_money, String p_requestId, double payMoney, String requestContent, String thirdPartyPayId, String thirdPartyAccount) {
        Log.e("MeModel", "notify_pay_success");
        ApiCallback<String> callback = new ApiCallback<String>() {
            @Override
            public void onSuccess(String data) {
                handleResponse(data);
            }

            @Override
            public String parseResponse(String body) throws JSONException {
                return passThrough(body);
            }

            public void handleResponse(String data) {
                Log.e("MeModel", "" + data);
                post(new EmptyResponse());
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.e("MeModel error", code + "  -> " + msg);
                AppUtils.showToast(XApplication.getAppContext(), msg);
            }

            public String passThrough(String result) throws JSONException {
                return result;
            }
        };
        String url = "http://api.livestream.example/service/trade/buyDiamonds";
        ApiRequest<String> req = new ApiRequest<>(false, false, false, url, callback);
        req.addParam("userId", XApplication.currentUser.getUserId());
        req.addParam("accessToken", XApplication.currentUser.getAccessToken());
        // payType and diamondsNum are sent as ints. payNum is the double amount as text, so 6
        // becomes "6.0".
        req.addParam("payType", p_payType);
        req.addParam("diamondsNum", p_money);
        req.addParam("clientRequestId", p_requestId);
        req.addParam("thirdPartyPayId", thirdPartyPayId);
        req.addParam("payNum", String.valueOf(payMoney));

        // Plain concatenation with no separators. For example, user "u1", token "t1", request "r9"
        // and 60 diamonds hash the string "u1t1r960". The server must build the same string for
        // the check to match.
        String b = XApplication.currentUser.getUserId() + XApplication.currentUser.getAccessToken() + p_requestId + String.valueOf(p_money);
        String a = UserApi.md5(b);

        Log.e("MeModel", "md5 a:" + a);

        // The third-party account and the caller's raw request content are sent along with the
        // payment record.
        req.addParam("thirdPartyAccount", thirdPartyAccount);
        req.addParam("thirdPartyMessage", requestContent);
        req.addParam("checkCode", a);  // MD5
        req.addParam("vc", "2.2.6");
        req.addParam("ai", "Android");
        addRequest(req);
    }

    /**
     * Sends an authorization code so the service can link a WeChat account to the signed-in user.
     * The updated user comes back in UserPayload.
     */
    public void bindWechat(String p_code) {
        ApiCallback<String> callback = new ApiCallback<String>() {
            @Override
            public void onSuccess(String data) {
                handleResponse(data);
            }

            @Override
            public String parseResponse(String body) throws JSONException {
                return passThrough(body);
            }

            public void handleResponse(String data) {
                try {
                    User user = JSON.parseObject(data, User.class);
                    // Code 200 marks a parsed user. A mapping error gives a null user with code
                    // 520, and a network failure passes the server's code and message through.
                    post(new UserPayload(user, 200, null));
                } catch (Exception e) {
                    e.printStackTrace();
                    post(new UserPayload(null, 520, "数据获取失败"));
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                post(new UserPayload(null, code, msg));
                Logger.logError("MeModel", "" + msg);
            }

            public String passThrough(String result) throws JSONException {
                return result;
            }
        };
        String url = "http://api.livestream.example/service/wechart/bindingFromApp";
        ApiRequest<String> req = new ApiRequest<>(false, false, false, url, callback);
        req.addParam("userId", XApplication.currentUser.getUserId());
        req.addParam("accessToken", XApplication.currentUser.getAccessToken());
        req.addParam("code", p_code);
        req.addParam("vc", "2.2.6");
        req.addParam("ai", "Android");
        addRequest(req);
    }

    /**
     * Requests a red-packet withdrawal of the given count, sent as showBinNum. The updated user
     * comes back in UserResult with a fixed success message.
     */
    public void sendRedPack(int p_numBeans) {
        ApiCallback<String> callback = new ApiCallback<String>() {
            @Override
            public void onSuccess(String data) {
                handleResponse(data);
            }

            @Override
            public String parseResponse(String body) throws JSONException {
                return passThrough(body);
            }

            public void handleResponse(String data) {
                try {
                    Log.i("RedPack", data);
                    User user = JSON.parseObject(data, User.class);
                    post(new UserResult(user, 200, "您已提现成功，请前往公众号领取。"));
                } catch (Exception e) {
                    e.printStackTrace();
                    post(new UserResult(null, 520, "数据获取失败"));
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                post(new UserResult(null, code, msg));
                Logger.logError("MeModel", "" + msg);
            }

            public String passThrough(String result) throws JSONException {
                return result;
            }
        };
        String url = "http://api.livestream.example/service/trade/wxRed/sendRedPack";
        ApiRequest<String> req = new ApiRequest<>(false, false, false, url, callback);
        req.addParam("showBinNum", p_numBeans);
        req.addParam("userId", XApplication.currentUser.getUserId());
        req.addParam("accessToken", XApplication.currentUser.getAccessToken());
        req.addParam("vc", "2.2.6");
        req.addParam("ai", "Android");
        addRequest(req);
    }

    /**
     * Submits a phone number for a room owner, with both values as path segments. The reply's msg
     * field is posted as TokenValue.
     */
    public void keepPhoneNum(String p_roomUserId, String p_phoneNum) {
        String url = "http://api.livestream.example/service/" +
                "trade/keepPhoneNum" + "/" + XApplication.currentUser.getUserId() + "/" + XApplication.currentUser.getAccessToken() +
                "/" + p_roomUserId + "/" + p_phoneNum;

        url += "?vc=2.2.6&ai=Android";
        ApiCallback<String> callback = new ApiCallback<String>() {
            @Override
            public void onSuccess(String data) {
                handleResponse(data);
            }

            @Override
            public String parseResponse(String body) throws JSONException {
                return passThrough(body);
            }

            public void handleResponse(String data) {
                // A null body, a body that is not JSON, or one without msg is skipped silently,
                // with nothing posted.
                if (data != null) {
                    Log.i("keepPhoneNum", data);
                    try {
                        JSONObject o = new JSONObject(data);
                        String msg = o.getString("msg");
                        post(new TokenValue(msg));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Failures only show the server message as a toast.
                ToastUtils.showToast(msg, false);
            }

            public String passThrough(String data) throws JSONException {
                return data;
            }
        };
        ApiRequest<String> req = new ApiRequest<>(true, false, false, url, callback);
        addRequest(req);
    }

    /**
     * Loads one page of the contribution list for a live session, with 1-based paging like the
     * profile lists. The type only decides which wrapper the result is posted in.
     */
    public void loadContribution(String liveId, final int pageIndex, final int type) {
        String baseUrl = "http://api.livestream.example/service/" +
                "user/contribution" + "/" + XApplication.currentUser.getUserId() + "/" + XApplication.currentUser.getAccessToken() +
                "/" + liveId + "/" + (pageIndex - 1) + "/" + pageSize;
        String url = baseUrl + "?vc=2.2.6&ai=Android";

        ApiCallback<String> callback = new ApiCallback<String>() {
            @Override
            public void onSuccess(String data) {
                handleContribution(data);
            }

            @Override
            public String parseResponse(String body) throws JSONException {
                return passThrough(body);
            }

            public void handleContribution(String json) {
                Log.i("contributionList", json);
                // Type 1 posts ListPage and any other value posts ListResult. Both hold the same
                // parsed users and the same page number.
                if(type == 1){
                	List<User> users = JSON.parseArray(json, User.class);
                	post(new ListPage(users, pageIndex));
                }else {
                	List<User> users = JSON.parseArray(json, User.class);
                	post(new ListResult(users, pageIndex));
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtils.showToast(msg, false);
            }

            public String passThrough(String data) throws JSONException {
                return data;
            }
        };
        ApiRequest<String> req = new ApiRequest<>(true, false, false, url, callback);
        addRequest(req);
    }

    /**
     * Asks the server to ban p_userId from chatting in p_roomUserId's room for p_second seconds.
     * All three values are URL path segments.
     */
    public void gagUser(String p_roomUserId, String p_userId, int p_second) {
        String baseUrl = "http://api.livestream.example/service/" +
                "rongyun/chatroom/userGagAdd" + "/" + XApplication.currentUser.getUserId() + "/" + XApplication.currentUser.getAccessToken() +
                "/" + p_roomUserId + "/" + p_userId + "/" + p_second;
        String url = baseUrl + "?vc=2.2.6&ai=Android";

        ApiCallback<String> callback = new ApiCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // Success only shows a toast; no event is posted.
                AppUtils.showToast(XApplication.getAppContext(), "禁言成功");
            }

            @Override
            public String parseResponse(String body) throws JSONException {
                return passThrough(body);
            }

            @Override
            public void onFailure(int code, String msg) {
                AppUtils.showToast(XApplication.getAppContext(), msg);
            }

            public String passThrough(String data) throws JSONException {
                return data;
            }
        };
        ApiRequest<String> req = new ApiRequest<>(true, false, false, url, callback);
        addRequest(req);
    }

    /**
     * Sends a notice-received action to the server and ignores the result. Success does nothing,
     * and failure is only logged.
     */
    public void reportRecvNoticeTotal(String p_action) {
        ApiCallback<String> callback = new ApiCallback<String>() {
            @Override
            public void onSuccess(String data) {
            }

            @Override
            public String parseResponse(String result) throws JSONException {
                return passThrough(result);
            }

            @Override
            public void onFailure(int errorCode, String strMsg) {
                Log.i("errorMsg", strMsg);
            }

            public String passThrough(String result) throws JSONException {
                return result;
            }
        };
        String url = "http://api.livestream.example/service/user/recvNoticeTotal";
        ApiRequest<String> req = new ApiRequest<>(false, false, false, url, callback);
        req.addParam("userId", XApplication.currentUser.getUserId());
        req.addParam("accessToken", XApplication.currentUser.getAccessToken());
        req.addParam("action", p_action);
        req.addParam("vc", "2.2.6");
        req.addParam("ai", "Android");
        addRequest(req);
    }
}
