/*
 * Called on the main thread with the server's code, 0 when no answer came.
 */
package com.obteria.sdk.inter;

/*
 * 上报角色信息的结果接口，code 为平台服务器的返回码
 */
public interface ChooseSerCallBackListener {
	public void callback(int code);
}
