/*
 * Base activity for dashboard screens. On creation it either hides the action bar or records which
 * entry of getActivityClasses() matches this class, then optionally fills the content ad layout
 * and notifies AdHelper. The options menu adds a share action that launches
 * ShareIntents.createShareIntent, and other items go to MenuActionHandler before the default
 * handling. Subclasses choose the action bar and ad behaviour through the two abstract flags.
 */
package com.mivorio.dev762306.app863017;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends MivorioRecyclerActivity
{
    /**
     * Stays -1 while the action bar is hidden or while this activity's class is not among
     * getActivityClasses().
     */
    int selectedIndex = -1;
    private ImageView headerImage;

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (this.shouldHideActionBar()) {
            ActionBar actionBar = getSupportActionBar();

            if (actionBar != null) {
                actionBar.hide();
            }
        }
        else if (this.selectedIndex == -1) {
            final String[] activities = getActivityClasses();
            final String className = getClass().getName();
            // Entries are class names relative to the package name: with package com.example and
            // entry Home, only com.example.Home matches. The first match wins, and with no match
            // the index stays -1.
            final String packageName = getPackageName() + ".";
            int targetIndex = -1;

            int i = 0;
            int j = activities.length;

            while (true) {
                if (i >= j) {
                    break;
                }

                if (className.equals(packageName + activities[i])) {
                    targetIndex = i;
                    break;
                }

                i++;
            }

            this.selectedIndex = targetIndex;
        }

        if (this.shouldShowContentAd()) {
            // Looks up contentAdLayout in the view hierarchy present after super.onCreate; the
            // cast requires that view to be a LinearLayout.
            final LinearLayout contentAdLayout =
                    (LinearLayout)findViewById(R.id.contentAdLayout);

            AdHelper.showContentAd(this, contentAdLayout);
        }

        AdHelper.onDashboardCreated();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        if (inflater != null) {
            inflater.inflate(R.menu.dashboard_options_menu, menu);
        }

        // The share item is added in code after the menu resource is inflated, always shown as an
        // action with the share icon, and handled by its id in onOptionsItemSelected.
        MenuItem item = menu.add(Menu.NONE, R.id.share, 0, R.string.options_menu_share);
        if (item != null) {
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            item.setIcon(R.drawable.ic_share_black_24dp);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (this.headerImage != null) {
            this.headerImage.setImageDrawable(null);
            this.headerImage.setBackgroundDrawable(null);
            this.headerImage = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        if (menuItem.getItemId() == R.id.share) {
            startActivity(ShareIntents.createShareIntent(this));
            return true;
        }

        // Items that MenuActionHandler does not consume fall through to the superclass.
        return MenuActionHandler.handleOptionsItem(this, menuItem) ? true : super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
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

    /**
     * When true, onCreate hides the action bar and skips the selectedIndex lookup.
     */
    protected abstract boolean shouldHideActionBar();

    protected abstract boolean shouldShowContentAd();
}
