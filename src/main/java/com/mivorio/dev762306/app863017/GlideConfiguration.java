package com.mivorio.dev762306.app863017;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

/**
 * Glide setup that makes images decode as ARGB_8888 for full colour quality, at twice the memory
 * of RGB_565.
 */
public class GlideConfiguration implements com.bumptech.glide.d.a
{
	@Override
	public final void a(GlideBuilder builder)
	{
		builder.g = DecodeFormat.PREFER_ARGB_8888;
	}
}
