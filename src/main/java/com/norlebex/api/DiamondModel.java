package com.norlebex.api;

import com.alibaba.fastjson.JSON;
import com.norlebex.activity.XApplication;
import com.norlebex.bean.Diamond;
import com.norlebex.util.AppUtils;
import com.norlebex.util.Logger;

import java.util.List;

/**
 * Gifts and diamonds: the gift list, the diamond prices, and sending a gift to an anchor.
 */
public class DiamondModel extends BaseApi {

    private static DiamondModel instance = new DiamondModel();

    public static DiamondModel getInstance() {
        return instance;
    }

    public void loadGiftList() {
        String url = String.format("trade/giftList/%1$s/%2$s", XApplication.currentUser.getUserId(),
                XApplication.currentUser.getAccessToken()) + "?vc=2.2.6&ai=Android";
        addRequest(new ApiRequest<List<Diamond>>(true, true, false, url, new ApiCallback<List<Diamond>>() {
            public void onSuccess(List<Diamond> gifts) {
                post(new ResponseWrappers.DiamondResult(gifts));
            }

            public void onFailure(int code, String errorMsg) {
                Logger.logError("gifts", code + " " + errorMsg);
            }

            public List<Diamond> parseResponse(String response) {
                return JSON.parseArray(response, Diamond.class);
            }
        }));
    }

    public void loadDiamondPrices(int type) {
        String url = String.format("trade/diamondPrice/%1$s/%2$s/%3$d", XApplication.currentUser.getUserId(),
                XApplication.currentUser.getAccessToken(), type) + "?vc=2.2.6&ai=Android";
        addRequest(new ApiRequest<List<Diamond>>(true, true, false, url, new ApiCallback<List<Diamond>>() {
            public void onSuccess(List<Diamond> prices) {
                post(new ResponseWrappers.DiamondPage(prices));
            }

            public void onFailure(int code, String errorMsg) {
                post(new ResponseWrappers.DiamondPage(null));
            }

            public List<Diamond> parseResponse(String response) {
                return JSON.parseArray(response, Diamond.class);
            }
        }));
    }

    /**
     * Sends a gift of the given price in diamonds; a short balance comes back as code 9000, other
     * failures as a toast.
     */
    public void sendDiamonds(String anchorUserId, int price, String orderId) {
        ApiRequest<String> request = new ApiRequest<String>(false, true, false, "trade/sendGift",
                new ApiCallback<String>() {
                    public void onSuccess(String data) {
                        post(new ResponseWrappers.StatusResult(200));
                    }

                    public void onFailure(int code, String errorMsg) {
                        if (code == 9000) {
                            post(new ResponseWrappers.StatusResult(code));
                        } else {
                            AppUtils.showToast(XApplication.getContext(), "" + errorMsg);
                        }
                    }

                    public String parseResponse(String response) {
                        return response;
                    }
                });
        request.addParam("userId", XApplication.currentUser.getUserId());
        request.addParam("accessToken", XApplication.currentUser.getAccessToken());
        request.addParam("anchorUserId", anchorUserId);
        request.addParam("diamondsNum", price);
        request.addParam("orderId", orderId);
        request.addParam("vc", "2.2.6");
        request.addParam("ai", "Android");
        addRequest(request);
    }
}
