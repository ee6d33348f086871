/*
 * Robolectric tests of the bitmap loader's cache and its handling of missing assets, the decoder's
 * sampling, the audio receiver's state, a flag check and the audio item parcel. The sample photo
 * is a 320×240 asset, so the expected sizes follow from halving it.
 */
package com.mivorio.dev762306.app863017;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PiecesTest
{
	private static final String PHOTO = "Gallery176646/gallery_863017_762306_176646/harbour.jpg";

	@Test
	public void loaderAnswersFromCacheAndDropsMissingAssets()
	{
		final BitmapLoader loader = BitmapLoader.create(RuntimeEnvironment.getApplication());
		final List<BitmapDrawable> loaded = new ArrayList<BitmapDrawable>();
		final BitmapLoader.Callback callback = new BitmapLoader.Callback()
		{
			@Override
			public void onBitmapLoaded(final BitmapDrawable bitmap)
			{
				loaded.add(bitmap);
			}
		};
		// A missing asset gives null and never reaches the callback, which is why exactly one
		// result arrives.
		assertNull(loader.load("Gallery176646/missing.jpg", callback));
		// The first request for a photo returns null and delivers the bitmap later through the
		// callback.
		assertNull(loader.load(PHOTO, callback));
		GalleryTest.await(() -> loaded.size() > 0);
		GalleryTest.settle();
		assertEquals(1, loaded.size());
		assertEquals(320, loaded.get(0).getBitmap().getWidth());

		// The repeat request is answered from the cache with the same bitmap and does not call
		// back again.
		final BitmapDrawable cached = loader.load(PHOTO, callback);
		assertSame(loaded.get(0).getBitmap(), cached.getBitmap());
		GalleryTest.settle();
		assertEquals(1, loaded.size());
	}

	@Test
	public void decoderSamplesDownByPowersOfTwoAndRejectsNonImages() throws Exception
	{
		// 320×240 with maxWidth 100 gives widths 320, 160, then 80, so sample size 4 gives 80×60.
		final Bitmap sampled = BitmapDecoder.decodeStream(RuntimeEnvironment.getApplication().getAssets().open(PHOTO), 100, 0);
		assertEquals(80, sampled.getWidth());
		assertEquals(60, sampled.getHeight());
		// With maxHeight 120, a height of 240 is over the limit and 120 is not, so sample size 2
		// gives width 160; with no limits the full 320 comes back.
		assertEquals(160, BitmapDecoder.decodeStream(RuntimeEnvironment.getApplication().getAssets().open(PHOTO), 0, 120).getWidth());
		assertEquals(320, BitmapDecoder.decodeStream(RuntimeEnvironment.getApplication().getAssets().open(PHOTO), 0, 0).getWidth());
		// Bytes that are not an image give no bounds, so the result is null.
		assertNull(BitmapDecoder.decodeStream(new ByteArrayInputStream("no image".getBytes()), 100, 100));
	}

	@Test
	public void receiverKeepsPausedItemOnlyWhileOneIsAwaited()
	{
		final InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
		final Intent paused = new Intent("").putExtra("", "Paused");
		final AudioItem earlier = AudioItem.CREATOR.createFromParcel(Parcel.obtain());

		InterstitialHelperBase.pendingItem = earlier;
		InterstitialHelperBase.awaitingItem = false;
		receiver.onReceive(RuntimeEnvironment.getApplication(), paused);
		receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("other").putExtra("", "Paused"));
		// While no item is awaited, neither the paused broadcast nor one with another action
		// changes the pending item.
		assertSame(earlier, InterstitialHelperBase.pendingItem);

		InterstitialHelperBase.awaitingItem = true;
		receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("").putExtra("", "Playing"));
		// A playing state leaves the wait in place; only the paused one ends it.
		assertTrue(InterstitialHelperBase.awaitingItem);
		receiver.onReceive(RuntimeEnvironment.getApplication(), paused);
		assertFalse(InterstitialHelperBase.awaitingItem);
		// The hidden extra names leave the item's key the same as the state's, so no item is read.
		assertNull(InterstitialHelperBase.pendingItem);
	}

	@Test
	public void bitFlagAndAudioItemParcel()
	{
		assertTrue(BitUtils.hasFlag(12));
		assertFalse(BitUtils.hasFlag(7));

		final Parcel parcel = Parcel.obtain();
		AudioItem.CREATOR.createFromParcel(parcel).writeToParcel(parcel, 0);
		// An item read from an empty parcel writes nothing back, and it can still be read from
		// that empty parcel.
		assertEquals(0, parcel.dataSize());
		parcel.setDataPosition(0);
		assertNotNull(AudioItem.CREATOR.createFromParcel(parcel));
	}
}
