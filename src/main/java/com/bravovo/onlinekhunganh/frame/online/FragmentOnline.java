/*
 * Fetches the list of online frames off the UI thread and shows it in the grid. onCreateView keeps
 * the GridView and starts loadFrames with Spl.UrlFrames every time the view is built.
 * doInBackground reads the whole response as one JSON array and turns each entry into an
 * ObjectImameDownload. onPostExecute then runs on the UI thread and sets an AdapterFrameOnline
 * over that list.
 */
package com.bravovo.onlinekhunganh.frame.online;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.bravovo.onlinekhunganh.frame.online.adapter.AdapterFrameOnline;
import com.bravovo.onlinekhunganh.frame.online.adapter.ObjectImameDownload;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * The online tab: the frames that the frame server at Spl.UrlFrames lists.
 */
public class FragmentOnline extends Fragment {

	/**
	 * Assigned in onCreateView before the task is started, so onPostExecute always finds it set.
	 */
	GridView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.list_icon, container, false);
		listView = (GridView) rootView.findViewById(R.id.listView1);
		new loadFrames().execute(Spl.UrlFrames);
		return rootView;
	}

	private class loadFrames extends
			AsyncTask<String, Void, ArrayList<ObjectImameDownload>> {

		@Override
		protected ArrayList<ObjectImameDownload> doInBackground(String... params) {
			ArrayList<ObjectImameDownload> list = new ArrayList<ObjectImameDownload>();
			// An unreachable server or a bad list leaves the tab empty.
			try {
				InputStream in = new URL(params[0]).openStream();
				// The \\A delimiter matches only at the start of input, so next() returns the
				// whole body as one token. An empty body makes next() throw, and the catch turns
				// that into an empty list.
				JSONArray frames = new JSONArray(new Scanner(in, "UTF-8")
						.useDelimiter("\\A").next());
				in.close();
				// An entry without "link" or "zone" throws partway through the loop, but the
				// frames added before it are still returned.
				for (int i = 0; i < frames.length(); i++) {
					JSONObject frame = frames.getJSONObject(i);
					list.add(new ObjectImameDownload(frame.getString("link"),
							frame.getString("zone")));
				}
			} catch (Exception e) {
			}
			return list;
		}

		@Override
		protected void onPostExecute(ArrayList<ObjectImameDownload> list) {
			// The gallery may have closed while the list loaded.
			if (isAdded()) {
				listView.setAdapter(new AdapterFrameOnline(getActivity(),
						R.layout.item_grid_view_online, list));
			}
		}
	}
}
