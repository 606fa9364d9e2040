package com.norlebex.api;

import com.alibaba.fastjson.JSON;
import com.norlebex.activity.XApplication;
import com.norlebex.bean.LiveHallListVo;
import com.norlebex.bean.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * The full live list and the user search. An empty page comes back as a null list with code 520.
 */
public class LiveListManager extends BaseApi {

    private static LiveListManager instance = new LiveListManager();

    public static LiveListManager getInstance() {
        return instance;
    }

    public void loadLiveList(int page, int count, int type) {
        String url = String.format("live/liveList/%1$s/%2$s/%3$d/%4$d/%5$d", XApplication.currentUser.getUserId(),
                XApplication.currentUser.getAccessToken(), type, page, count) + "?vc=2.2.6&ai=Android";
        addRequest(new ApiRequest<List<LiveHallListVo>>(true, true, false, url, new ApiCallback<List<LiveHallListVo>>() {
            public void onSuccess(List<LiveHallListVo> rooms) {
                if (rooms == null || rooms.size() == 0) {
                    post(new ResponseWrappers.LiveHallResult(null, 520));
                } else {
                    post(new ResponseWrappers.LiveHallResult(rooms, 0));
                }
            }

            public void onFailure(int code, String errorMsg) {
                post(new ResponseWrappers.LiveHallResult(null, code));
            }

            public List<LiveHallListVo> parseResponse(String response) {
                return JSON.parseArray(response, LiveHallListVo.class);
            }
        }));
    }

    public void searchUsersById(int page, int count, String keyword) {
        searchUsers("id", page, count, keyword);
    }

    public void searchUsersByName(int page, int count, String keyword) {
        searchUsers("name", page, count, keyword);
    }

    private void searchUsers(String mode, int page, int count, String keyword) {
        String url;
        try {
            url = String.format("user/search/%1$s/%2$s/%3$s/%4$s/%5$d/%6$d", XApplication.currentUser.getUserId(),
                    XApplication.currentUser.getAccessToken(), mode, URLEncoder.encode(keyword, "UTF-8"), page, count)
                    + "?vc=2.2.6&ai=Android";
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        addRequest(new ApiRequest<List<UserInfo>>(true, true, false, url, new ApiCallback<List<UserInfo>>() {
            public void onSuccess(List<UserInfo> users) {
                if (users == null || users.size() == 0) {
                    post(new ResponseWrappers.UserListResponse(null, 520));
                } else {
                    post(new ResponseWrappers.UserListResponse(users, 0));
                }
            }

            public void onFailure(int code, String errorMsg) {
                post(new ResponseWrappers.UserListResponse(null, code));
            }

            public List<UserInfo> parseResponse(String response) {
                return JSON.parseArray(response, UserInfo.class);
            }
        }));
    }
}
