package com.norlebex.util;

public class ServerUrls
{

    /**
     * Selects which host pair is returned; values other than "server" or "dev" leave currentUrl
     * unchanged.
     */
    static String environment = "dev";

    static  String serverApiUrl = "https://www.service.example/";
    static  String serverSsoUrl= "https://sso.service.example/";
    static String devApiUrl = "https://dev.service.example/";
    static String devSsoUrl = "https://developsso.service.example/";

    /**
     * Shared by both getters, so each call overwrites the last result; the getters are synchronized
     * so that a caller returns the value it wrote.
     */
    static String currentUrl = "";
    public static synchronized String getApiBaseUrl(){
        // == compares references; it matches here only because both sides are the same interned
        // literal.
        if(environment == "server"){
            currentUrl = serverApiUrl;
        }else if(environment == "dev"){
            currentUrl = devApiUrl;
        }
        return currentUrl;
    }

    public static synchronized String getSsoBaseUrl(){
        if(environment == "server"){
            currentUrl = serverSsoUrl;
        }else if(environment == "dev"){
            currentUrl = devSsoUrl;
        }
        return currentUrl;
    }

    /**
     * Points both host pairs at one base, e.g. the replacement server's "http://127.0.0.1:PORT/"
     * (the tests and the start command).
     */
    public static void setBaseUrl(String baseUrl) {
        serverApiUrl = serverSsoUrl = devApiUrl = devSsoUrl = baseUrl;
    }

}
