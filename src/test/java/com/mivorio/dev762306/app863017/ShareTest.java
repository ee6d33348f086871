/*
 * Robolectric tests for the app's sharing paths. The photo viewer's share item must hand out a
 * content URI made of the provider base plus the asset path. The provider, queried and opened
 * through the ContentResolver, must match that asset byte for byte. The launcher's share and rate
 * items build text and store intents. The static read helper is reused by WallpaperTest to load
 * expected asset bytes.
 */
package com.mivorio.dev762306.app863017;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.io.FileNotFoundException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareTest
{
	/**
	 * Provider URIs are this base followed directly by an asset path, so PROVIDER + PHOTO names
	 * the same file as app.getAssets().open(PHOTO).
	 */
	private static final String PROVIDER = "content://com.mivorio.dev762306.app863017.provider.FileAssetProvider/";
	private static final String PHOTO = "Gallery176646/gallery_863017_762306_176646/forest.jpg";

	/**
	 * Reads the whole stream and closes it even when reading throws; it is package-private so
	 * other tests can compare written files against assets.
	 */
	static byte[] read(final InputStream in) throws Exception
	{
		try (InputStream stream = in)
		{
			return stream.readAllBytes();
		}
	}

	@Test
	public void viewerSharesPhotoInViewThroughProvider()
	{
		// Viewer position 1 is expected to show forest.jpg, which is why the streamed URI below
		// ends in that asset path.
		final Gallery176646_Content activity = GalleryTest.viewer(1).get();
		shadowOf(activity).clickMenuItem(R.id.share);
		final Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share using", chooser.getStringExtra(Intent.EXTRA_TITLE));
		// The actual send intent travels inside the chooser as EXTRA_INTENT, so its type and
		// stream are checked there rather than on the chooser.
		final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertEquals(Uri.parse(PROVIDER + PHOTO), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void providerServesAssetsAndRefusesMissingOnes() throws Exception
	{
		final Application app = RuntimeEnvironment.getApplication();
		final ContentResolver resolver = app.getContentResolver();
		final Uri uri = Uri.parse(PROVIDER + PHOTO);
		final byte[] bytes = read(app.getAssets().open(PHOTO));

		assertEquals("image/jpeg", resolver.getType(uri));
		try (Cursor cursor = resolver.query(uri, null, null, null, null))
		{
			assertTrue(cursor.moveToFirst());
			assertEquals("forest.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
			assertEquals(bytes.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
			assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex("mime_type")));
		}
		try (AssetFileDescriptor descriptor = resolver.openAssetFileDescriptor(uri, "r"))
		{
			assertArrayEquals(bytes, read(descriptor.createInputStream()));
		}

		// For a path with no matching asset, the query still yields one row but without a SIZE
		// column, and opening it fails with a FileNotFoundException that names the URI.
		final Uri missing = Uri.parse(PROVIDER + "Gallery176646/missing.jpg");
		try (Cursor cursor = resolver.query(missing, null, null, null, null))
		{
			assertTrue(cursor.moveToFirst());
			assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
		}
		try
		{
			resolver.openAssetFileDescriptor(missing, "r");
			fail();
		}
		catch (FileNotFoundException e)
		{
			assertEquals("Unable to open " + missing, e.getMessage());
		}
	}

	@Test
	public void launcherSharesAppAndOpensStorePage()
	{
		final Gallery176646 activity = Robolectric.buildActivity(Gallery176646.class).setup().get();
		shadowOf(activity).clickMenuItem(R.id.share);
		final Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", send.getType());
		// The share text is the label and the store link joined by a single space.
		assertEquals("Gallery market://details?id=com.mivorio.dev762306.app863017", send.getStringExtra(Intent.EXTRA_TEXT));

		shadowOf(activity).clickMenuItem(R.id.rate);
		final Intent rate = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals(Uri.parse("market://details?id=com.mivorio.dev762306.app863017"), rate.getData());

		// A menu item the launcher does not handle must be reported as unhandled and must start
		// nothing.
		assertFalse(activity.onOptionsItemSelected(new RoboMenuItem(R.id.captions)));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
