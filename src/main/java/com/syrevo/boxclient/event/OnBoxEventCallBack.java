package com.syrevo.boxclient.event;

/**
 * 事件回调
 */
public interface OnBoxEventCallBack {

	/**
	 * 操作抬起事件
	 */
	void onBoxEvent(int keyCode);

	/**
	 * 操作按键事件
	 */
	void onKeyDownBoxEvent(int keyCode);

}
