/*
 * Two public strings holding the original and the new password.
 */
package com.dradano.net.body;

public class ChangePwdBody {
	public String original_password;
	public String password;
}
