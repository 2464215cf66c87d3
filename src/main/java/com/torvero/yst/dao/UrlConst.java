/*
 * Holds the endpoint addresses as static constants. BASE_URL serves the staff list and staff
 * details requests, and each works endpoint is built by appending an action path to
 * BASE_WORKS_URL.
 */
package com.torvero.yst.dao;

public class UrlConst {
	
	public static final String OPEN_FIRE_URL = "chat.helpdesk.example";
	public static final String BASE_URL = "http://api.helpdesk.example/mobileapi.php";
	public static final String LOGIN_KCXP = "http://203.0.113.25/sphinx_api.php";
	public static final String POST_IMG = "http://api.helpdesk.example/mobileapi.php";
	public static final String ROBOT_SEARCH = "http://203.0.113.25/sphinx_api.php";		//机器人搜索
	public static final String ROBOT_ASK = "http://robot.helpdesk.example/?m=ask&c=robot";		//机器人沟通
	
	// 基本路径
	public static final String BASE_WORKS_URL = "http://t.helpdesk.example/yst2/index.php/Works";
	// 获取作品列表 get_works_list
	public static final String GET_WORKS_LIST = BASE_WORKS_URL + "/get_works_list";
	// 添加回复 add_reply
	public static final String ADD_REPLY=BASE_WORKS_URL+"/add_reply";
	// 发布作品add_works
	public static final String ADD_WORKS = BASE_WORKS_URL + "/add_works";
	// 获取是否有新消息get_new_message
	public static final String GET_NEW_MSG = BASE_WORKS_URL + "/get_new_message";
	
	// 提交赞作品add_star_works
	public static final String ADD_STAR_WORKS = BASE_WORKS_URL + "/add_star_works";
}
