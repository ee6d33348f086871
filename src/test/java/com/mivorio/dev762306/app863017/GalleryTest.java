/*
 * Robolectric tests of the launcher grid and the photo viewer, plus helpers that AdsTest and
 * PiecesTest reuse. await polls a condition while idling the main looper and sleeping, so work on
 * the loader's thread can finish. page reaches a viewer page's view through the activity's pager
 * adapter. Native graphics mode is used so photos decode into real bitmaps.
 */
package com.mivorio.dev762306.app863017;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest
{
	/**
	 * Its condition turns true on the eleventh check, so this always waits ten rounds of about 30
	 * ms, about 300 ms in all.
	 */
	static void settle()
	{
		final int[] rounds = { 0 };
		await(() -> ++rounds[0] > 10);
	}

	// Lets the loader's thread and the main looper work until the condition holds, 5 s at most.
	static void await(final BooleanSupplier condition)
	{
		// At most 150 rounds of 30 ms sleep, about 4.5 s, plus the looper work.
		for (int i = 0; i < 150 && !condition.getAsBoolean(); i++)
		{
			ShadowLooper.idleMainLooper();
			try
			{
				Thread.sleep(30);
			}
			catch (InterruptedException e)
			{
				throw new RuntimeException(e);
			}
		}
		// Idles once more so work posted during the last sleep runs even when the condition
		// already held.
		ShadowLooper.idleMainLooper();
	}

	static void assertImageShown(final View view)
	{
		final ImageView image = (ImageView)view;
		await(() -> image.getDrawable() != null);
		assertNotNull(image.getDrawable());
	}

	/**
	 * Starts the viewer at the given index through the same "index_position" extra the grid sends,
	 * already set up.
	 */
	static ActivityController<Gallery176646_Content> viewer(final int index)
	{
		final Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery176646_Content.class)
				.putExtra("index_position", index);
		return Robolectric.buildActivity(Gallery176646_Content.class, intent).setup();
	}

	static View page(final Gallery176646_Content activity, final int index)
	{
		return activity.pagerAdapter.fragmentRefs.get(index).get().getView();
	}

	static String text(final View page, final int id)
	{
		return ((TextView)page.findViewById(id)).getText().toString();
	}

	@Test
	public void launcherFromManifestShowsOneThumbnailPerPhoto()
	{
		final Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The first MAIN/LAUNCHER match in this package must be the grid screen.
		assertEquals(Gallery176646.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0).get(0).activityInfo.name);

		final Gallery176646 activity = Robolectric.buildActivity(Gallery176646.class, main).setup().get();
		settle();
		assertEquals("Gallery", activity.getSupportActionBar().getTitle().toString());
		final RecyclerView grid = (RecyclerView)activity.findViewById(R.id.recycler);
		// One cell per entry of the photo file array, three in all.
		assertEquals(3, grid.getChildCount());
		assertImageShown(grid.getChildAt(2));
	}

	@Test
	public void viewerOpensAtIndexAndCaptionToggleSurvivesRecreation()
	{
		final ActivityController<Gallery176646_Content> controller = viewer(1);
		Gallery176646_Content activity = controller.get();
		settle();
		assertEquals(1, activity.viewPager.getCurrentItem());
		View page = page(activity, 1);
		assertEquals("Forest", text(page, R.id.photo_title));
		assertEquals("A path between the pines", text(page, R.id.photo_caption));
		assertImageShown(page.findViewById(R.id.photo_image));

		// The long press opens the context menu the fragment registered on the photo; item 1 is
		// Share, which starts a chooser.
		page.findViewById(R.id.photo_image).performLongClick();
		final AlertDialog menu = (AlertDialog)ShadowDialog.getLatestDialog();
		assertEquals("Photo", shadowOf(menu).getTitle().toString());
		assertEquals("Set as wallpaper", menu.getListView().getAdapter().getItem(0).toString());
		assertEquals("Share", menu.getListView().getAdapter().getItem(1).toString());
		shadowOf(menu).clickOnItem(1);
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());

		// The captions item toggles every page, including page 0, which is not on screen.
		shadowOf(activity).clickMenuItem(R.id.captions);
		assertEquals(View.INVISIBLE, page.findViewById(R.id.photo_caption).getVisibility());
		assertEquals(View.INVISIBLE, page(activity, 0).findViewById(R.id.photo_title).getVisibility());

		// Recreation must bring back the hidden captions through saved state and reload the photo.
		activity = controller.recreate().get();
		settle();
		page = page(activity, 1);
		assertEquals(View.INVISIBLE, page.findViewById(R.id.photo_title).getVisibility());
		assertImageShown(page.findViewById(R.id.photo_image));

		shadowOf(activity).clickMenuItem(R.id.captions);
		assertEquals(View.VISIBLE, page.findViewById(R.id.photo_caption).getVisibility());

		// Pages restored with the screen keep the state too.
		activity = controller.recreate().get();
		settle();
		assertEquals(View.VISIBLE, page(activity, 2).findViewById(R.id.photo_caption).getVisibility());
	}
}
