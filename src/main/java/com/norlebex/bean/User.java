/*
 * Serializable account record for one user, holding identity and login data, profile text, follow
 * state, location, levels, verification and binding flags, and balance and diamond counters.
 * Nearly every field is private and reached through a plain getter and setter pair.
 * hadCancelFollow, hadFollow and attention are also public and can be written directly. No method
 * checks or derives values, so related fields such as the diamond counters stay independent, and
 * toString is the only method that reads many fields at once.
 */
package com.norlebex.bean;

import java.io.Serializable;

public class User implements Serializable {
    /**
     * Fixes the version of the serialized form; changing it makes previously serialized User data
     * fail to deserialize.
     */
    private static final long serialVersionUID = 8472130813260940382L;
    /**
     * 用户状态
     */
    public boolean hadCancelFollow;

    /**
     * Public like hadCancelFollow above, so it can be read and set directly or through isHadFollow
     * and setHadFollow with the same effect.
     */
    public boolean hadFollow;

    /**
     * icon and id are separate from iconUrl and userId below; setting one of a pair leaves the
     * other unchanged.
     */
    private String icon;

    private String id;


    /*后台字段*/
    //用户id
    private String userId;
    //showid
    private int showId;

    //密码
    private String password;

    //昵称
    private String nickName;
    // 用户名
    private String loginName;

    /**
     * Unlike the live-hall record, getIconUrl here has no default and returns null when unset.
     */
    private String iconUrl;

    private String noticeWord;

    //性别
    private int sex;
    // 获取用户登录类型
    private String loginType;

    /**
     * The profile strings from phoneNum to personNote are stored as given, with no format or
     * length check.
     */
    private String phoneNum;

    private String imei;

    private String job;

    private String idcardNo;

    private String email;

    private String personNote;

    //关注数
    private int focusNum;
    //粉丝数
    private int fansNum;

    // 推荐用户个数
    private int recommendNum;

    //创建时间
    private String createDate;
    //更新时间
    private String updateDate;

    //纬度
    private double latitude;
    // 经度
    private double longitude;

    //推流域名或频道id
    private  String  channelId;
    //登录后返回的用户凭证
    private String    accessToken;

    // gps地址
    private String gpsAddress;

    // 标示该用户是否被前端用户关注
    public boolean attention;

    // 用户vip等级
    private int vipLevel;

    // 当前账户用户等级
    private int userLevel;
    //当前账户用户积分
    private int userLevelPoint;

    //身份证图片
    private String idcardNoPhoto;

    // 审核状态
    private int verifyState;

    // 微信公众号openid绑定状态
    private boolean wechatPublicOpenIdIsBinding;

    //微信app openid绑定状态
    private boolean wechatAppOpenIdIsBinding;

    //是否需要验证手机号
    private boolean needVerifyPhone;

    /**
     * tixianRemainingAmount and tixianTotalAmount are doubles that default to 0.0. Neither is
     * updated from the other, and neither appears in toString.
     */
    private double tixianRemainingAmount;

    private double tixianTotalAmount;
    //用户账户余额
    private double accountBalanceNum;
    //帐户累积总赠送钻石数(送出)
    private int sendDiamondsNum;
    //帐户累积总收入秀币数
    private int showBinNum;
    //帐户累积总用户平台币数
    private int totalShowBinNum;
    //帐户当前可用用户积分
    private int integrationNum;
    //累积总钻石数(累积充值钻石总数)
    private  int diamondsTotalSum;

