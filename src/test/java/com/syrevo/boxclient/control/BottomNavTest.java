/*
 * Checks how BottomNav, built with no attributes, maps its views to codes, key events to pressed
 * and normal images, and nav indexes to label text and visibility.
 */
package com.syrevo.boxclient.control;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrevo.client.common.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BottomNavTest {
	private BottomNav nav;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		nav = new BottomNav(activity, null);
	}

	private int imageOf(int id) {
		// Reads, through Robolectric's shadow, the resource id that the ImageView's drawable was
		// created from.
		return shadowOf(((ImageView) nav.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void clickOnAnItemsImageOrLabelSendsItsCode() {
		List<Integer> codes = new ArrayList<>();
		nav.setBottomNavEvent(codes::add);
		nav.findViewById(R.id.bottom_img_1).performClick();
		nav.findViewById(R.id.bottom_tv_4).performClick();
		nav.findViewById(R.id.bottom_img_5).performClick();
		// Image 1 sends 9010 and label 4 sends 9013, while image 5 sends nothing.
		assertEquals("[9010, 9013]", codes.toString());
	}

	@Test
	public void keyDownShowsThePressedImageAndKeyUpTheNormal() {
		// Key down 9012 switches only item 3 to its pressed image; key up through onBoxEvent
		// restores the normal one.
		nav.onKeyDownBoxEvent(9012);
		assertEquals(R.drawable.button_tsico3_pressed, imageOf(R.id.bottom_img_3));
		assertEquals(R.drawable.button_tsico2_normal, imageOf(R.id.bottom_img_2));
		nav.onBoxEvent(9012);
		assertEquals(R.drawable.button_tsico3_normal, imageOf(R.id.bottom_img_3));
	}

	@Test
	public void textAndVisibilityReachTheirViews() {
		nav.setNavText(BottomNav.NAV_INDEX_2, "Shop");
		nav.setNavText(BottomNav.NAV_INDEX_5_6, "Move");
		assertEquals("Shop", ((TextView) nav.findViewById(R.id.bottom_tv_2)).getText().toString());
		assertEquals("Move", ((TextView) nav.findViewById(R.id.bottom_tv_5_6)).getText().toString());

		nav.setNavVisibility(BottomNav.NAV_INDEX_2, View.GONE);
		assertEquals(View.GONE, nav.getNavVisibility(BottomNav.NAV_INDEX_2));
		assertEquals(View.GONE, nav.findViewById(R.id.bottom_tv_2).getVisibility());

		// For a shared pair, hiding one index changes only what getNavVisibility reports, and the
		// label stays visible. Hiding the pair's own index hides the label, while index 7 still
		// reports VISIBLE.
		nav.setNavVisibility(BottomNav.NAV_INDEX_6, View.INVISIBLE);
		assertEquals(View.INVISIBLE, nav.getNavVisibility(BottomNav.NAV_INDEX_6));
		assertEquals(View.VISIBLE, nav.findViewById(R.id.bottom_tv_5_6).getVisibility());

		nav.setNavVisibility(BottomNav.NAV_INDEX_7_8, View.GONE);
		assertEquals(View.GONE, nav.findViewById(R.id.bottom_tv_7_8).getVisibility());
		assertEquals(View.VISIBLE, nav.getNavVisibility(BottomNav.NAV_INDEX_7));
	}
}
