/*
 * Singleton request helpers for paged content lists: recommended notices, live-hall entries,
 * followed videos and announcements. Each method builds a request path from the current user's id
 * and access token plus page and count, parses the JSON array with fastjson, and posts one
 * response wrapper. A null or empty list becomes code 520 with a "no more data" message, and a
 * server failure carries the server's own code and message. A non-empty list goes out with code 0,
 * so listeners can tell the end of paging apart from an error.
 */
package com.norlebex.api;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.norlebex.activity.XApplication;
import com.norlebex.bean.Announce;
import com.norlebex.bean.LiveHallListVo;
import com.norlebex.bean.UserFwContent;
import com.norlebex.bean.UserInfo;
import com.norlebex.util.Logger;

import java.util.List;

import org.json.JSONException;

/**
 * Description: 内容相关的api，包括：直播，关注，公告，服务等模块的数据请求
 */
public class ContentApi extends BaseApi {

    /**
     * Created eagerly at class load, so getInstance never returns null.
     */
    private static ContentApi instance = new ContentApi();

    public static ContentApi getInstance() {
        return instance;
    }

    private String tag = ContentApi.class.getSimpleName();

    /*
    *推荐预告列表的数据请求
    * */
    public void fetchNotices(final int nPage, int nCount) {

        // XApplication.currentUser must be set before this runs; for page 2 with 20 items the path
        // ends ".../2/20?vc=2.2.6&ai=Android".
        String url = String.format("recommendNotice/%1$s/%2$s/%3$d/%4$d", XApplication.currentUser.getUserId(), XApplication.currentUser.getAccessToken(), nPage, nCount)
            + "?vc=2.2.6&ai=Android";

        ApiRequest<List<UserFwContent>> request = new ApiRequest<List<UserFwContent>>(true, true, false, url, new ApiCallback<List<UserFwContent>>() {

            public void onSuccess(List<UserFwContent> data) {
                // Null and empty both become code 520, which is how the list screen learns there
                // are no more pages rather than that the call failed.
                if (data == null || data.size() == 0) {
                    post(new ResponseWrappers.UserFwPage(null, 520, "没有更多数据"));
                } else {
                    post(new ResponseWrappers.UserFwPage(data, 0, null));
                }
            }

            public void onFailure(int code, String errorMsg) {
                // Failures pass the server's code and message straight through, with no list.
                post(new ResponseWrappers.UserFwPage(null, code, errorMsg));
            }

            public List<UserFwContent> parseResponse(String response) throws JSONException{
                // There is no "[]" shortcut in this parser, but an empty array still ends in the
                // 520 branch, because onSuccess checks for both null and size 0.
                List<UserFwContent> contentList= JSON.parseArray(response,UserFwContent.class);
                Logger.logError("notice",response);
                return contentList;
            }
        });


        addRequest(request);

    }

    /*
    *直播大厅列表的数据请求
    * */
    public void fetchLiveHall(int nPage, int nCount) {
        String url = String.format("live/liveHallList/%1$s/%2$s/%3$d/%4$d", XApplication.currentUser.getUserId(), XApplication.currentUser.getAccessToken(), nPage, nCount)
            + "?vc=2.2.6&ai=Android";
        ApiRequest<List<LiveHallListVo>> request = new ApiRequest<List<LiveHallListVo>>(true, true, false, url, new ApiCallback<List<LiveHallListVo>>() {

            public void onSuccess(List<LiveHallListVo> data) {
                if (data == null || data.size() == 0) {
                    post(new ResponseWrappers.LiveHallBatch(null, 520, "没有更多数据"));
                } else {
                    post(new ResponseWrappers.LiveHallBatch(data, 0, null));
                }
            }

            public void onFailure(int code, String errorMsg) {
                post(new ResponseWrappers.LiveHallBatch(null, code, errorMsg));
            }

            public List<LiveHallListVo> parseResponse(String response) throws JSONException{
                List<LiveHallListVo> contentList=null;
                // A literal "[]" body is mapped to null without parsing, and onSuccess treats null
                // the same as an empty list.
                if(response.equals("[]")){
                    contentList=null;
                }else{
                    contentList= JSON.parseArray(response,LiveHallListVo.class);
                    Logger.logError("hollList",response);
                }

                return contentList;
            }
        });
        // Queued through addRequest; the result arrives later as a posted LiveHallBatch, not as a
        // return value.
        addRequest(request);
    }


    /*
   *关注视频列表的数据请求
   * */
    public void fetchAttention(int nPage, int nCount) {
        String url = String.format("video/attentionVideo/%1$s/%2$s/%3$d/%4$d", XApplication.currentUser.getUserId(), XApplication.currentUser.getAccessToken(), nPage, nCount)
            + "?vc=2.2.6&ai=Android";
        ApiRequest<List<UserInfo>> request = new ApiRequest<List<UserInfo>>(true, true, false, url, new ApiCallback<List<UserInfo>>() {

            public void onSuccess(List<UserInfo> data) {
                if (data == null || data.size() == 0) {
                    post(new ResponseWrappers.UserInfoPage(null, 520, "没有更多数据"));
                } else {
                    post(new ResponseWrappers.UserInfoPage(data, 0, null));
                }
            }

            public void onFailure(int code, String errorMsg) {
                post(new ResponseWrappers.UserInfoPage(null, code, errorMsg));
            }

            public List<UserInfo> parseResponse(String response) throws JSONException{
                List<UserInfo> contentList=null;
                if(response.equals("[]")) {
                    contentList = null;
                }else{
                    contentList=JSON.parseArray(response,UserInfo.class);
                    Logger.logError("attention",response);
                }

                return contentList;
            }
        });

        addRequest(request);

    }


    public void fetchAnnounce(int nPage, int nCount){
        // The current user's channel id is the third segment, before page and count; for page 1
        // with 10 items the path ends ".../1/10?vc=2.2.6&ai=Android".
        String url = String.format("announce/getAnnounce/%1$s/%2$s/%3$s/%4$d/%5$d", XApplication.currentUser.getUserId(), XApplication.currentUser.getAccessToken(), XApplication.currentUser.getChannelId(),nPage, nCount)
                + "?vc=2.2.6&ai=Android";
        ApiRequest<List<Announce>> request = new ApiRequest<List<Announce>>(true, true, false, url, new ApiCallback<List<Announce>>() {

            @Override
            public void onSuccess(List<Announce> announces) {
                if (announces == null || announces.size() == 0) {
                    post(new ResponseWrappers.AnnounceList(null, 520, "没有更多数据"));
                } else {
                    Log.i("Announce",announces.toString());
                    post(new ResponseWrappers.AnnounceList(announces, 0, null));
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                post(new ResponseWrappers.AnnounceList(null, code, errorMsg));
            }

            @Override
            public List<Announce> parseResponse(String response) throws JSONException {
                List<Announce> announceList = null;
                // Same "[]" shortcut as the live-hall and attention parsers, so an empty
                // announcement list reaches onSuccess as null and is reported as code 520.
                if(response.equals("[]")){
                    announceList = null;
                }else{
                    announceList = JSON.parseArray(response, Announce.class);
                }
                return announceList;
            }
        });
        addRequest(request);

    }
}
