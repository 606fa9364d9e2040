package com.norlebex.bean;

/**
 * The counts of a profile page (user/mainPageNums), shown in UserPageActivity's header.
 */
public class MainPageNumsVo {
    public int focusNum;
    public int fansNum;
    public int liveHistoryCount;
}
