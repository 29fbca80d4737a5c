/*
 * Shows one content fragment in a single pane, built from the launching intent's action and
 * extras. Changing content does not swap fragments in place but starts another SinglePaneActivity
 * for the new action. A new intent delivered to a running instance rebuilds the fragment from that
 * intent.
 */
package com.zalmetix.library.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zalmetix.library.R;
import com.zalmetix.library.common.fragment.ContentFragment;
import com.zalmetix.library.common.util.ActivityUtils;

public class SinglePaneActivity  extends AbstractPaneActivity
{
    /**
     * Read in onCreate, so a subclass must assign it before onCreate runs.
     */
    protected int contentLayoutId = R.layout.container_singlepane;
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(contentLayoutId);

        // Skipped on recreation because the fragment manager restores the existing fragment.
        if (savedInstanceState==null)
            initFragment();
    }

    protected void initFragment()
    {
        final ContentFragment fragment = ActivityUtils.getFragmentFromAction(getIntent().getAction());
        fragment.setArguments(getIntent().getExtras());

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.singlePane, fragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // The base class has already replaced the stored intent, so the fragment is built from the
        // new one.
        initFragment();
    }

    @Override
    public ContentFragment getContentFragment()
    {
        return (ContentFragment)getSupportFragmentManager().findFragmentById(R.id.singlePane);
    }

    @Override
    public void setContentFragment(String action, Bundle extras)
    {
        // Each content change becomes a new activity, so back returns to the previous one by
        // finishing this one.
        final Intent intent = new Intent(this, SinglePaneActivity.class);
        intent.setAction(action);
        if (extras!=null)
            intent.putExtras(extras);
        startActivity(intent);
    }

    @Override
    public void goBack()
    {
        // With a BACK target the target activity is started and this one finishes; the fragment
        // check below still runs afterwards.
        if (!mOnBackGoTo.equals(""))
        {
            final Intent newIntent = new Intent(mOnBackGoTo);
            newIntent.putExtras(getIntent());
            startActivity(newIntent);
            mOnBackGoTo = "";
            finish();
        }

        ContentFragment fragment = getContentFragment();
        // A fragment returning true from onBack handles back itself; otherwise the activity
        // closes.
        if ((fragment==null) || !fragment.onBack())
            finish();
    }

    @Override
    public void onActionConsumed(String action, Intent intent)
    {
        final Intent newIntent = new Intent(this, SinglePaneActivity.class);
        newIntent.setAction(action);
        newIntent.putExtras(intent.getExtras());
        startActivity(newIntent);
    }
}
