package com.norlebex.bean;

/**
 * The counts of a profile page (user/mainPageNums); no screen reads one of them yet.
 */
public class MainPageNumsVo {
}
