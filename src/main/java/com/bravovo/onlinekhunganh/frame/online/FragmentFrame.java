/*
 * Shows one tab of a frame picker as a grid of entries from one of MainOpenFrame's three static
 * lists, after adding files found in a matching folder on external storage. newInstance stores the
 * tab number in the fragment's arguments. onCreateView reads it back and calls methodListView with
 * that tab's list. Tapping a cell sets Spl.INDEX and Spl.POSTION, starts the MainHomeOff activity
 * for that tab and finishes the host activity. The started activity reads those statics to pick
 * the frame.
 */
package com.bravovo.onlinekhunganh.frame.online;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bravovo.onlinekhunganh.frame.online.adapter.AdapterFrameOff;

import java.io.File;
import java.util.ArrayList;

public class FragmentFrame extends Fragment{

	
	private static final String ARG_POSITION = "position";
	private int position;
	GridView listView;
	public FragmentFrame() {
		
	}
	
	/**
	 * The tab number goes in the arguments Bundle, not a constructor parameter, so it is still
	 * there when the system recreates the fragment through the empty constructor.
	 */
	public static FragmentFrame newInstance(int position) {
		FragmentFrame f = new FragmentFrame();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		return f;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// getArguments() holds the tab number only for fragments made by newInstance. A tab number
		// other than 0, 1 or 2 leaves the grid without an adapter.
		position = getArguments().getInt(ARG_POSITION);
		View rootView = inflater.inflate(R.layout.list_icon, container, false);
		listView = (GridView) rootView.findViewById(R.id.listView1);
		if(position == 0){
			methodListView(MainOpenFrame.frames_01,0,position);
		}else if(position ==1){
			methodListView(MainOpenFrame.frames_02,MainOpenFrame.frames_01.size(),position);
		}else if(position ==2){
			// The second argument counts the entries in the earlier tabs' lists. With 10 entries
			// in frames_01 and 6 in frames_02, tab 2 passes 16.
			methodListView(MainOpenFrame.frames_03,MainOpenFrame.frames_01.size() + MainOpenFrame.frames_02.size(),position);
		}
		
		return rootView;
	}
	
	/**
	 * Each case reads the folder at external storage root + DefaultFolderName + DefaultFolderName
	 * + (tab number plus one), so tab 1 lists the folder ending in 2.
	 */
	public void methodListView(ArrayList<String> frames,int INDEX_START_ASSETS,final int pos) {

		ArrayList<String> items = new ArrayList<String>();
		switch (pos) {
		case 0:
			// items is the same list object as frames, so the file paths added below go into the
			// shared MainOpenFrame list. MainHomeOff1 later reads that list by index. A path already
			// there is not added again when the tab's view is created again.
			items = frames;
			try {
				String root = Environment.getExternalStorageDirectory()
						.toString();
				File dir = new File(root + Spl.DefaultFolderName
						+ Spl.DefaultFolderName + 1);
				File[] file_root = dir.listFiles();
				// The listing is walked from last to first, and each path not yet in the list is
				// appended after the existing entries. If the folder is missing, listFiles returns
				// null, the loop throws, and the empty catch leaves the list unchanged.
				for (int i = file_root.length - 1; i >= 0; i--) {
					if (!frames.contains(file_root[i].getAbsolutePath()))
						frames.add(file_root[i].getAbsolutePath());
				}
			} catch (Exception e) {
			}

			break;

		case 1:
			items = frames;
			try {
				String root = Environment.getExternalStorageDirectory()
						.toString();
				File dir = new File(root + Spl.DefaultFolderName
						+ Spl.DefaultFolderName + 2);
				File[] file_root = dir.listFiles();
				for (int i = file_root.length - 1; i >= 0; i--) {
					if (!frames.contains(file_root[i].getAbsolutePath()))
						frames.add(file_root[i].getAbsolutePath());
				}
			} catch (Exception e) {
			}
			break;

		case 2:
			items = frames;
			try {
				String root = Environment.getExternalStorageDirectory()
						.toString();
				File dir = new File(root + Spl.DefaultFolderName
						+ Spl.DefaultFolderName + 3);
				File[] file_root = dir.listFiles();
				for (int i = file_root.length - 1; i >= 0; i--) {
					if (!frames.contains(file_root[i].getAbsolutePath()))
						frames.add(file_root[i].getAbsolutePath());
				}
			} catch (Exception e) {
			}
			break;

		default:
			break;
		}

		// The adapter gets the same list object, so a grid position is also an index into the
		// MainOpenFrame list for this tab.
		AdapterFrameOff adapter = new AdapterFrameOff(getActivity(),
				R.layout.item_grid_view_sticker, items);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos1,
					long arg3) {
				// These two statics are the only hand-off to the next activity.
				// MainHomeOff1.loadFrames switches on POSTION and reads the list at INDEX, so both
				// must be set before startActivity.
				Spl.INDEX = pos1;
				Log.e("pos = " + pos, "Spl.INDEX  = " + Spl.INDEX);
				Spl.POSTION = pos;
				switch (pos) {
				case 0:
					Intent intent = new Intent(getActivity(), MainHomeOff1.class);
					getActivity().startActivity(intent);
					break;
				case 1:
					Intent intent1 = new Intent(getActivity(), MainHomeOff2.class);
					getActivity().startActivity(intent1);
					break;
				case 2:
					Intent intent2 = new Intent(getActivity(), MainHomeOff3.class);
					getActivity().startActivity(intent2);
					break;

				default:
					break;
				}
				// Finishing removes the picker activity from the back stack once the editor is
				// started.
				getActivity().finish();
			}
		});

	}

}
