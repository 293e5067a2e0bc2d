/*
 * Builds the gallery screen. It fills the three static frame lists with the bundled drawables,
 * then sets a pager whose first three pages are FragmentFrame for tabs 0 to 2 and whose later
 * pages are FragmentOnline. The page count and titles come from the tabs string array.
 */
package com.bravovo.onlinekhunganh.frame.online;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;

/**
 * The frame gallery: three tabs of frames with 1, 2 and 3 photo slots, then the online frames.
 */
public class MainOpenFrame extends FragmentActivity {

	/**
	 * Bundled frames as drawable ids written as decimal strings; FragmentFrame appends the
	 * downloaded files.
	 */
	public static ArrayList<String> frames_01, frames_02, frames_03;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// The lists are created anew on every onCreate, so anything appended to them earlier is
		// dropped and only the two bundled frames per tab remain.
		frames_01 = new ArrayList<String>();
		frames_01.add("" + R.drawable.frame01_1);
		frames_01.add("" + R.drawable.frame01_2);
		frames_02 = new ArrayList<String>();
		frames_02.add("" + R.drawable.frame02_1);
		frames_02.add("" + R.drawable.frame02_2);
		frames_03 = new ArrayList<String>();
		frames_03.add("" + R.drawable.frame03_1);
		frames_03.add("" + R.drawable.frame03_2);

		final String[] titles = getResources().getStringArray(R.array.tabs);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		// Every page stays alive, so each FragmentFrame lists its folder once.
		pager.setOffscreenPageLimit(titles.length);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public Fragment getItem(int position) {
				// Any position past 2 gets FragmentOnline, so the tabs array alone decides how
				// many pages there are.
				if (position < 3) {
					return FragmentFrame.newInstance(position);
				}
				return new FragmentOnline();
			}

			@Override
			public int getCount() {
				return titles.length;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return titles[position];
			}
		});
	}
}
