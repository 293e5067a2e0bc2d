/*
 * Tests the online tab end to end against a local HttpServer serving files from stubs/frameserver.
 * They cover the listed frames, opening each in its editor, downloading one into a gallery tab,
 * and what happens once the server is stopped.
 */
package com.bravovo.onlinekhunganh.frame.online;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * The online tab against the stand-in frame server's folder, served on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineTest {

	HttpServer server;

	@Before
	public void setUp() throws Exception {
		FakeMedia.register();
		// Port 0 lets the system choose a free port.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		final String port = "localhost:" + server.getAddress().getPort();
		server.createContext("/", exchange -> {
			File file = new File("stubs/frameserver" + exchange.getRequestURI().getPath());
			// A path with no matching file gets a 404 with no body.
			byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
			// Rewrites the list's links to this server's port, so the frame images are fetched
			// from here too.
			if (file.getName().endsWith(".json")) body = new String(body, "UTF-8").replace("localhost:8080", port).getBytes("UTF-8");
			// A length of -1 tells HttpServer there is no body; an empty file likewise sends none.
			exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length > 0 ? body.length : -1);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		// Must be set before gallery() builds FragmentOnline, which reads it when its view is
		// made.
		Spl.UrlFrames = "http://" + port + "/frames.json";
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	static GridView onlineTab() throws Exception {
		final GridView grid = EditorTest.grid(EditorTest.gallery(), 3);
		// The adapter only arrives when loadFrames finishes.
		FakeMedia.waitFor(() -> grid.getAdapter() != null);
		return grid;
	}

	static Intent tapFrame(GridView grid, int index) {
		// Clicks the image view itself rather than the grid item, and reads the started activity
		// from the application.
		grid.getAdapter().getView(index, null, grid).findViewById(R.id.imagevieww).performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void onlineFramesOpenInTheEditorForTheirZone() throws Exception {
		GridView grid = onlineTab();
		// frames.json lists three frames: index i links to frame<i+1>.png and opens
		// MainHomeOnline<i+1>.
		assertEquals(3, grid.getAdapter().getCount());
		int[] colors = { Color.YELLOW, Color.MAGENTA, Color.CYAN };
		for (int index = 0; index < 3; index++) {
			Intent intent = tapFrame(grid, index);
			assertEquals("http://localhost:" + server.getAddress().getPort() + "/frame" + (index + 1) + ".png", intent.getStringExtra("Url"));
			final View frame = EditorTest.start(intent).findViewById(R.id.view_frame);
			assertEquals("MainHomeOnline" + (index + 1), ((android.app.Activity) frame.getContext()).getClass().getSimpleName());
			final int color = colors[index];
			FakeMedia.waitFor(() -> EditorTest.edge(frame) == color);
		}
	}

	@Test
	public void mainHomeOnline2() throws Exception {
		// The second online frame opens in a two-slot editor whose frame edge is magenta.
		EditorTest.editorJobs(EditorTest.start(tapFrame(onlineTab(), 1)), 2, Color.MAGENTA);
	}
	@Test
	public void downloadPutsTheFrameInTheTabOfItsZoneOrTellsItFailed() throws Exception {
		GridView grid = onlineTab();
		View item = grid.getAdapter().getView(1, null, grid);
		final TextView status = (TextView) item.findViewById(R.id.tv_dowload);
		item.findViewById(R.id.img_dowload).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Tapping the download image first asks with the strload message; the neutral button
		// starts the download.
		assertEquals(grid.getContext().getString(R.string.strload), shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		FakeMedia.waitFor(() -> status.getText().toString().equals("Done"));
		// Tab 1 now lists the download third, after its two bundled frames, and it shows frame2's
		// magenta.
		final View frame = EditorTest.start(shadowOf(EditorTest.tapFrame(1, 2)).getNextStartedActivity()).findViewById(R.id.view_frame);
		assertEquals(Color.MAGENTA, EditorTest.edge(frame));

		// With the server gone, the same download steps end in "Failed".
		server.stop(0);
		item = grid.getAdapter().getView(0, null, grid);
		final TextView failed = (TextView) item.findViewById(R.id.tv_dowload);
		item.findViewById(R.id.img_dowload).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		FakeMedia.waitFor(() -> failed.getText().toString().equals("Failed"));
	}

	@Test
	public void onlineTabStaysEmptyWithoutTheServer() throws Exception {
		server.stop(0);
		// A refused connection leaves the list empty, but the adapter is still set.
		assertEquals(0, onlineTab().getAdapter().getCount());
	}
}
