package com.mivorio.dev762306.app863017;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

/**
 * A screen whose content is a grid of items in the R.id.recycler view.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The content view must be set before findViewById can find the recycler.
		initialize();

		final DetachingRecyclerView recycler = (DetachingRecyclerView)findViewById(R.id.recycler);
		// Column count comes from resources, so it can differ by configuration.
		recycler.setLayoutManager(new ColumnGridLayoutManager(this, getResources().getInteger(R.integer.grid_columns)));
		recycler.setAdapter(createAdapter());
	}

	protected abstract RecyclerView.Adapter<?> createAdapter();
}
