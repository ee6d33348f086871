/*
 * Robolectric tests for the viewer's set-as-wallpaper item under each outcome of the storage
 * permission. When it is granted, the shown asset is copied into Pictures/Stitch Wallpaper, a
 * media scan is broadcast and a chooser offers the media-store URI. When no activity can take that
 * chooser, WallpaperManager is set directly instead. Without the permission, the request uses code
 * 2, and when a rationale is due a dialog must be answered first.
 */
package com.mivorio.dev762306.app863017;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v7.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest
{
	private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
	private Application app;
	private File folder;

	@Before
	public void setUp()
	{
		app = RuntimeEnvironment.getApplication();
		// Exported wallpapers land in this folder. setUp only builds the File and never creates
		// it, so a test can check that a refusal leaves it absent.
		folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Stitch Wallpaper");
	}

	@Test
	public void grantedExportsPhotoAndOffersItToSetAs() throws Exception
	{
		shadowOf(app).grantPermissions(STORAGE);
		// Viewer position 2 shows harbour.jpg, the asset the exported file must match.
		final Gallery176646_Content activity = GalleryTest.viewer(2).get();
		shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);

		final byte[] photo = ShareTest.read(app.getAssets().open("Gallery176646/gallery_863017_762306_176646/harbour.jpg"));
		assertArrayEquals(photo, Files.readAllBytes(new File(folder, "wallpaper.jpg").toPath()));
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(app).getBroadcastIntents().get(0).getAction());
		final Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals("Set as", chooser.getStringExtra(Intent.EXTRA_TITLE));
		final Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		assertTrue(attach.getData().toString().startsWith("content://media/external/images/media/"));
		// The flags are compared for equality, so exactly the read and write grants may be set.
		assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION, attach.getFlags());

		// A second export keeps the first under a new name.
		shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
		assertArrayEquals(photo, Files.readAllBytes(new File(folder, "wallpaper1.jpg").toPath()));
	}

	@Test
	public void refusedOnceAsksWithRationaleBeforeRequesting()
	{
		final Gallery176646_Content activity = GalleryTest.viewer(0).get();
		shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
		// With no rationale due, the first click goes straight to a request with code 2, and a
		// denial reported on that code must write nothing.
		assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
		activity.onRequestPermissionsResult(2, new String[] { STORAGE }, new int[] { PackageManager.PERMISSION_DENIED });
		assertFalse(folder.exists());

		// From here the shadow reports that a rationale is due, so a fresh viewer shows the
		// explanation dialog instead of requesting at once.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
		final Gallery176646_Content asked = GalleryTest.viewer(0).get();
		shadowOf(asked).clickMenuItem(R.id.set_as_wallpaper);
		final AlertDialog dialog = (AlertDialog)ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.file_save_permission_request), ((TextView)dialog.findViewById(android.R.id.message)).getText().toString());
		// Declining the dialog must end the flow with no permission request at all.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		GalleryTest.settle();
		assertNull(shadowOf(asked).getLastRequestedPermission());

		shadowOf(asked).clickMenuItem(R.id.set_as_wallpaper);
		((AlertDialog)ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		GalleryTest.settle();
		assertEquals(STORAGE, shadowOf(asked).getLastRequestedPermission().requestedPermissions[0]);

		// The grant is recorded in the shadow before the granted result is delivered, and that
		// callback then performs the export.
		shadowOf(app).grantPermissions(STORAGE);
		asked.onRequestPermissionsResult(2, new String[] { STORAGE }, new int[] { PackageManager.PERMISSION_GRANTED });
		assertTrue(new File(folder, "wallpaper.jpg").exists());
	}

	@Test
	public void withoutSetAsAppsWallpaperIsSetDirectlyAndToastedOnce()
	{
		shadowOf(app).grantPermissions(STORAGE);
		// With activity checking on, only intents that some activity resolves can start, so the
		// code finds no set-as app here and starts nothing.
		shadowOf(app).checkActivities(true);
		final Gallery176646_Content activity = GalleryTest.viewer(1).get();
		// A wallpaper change before any set from this activity must not raise a toast.
		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		GalleryTest.settle();
		assertEquals(0, ShadowToast.shownToastCount());

		shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
		assertNull(shadowOf(activity).getNextStartedActivity());
		// The system wallpaper was set directly, to a bitmap 320 pixels wide.
		assertEquals(320, shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
		// Two change broadcasts after one set must yield a single toast, so the toast follows the
		// set and is not repeated per broadcast.
		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		GalleryTest.settle();
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
	}
}
