/*
 * Public string fields for password, captcha, phone and original_phone.
 */
package com.dradano.net.body;

public class BindPhoneBody {
	public String password;

	public String captcha; // 验证码

	public String phone; // 电话

	public String original_phone;
}
