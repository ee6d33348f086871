/*
 * Shows the bundled asset photos in a swipeable pager with captions, and lets the user share the
 * current photo or set it as wallpaper. The pager adapter builds one fragment per entry in the
 * photo file array and keeps weak references to them, so a caption toggle can reach each live
 * page. Setting a wallpaper first passes the storage permission check. It then copies the asset to
 * external storage, registers the copy with the media store and offers an attach-data chooser,
 * falling back to setting the stream directly. A receiver registered in onCreate and unregistered
 * in onDestroy uses wallpaperPending to toast when a wallpaper change started here completes.
 */
package com.mivorio.dev762306.app863017;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery176646_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
	/**
	 * Set to SAVE_IMAGES_PERMISSION_REQUEST before every permission request;
	 * onRequestPermissionsResult compares the returned code against that constant.
	 */
	private int permissionRequestCode;

	// Permission request code for file saving
	private static final int SAVE_IMAGES_PERMISSION_REQUEST = 2;

	/**
	 * When true, onCreate opens the pager at the "index_position" extra of the launching intent.
	 */
	private boolean useIntentIndex = true;

	// Wallpaper and share support
	private boolean wallpaperEnabled = !ShareIntents.isWallpaperUnsupported();
	/**
	 * Gates the share context item, the share option item and createShareIntent.
	 */
	private boolean shareEnabled = true;

	// Broadcast receiver for wallpaper changing support
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
	/**
	 * Set just before a direct WallpaperManager.setStream call and reset when that call fails, so
	 * the receiver only toasts for changes this activity started.
	 */
	private boolean wallpaperPending = false;

	/**
	 * Receives ACTION_WALLPAPER_CHANGED broadcasts once onCreate registers it.
	 */
	private final class WallpaperChangeReceiver extends BroadcastReceiver
	{
		@Override
		public final void onReceive(final Context context, final Intent intent)
		{
			if (wallpaperPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully,
																			Toast.LENGTH_LONG).show();
				// Cleared so later wallpaper changes, including ones made elsewhere, produce no
				// further toast.
				wallpaperPending = false;
			}
		}
	}

	// Saves an image and returns a Uri for the resulting file
	private Uri exportImage(final int position, final boolean makeUnique)
	{
		// An empty path means the position is out of range, and the method then returns null.
		String path = getPhotoPath(position);
		Uri imageUri = null;

		if (path != "")
		{
			Uri uri = Uri.parse(path);

			if(uri != null)
			{
				String basename = uri.getLastPathSegment();
				// The extension keeps its dot, so "beach.jpg" gives ".jpg".
				String extension = basename.substring(basename.lastIndexOf("."));

				// With makeUnique the copy is always named "wallpaper" plus the extension, so
				// repeated exports become wallpaper.jpg, wallpaper1.jpg and so on through
				// uniqueFileUri; otherwise the asset's own name is kept.
				if (makeUnique)
				{
					if (basename != null && !"".equals(basename))
					{
						// Keep the extension but use a fixed base name.
						extension = basename.substring(basename.lastIndexOf("."));
						basename = "wallpaper";
					}
					else
					{
						// No base name is available so use a sane default.
						basename = "wallpaper";
						extension = ".jpg";
					}
				}
				else
				{
					// No base name is available so use a sane default.
					if (basename == null || "".equals(basename) )
					{
						basename = "image";
						extension = ".jpg";
					}
				}

				// Get the target directory
				File directory = null;
				// Froyo and later use the public pictures directory; older builds build the same
				// subfolder by hand under the external storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				{
					directory = new File(Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_PICTURES),
																			File.separator + "Stitch Wallpaper");
				}
				else
				{
					directory = new File(Environment.getExternalStorageDirectory() + File.separator +
																				"Pictures" + File.separator + "Stitch Wallpaper");
				}

				if (!directory.exists())
				{
					// mkdirs also creates missing parent folders so the target file can be
					// written.
					directory.mkdirs();
				}

				String exportPath = null;
				if (directory != null)
				{
					String directoryPath = directory.getAbsolutePath();

					if (directoryPath != null)
					{
						exportPath = uniqueFileUri(directoryPath, basename, extension);
					}
				}

				// Export to the SD card
				if (exportPath != null)
				{
					imageUri = Uri.parse(exportPath);

					File dest = null;
					if (imageUri != null)
					{
						// getPath drops the file scheme, leaving the filesystem path used for the
						// copy.
						dest = new File(imageUri.getPath());
					}

					if (dest != null)
					{
						try
						{
							AssetManager assetManager = getResources().getAssets();
							// openFd throws an IOException for an asset stored compressed; any
							// IOException here is printed and the Uri built above is still
							// returned.
							AssetFileDescriptor descriptor = assetManager.openFd(path);
							copyAsset(descriptor, dest);

							// Update the gallery with the wallpaper
							Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri);
							// The scan broadcast makes the new file appear in gallery apps.
							sendBroadcast(mediaScanIntent);
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
					}
				}
			}
		}
		// Null when the position has no path or no export path could be built.
		return imageUri;
	}

	// Returns a unique filename of the form BaseNameExtension or
	// BaseName1Extension, BaseName2Extension, etc. for the provided directory.
	// Numbers increase until an unused filename is found.
	private static String uniqueFileUri(final String directoryPath, final String baseName, final String extension)
	{
		// The first candidate has no number, e.g. "wallpaper.jpg".
		String testName = baseName + extension;
		int uniqueIdentifier = 0;

		File test = new File(directoryPath, testName);

		// Increment a counter until a unique name is found
		while (test.exists())
		{
			// If wallpaper.jpg and wallpaper1.jpg exist, the counter stops at 2 and the result
			// ends in wallpaper2.jpg.
			uniqueIdentifier++;
			test = new File(directoryPath, baseName + uniqueIdentifier + extension);
		}

		// Return a file Uri for the image to export to
		String formattedPath = baseName;
		// A counter of zero means the plain name was free, so no digit is appended.
		if (uniqueIdentifier > 0)
		{
			formattedPath += uniqueIdentifier;
		}
		formattedPath += extension;
		return "file://" + directoryPath + File.separator + formattedPath;
	}

	// Notify the fragment at the given position of a caption state change
	private void updateFragment(final int position, final boolean showCaptions, final boolean useAnimation)
	{
		// Protect against invalid positions
		if (position < 0 || position >= pagerAdapter.getCount())
		{
			// Callers pass position + 1 while scrolling, which can run past the last page.
			return;
		}

		// Try to get the fragment
		PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(viewPager, position);

		// instantiateItem returns the fragment already held for that page, or creates one through
		// getItem.
		if (fragment != null)
		{
			fragment.setCaptionsVisible(showCaptions, useAnimation);
		}
	}

	// Quickly copies an asset file from the APK to the specified file
	private static void copyAsset(AssetFileDescriptor assetFileDescriptor, final File dest) throws IOException
	{
		InputStream in = null;
		OutputStream out = null;
		try
		{
			in = new BufferedInputStream(assetFileDescriptor.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(dest));

			// The copy goes in 8 KB chunks; read returns -1 at end of stream, which ends the loop.
			int size = 8192;
			byte[] buffer = new byte[size];
			for (size = in.read(buffer); size != -1; size = in.read(buffer))
			{
				out.write(buffer, 0, size);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			// Rethrown so exportImage's catch sees the failure.
			throw e;
		}
		finally
		{
			try
			{
				if (in != null)
				{
					in.close();
				}
				if (out != null)
				{
					out.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
				throw e;
			}
		}
	}

	// A FragmentStatePagerAdapter that returns a photo fragment for each page.
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
	{
		/**
		 * Maps each page position to the fragment last instantiated there; the references are weak
		 * so this map does not keep destroyed fragments alive. The caption toggle in
		 * onOptionsItemSelected reads it.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentRefs;

		public PhotoPagerAdapter(final FragmentManager fm)
		{
			super(fm);

			fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
		}

		@Override
		public final void destroyItem(final ViewGroup container, final int position, final Object object)
		{
			// The entry stays in the map, but its reference now yields null, so the caption loop
			// skips this page.
			super.destroyItem(container, position, object);
			WeakReference<Fragment> ref = fragmentRefs.get(position);
			if (ref != null)
				ref.clear();
		}

		@Override
		public final int getCount()
		{
			// The page count is read from the resource array on every call.
			return getResources().getStringArray(R.array.Gallery176646_photo_files).length;
		}

		@Override
		public final Fragment getItem(final int position)
		{
			final Resources resources = getResources();
			if (resources != null)
			{
				final String[] filenames = resources.getStringArray(R.array.Gallery176646_photo_files);
				final String[] titles = resources.getStringArray(R.array.Gallery176646_photo_titles);
				final String[] captions = resources.getStringArray(R.array.Gallery176646_photo_captions);

				if (filenames != null && titles != null && captions != null)
				{
					// The titles and captions arrays are indexed by the same position, so each
					// must have at least as many entries as the file array. New pages start with
					// the current captionsVisible and share the activity's bitmapLoader.
					return PhotoViewerFragment.newInstance("Gallery176646/gallery_863017_762306_176646/" + filenames[position],
																				titles[position], captions[position],
																				captionsVisible, bitmapLoader);
				}
			}

			// Something went wrong
			return null;
		}

		@Override
		public final Object instantiateItem(final ViewGroup container, final int position)
		{
			// Returns the fragment already held for that page, or one made by getItem.
			final Object obj = super.instantiateItem(container, position);

			if (obj != null)
			{
				PhotoViewerFragment fragment = (PhotoViewerFragment)obj;

				// Store the fragment and check for stale references
				WeakReference<Fragment> ref = fragmentRefs.get(position);
				if (ref != null)
				{
					// The old reference is cleared before it is replaced with the current
					// fragment.
					ref.clear();
				}
				fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
			}

			return obj;
		}
	}



	// Helper function that creates a share intent for the selected item
	private Intent createShareIntent(final int position)
	{
		Intent intent = null;
		if (shareEnabled)
		{
			if (shareEnabled)
			{
				// Build a share intent around the image.
				intent = new Intent(Intent.ACTION_SEND);
				// The MIME type is always image/jpeg, whatever the file's extension.
				intent.setType("image/jpeg");
				final String path = getPhotoPath(position);
				if (path != "")
				{
					// The stream is a content Uri under the app's provider authority with the
					// asset path appended, so no file copy is needed for sharing.
					intent.putExtra(Intent.EXTRA_STREAM,
													Uri.parse("content://com.mivorio.dev762306.app863017.provider.FileAssetProvider" + "/" + path));
				}
				else
				{
					intent = null;
				}
			}
		}

		if (intent != null)
		{
			// Wraps the intent in a chooser; the method returns null when sharing is off or the
			// position has no path.
			return Intent.createChooser(intent, getString(R.string.share_using));
		}
		return null;
	}

	// Helper function for obtaining the asset path for the provided position
	private String getPhotoPath(final int position)
	{
		final Resources resources = getResources();
		final String[] filenames = resources.getStringArray(R.array.Gallery176646_photo_files);

		final int count = filenames.length;
		String path = "";
		// A position out of range leaves the path empty, and callers treat that as "nothing to act
		// on".
		if (position >= 0 && position < count)
		{
			final String target = filenames[position];
			if (target != "")
			{
				// The same asset folder prefix is used by the adapter's getItem.
				path = "Gallery176646/gallery_863017_762306_176646/" + filenames[position];
			}
		}
		return path;
	}

	// Saves the image for use as a wallpaper
	private void setAsWallpaper(final int position)
	{
		if (wallpaperEnabled)
		{
			// Pre-Gingerbread devices without attach data support set the
			// wallpaper directly.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !SetAsHelper.supportsAttachData())
			{
				// Pre-Gingerbread devices without attach-data support stream the asset straight
				// into WallpaperManager.
				String path = getPhotoPath(position);
				if (path != "")
				{
					try
					{
						// Set before setStream so the resulting broadcast finds it set.
						wallpaperPending = true;
						InputStream wallpaperStream = getResources().getAssets().open(path);
						final WallpaperManager manager = WallpaperManager.getInstance(this);
						try
						{
							manager.setStream(wallpaperStream);
						}
						finally
						{
							wallpaperStream.close();
						}
					}
					catch (IOException e)
					{
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper,
																						Toast.LENGTH_LONG).show();
					}
				}
				// Returning here keeps the attach-data path below from also running.
				return;
			}

			if (wallpaperEnabled)
			{
				final String path = getPhotoPath(position);
				if (path != "")
				{
					// Copy the APK asset to external storage
					final Uri imageUri = exportImage(position, wallpaperEnabled);

					// Get a storage-provider Uri using MediaStore
					Uri mediaStoreUri = null;
					final File imageFile = new File(imageUri.getPath());
					final String localPath = imageFile.getAbsolutePath();
					final ContentResolver resolver = getContentResolver();
					// Looks for an existing media store row whose DATA column equals the exported
					// file's absolute path.
					Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							new String[] { MediaStore.Images.ImageColumns._ID },
							MediaStore.Images.ImageColumns.DATA + "=? ",
							new String[] { localPath }, null);
					if (cursor != null && cursor.moveToFirst())
					{
						// The row id is appended to the images Uri, e.g. id 42 gives the images
						// collection Uri ending in /42.
						int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
						mediaStoreUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
					}
					else
					{
						// Create media store entry for the picture
						if (imageFile.exists())
						{
							final ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, localPath);
							// Inserting a row with only the DATA path creates the media store
							// entry for the copied file.
							mediaStoreUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
					}
					if (cursor != null)
					{
						// Closed on both branches, after the id has been read.
						cursor.close();
					}

					if (mediaStoreUri != null)
					{
						Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
						intent.setDataAndType(mediaStoreUri, "image/*");
						// The extra "mimeType" repeats the type set on the intent.
						intent.putExtra("mimeType", "image/*");

						// Grant read and write access to the receiving app.
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
								Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						final Intent chooser = Intent.createChooser(intent,
								getString(R.string.set_as_chooser_title));
						// NEW_TASK starts the chooser in its own task.
						chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						try
						{
							// Throws ActivityNotFoundException when no app handles the chooser,
							// which leads to the fallbacks below.
							startActivity(chooser);
						}
						catch (ActivityNotFoundException e)
						{
							// Fall back to another set-as handler or set the wallpaper directly
							if (SetAsHelper.canHandleSetAs())
							{
								// When available, SetAsHelper takes over; otherwise the asset is
								// streamed into WallpaperManager as on older devices.
								SetAsHelper.handleSetAs(this);
							}
							else
							{
								try
								{
									if (path != "")
									{
										try
										{
											// Set before setStream so the change broadcast
											// triggers the success toast.
											wallpaperPending = true;
											InputStream wallpaperStream = getResources().getAssets().open(path);
											final WallpaperManager manager = WallpaperManager.getInstance(this);
											try
											{
												manager.setStream(wallpaperStream);
											}
											finally
											{
												wallpaperStream.close();
											}
										}
										catch (IOException e2)
										{
											wallpaperPending = false;
											Toast.makeText(this, R.string.failed_to_set_wallpaper,
																											Toast.LENGTH_LONG).show();
										}
									}
								}
								catch (final NullPointerException npe)
								{
									// Ignored
								}
							}
						}
					}
					else
					{
						// The export failed, so there is no file to offer.
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	private void requestStoragePermission()
	{
		// Stored so the rationale dialog's listener and the direct request use the same code.
		permissionRequestCode = SAVE_IMAGES_PERMISSION_REQUEST;

		// Check if we have the storage permission.
		if ((ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED))
		{
			// The rationale dialog appears when the user has already denied the permission once;
			// after it, the request goes out only on the positive button.
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
			{
				String message = getString(R.string.file_save_permission_request);

				DialogInterface.OnClickListener acceptListener = new DialogInterface.OnClickListener()
				{
					@Override
					public final void onClick(final DialogInterface dialog, final int which)
					{
						switch (which)
						{
							case DialogInterface.BUTTON_POSITIVE:
								// Both buttons share this listener, and only the positive one
								// sends the request.
								ActivityCompat.requestPermissions(Gallery176646_Content.this,
										new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
								break;
							default:
								break;
						}
					}
				};

				AlertDialog dialog = new AlertDialog.Builder(this)
						.setMessage(message)
						.setPositiveButton(android.R.string.ok, acceptListener)
						.setNegativeButton(android.R.string.cancel, acceptListener).create();

				dialog.show();
			}
			else
			{
				// No explanation required
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						permissionRequestCode);
			}
		}
		else
		{
			// With the permission already granted, the wallpaper flow runs straight away.
			setAsWallpaper(viewPager.getCurrentItem());
		}
	}

	int currentView = -1;
	private boolean captionsEnabled = true;
	/**
	 * onCreate overwrites this with the saved state or captionsEnabled.
	 */
	private boolean captionsVisible = captionsEnabled;

	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager viewPager;

	/**
	 * Created in onCreate before the adapter is set, because getItem passes it to every fragment.
	 */
	private BitmapLoader bitmapLoader = null;


	@Override
	protected final boolean isDetailView()
	{
		return true;
	}

	@Override
	public final void onPageScrollStateChanged(final int state)
	{
	}
	@Override
	public final void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels)
	{
		// While swiping, both the page being left and the next one are partly visible, so both are
		// synced without animation.
		updateFragment(position, captionsVisible, false);
		updateFragment(position + 1, captionsVisible, false);
	}

	@Override
	public final String[] getActivityClasses()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	public final void onPageSelected(final int position)
	{
		viewPager.pageState = null;
		// The newly selected page is synced with the current caption state.
		updateFragment(position, captionsVisible, false);
	}

	@Override
	protected final String getActivityTitle()
	{
		return getString(R.string.Gallery176646_activity_title);
	}

	private static MivorioActivity.OptionHelper helper = new MivorioActivity.OptionHelper();

	@Override
	protected final boolean checkOption()
	{
		return helper.check(this, "none");
	}

	@Override
	protected final void setupContentView()
	{
		setContentView(R.layout.photo_main);
	}

	@Override
	protected final int getThemeStyle()
	{
		// Unpinned detail themes are swapped for their pinned variants; any other theme passes
		// through unchanged.
		int theme = super.getThemeStyle();
		if (theme == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
		{
			theme = R.style.DetailOverrides_PinnedWithBackgroundImage;
		}
		else if (theme == R.style.DetailOverrides_UnpinnedNoImage)
		{
			theme = R.style.DetailOverrides_PinnedNoImage;
		}
		return theme;
	}

	@Override
	public final void refreshAds()
	{
		super.refreshAds();

		// The banner is rebuilt in the content ad layout after the base refresh.
		AdHelper.setupBanner(this, ((LinearLayout) findViewById(R.id.contentAdLayout)), AdConfig.Placement.CONTENT);
	}


	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}


	@Override
	public boolean onContextItemSelected(final MenuItem item)
	{
		// This is always the pager's current page, not the view that opened the menu.
		int position = viewPager.getCurrentItem();
		if (position != -1)
		{
			switch (item.getGroupId())
			{
				// Wallpaper support
				case Menu.FIRST:
					// Group ids match those added in onCreateContextMenu: Menu.FIRST is wallpaper
					// and Menu.FIRST + 2 is share, while Menu.FIRST + 1 is consumed with no
					// action.
					if (wallpaperEnabled)
					{
						requestStoragePermission();
					}
					break;
				case Menu.FIRST + 1:
					break;
				case Menu.FIRST + 2:
					if (shareEnabled)
					{
						final Intent intent = createShareIntent(position);
						if (intent != null)
						{
							startActivity(intent);
						}
					}
					break;
				default:
					return super.onContextItemSelected(item);
			}
			return true;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		initialize();


		// Pick up the new state.
		if (savedInstanceState != null)
		{
			// Reads the key written by onSaveInstanceState; a missing key defaults to visible.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		else
		{
			captionsVisible = captionsEnabled;
		}

		// Create the bitmap loader shared by the fragments
		bitmapLoader = BitmapLoader.create(this);

		// Setup the wallpaper notification
		final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(wallpaperReceiver, filter);

		// Create the adapter that will return a fragment for each photo.
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

		// Set up the ViewPager with the sections adapter.
		viewPager = (PhotoViewPager)findViewById(R.id.pager);
		// 16dp is converted to pixels, e.g. a density of 2.0 gives a 32px gap between pages.
		final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
				getResources().getDisplayMetrics());
		viewPager.setPageMargin(pageMargin);
		// The adapter is attached only after bitmapLoader and captionsVisible are set, since
		// getItem reads both.
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);

		if (useIntentIndex)
		{
			int initialIndex =  -1;
			final Bundle extras = getIntent().getExtras();

			if (extras != null)
			{
				// -1 means no index was given, and the pager then stays on its first page.
				initialIndex = extras.getInt("index_position", -1);
			}

			if (initialIndex != -1)
				viewPager.setCurrentItem(initialIndex, false);
		}
		// Sets up the content banner once the layout exists.
		AdHelper.setupBanner(this, ((LinearLayout) findViewById(R.id.contentAdLayout)), AdConfig.Placement.CONTENT);

	}

	@Override
	public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);

		if (wallpaperEnabled)
		{
			menu.add(Menu.FIRST, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if (shareEnabled)
		{
			menu.add(Menu.FIRST + 2, 0, 0, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);

		if (menu != null)
		{
			if (!captionsEnabled)
			{
				// Unavailable features are removed from the inflated menu rather than disabled.
				menu.removeItem(R.id.captions);
			}

			if (!wallpaperEnabled)
			{
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}

		if (shareEnabled)
		{
			// The share item is added in code and always shown as an action.
			MenuItem share = menu.add(0, R.id.share, 0,
																R.string.options_menu_share);
			if (share != null)
			{
				share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				share.setIcon(R.drawable.ic_share_black_24dp);
			}
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		// Handle item selection
		switch (item.getItemId())
		{
			// Flips the shared caption state; the visible page animates and the others change
			// silently.
			case R.id.captions:
					// Toggle the caption state
					captionsVisible = !captionsVisible;

					// Immediately change the caption state on the visible fragment
					final int position = viewPager.getCurrentItem();

					// Notify the fragment of the state change
					updateFragment(position, captionsVisible, true);

					// Iterate the fragments, notifying each one of the change
					// except for the currently viewed one.
					for (int index = 0; index < pagerAdapter.getCount(); index++)
					{
						Fragment found = null;
						// Only pages whose weak reference is still live are updated; pages created
						// later pick up captionsVisible through getItem.
						final WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(index);
						if (ref != null)
						{
							found = ref.get();
						}
						final PhotoViewerFragment fragment = (PhotoViewerFragment)found;
						if (index != position && fragment != null)
						{
							// Notify the fragment of the state change
							fragment.setCaptionsVisible(captionsVisible, false);
						}
					}
					return true;
			case R.id.set_as_wallpaper:
				requestStoragePermission();
				return true;
			case R.id.share:
				// The chooser from createShareIntent is started for the current page.
				startActivity(createShareIntent(viewPager.getCurrentItem()));
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// Only need to process storage permission requests here.
		if (requestCode != SAVE_IMAGES_PERMISSION_REQUEST)
		{
			// Other request codes go to the base class.
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			return;
		}

		// If the request was cancelled, we get an empty array (documented behavior).
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
		{
			// A grant continues the wallpaper flow for the page now shown; a denial or
			// cancellation does nothing.
			setAsWallpaper(viewPager.getCurrentItem());
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		if (savedInstanceState != null)
		{
			// Restored before super, so the state is set before the base restore runs.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}

		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(final Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);

		if (savedInstanceState != null)
		{
			// Saved under the key that onCreate and onRestoreInstanceState read.
			savedInstanceState.putBoolean("CaptionState", captionsVisible);
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}
}
