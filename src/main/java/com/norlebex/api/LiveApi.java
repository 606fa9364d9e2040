/*
 * Singleton helpers for live-broadcast actions. Starting a broadcast and adding a notice upload an
 * image as a multipart file part, sent with the current user's id, token and the given details.
 * Ending, entering, liking and reporting send plain requests built from a channel or video id.
 * Most results go back as posted response wrappers. The report call shows a toast instead, and the
 * enter and like calls pass no callback at all. The song-list and online-count fetches send no
 * user fields; every other method reads XApplication.currentUser.
 */
package com.norlebex.api;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.norlebex.activity.XApplication;
import com.norlebex.bean.PeopleOnLine;
import com.norlebex.bean.PopBean;
import com.norlebex.bean.UserFwContent;
import com.norlebex.bean.VideoInfo;
import com.norlebex.util.AppUtils;
import com.norlebex.util.Logger;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class LiveApi extends BaseApi {

    private static LiveApi instance = new LiveApi();

    public static LiveApi getInstance() {
        return instance;
    }

    private String tag = LiveApi.class.getSimpleName();

    /*
    *开始直播，封面为 coverPath 处的图片（为空时用头像）
    * */
    public void startLive(String liveName, String liveAddress, String countryName, String coverPath) {
        // The same key names the file part in imageFiles and is passed to upload as the field
        // name, so the two must match.
        String fileField = "surfacePlot";
        HashMap<String, String> imageFiles = new HashMap<String, String>();
        imageFiles.put(fileField, coverPath);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId",XApplication.currentUser.getUserId());
        params.put("accessToken",XApplication.currentUser.getAccessToken());
        params.put("imei", "6164846468");
        params.put("liveTitle", liveName);
        params.put("summary", liveAddress);
        params.put("liveLocation", XApplication.currentUser.getGpsAddress());
        // Coordinates are turned into strings by concatenating them with an empty string, since
        // params only holds String values.
        params.put("latitude", "" + XApplication.currentUser.getLatitude());
        params.put("longitude", "" + XApplication.currentUser.getLongitude());
        params.put("vc","2.2.6");
        params.put("ai", "Android");

        SimpleCallback callback = new SimpleCallback() {
            @Override
            public void onSuccess(String result) {
                // 解析返回值中的 object 字段
                VideoInfo info = JSON.parseObject(JSON.parseObject(result).getString("object"), VideoInfo.class);
                // Listeners get the parsed VideoInfo, while onFailure posts the same holder type
                // with null, so a null info means the broadcast did not start.
                post(new ResponseWrappers.VideoHolder(info));
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                Log.e("upload error", errorMsg);
                post(new ResponseWrappers.VideoHolder(null));
            }
        };

        upload("live/broadcastLive", fileField, imageFiles, params, callback);
    }

    /*
    *添加服务
    * */
    public void addNotice(String title, String contentBG, String summary, String startTime) {
        // contentBG goes only into imageFiles, not into params, so the server receives it as the
        // file part named contentBG.
        String fileField = "contentBG";
        HashMap<String, String> imageFiles = new HashMap<String, String>();
        imageFiles.put(fileField, contentBG);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId",XApplication.currentUser.getUserId());
        params.put("accessToken",XApplication.currentUser.getAccessToken());
        params.put("title", title);
        params.put("summary", summary);
        params.put("startTime", startTime);
        params.put("vc","2.2.6");
        params.put("ai","Android");

        SimpleCallback callback = new SimpleCallback() {
            @Override
            public void onSuccess(String result) {
                // Unlike startLive, the whole body is parsed as UserFwContent, with no wrapping
                // "object" field.
                UserFwContent info= JSON.parseObject(result,UserFwContent.class);
                post(new ResponseWrappers.FwHolder(info));
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                Log.e("upload error", errorMsg);
                post(new ResponseWrappers.FwHolder(null));
            }
        };

        // A FwHolder carrying null is the failure signal that listeners should check.
        upload("recommendNotice/add", fileField, imageFiles, params, callback);
    }

    /*
    *结束直播
    * */
    public void endLive(String channelId) {
        String url = String.format("live/endLive/%1$s/%2$s/%3$s",
                XApplication.currentUser.getUserId(), XApplication.currentUser.getAccessToken(), channelId)
                + "?vc=2.2.6&ai=Android";

        ApiRequest<String> request = new ApiRequest<String>(true, true, false, url, new ApiCallback<String>() {

            public void onSuccess(String data) {
                // A null body posts nothing, and onFailure is empty, so a failed end-live request
                // produces no event at all.
                if (data != null) {
                    Logger.logError("endlive", data.toString());
                    post(new ResponseWrappers.TextValue(data));
                }
            }

            public void onFailure(int code, String errorMsg) { }
            @Override
            public String parseResponse(String response) throws JSONException{
                // Returning the raw body keeps it unchanged as the TextValue payload.
                return response;
            }
        });
        addRequest(request);
    }

    /*
    *上报进入直播间（无回调）
    * */
    public void reportEnterLive(String channelId) {
        String url = String.format("liveroom/intoReport/%1$s/%2$s/%3$s",
            XApplication.currentUser.getUserId(), XApplication.currentUser.getAccessToken(), channelId)
            + "?vc=2.2.6&ai=Android";

        // No callback is given, so this method itself reports no result.
        addRequest(new ApiRequest<String>(true, true, false, url, null));
    }

    /*
    * 赞
    * */
    public void likeLive(String channelId) {
        String url = String.format("liveroom/zan/%1$s/%2$s/%3$s",
            XApplication.currentUser.getUserId(),  XApplication.currentUser.getAccessToken(), channelId)
                + "?vc=2.2.6&ai=Android";

        // Sent without a callback, like reportEnterLive.
        addRequest(new ApiRequest<String>(true, true, false, url, null));
    }

    public void fetchSongList() {
        // This call uses a full URL rather than a relative path, and the second constructor flag
        // is false here, unlike the other requests in this class.
        String url = "http://api.service.example/norlebexService/trade/funnySong"
                + "?vc=2.2.6&ai=Android";
        Logger.logError("url", url);
        ApiRequest<String> request = new ApiRequest<String>(true, false, false, url,
            new ApiCallback<String>() {

                public void onSuccess(String result) {
                    try {
                        // Parsing happens here rather than in parseResponse, so malformed JSON is
                        // caught and turned into code 520 with a fetch-failed message instead of
                        // reaching onFailure.
                        List<PopBean> list = JSON.parseArray(result, PopBean.class);
                        post(new ResponseWrappers.PopBeanPage(list, 0, null));
                    } catch (Exception e) {
                        e.printStackTrace();
                        post(new ResponseWrappers.PopBeanPage(null, 520, "数据获取失败"));
                    }

                }

                public void onFailure(int code, String errorMsg) {
                    post(new ResponseWrappers.PopBeanPage(null, code, errorMsg));
                }
                @Override
                public String parseResponse(String response) throws JSONException{
                    Logger.logError("songlist", response);
                    // Hands the raw text to onSuccess, where it is parsed into PopBean items.
                    return response;
                }
            });
        addRequest(request);
    }

    public void fetchOnlineCount(String channelId) {
        // Only the channel id is in the path; no user id or token is sent.
        String url = String.format("liveroom/numberOfPeople/%1$s", channelId)
                + "?vc=2.2.6&ai=Android";

        addRequest(new ApiRequest<PeopleOnLine>(true, true, false, url,
            new ApiCallback<PeopleOnLine>() {
                public void onSuccess(PeopleOnLine people) {
                    // people is never null here, because parseResponse always returns a new
                    // object.
                    post(new ResponseWrappers.TextHolder(people.nPeopleOnline));
                }

                public void onFailure(int code, String errorMsg) {
                    post(new ResponseWrappers.TextHolder(null));
                }
                public PeopleOnLine parseResponse(String response) throws JSONException{
                    // The raw response body is stored as the count text without parsing; a body of
                    // "37" reaches listeners as the string "37".
                    PeopleOnLine peopleOnLine=new PeopleOnLine();
                    peopleOnLine.nPeopleOnline=response;
                    return peopleOnLine;
                }
            }));
    }

    /**
     * 举报视频
     * @param videoId       视频标识
     * @param reportType    举报类型
     * @param reportContent 举报内容，为空时提交空字符串
     */
    public void reportLive(String videoId, int reportType, String reportContent) {
        // The first flag is false, and the parameters go through addParam instead of the path,
        // unlike the path-based calls above.
        ApiRequest<String> request =new ApiRequest<String>(
                false, true, false,
                "liveroom/report",
                new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        // Success only shows a toast; nothing is posted for listeners.
                        AppUtils.showToast(XApplication.getContext(),
                                "举报成功！");
                    }

                    @Override
                    public void onFailure(int code, String errorMsg) {
                        Log.e("player", "ju bao fail:" + errorMsg);
                        // Prefixing "" turns a null errorMsg into the text "null" instead of
                        // passing null to the toast.
                        AppUtils.showToast(XApplication.getContext(),
                                "" + errorMsg);
                    }
                    @Override
                    public String parseResponse(String response) throws com.alibaba.fastjson.JSONException {
                        return response;
                    }
                });

        request.addParam("userId", XApplication.currentUser.getUserId());
        request.addParam("accessToken", XApplication.currentUser.getAccessToken());
        request.addParam("videoId", videoId);
        request.addParam("reportType", "" + reportType);
        request.addParam("vc", "2.2.6");
        request.addParam("ai", "Android");
        // A null reportContent is sent as an empty string, so the parameter is always present.
        if (reportContent != null) {
            request.addParam("reportContent", reportContent);
        }else {
            request.addParam("reportContent", "");
        }

        addRequest(request);
    }
}
