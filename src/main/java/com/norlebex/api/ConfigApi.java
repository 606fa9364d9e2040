package com.norlebex.api;

public class ConfigApi extends BaseApi {

    public static ConfigApi instance = new ConfigApi();

}
