/*
 * Hosts a navigation fragment in a drawer and a content fragment in the main pane. The launching
 * action must hold both fragment actions joined by "|"; the first fills the menu pane and the
 * second goes through setContentFragment. Every content change is pushed onto the back stack, and
 * a subclass can mark a fragment as root to clear that stack first. goBack pops one level, jumps
 * to a stored BACK action, or calls onExit when only one entry remains.
 */
package com.zalmetix.library.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import com.zalmetix.decatur.log.Log;
import com.zalmetix.library.R;
import com.zalmetix.library.common.fragment.ContentFragment;
import com.zalmetix.library.common.fragment.NavigationFragment;
import com.zalmetix.library.common.util.ActivityUtils;

public class DualPaneActivity extends AbstractPaneActivity
{
    private DrawerLayout mMenuPanel;
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container_dualpane);
        mMenuPanel =(DrawerLayout) findViewById(R.id.mainmenuPanel);

        if (savedInstanceState==null)
        {
            // Example: "menu|home" puts the fragment for "menu" in the menu pane and "home" in the
            // content pane; an action without "|" throws.
            if (getIntent().getAction().contains("|"))
            {
                if (isLoggingEnabled())
                    Log.w("DualPaneActivity", "Setting content fragmnets: " + getIntent().getAction());
                final String[] actions = getIntent().getAction().split("\\|");
                final ContentFragment fragment = ActivityUtils.getFragmentFromAction(actions[0]);
                // Both fragments receive the same launch extras.
                fragment.setArguments(getIntent().getExtras());

                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.menuPane, fragment);
                fragmentTransaction.commit();
                setContentFragment( actions[1], getIntent().getExtras() );
            }
            else
                throw new RuntimeException("No navigation | content combo received!");
        }
    }



    public NavigationFragment getNavigationFragment()
    {
        return (NavigationFragment)getSupportFragmentManager().findFragmentById(R.id.menuPane);
    }

    public boolean isDrawerOpen()
    {
        // Treats the drawer's second child as the sliding panel.
        return (mMenuPanel!=null) ? mMenuPanel.isDrawerOpen(mMenuPanel.getChildAt(1)) : false;
    }

    public void togglePanel()
    {
        if (mMenuPanel!=null)
        {
            if (isDrawerOpen())
                hidePanel();
            else
                showPanel();
        }
    }

    public void showPanel()
    {
        if (mMenuPanel!=null)
            mMenuPanel.openDrawer(Gravity.LEFT);
    }

    public void hidePanel()
    {
        if (mMenuPanel!=null)
        {
            // Closing only happens when the panel is open.
            if (isDrawerOpen())
                mMenuPanel.closeDrawer(Gravity.LEFT);
        }
    }

    @Override
    public ContentFragment getContentFragment()
    {
        return (ContentFragment)getSupportFragmentManager().findFragmentById(R.id.dualPane);
    }


    private FragmentTransaction mTransaction;

    @Override
    public void setContentFragment(String action, Bundle extras)
    {
        if (isLoggingEnabled())
            Log.w( "DualPaneActivity", "setContentFragment("+action+", "+extras+")");

        final ContentFragment fragment = ActivityUtils.getFragmentFromAction(action);
        fragment.setArguments(extras);

        // A root fragment first pops every existing back stack entry, so back from it exits rather
        // than returning to earlier content.
        if (isContentFragmentRoot(fragment))
        {
            final int fragmentCount = getSupportFragmentManager().getBackStackEntryCount();
            for (int count=0;count<fragmentCount;count++)
                getSupportFragmentManager().popBackStackImmediate();
        }
        mTransaction = getSupportFragmentManager().beginTransaction();
        mTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        mTransaction.replace(R.id.dualPane, fragment);
        // The entry name joins the action and the extras' text, or the action alone when there are
        // no extras.
        if (extras!=null)
            mTransaction.addToBackStack(action+extras.toString());
        else
            mTransaction.addToBackStack(action);
        mTransaction.commit();
    }

    public boolean isContentFragmentRoot(ContentFragment fragment)
    {
        return false;
    }

    @Override
    public void onActionConsumed(String action, Intent intent)
    {
        setContentFragment(action, intent.getExtras());
    }

    @Override
    public void goBack()
    {
        if (isLoggingEnabled())
            Log.w("DualPaneActivity", "onBack()");

        if (!mOnBackGoTo.equals(""))
        {
            // Runs the base back handling and pops one entry before opening the BACK action with
            // this activity's extras; the target is then cleared so the next back behaves
            // normally.
            super.onBackPressed();
            getSupportFragmentManager().popBackStackImmediate();
            final Intent newIntent = new Intent(mOnBackGoTo);
            newIntent.putExtras(getIntent());
            startActivity(newIntent);
            mOnBackGoTo = "";
        }
        else
        {
            // The first content fragment is itself on the back stack, so a count of 1 means only
            // the initial content is left and onExit runs instead of popping.
            if (getSupportFragmentManager().getBackStackEntryCount() > 1)
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        getSupportFragmentManager().popBackStackImmediate();
                    }
                });
            }
            else
                onExit();
        }
    }

    /**
     * Empty hook for subclasses, called when back has nothing left to pop.
     */
    public void onExit()
    {
    }
}
