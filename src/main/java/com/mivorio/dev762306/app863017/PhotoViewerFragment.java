/*
 * Shows one photo with its title and caption. newInstance puts the path and texts in the arguments
 * and sets the caption flag and loader as fields. Only the arguments and the saved flag come back
 * after recreation, so onCreate rereads the flag and onCreateView makes a loader if none was set.
 * setCaptionsVisible may be called at any time and acts on the views while they exist.
 */
package com.mivorio.dev762306.app863017;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the viewer: the photo, its title and its caption.
 */
public class PhotoViewerFragment extends Fragment
{
	private BitmapLoader loader;
	private boolean captionsVisible;
	private TextView titleView;
	private TextView captionView;

	public static PhotoViewerFragment newInstance(final String path, final String title, final String caption,
												  final boolean captionsVisible, final BitmapLoader loader)
	{
		final PhotoViewerFragment fragment = new PhotoViewerFragment();
		final Bundle args = new Bundle();
		args.putString("path", path);
		args.putString("title", title);
		args.putString("caption", caption);
		fragment.setArguments(args);
		fragment.captionsVisible = captionsVisible;
		fragment.loader = loader;
		return fragment;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null)
		{
			// Overrides the flag from newInstance, which a recreated fragment never receives.
			captionsVisible = savedInstanceState.getBoolean("captionsVisible");
		}
	}

	@Override
	public void onSaveInstanceState(final Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putBoolean("captionsVisible", captionsVisible);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		final View view = inflater.inflate(R.layout.photo_viewer, container, false);
		final ImageView imageView = (ImageView)view.findViewById(R.id.photo_image);
		titleView = (TextView)view.findViewById(R.id.photo_title);
		captionView = (TextView)view.findViewById(R.id.photo_caption);
		titleView.setText(getArguments().getString("title"));
		captionView.setText(getArguments().getString("caption"));

		// A page restored after recreation comes back without the activity's loader.
		if (loader == null)
		{
			loader = BitmapLoader.create(getActivity());
		}
		// A cached bitmap is shown at once; otherwise the image stays empty until the callback
		// delivers it.
		imageView.setImageDrawable(loader.load(getArguments().getString("path"), new BitmapLoader.Callback()
		{
			@Override
			public void onBitmapLoaded(final BitmapDrawable bitmap)
			{
				imageView.setImageDrawable(bitmap);
			}
		}));
		// A long press on the photo opens the activity's context menu for it.
		registerForContextMenu(imageView);
		// Applies the current flag without animation so a new page matches the others.
		setCaptionsVisible(captionsVisible, false);
		return view;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Cleared so setCaptionsVisible only stores the flag until the next onCreateView.
		titleView = null;
		captionView = null;
	}

	// May come before the view exists; the state is then applied in onCreateView.
	public void setCaptionsVisible(final boolean visible, final boolean animate)
	{
		captionsVisible = visible;
		if (titleView == null)
		{
			return;
		}
		for (final View view : new View[] { titleView, captionView })
		{
			// INVISIBLE rather than GONE keeps each text's space in the layout.
			view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
			if (animate)
			{
				// Fades from 0 to 1 when showing and from 1 to 0 when hiding, over 300 ms.
				final AlphaAnimation fade = new AlphaAnimation(visible ? 0f : 1f, visible ? 1f : 0f);
				fade.setDuration(300);
				view.startAnimation(fade);
			}
		}
	}
}
