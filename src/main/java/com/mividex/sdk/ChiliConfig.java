/*
 * Holds negative error codes for login, registration and quick login. The groups reuse the same
 * values, so -5 is LOGIN_ERROR_5, REG_ERROR_5 and QUICK_LOGIN_ERROR_5 alike, and a code alone does
 * not tell which operation failed.
 */
package com.mividex.sdk;

public class ChiliConfig {
	public final static int LOGIN_ERROR_1 = -1;
	public final static int LOGIN_ERROR_2 = -2;
	public final static int LOGIN_ERROR_3 = -3;
	public final static int LOGIN_ERROR_5 = -5;
	public final static int LOGIN_ERROR_100 = -100;
	
	public final static int REG_ERROR_1 = -1;
	public final static int REG_ERROR_2 = -2;
	public final static int REG_ERROR_3 = -3;
	public final static int REG_ERROR_5 = -5;
	public final static int REG_ERROR_10 = -10;
	public final static int REG_ERROR_100 = -100;
	
	/**
	 * Quick login has no -1 or -2 but shares -10 with REG_ERROR_10.
	 */
	public final static int QUICK_LOGIN_ERROR_5 = -5;
	public final static int QUICK_LOGIN_ERROR_3 = -3;
	public final static int QUICK_LOGIN_ERROR_10 = -10;
	public final static int QUICK_LOGIN_ERROR_100 = -100;

}
