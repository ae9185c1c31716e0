/*
 * Robolectric tests of the version check. On launch the home screen asks the server for its
 * version and shows an update dialog when the server's version is newer; JSUpdateVApp makes the
 * same check on demand. apk writes a repeatable file for a WaterServer to offer, and waitForDialog
 * polls because the check answers asynchronously. baseAppGlobal.isMustUpdate records whether the
 * server marked the update mandatory.
 */
package com.cyrivio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;

import com.cyrivio.WaterApp.R;
import com.cyrivio.base.baseAppGlobal;
import com.cyrivio.stub.WaterServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class UpdateTest extends AppTestBase {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Random seeded with 7 gives the same bytes on every run. newFile throws if the name already
	 * exists, so call this once per test.
	 */
	private File apk(int size) throws Exception {
		byte[] bytes = new byte[size];
		new java.util.Random(7).nextBytes(bytes);
		File apk = folder.newFile("WaterApp2.apk");
		Files.write(apk.toPath(), bytes);
		return apk;
	}

	private static AlertDialog waitForDialog() {
		// The dialog must both exist and be showing before the test goes on.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void newerVersionDownloadsAndStartsTheInstaller() throws Exception {
		File apk = apk(200000);
		startServer(new WaterServer(2, false, apk));
		Activity home = launch();
		AlertDialog dialog = waitForDialog();
		assertEquals(home.getString(R.string.soft_update_info), shadowOf(dialog).getMessage().toString());
		assertFalse(baseAppGlobal.isMustUpdate);

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The download runs in the background, so the test waits until an activity start is
		// recorded.
		waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent install = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer's data is a file path, and that file's bytes must equal the apk the server
		// offered.
		assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void mandatoryUpdateAsksAgainInsteadOfNavigating() throws Exception {
		startServer(new WaterServer(2, true, apk(10)));
		Activity home = launch();
		AlertDialog first = waitForDialog();
		assertTrue(baseAppGlobal.isMustUpdate);
		// The negative button closes a mandatory update's dialog, but it does not let the user go
		// on.
		first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> !first.isShowing());

		((ViewGroup) home.findViewById(R.id.id_menulayout)).getChildAt(2).performClick();
		// Tapping the third child of id_menulayout starts no activity and builds a new dialog
		// rather than showing the old one again.
		assertNull(shadowOf(home).getNextStartedActivity());
		AlertDialog again = waitForDialog();
		assertNotSame(first, again);
	}

	@Test
	public void sameVersionManualCheckSaysSoAndStartShowsNothing() throws Exception {
		Activity home = launch();
		click(home, R.id.indexmaster_stop_layout);
		Activity host = open(home);
		// With no startServer call, the base's own server answers. The check reports no update
		// through the soft_update_no toast, and the launch showed no dialog.
		js(host, "JSUpdateVApp");
		waitFor(() -> home.getString(R.string.soft_update_no).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(baseAppGlobal.isMustUpdate);
	}
}
