/*
 * Resolves the launcher activity from the manifest and starts it, then gives the loader about a
 * second. It draws the decor view into a bitmap of the same size, saves it as a PNG and walks the
 * view tree to print texts.
 */
package com.mivorio.dev762306.app863017;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The start: does a launcher's part. It resolves the manifest's MAIN/LAUNCHER activity, starts it,
 * writes its screen to target/launcher.png and prints the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch
{
	@Test
	public void start() throws Exception
	{
		final Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Takes the first match; the test fails with an exception if the manifest declares none.
		final ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
		final Activity activity = Robolectric.buildActivity(
				Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();
		// Lets the thumbnails load on the loader's thread, then draws the screen.
		for (int i = 0; i < 20; i++)
		{
			// Twenty rounds of 50 ms, about one second in all.
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		final View screen = activity.getWindow().getDecorView();
		// Sized to the laid-out decor view; creating the bitmap fails if the window has zero width
		// or height.
		final Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the target folder must exist or
		// opening the file throws.
		try (FileOutputStream out = new FileOutputStream("target/launcher.png"))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started " + launcher.activityInfo.name + "; screen written to target/launcher.png");
		printTexts(screen);
	}

	private static void printTexts(final View view)
	{
		// Only visible, non-empty texts are printed; groups are walked depth first in child order,
		// so the output follows the view tree.
		if (view instanceof TextView && view.isShown() && ((TextView)view).length() > 0)
		{
			System.out.println("  shows: " + ((TextView)view).getText());
		}
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++)
			{
				printTexts(((ViewGroup)view).getChildAt(i));
			}
		}
	}
}
