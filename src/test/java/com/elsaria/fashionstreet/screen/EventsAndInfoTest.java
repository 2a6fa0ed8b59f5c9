/*
 * Drives the app's bottom tabs and list rows through the AppTest helpers on the TestServer
 * content, checking which screen is current, which texts show and which tab button is highlighted.
 * highlighted treats a button as marked when its background is a black ColorDrawable. The cast
 * fails if the background is any other kind of drawable.
 */
package com.elsaria.fashionstreet.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.elsaria.fashionstreet.AppTest;
import com.elsaria.fashionstreet.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EventsAndInfoTest extends AppTest {

	private boolean highlighted(int id) {
		return ((ColorDrawable) mMain.findViewById(id).getBackground()).getColor() == Color.BLACK;
	}

	@Test
	public void eachTabShowsItsCurrentListAndHighlightsItsButton() throws Exception {
		start();
		click(R.id.bt_events);
		assertTrue(current() instanceof EventListScreen);
		// TODAY is the label for Jazz night, whose only date is today in the server data.
		assertTrue(texts().containsAll(Arrays.asList("TODAY", "Jazz night")));
		assertTrue(highlighted(R.id.bt_events));
		assertFalse(highlighted(R.id.bt_places));

		click(R.id.bt_promotions);
		assertTrue(texts().contains("Winter sale"));
		// Autumn sale ended five days ago, so only the running Winter sale is listed.
		assertFalse(texts().contains("Autumn sale"));
		assertTrue(highlighted(R.id.bt_promotions));

		click(R.id.bt_info);
		assertTrue(texts().containsAll(Arrays.asList("Transport", "Metro")));
		assertTrue(highlighted(R.id.bt_info));

		click(R.id.bt_places);
		assertTrue(current() instanceof PoiListContainerScreen);
	}

	@Test
	public void rowsOpenTheirEntryAndBackReturns() throws Exception {
		start();
		click(R.id.bt_events);
		click("Jazz night");
		assertTrue(current() instanceof EntryScreen);
		assertTrue(texts().containsAll(Arrays.asList("Jazz night", "Duna Cafe", "Live jazz")));
		back();
		assertTrue(current() instanceof EventListScreen);

		click(R.id.bt_places);
		click(R.id.btn_top_left);
		click("Arany Boutique");
		// A promotion is opened from the place entry screen, so back returns to that place rather
		// than to a list.
		click("Winter sale");
		assertTrue(texts().containsAll(Arrays.asList("Winter sale", "Half price coats")));
		back();
		assertTrue(current() instanceof PoiEntryScreen);
	}

	@Test
	public void usefulInfoOpensAnArticle() throws Exception {
		start();
		click(R.id.bt_info);
		click("Metro");
		assertTrue(texts().containsAll(Arrays.asList("Metro", "Line M1")));
		back();
		assertTrue(current() instanceof UsefulInfoListScreen);
	}
}
