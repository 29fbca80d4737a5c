/*
 * Shows a content fragment inside a centered pane whose width comes from a dimension resource,
 * clamped to the display. Taps on the area around the pane go to onBackgroundClick, which does
 * nothing here. Back asks the fragment first and finishes if it declines, and consumed actions
 * open a SinglePaneActivity.
 */
package com.zalmetix.library.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalmetix.library.R;
import com.zalmetix.library.common.fragment.ContentFragment;
import com.zalmetix.library.common.util.ActivityUtils;

public class DialogActivity extends AbstractPaneActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container_dialog);
        findViewById(R.id.singlePane).setLayoutParams(getDialogLayoutParams());
        // An empty listener makes the pane consume its own taps, so taps inside it do not reach
        // the background listener.
        findViewById(R.id.singlePane).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
            }
        });
        findViewById(R.id.singlePaneParent).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                onBackgroundClick();
            }
        });

        // Skipped on recreation because the fragment manager restores the existing fragment.
        if (savedInstanceState==null)
            setContentFragment(getIntent().getAction(), getIntent().getExtras());
    }

    protected FrameLayout.LayoutParams getDialogLayoutParams(int width, int height)
    {
        int maxWidth = getWindowManager().getDefaultDisplay().getWidth();
        int maxHeight = getWindowManager().getDefaultDisplay().getHeight();

        // Each side is clamped to the display: a width of 600 on a 480-wide display becomes 480,
        // and WRAP_CONTENT, being negative, passes unchanged.
        width = (width>maxWidth) ? maxWidth : width;
        height = (height>maxHeight) ? maxHeight : height;
        FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(width, height);
        layout.gravity = Gravity.CENTER;
        return layout;
    }

    protected FrameLayout.LayoutParams getDialogLayoutParams()
    {
        return getDialogLayoutParams((int)getResources().getDimension(R.dimen.dialogWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public static final int REQUEST_CODE_SET_PASSWORD = 0X01;
    public static final int REQUEST_CODE_ENTER_PASSWORD = 0X02;
    public static final int REQUEST_CODE_CONFIRM_SIGNOUT = 0X03;

    @Override
    public ContentFragment getContentFragment()
    {
        return (ContentFragment)getSupportFragmentManager().findFragmentById(R.id.singlePane);
    }

    @Override
    public void setContentFragment(String action, Bundle extras)
    {
        final ContentFragment fragment = ActivityUtils.getFragmentFromAction(action);
        fragment.setArguments(extras);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Replaces the pane without a back stack entry, so back never returns to a previous
        // fragment here.
        fragmentTransaction.replace(R.id.singlePane, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void goBack()
    {
        ContentFragment fragment = getContentFragment();
        // A fragment returning true from onBack handles back itself; with no fragment or false the
        // dialog closes.
        if ((fragment==null) || !fragment.onBack())
            finish();
    }

    protected void onBackgroundClick()
    {

    }

    @Override
    public void onActionConsumed(String action, Intent intent)
    {
        final Intent newIntent = new Intent(this, SinglePaneActivity.class);
        newIntent.setAction(action);
        // Copies all extras of the consumed intent into the new activity.
        newIntent.putExtras(intent.getExtras());
        startActivity(newIntent);
    }
}
