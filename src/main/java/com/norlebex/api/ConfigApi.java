/*
 * Fetches the app configuration and, when the response parses into a non-null AppConfig, makes it
 * the global XApplication.config. Failures are only logged, so any config already set stays in
 * use.
 */
package com.norlebex.api;

import com.alibaba.fastjson.JSON;
import com.norlebex.activity.XApplication;
import com.norlebex.bean.AppConfig;
import com.norlebex.util.Logger;

public class ConfigApi extends BaseApi {

    public static ConfigApi instance = new ConfigApi();

    /**
     * Loads the app settings into XApplication.config (called at start); on failure the ones in
     * place stay.
     */
    public void loadConfig() {
        String url = "config/appConfig" + "?vc=2.2.6&ai=Android";
        addRequest(new ApiRequest<AppConfig>(true, true, false, url, new ApiCallback<AppConfig>() {
            public void onSuccess(AppConfig config) {
                // A null parse result is skipped rather than written, so this call never clears
                // XApplication.config.
                if (config != null) {
                    XApplication.config = config;
                }
            }

            public void onFailure(int code, String errorMsg) {
                Logger.logError("config", code + " " + errorMsg);
            }

            public AppConfig parseResponse(String response) {
                return JSON.parseObject(response, AppConfig.class);
            }
        }));
    }

}
