package com.norlebex.bean;

import java.io.Serializable;

/**
 * The name and avatar of a chat partner, kept by user id for the messaging screens.
 */
public class RongUser implements Serializable {
    public String userId;
    public String nickName;
    public String iconUrl;

    public RongUser(String userId, String nickName, String iconUrl) {
        this.userId = userId;
        this.nickName = nickName;
        this.iconUrl = iconUrl;
    }
}
