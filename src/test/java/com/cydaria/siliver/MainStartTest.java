/*
 * Launches MainStart under Robolectric and judges it by its effects: the first content child's
 * background colour and the log lines that k and R write.
 */
package com.cydaria.siliver;

import static org.junit.Assert.*;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainStartTest {

	@Test
	public void mainStartShowsItsDarkScreenAndStartsThePromoSdk() {
		MainStart start = Robolectric.buildActivity(MainStart.class).setup().get();
		ViewGroup content = (ViewGroup) start.findViewById(android.R.id.content);
		assertEquals(Color.DKGRAY, ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());
		// Only the first unnamed.k entry is checked, and its ending proves that MainStart passed
		// the back-icon id to k.
		assertTrue(ShadowLog.getLogsForTag("unnamed.k").get(0).msg.endsWith("icon " + com.dev.phongpt.actionbarsherlock.R.drawable.abs__ic_ab_back_holo_light));
		// Exactly one entry is expected, so a second R.a() call would fail the test.
		assertEquals(1, ShadowLog.getLogsForTag("unnamed.R").size());
	}
}
