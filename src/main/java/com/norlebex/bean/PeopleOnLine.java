/*
 * Holds the online count as one public string, read and written directly.
 */
package com.norlebex.bean;

public class PeopleOnLine {

	// 在线人数
	public String nPeopleOnline;


}
