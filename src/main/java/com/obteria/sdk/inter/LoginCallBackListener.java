/*
 * Receives a login attempt's outcome as flag, error, phase and message values.
 */
package com.obteria.sdk.inter;

/*
 * 判断登录是否成功的接口
 */
public interface LoginCallBackListener {
	public void callback(int flag, int error, int phase, String message);
}
