package com.valrerel.mobi;

/**
 * Server endpoints. Every path below but SEND_OPINION, the opinion service's own address, is
 * appended to URL_MAIN, so changing it moves those requests at once.
 */
public class URLs {
	//各个接口地址
	
	public static final String URL_MAIN = "http://api.example";
	
	public static String GET_NEW_LISTS = URL_MAIN+"/mobi/getInfo";
	
	public static String REG_URL = URL_MAIN+"/user/reg";
	
	
	public static String LOGIN_URL = URL_MAIN+"/user/login";
	
	public static String GET_ONTIME_NEWS = URL_MAIN+"/mobi/getInfoDTO";
	
	public static String GET_HEAD_IMG = URL_MAIN+"/mobi/getHeadImg";
	
	public static String SEND_OPINION = "http://api.service.example/Service/comment";
	
	public static String DESCRIPTION = URL_MAIN+"/mobi/getUserStatement";
	
	public static String SEC_DES = URL_MAIN+"/mobi/getSecurityStatement";
	
	public static String BSZN = URL_MAIN+"/mobi/getBSZN";
	
	public static String ZZJG = URL_MAIN+"/mobi/getZZJG";
}
