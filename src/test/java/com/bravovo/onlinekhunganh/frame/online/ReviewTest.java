/*
 * Tests sdActivity on the /PhotoFrame folder. With only a download subfolder present it shows a
 * toast; with several Photo_ files it opens the newest one, judged by the millis in its name,
 * through ACTION_VIEW.
 */
package com.bravovo.onlinekhunganh.frame.online;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ReviewTest {

	@Test
	public void reviewWithOnlyDownloadedFramesTellsThatNoPhotoIsSaved() {
		// Only zone 1's download folder exists, so there is no Photo_ file.
		EditorTest.storage(Spl.DefaultFolderName + Spl.DefaultFolderName + 1).mkdirs();
		Robolectric.buildActivity(sdActivity.class).setup();
		assertEquals("chưa có ảnh nào!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void reviewOpensTheNewestPhotoThroughTheMediaScanner() throws Exception {
		FakeMedia.register();
		EditorTest.storage(Spl.DefaultFolderName + Spl.DefaultFolderName + 2).mkdirs();
		// The names are out of order; 1700000000000 is the largest.
		for (String millis : new String[] { "1600000000000", "1700000000000", "1500000000000", "1650000000000", "1000000000000" }) {
			EditorTest.storage(Spl.DefaultFolderName + "/Photo_" + millis + ".png").createNewFile();
		}
		Robolectric.buildActivity(sdActivity.class).setup();
		// The view intent only comes after the scan, so the test waits for it.
		FakeMedia.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The intent's data is a FakeMedia row, which path maps back to its file.
		assertEquals("Photo_1700000000000.png", new File(FakeMedia.path(view.getData())).getName());
	}
}
