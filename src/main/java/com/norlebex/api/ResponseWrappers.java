package com.norlebex.api;

import android.view.View;

import com.norlebex.bean.Announce;
import com.norlebex.bean.AppDownLoad;
import com.norlebex.bean.Diamond;
import com.norlebex.bean.LiveHallListVo;
import com.norlebex.bean.PopBean;
import com.norlebex.bean.TradingRequest;
import com.norlebex.bean.User;
import com.norlebex.bean.UserFwContent;
import com.norlebex.bean.UserInfo;
import com.norlebex.bean.VideoInfo;

import java.util.List;

/**
 * The events that the API classes post on the EventBus and the screens receive in
 * onEventMainThread. EventBus tells them apart by class, so each answer has its own class. A
 * list that is null with code 520 means "no more data"; another code is a failure.
 */
public class ResponseWrappers {

    // ---- ContentApi

    public static class UserFwPage {
        public final List<UserFwContent> contents;
        public final int code;
        public final String message;

        public UserFwPage(List<UserFwContent> contents, int code, String message) {
            this.contents = contents;
            this.code = code;
            this.message = message;
        }
    }

    public static class LiveHallBatch {
        public final List<LiveHallListVo> rooms;
        public final int code;
        public final String message;

        public LiveHallBatch(List<LiveHallListVo> rooms, int code, String message) {
            this.rooms = rooms;
            this.code = code;
            this.message = message;
        }
    }

    public static class UserInfoPage {
        public final List<UserInfo> users;
        public final int code;
        public final String message;

        public UserInfoPage(List<UserInfo> users, int code, String message) {
            this.users = users;
            this.code = code;
            this.message = message;
        }
    }

    public static class AnnounceList {
        public final List<Announce> announces;
        public final int code;
        public final String message;

        public AnnounceList(List<Announce> announces, int code, String message) {
            this.announces = announces;
            this.code = code;
            this.message = message;
        }
    }

    // ---- LiveApi

    /** The live that was started, or null when it could not start. */
    public static class VideoHolder {
        public final VideoInfo video;

        public VideoHolder(VideoInfo video) {
            this.video = video;
        }
    }

    /** The notice that was added, or null. */
    public static class FwHolder {
        public final UserFwContent content;

        public FwHolder(UserFwContent content) {
            this.content = content;
        }
    }

    /** What the server answers when a live ends. */
    public static class TextValue {
        public final String text;

        public TextValue(String text) {
            this.text = text;
        }
    }

    /** The number of people in a live room, or null. */
    public static class TextHolder {
        public final String text;

        public TextHolder(String text) {
            this.text = text;
        }
    }

    public static class PopBeanPage {
        public final List<PopBean> pops;
        public final int code;
        public final String message;

        public PopBeanPage(List<PopBean> pops, int code, String message) {
            this.pops = pops;
            this.code = code;
            this.message = message;
        }
    }

    // ---- UserApi

    /** A sign-in of the given type that failed. */
    public static class CodeResponse {
        public final int type;
        public final int code;
        public final String message;

        public CodeResponse(int type, int code, String message) {
            this.type = type;
            this.code = code;
            this.message = message;
        }
    }

    /** A sign-in of the given type that succeeded, with the signed-in user. */
    public static class SignedIn {
        public final int type;
        public final User user;

        public SignedIn(int type, User user) {
            this.type = type;
            this.user = user;
        }
    }

    /** Whether the password was reset. */
    public static class BooleanResponse {
        public final boolean success;
        public final int code;
        public final String message;

        public BooleanResponse(boolean success, int code, String message) {
            this.success = success;
            this.code = code;
            this.message = message;
        }
    }

    /** The user that signed up. */
    public static class UserRef {
        public final User user;

        public UserRef(User user) {
            this.user = user;
        }
    }

    /** A sign-up that failed. */
    public static class SimpleError {
        public final int code;
        public final String message;

