/*
 * Base for activities that show one ContentFragment in a pane chosen by an action string. A
 * subclass supplies how fragments are placed and how back works. An ACTION extra delivered through
 * onNewIntent is stored and applied in the next onResume, and a BACK extra is kept in a static
 * field for the subclass's goBack to use. Fragment results reach a listener registered through
 * setContentFragmentForResult.
 */
package com.zalmetix.library.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.zalmetix.library.common.fragment.ContentFragment;

public abstract class AbstractPaneActivity extends CurrentVisibleActivity
{

    public interface OnFragmentResultListener
    {
        public void onFragmentResult(int requestCode, int resultCode, Object data);
    }

    /**
     * Static, so a BACK target set by one instance is seen by every pane activity until a goBack
     * clears it.
     */
    protected static String mOnBackGoTo="";
    public String mActionToLoadOnResume="";
    public Bundle mBundleForActionToLoad =null;

    public OnFragmentResultListener mOnResultsListener;

    /**
     * The listener is stored before the fragment is shown, and only the latest one is kept.
     */
    public void setContentFragmentForResult( String action, Bundle extras, OnFragmentResultListener onResultsListener )
    {
        mOnResultsListener = onResultsListener;
        setContentFragment(action, extras);
    }
    public void onResult(int requestCode, int resultCode, Object data)
    {
        if (mOnResultsListener!=null)
            mOnResultsListener.onFragmentResult(requestCode, resultCode, data);
    }

    public abstract ContentFragment getContentFragment();
    public abstract void setContentFragment(String action, Bundle extras);

    public abstract void goBack();

    protected Handler mHandler;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mHandler = new Handler();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Fires once after the first layout pass, then unregisters itself so onLayout runs a
        // single time with the saved state.
        findViewById(android.R.id.content).getViewTreeObserver().addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                findViewById(android.R.id.content).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        onLayout(savedInstanceState);
                    }

                });

            }
        });
    }

    protected void onLayout(Bundle savedInstanceState)
    {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results are handed straight to the current content fragment instead of the base
        // implementation.
        getContentFragment().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        setIntent(intent);
        if (intent.getExtras()!=null)
        {
            if (intent.getExtras().containsKey("ACTION"))
            {
                mActionToLoadOnResume = intent.getExtras().getString("ACTION");
                mBundleForActionToLoad = intent.getExtras();
            }
            if (intent.getExtras().containsKey("BACK"))
            {
                mOnBackGoTo = intent.getExtras().getString("BACK");
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // An empty string means nothing is pending, and both fields are reset after loading so a
        // later resume does not reload the same action.
        if (!mActionToLoadOnResume.equals(""))
        {
            setContentFragment(mActionToLoadOnResume, mBundleForActionToLoad);
            mBundleForActionToLoad =null;
            mActionToLoadOnResume = "";
        }
    }

    public abstract void onActionConsumed(String action, Intent settings);

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode== KeyEvent.KEYCODE_BACK)
        {
            // Back is always consumed here and routed to the subclass's goBack.
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
