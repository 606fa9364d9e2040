/*
 * Serializable holder of six strings (icon, name, message, gift, bi and user id), filled by a
 * constructor or by setters.
 */
package com.norlebex.bean;

import java.io.Serializable;

public class MyBean implements Serializable {

    private String icon;
    private String name;
    private String msg;
    private String gift;
    private String bi;
    private String userid;
    /**
     * Leaves every field null, to be filled through the setters.
     */
    public MyBean( ){

    }
    /**
     * Sets only icon, msg, gift and bi; name and userid stay null until their setters run.
     */
    public MyBean( String icon, String msg, String gift, String bi) {

        this.icon = icon;

        this.msg = msg;
        this.gift = gift;
        this.bi = bi;
    }
    public void setBi(String bi) {
        this.bi = bi;
    }
    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setGift(String gift) {
        this.gift = gift;
    }

    public String getUserid() {
        return userid;
    }


    public String getBi() {
        return bi;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getMsg() {
        return msg;
    }

    public String getGift() {
        return gift;
    }

}
