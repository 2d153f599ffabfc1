/*
 * Integer user-type codes for the "usertype" field of login requests; the guest and
 * username-password builders use GUEST and NingMeng.
 */
package com.ning.common;

public class UserType {
	/** 宁梦 */
	public static final int NingMeng = 0;
	/** 小米 */
	public static final int XiaoMi = 1;
	/** QQ登录 */
	public static final int QQ = 8;
	public static final int HuaWei = 10;
	public static final int WX = 9;
	/**360平台用户登录*/
	public static final int QiHu360 = 12;
	/**uc平台用户登录*/
	public static final int UC = 13;
	
	/** 游客用户 */
	public static final int GUEST = 11;
}
