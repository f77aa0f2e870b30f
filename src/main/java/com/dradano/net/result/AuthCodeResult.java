/*
 * Two public fields; expires_in defaults to 0, captcha to null.
 */
package com.dradano.net.result;

public class AuthCodeResult {
	/** 验证码过期时间秒数. */
	public int expires_in;
	/** 验证码. */
	public String captcha;

}
