/*
 * Holds only an eagerly created shared instance, returned by getInstance.
 */
package com.norlebex.api;

public class MiscApi extends BaseApi {

    private static MiscApi instance = new MiscApi();

    public static MiscApi getInstance() {
        return instance;
    }

    private String tag = MiscApi.class.getSimpleName();

}
