package com.dradano.net.body;

/** 注册body. */

public class RegisterBody {

	/** 用户密码. */
	public String password;
	/** 验证码. */
	public String captcha;
	/** 用户电话. */
	public String phone;

}
