package com.norlebex.bean;

/**
 * A user row of the follow video list and of user search: the same fields as a live-hall entry.
 */
public class UserInfo extends LiveHallListVo {
}
