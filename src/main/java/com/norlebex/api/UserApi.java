/*
 * Singleton helpers for accounts: an MD5 hex helper, password and WeChat login, registration,
 * password reset, the fans-list fetch and SMS code requests. Passwords are hashed with md5 before
 * they are added as request parameters. The login and WeChat parsers replace
 * XApplication.currentUser and persist it through UserPrefs. The fans-list parser does the same
 * only for the signed-in user's own id, and registration only persists the parsed user. Outcomes
 * reach listeners as posted response wrappers, and login results are tagged with the login type.
 * Code 924 is set locally for a null parsed user or a missing type-4 password.
 */
package com.norlebex.api;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.norlebex.activity.XApplication;
import com.norlebex.bean.User;
import com.norlebex.util.Logger;
import com.norlebex.util.UserPrefs;

import de.greenrobot.event.EventBus;

import java.security.MessageDigest;

import org.json.JSONException;

public class UserApi extends BaseApi {

    private static UserApi instance = new UserApi();

    public static UserApi getInstance() {
        return instance;
    }

    private String tag = UserApi.class.getSimpleName();

    /**
     * Returns the MD5 of s as 32 uppercase hex characters, or null if hashing throws. A null s
     * also throws inside the try and yields null. s.getBytes() uses the platform default charset,
     * so non-ASCII input is hashed in that encoding.
     */
    public final static String md5(String s) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        try {
            byte[] btInput = s.getBytes();
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得摘要
            byte[] md = mdInst.digest();
            // 把摘要转换成十六进制的字符串形式
            int j = md.length;
            // Two hex characters per digest byte, so MD5's 16 bytes give 32 characters.
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The byte is widened to a signed int, so the mask after the shift is what keeps
                // the index in 0..15; for byte 0xA7 (-89) this picks 'A' and the next line picks
                // '7'.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 登录
     *
     * @param loginName 登录用户名
     * @param password  登录密码
     * @param type      登录平台类型
     */
    public void login(String loginName, String nickName, String password, String headUrl,
                         final int type) {

        // Built for the log line only; the password is not included.
        String loginInfo = "loginName=" + loginName + "--nickName="
            + nickName + "--iconUrl=" + headUrl + "--typeLogin="
            + type;
        Logger.logError(tag, "loginIn()..." + loginInfo);

        ApiRequest<User> request = new ApiRequest<User>("user/userlogin", new ApiCallback<User>() {
            public void onSuccess(User data) {
                Logger.logError(tag, "loginIn()...onResponse()...data=" + data);
                if (data == null) {
                    // A null parse result is reported as code 924 under the same login type, so
                    // listeners handle it like any other login failure.
                    post(new ResponseWrappers.CodeResponse(type, 924,
                        "data parse error"));
                } else {
                    post(new ResponseWrappers.SignedIn(type, data));
                }

            }

            public void onFailure(int code, String errorMsg) {
                Logger.logError(tag, "loginIn()...onErrorResponse()...code=" + code + "--errorMsg="
                    + errorMsg);
                post(new ResponseWrappers.CodeResponse(type, code, errorMsg));
            }
            @Override
            public User parseResponse(String response) throws JSONException{
                Logger.logError(tag, "loginIn()...parseData()...data=" + response);
                User user= JSON.parseObject(response,User.class);
                if(user!=null){
                    // currentUser is replaced during parsing, not in onSuccess; the coordinates
                    // sent with this request were read from the previous currentUser.
                    XApplication.currentUser=user;
                    UserPrefs.saveUser(user);
                }
                return user;
            }

        });

        // TextUtils.isEmpty treats null and "" alike, so with either one no password parameter is
        // sent.
        boolean noPassword = TextUtils.isEmpty(password);

        // 类型4的登录必须带密码
        if (type == 4 && noPassword) {
            // Rejected locally before anything is sent: the prepared request is dropped and
            // listeners get code 924 for type 4.
            post(new ResponseWrappers.CodeResponse(4, 924,
                "password error,"));
            return;
        }

        request.addParam("loginType", type);

        if (!noPassword) {
            // Only the MD5 hex of the password is sent, never the plain text.
            request.addParam("password", md5(password));
        }
        if (!TextUtils.isEmpty(nickName)) {
            request.addParam("nickName", nickName);
        }

        if (!TextUtils.isEmpty(headUrl)) {
            request.addParam("iconUrl", headUrl);
        }

        request.addParam("loginName", loginName);
        // currentUser must be non-null before login, since its stored coordinates are sent with
        // the request.
        request.addParam("longitude", XApplication.currentUser.getLongitude());
        request.addParam("latitude", XApplication.currentUser.getLatitude());
        request.addParam("vc", "2.2.6");
        request.addParam("ai", "Android");
        Log.i("Login",""+XApplication.currentUser.getLongitude()+XApplication.currentUser.getLatitude());
        addRequest(request);
    }

    /**
     * 请求粉丝列表，参数以 qq 字段提交
     */
    public void getFansList( String userId) {
        // Both callbacks are empty, so the only effect of a response is the possible currentUser
        // update in parseResponse.
        ApiRequest<User> request = new ApiRequest<User>("user/fanslist", new ApiCallback<User>() {
            public void onSuccess(User data) {

            }

            public void onFailure(int code, String errorMsg) {

            }
            @Override
            public User parseResponse(String response){
                // equals is called on userId, so userId must be non-null; the parsed object is
                // returned whether or not it replaces currentUser.
                User user= JSON.parseObject(response,User.class);
                // Only the signed-in user's own list may replace that user.
                if(user!=null && userId.equals(XApplication.currentUser.getUserId())){
                    XApplication.currentUser=user;
                    UserPrefs.saveUser(user);
                }
                return user;
            }
        });

        request.addParam("qq", userId);
        addRequest(request);
    }

    public void loginWeixin(String authCode) {
        // Sends the WeChat auth code as a form parameter, and every event this call posts is
        // tagged with login type 2.
        ApiRequest<User> request = new ApiRequest<User>(false, true, true, "login/wechart",
            new ApiCallback<User>() {

                public void onSuccess(User data) {
                    if (data == null) {
                        post(new ResponseWrappers.CodeResponse(2,
                            924, "error occured"));
                    } else {
                        post(new ResponseWrappers.SignedIn(2, data));
                    }
                }

                public void onFailure(int code, String errorMsg) {
                    Logger.logError("wxlogin", "loginWeiXinCode()_onErrorResponse()" + "...errorMsg="
                        + errorMsg + "--code=" + code);
                    // Failure goes straight to the default EventBus rather than through post,
                    // still as a CodeResponse tagged 2.
                    EventBus.getDefault().post(
                        new ResponseWrappers.CodeResponse(2, code,
                            errorMsg));
                }

                public User parseResponse(String response) throws JSONException{
                    User user= JSON.parseObject(response,User.class);
                    if(user!=null){
                        XApplication.currentUser=user;
                        UserPrefs.saveUser(user);
                    }
                    return user;
                };

            });

        request.addParam("code", authCode);
        request.addParam("vc","2.2.6");
        request.addParam("ai","Android");
        Log.e("wxlogin", "loginWeiXinCode()...code=***");
        addRequest(request);
    }

    /**
     * 找回密码
     *
     * @param loginName 登录用户名
     * @param newPassword 新密码
     * @param smsId     短信验证码标识
     * @param smsCode   短信验证码
     * @param loginType 登录类型
     */
    public void resetPassword(String nickName, String loginName, String newPassword, String smsId,
                              String smsCode, int loginType) {

        ApiRequest<String> request = new ApiRequest<String>(false, true, true,
            "user/findbackpassword", new ApiCallback<String>() {

            public void onSuccess(String string) {
                // Any successful response counts as a completed reset; the body is not inspected.
                post(new ResponseWrappers.BooleanResponse(true, 0, null));
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                post(new ResponseWrappers.BooleanResponse(false, code, errorMsg));
            }
            @Override
            public String parseResponse(String response) throws JSONException{
                return response;
            }
        });
        // As at login, only the MD5 hex of the new password is sent.
        String password= md5(newPassword);
        request.addParam("loginName", loginName);
        request.addParam("password", password);
        request.addParam("loginType", loginType);
        request.addParam("smsId", smsId);
        request.addParam("smsCode", smsCode);
        // latitude is read from currentUser here, so currentUser must be set before calling.
        request.addParam("latitude", XApplication.currentUser.getLatitude());
        request.addParam("vc","2.2.6");
        request.addParam("ai","Android");

        addRequest(request);
    }

    /**
     * 注册新用户
     *
     * @param loginName 登录用户名
     * @param password  密码
     * @param smsId     验证码标识
     * @param loginType 登录平台标识
     * @param smsCode   验证码
     */
    public void register(String nickName, String loginName, String password, String smsId,
                         String smsCode, int loginType) {

        ApiRequest<User> request = new ApiRequest<User>(false, true, true,
            "user/userregister", new ApiCallback<User>() {

            public void onSuccess(User user) {
                // Listeners get the new user in a UserRef, and failures arrive as a SimpleError
                // with the server's code.
                post(new ResponseWrappers.UserRef(user));
            }

            public void onFailure(int code, String errorMsg) {
                post(new ResponseWrappers.SimpleError(code, errorMsg));
            }
            @Override
            public User parseResponse(String response) throws JSONException{
                User user= JSON.parseObject(response,User.class);
                // The parsed user is persisted, but XApplication.currentUser is not replaced.
                UserPrefs.saveUser(user);
                return user;
            }
        });

        String mdPass=md5(password);
        // The login name is sent twice, as phoneNum and as loginName.
        request.addParam("phoneNum", loginName);
        request.addParam("loginName", loginName);
        request.addParam("password", mdPass);
        request.addParam("nickName", nickName);
        request.addParam("loginType", loginType);
        request.addParam("smsId", smsId);
        request.addParam("smsId", smsId);
        request.addParam("sex", "0");
        request.addParam("smsCode", smsCode);
        request.addParam("latitude", XApplication.currentUser.getLatitude());

        addRequest(request);
    }

    public void sendSmsCode(String loginName, int scene) {
        // The scene number comes before the login name in the path; scene 1 gives
        // "sendSmsCode/1/<loginName>?vc=2.2.6&ai=Android".
        String url = String.format("sendSmsCode/%1$s/%2$s", scene, loginName)
                + "?vc=2.2.6&ai=Android";
        addRequest(new ApiRequest<String>(true, true, false, url, new ApiCallback<String>() {

            public void onSuccess(String data) {
                // A null or empty body becomes code 520 with no message. Otherwise the body,
                // returned unchanged by parseResponse, is the posted value.
                if (TextUtils.isEmpty(data)) {
                    post(new ResponseWrappers.StringResponse(null, 520, null));
                } else {
                    post(new ResponseWrappers.StringResponse(data, 0, null));
                }
            }

            public void onFailure(int code, String errorMsg) {
                post(new ResponseWrappers.StringResponse(null, code, errorMsg));
            }
            @Override
            public String parseResponse(String response) throws JSONException {
                return response;
            }
        }));
    }
}