        public SimpleError(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    /** The SMS session id of a sent code (value), or null with the failure. */
    public static class StringResponse {
        public final String value;
        public final int code;
        public final String message;

        public StringResponse(String value, int code, String message) {
            this.value = value;
            this.code = code;
            this.message = message;
        }
    }

    // ---- UserModel

    public static class UserDetail {
        public final User user;

        public UserDetail(User user) {
            this.user = user;
        }
    }

    public static class UserHolder {
        public final User user;

        public UserHolder(User user) {
            this.user = user;
        }
    }

    /** An anchor's balance. */
    public static class UserEnvelope {
        public final User user;

        public UserEnvelope(User user) {
            this.user = user;
        }
    }

    /** A user's balance. */
    public static class UserBox {
        public final User user;

        public UserBox(User user) {
            this.user = user;
        }
    }

    public static class PlainError {
        public final int code;
        public final String message;

        public PlainError(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    public static class AppDownloadResponse {
        public final List<AppDownLoad> downloads;
        public final int code;
        public final String message;

        public AppDownloadResponse(List<AppDownLoad> downloads, int code, String message) {
            this.downloads = downloads;
            this.code = code;
            this.message = message;
        }
    }

    /**
     * One page of a profile list: listType is the list (0 videos, 1 follows, 2 fans, 3 my
     * notices, 4 notices; -1 a failure) and pageIndex the page, as the screens read them.
     */
    public static class RawListPage {
        public final List items;
        public final int listType;
        public final int pageIndex;

        public RawListPage(List items, int listType, int pageIndex) {
            this.items = items;
            this.listType = listType;
            this.pageIndex = pageIndex;
        }
    }

    /** The ids of the subscribers of a notice, and the position the request named. */
    public static class StringListPage {
        public final List<String> names;
        public final String cursor;

        public StringListPage(List<String> names, String cursor) {
            this.names = names;
            this.cursor = cursor;
        }
    }

    /**
     * A follow change from a list row: the row's position and the user's id (userId),
     * as the screens read them; errorCode and message tell a failure.
     */
    public static class ViewResponse {
        public final boolean success;
        public final int position;
        public final String userId;
        public final int errorCode;
        public final String message;
        public final View view;

        public ViewResponse(boolean success, int position, String userId, int errorCode, String message, View view) {
            this.success = success;
            this.position = position;
            this.userId = userId;
            this.errorCode = errorCode;
            this.message = message;
            this.view = view;
        }
    }

    /** A follow that succeeded. */
    public static class FollowDone {
    }

    /** An unfollow that succeeded. */
    public static class UnfollowDone {
    }

    /** A follow (1) or unfollow (-1) from a list. */
    public static class FollowChange {
        public final int delta;

        public FollowChange(int delta) {
            this.delta = delta;
        }
    }

    /** The answer to an identity upload. */
    public static class ResultMessage {
        public final int code;
        public final String message;

        public ResultMessage(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    /** The new avatar's URL, or no value when the upload failed. */
    public static class OptionalValue {
        public final boolean hasValue;
        public final String value;

        public OptionalValue() {
            this.hasValue = false;
            this.value = null;
        }

        public OptionalValue(String value) {
            this.hasValue = true;
            this.value = value;
        }
    }

    /** The profile edit was saved. */
    public static class ProfileSaved {
    }

    /** The profile edit failed. */
    public static class ProfileSaveFailed {
    }

    public static class TradingList {
        public final List<TradingRequest> requests;

        public TradingList(List<TradingRequest> requests) {
            this.requests = requests;
        }
    }

    /** Feedback was sent. */
    public static class FeedbackSent {
    }

    /** A notice was deleted. */
    public static class NoticeDeleted {
    }

    /** A video was deleted: the video list reloads. */
    public static class RefreshEvent {
    }

    /** Diamonds were bought. */
    public static class EmptyResponse {
    }

    /** The user after binding WeChat, or null with the failure. */
    public static class UserPayload {
        public final User user;
        public final int code;
        public final String message;

        public UserPayload(User user, int code, String message) {
            this.user = user;
            this.code = code;
            this.message = message;
        }
    }

    /** The user after a withdrawal, or null with the failure. */
    public static class UserResult {
        public final User user;
        public final int code;
        public final String message;

        public UserResult(User user, int code, String message) {
            this.user = user;
            this.code = code;
            this.message = message;
        }
    }

    /** The message the server gives when a phone number is kept. */
    public static class TokenValue {
        public final String text;

        public TokenValue(String text) {
            this.text = text;
        }
    }

    /** A page of the contribution ranking asked for with type 1. */
    public static class ListPage {
        public final List<User> items;
        public final int pageIndex;

        public ListPage(List<User> items, int pageIndex) {
            this.items = items;
            this.pageIndex = pageIndex;
        }
    }

    /** A page of the contribution ranking asked for with another type. */
    public static class ListResult {
        public final List<User> items;
        public final int pageIndex;

        public ListResult(List<User> items, int pageIndex) {
            this.items = items;
            this.pageIndex = pageIndex;
        }
    }

    /** A newer version of the app (AppUpdateModel.showUpdateDialog). */
    public static class AppInfoHolder {
        public final AppDownLoad appInfo;

        public AppInfoHolder(AppDownLoad appInfo) {
            this.appInfo = appInfo;
        }
    }

    // ---- DiamondModel

    /** The gifts that can be sent. */
    public static class DiamondResult {
        public final List<Diamond> diamonds;

        public DiamondResult(List<Diamond> diamonds) {
            this.diamonds = diamonds;
        }
    }

    /** The diamond prices, or null when they could not be loaded. */
    public static class DiamondPage {
        public final List<Diamond> diamonds;

        public DiamondPage(List<Diamond> diamonds) {
            this.diamonds = diamonds;
        }
    }

    /** The answer to a gift: 200 sent, 9000 the balance is too low. */
    public static class StatusResult {
        public final int code;

        public StatusResult(int code) {
            this.code = code;
        }
    }

    // ---- LiveListManager

    public static class LiveHallResult {
        public final List<LiveHallListVo> rooms;
        public final int code;

        public LiveHallResult(List<LiveHallListVo> rooms, int code) {
            this.rooms = rooms;
            this.code = code;
        }
    }

    public static class UserListResponse {
        public final List<UserInfo> users;
        public final int errorCode;

        public UserListResponse(List<UserInfo> users, int errorCode) {
            this.users = users;
            this.errorCode = errorCode;
        }
    }
}
