/*
 * Static settings for face registration and face login: the two endpoints, a token, a log tag, a
 * mode flag and a width fraction. All fields except the width fraction are mutable.
 */
package com.quaretix.mobile.faceid;

public class FaceidConfig {
	public final static float FACE_WIDTH_PERCENT=0.6f;
	public static String REGISTER_URL ="https://training.example/lms/swp/user/userinfo/UserFaceMobile/createPerson.do";
	public static String LOGIN_URL ="https://training.example/lms/swp/user/login/LoginMobile/verifyFaceLogin.do";
	public static String MOBILE_TOKEN="";
	
	public static String LogTag="faceidlog";
	
	
	public static int FACE_FOR_TYPE=1;//1:登录后,2:考试前
	
	
}