    //账户钻石数
    private int diamondsNum;
    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }


    /**
     * The balance is a double held apart from every int counter; nothing here changes it when the
     * diamond or bin counts change.
     */
    public void setAccountBalanceNum(double accountBalanceNum) {
        this.accountBalanceNum = accountBalanceNum;
    }

    public double getAccountBalanceNum() {
        return accountBalanceNum;
    }


    public void setTixianRemainingAmount(double tixianRemainingAmount) {
        this.tixianRemainingAmount = tixianRemainingAmount;
    }

    public double getTixianRemainingAmount() {
        return tixianRemainingAmount;
    }


    public void setTixianTotalAmount(double tixianTotalAmount) {
        this.tixianTotalAmount = tixianTotalAmount;
    }

    public double getTixianTotalAmount() {
        return tixianTotalAmount;
    }

    public int getShowBinNum() {
        return showBinNum;
    }
    public void setShowBinNum(int showBinNum) {
        this.showBinNum = showBinNum;
    }

    /**
     * totalShowBinNum and showBinNum are independent ints: setting one leaves the other as it was,
     * and only showBinNum appears in toString.
     */
    public void setTotalShowBinNum(int totalShowBinNum) {
        this.totalShowBinNum = totalShowBinNum;
    }

    public int getTotalShowBinNum() {
        return totalShowBinNum;
    }

    /**
     * diamondsTotalSum is never derived from diamondsNum or changed by setDiamondsNum; each is set
     * on its own.
     */
    public void setDiamondsTotalSum(int diamondsTotalSum) {
        this.diamondsTotalSum = diamondsTotalSum;
    }

    public int getDiamondsTotalSum() {
        return diamondsTotalSum;
    }


    public int getIntegrationNum() {
        return integrationNum;
    }

    public void setIntegrationNum(int integrationNum) {
        this.integrationNum = integrationNum;
    }


    public int getDiamondsNum() {
        return diamondsNum;
    }
    /**
     * diamondsNum is set directly and is not adjusted by setSendDiamondsNum or
     * setDiamondsTotalSum.
     */
    public void setDiamondsNum(int diamondsNum) {
        this.diamondsNum = diamondsNum;
    }


    public void setSendDiamondsNum(int sendDiamondsNum) {
        this.sendDiamondsNum = sendDiamondsNum;
    }

    public int getSendDiamondsNum() {
        return sendDiamondsNum;
    }

    /**
     * The two binding flags and needVerifyPhone use get-prefixed boolean getters; each just
     * returns its field, which is false until set.
     */
    public boolean getWechatPublicOpenIdIsBinding() {
        return wechatPublicOpenIdIsBinding;
    }


    public void setWechatPublicOpenIdIsBinding(boolean wechatPublicOpenIdIsBinding) {
        this.wechatPublicOpenIdIsBinding = wechatPublicOpenIdIsBinding;
    }

    public void setWechatAppOpenIdIsBinding(boolean wechatAppOpenIdIsBinding) {
        this.wechatAppOpenIdIsBinding = wechatAppOpenIdIsBinding;
    }

    public boolean getWechatAppOpenIdIsBinding() {
        return wechatAppOpenIdIsBinding;
    }

    public void setNeedVerifyPhone(boolean needVerifyPhone) {
        this.needVerifyPhone = needVerifyPhone;
    }

    public boolean getNeedVerifyPhone() {
        return needVerifyPhone;
    }


    public String getChannelId() {
        return channelId;
    }
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * Reads the public attention field, so a direct write to the field and a call to setAttention
     * have the same effect.
     */
    public boolean getAttention() {
        return attention;
    }


    public void setAttention(boolean attention) {
        this.attention = attention;
    }

    public String getUserId() {
        return userId;
    }
    /**
     * userId is a string while showId is an int; both are stored as given, with no link between
     * them.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }
    public int getShowId() {
        return showId;
    }
    public void setShowId(int showId) {
        this.showId = showId;
    }
    /**
     * Returns the password exactly as stored; setPassword likewise stores its argument unchanged.
     */
    public String getPassword() {
        return password;
    }
    public void setPassword(String password) {
        this.password = password;
    }
    public String getNickName() {
        return nickName;
    }
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
    public String getLoginName() {
        return loginName;
    }
    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }
    public String getIconUrl() {
        return iconUrl;
    }
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
    public String getNoticeWord() {
        return noticeWord;
    }
    public void setNoticeWord(String noticeWord) {
        this.noticeWord = noticeWord;
    }
    public int getSex() {
        return sex;
    }
    public void setSex(int sex) {
        this.sex = sex;
    }
    /**
     * sexModifyTag is declared among the methods. It is 0 until set and, like liveHistoryCount, is
     * left out of toString.
     */
    private int sexModifyTag;
    public  void setSexModifyTag(int sexModifyTag) {
        this.sexModifyTag = sexModifyTag;
    }
    public int getSexModifyTag() {
        return sexModifyTag;
    }

    public String getLoginType() {
        return loginType;
    }
    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }
    public String getPhoneNum() {
        return phoneNum;
    }
    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }
    public String getImei() {
        return imei;
    }
    public void setImei(String imei) {
        this.imei = imei;
    }
    public String getJob() {
        return job;
    }
    public void setJob(String job) {
        this.job = job;
    }
    public String getIdcardNo() {
        return idcardNo;
    }
    public void setIdcardNo(String idcardNo) {
        this.idcardNo = idcardNo;
    }
    public String getEmail() {
        return email;
    }
    public void setEmail(String email) {
        this.email = email;
    }
    public String getPersonNote() {
        return personNote;
    }
    public void setPersonNote(String personNote) {
        this.personNote = personNote;
    }
    public int getFocusNum() {
        return focusNum;
    }
    public void setFocusNum(int focusNum) {
        this.focusNum = focusNum;
    }
    public int getFansNum() {
        return fansNum;
    }
    public void setFansNum(int fansNum) {
        this.fansNum = fansNum;
    }
    /**
     * liveHistoryCount defaults to 0, and nothing here increments it; only the setter changes it.
     */
    private int liveHistoryCount;
    public  void setLiveHistoryCount(int liveHistoryCount) {
        this.liveHistoryCount = liveHistoryCount;
    }
    public int getLiveHistoryCount() {
        return liveHistoryCount;
    }
    public String getCreateDate() {
        return createDate;
    }
    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
    public String getUpdateDate() {
        return updateDate;
    }
    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }
    /**
     * The token is stored and returned as given. toString includes it, as it does the password, ID
     * number and phone fields.
     */
    public String getAccessToken() {
        return accessToken;
    }
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
    /**
     * Read through an is-prefixed getter, unlike attention, which uses getAttention.
     */
    public boolean isHadCancelFollow() {
        return hadCancelFollow;
    }

    public void setHadCancelFollow(boolean hadCancelFollow) {
        this.hadCancelFollow = hadCancelFollow;
    }

    public boolean isHadFollow() {
        return hadFollow;
    }

    public void setHadFollow(boolean hadFollow) {
        this.hadFollow = hadFollow;
    }

    /**
     * Coordinates default to 0.0 when unset, which reads the same as a real zero latitude or
     * longitude.
     */
    public double getLatitude() {
        return latitude;
    }
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
    public double getLongitude() {
        return longitude;
    }
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getGpsAddress() {
        return gpsAddress;
    }
    public void setGpsAddress(String gpsAddress) {
        this.gpsAddress = gpsAddress;
    }
    /**
     * vipLevel, userLevel and userLevelPoint are separate ints; no level is computed from the
     * points here.
     */
    public int getVipLevel() {
        return vipLevel;
    }
    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }
    public int getRecommendNum() {
        return recommendNum;
    }
    public void setRecommendNum(int recommendNum) {
        this.recommendNum = recommendNum;
    }
    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    public int getUserLevel() {
        return userLevel;
    }
    public void setUserLevelPoint(int userLevelPoint) {
        this.userLevelPoint = userLevelPoint;
    }

    public int getUserLevelPoint() {
        return userLevelPoint;
    }
    public void setIdcardNoPhoto(String idcardNoPhoto) {
        this.idcardNoPhoto = idcardNoPhoto;
    }
    public String getIdcardNoPhoto() {
        return idcardNoPhoto;
    }
    /**
     * verifyState is a bare int with no states named here; unset, it reads 0.
     */
    public void setVerifyState(int verifyState) {
        this.verifyState = verifyState;
    }

    public int getVerifyState() {
        return verifyState;
    }
    /**
     * Builds one line from most fields. It leaves out tixianRemainingAmount, tixianTotalAmount,
     * totalShowBinNum, diamondsTotalSum, needVerifyPhone, sexModifyTag and liveHistoryCount. Null
     * strings print as null inside their quotes.
     */
    @Override
    public String toString() {
        return "User{" +
                "id='" + id + '\'' +
                ", icon='" + icon + '\'' +
                "hadCancelFollow=" + hadCancelFollow +
                ", hadFollow=" + hadFollow +
                ", userId='" + userId + '\'' +
                ", showId=" + showId +
                ", password='" + password + '\'' +
                ", nickName='" + nickName + '\'' +
                ", loginName='" + loginName + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", noticeWord='" + noticeWord + '\'' +
                ", sex=" + sex +
                ", loginType='" + loginType + '\'' +
                ", phoneNum='" + phoneNum + '\'' +
                ", imei='" + imei + '\'' +
                ", job='" + job + '\'' +
                ", idcardNo='" + idcardNo + '\'' +
                ", email='" + email + '\'' +
                ", personNote='" + personNote + '\'' +
                ", focusNum=" + focusNum +
                ", fansNum=" + fansNum +
                ", recommendNum=" + recommendNum +
                ", createDate='" + createDate + '\'' +
                ", updateDate='" + updateDate + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", channelId='" + channelId + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", gpsAddress='" + gpsAddress + '\'' +
                ", attention=" + attention +
                ", vipLevel=" + vipLevel +
                ", userLevel=" + userLevel +
                ", userLevelPoint=" + userLevelPoint +
                ", idcardNoPhoto='" + idcardNoPhoto + '\'' +
                ", verifyState=" + verifyState +
                ", wechatPublicOpenIdIsBinding=" + wechatPublicOpenIdIsBinding +
                ", wechatAppOpenIdIsBinding=" + wechatAppOpenIdIsBinding +
                ", accountBalanceNum=" + accountBalanceNum +
                ", sendDiamondsNum=" + sendDiamondsNum +
                ", showBinNum=" + showBinNum +
                ", integrationNum=" + integrationNum +
                ", diamondsNum=" + diamondsNum +
                '}';
    }
}
