package com.dradano.helper;

/**
 * 用户获取更新登录信息辅助
 */
public class UserLoginHelper {
}
