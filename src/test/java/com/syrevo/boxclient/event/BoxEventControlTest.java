/*
 * Checks that BoxEventControl sends key downs to onKeyDownBoxEvent and key ups to onBoxEvent.
 */
package com.syrevo.boxclient.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class BoxEventControlTest {

	@Test
	public void keyDownAndUpReachTheirOwnMethods() {
		final List<String> calls = new ArrayList<>();
		BoxEventControl control = new BoxEventControl();
		// With no callback registered, a key down still returns true and nothing is recorded.
		assertTrue(control.keyDownEvent(BoxEventControl.KEYCODE_NAV1));
		control.registerEvent(new OnBoxEventCallBack() {
			@Override
			public void onBoxEvent(int keyCode) {
				calls.add("up " + keyCode);
			}

			@Override
			public void onKeyDownBoxEvent(int keyCode) {
				calls.add("down " + keyCode);
			}
		});
		assertTrue(control.keyDownEvent(BoxEventControl.KEYCODE_NAV2));
		assertTrue(control.keyUPEvent(BoxEventControl.KEYCODE_NAV2));
		assertEquals("[down 9011, up 9011]", calls.toString());
	}
}
