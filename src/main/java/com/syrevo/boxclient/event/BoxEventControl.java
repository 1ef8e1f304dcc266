/*
 * Defines integer key codes for navigation, joystick and movement input, and forwards key-up and
 * key-down codes to one registered callback. Each event method prints the code, then calls the
 * callback only if one is registered. Key-up goes to onBoxEvent and key-down goes to
 * onKeyDownBoxEvent.
 */
package com.syrevo.boxclient.event;

/**
 * 事件控制类
 */
public class BoxEventControl {

	/** 上 */
	public final static int PAGE_UP = 9015;
	/** 下 */
	public final static int PAGE_DOWN = 9017;
	/** 方向键 1 */
	public final static int KEYCODE_NAV1 = 9010;
	/** 方向键 2 */
	public final static int KEYCODE_NAV2 = 9011;
	/** 方向键 3 */
	public final static int KEYCODE_NAV3 = 9012;
	/** 方向键 4 */
	public final static int KEYCODE_NAV4 = 9013;
	/** 确定键 */
	public final static int KEYCODE_SELECT = 9014;
	/** 返回键 */
	public final static int KEYCODE_BACK = 9016;

	/**
	 * 右摇杆向左
	 */
	public final static int KEYCODE_RIGHT_JOYSTICK_LEFT = 8000;
	/**
	 * 右摇杆向右
	 */
	public final static int KEYCODE_RIGHT_JOYSTICK_RIGHT = 8001;
	/**
	 * 右摇杆向上
	 */
	public final static int KEYCODE_RIGHT_JOYSTICK_UP = 8002;
	/**
	 * 右摇杆向下
	 */
	public final static int KEYCODE_RIGHT_JOYSTICK_DOWN = 8003;

	/** 力量之前 移动向左 */
	public final static int KEYCODE_BEFORE_FORCES_MOVE_LEFT = 8004;
	/** 力量之前 移动向右 */
	public final static int KEYCODE_BEFORE_FORCES_MOVE_RIGHT = 8005;
	/** 力量之前 移动向上 */
	public final static int KEYCODE_BEFORE_FORCES_MOVE_UP = 8006;
	/** 力量之前 移动向下 */
	public final static int KEYCODE_BEFORE_FORCES_MOVE_DOWN = 8007;

	/** 移动向左 */
	public final static int KEYCODE_FORCES_MOVE_LEFT = 8008;
	/** 移动向右 */
	public final static int KEYCODE_FORCES_MOVE_RIGHT = 8009;
	/** 移动向上 */
	public final static int KEYCODE_FORCES_MOVE_UP = 8010;
	/** 移动向下 */
	public final static int KEYCODE_FORCES_MOVE_DOWN = 8011;

	/**
	 * Holds a single listener. Registering again replaces the previous one, and registering null
	 * stops delivery.
	 */
	private OnBoxEventCallBack callback;

	/**
	 * 注册事件
	 */
	public void registerEvent(OnBoxEventCallBack eventCallBack) {
		callback = eventCallBack;
	}

	/**
	 * 操作抬起事件
	 */
	public boolean keyUPEvent(int keyCode) {
		System.out.println("keyCode:" + keyCode);
		// The null check means events that arrive before registration are printed but dropped,
		// without failing.
		if (callback != null)
			callback.onBoxEvent(keyCode);
		// Returns true whether or not a callback received the event.
		return true;
	}

	/**
	 * 操作按键事件
	 */
	public boolean keyDownEvent(int keyCode) {
		System.out.println("keyCode:" + keyCode);
		// Key-down codes go to onKeyDownBoxEvent, not onBoxEvent, which receives only key-up
		// codes.
		if (callback != null)
			callback.onKeyDownBoxEvent(keyCode);
		return true;
	}
}
