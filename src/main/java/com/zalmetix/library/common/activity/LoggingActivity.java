/*
 * Activity base that writes each lifecycle event to a log when the log level is verbose, tagging
 * lines with the class name and an instance number. Numbers are kept in static maps keyed by
 * simple class name. onCreate also registers a one-time layout listener that calls
 * onLayoutFinished after the first layout pass.
 */
package com.zalmetix.library.common.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ViewTreeObserver;

import com.zalmetix.decatur.log.Log;

import java.util.HashMap;

public class LoggingActivity extends FragmentActivity
{
    /**
     * All logging in this class is gated on this check.
     */
    protected boolean isLoggingEnabled()
    {
        return (Log.LOG_LEVEL==Log.VERBOSE);
    }

    /**
     * Holds the most recently numbered instance per class name; it keeps that activity referenced
     * statically.
     */
    private static HashMap<String, LoggingActivity> mLastInstance = new HashMap<String, LoggingActivity>();
    /**
     * Last number handed out per class name.
     */
    private static HashMap<String, Integer> mInstanceCount = new HashMap<String, Integer>();

    public String getLoggingName()
    {
        // Example: "DualPaneActivity 2" for the third instance created of that class.
        return mClassName + " " + mCurrentInstanceId;
    }

    private int mCurrentInstanceId;
    private String mClassName;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        findViewById(android.R.id.content).getViewTreeObserver().addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                findViewById(android.R.id.content).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                onLayoutFinished(savedInstanceState);
            }
        });

        mClassName = getClass().getSimpleName();

        // number instances of the same activity class so log lines can be told apart
        if (mLastInstance.containsKey(mClassName))
        {
            if (mLastInstance.get(mClassName)!=this)
            {
                if (mInstanceCount.containsKey(mClassName))
                    mCurrentInstanceId=mInstanceCount.get(mClassName) +1;
                else
                    mCurrentInstanceId=1;
                mInstanceCount.put(mClassName, mCurrentInstanceId);
                mLastInstance.put(mClassName, this);
            }
        }
        else
            mLastInstance.put(getClass().getSimpleName(), this);

        if (isLoggingEnabled())
        {
            Log.w(getLoggingName(), "onCreate(" + savedInstanceState + ")" );
        }
    }

    /**
     * Override point; subclasses should call super to keep the log line.
     */
    protected void onLayoutFinished(Bundle savedInstanceState)
    {
        if (isLoggingEnabled())
        {
            Log.w(getLoggingName(), "onLayoutFinished(" + savedInstanceState + ")" );
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        if (isLoggingEnabled())
            Log.w(getLoggingName(), "onStart()");
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (isLoggingEnabled())
            Log.w(getLoggingName(), "onResume()");
}

    @Override
    public void onBackPressed()
    {
        // Each override calls the base implementation first, so the log line is written after the
        // event has been handled.
        super.onBackPressed();
        if (isLoggingEnabled())
            Log.w(getLoggingName(), "onBackPressed()");
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        if (isLoggingEnabled())
            Log.w(getLoggingName(), "onLowMemory()");
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (isLoggingEnabled())
            Log.w(getLoggingName(), "onPause()");
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        if (isLoggingEnabled())
            Log.w(getLoggingName(), "onStop()");
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (isLoggingEnabled())
            Log.w(getLoggingName(), "onDestroy()");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (isLoggingEnabled())
            Log.w(getLoggingName(), "onSaveInstanceState()");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        if (isLoggingEnabled())
        {
            // Labelled "Orientation" only when the new orientation differs from the one the
            // resources report.
            final String configType =  ((getResources().getConfiguration().orientation!=newConfig.orientation)?"Orientation":"Non-Orientation");
            Log.w(getLoggingName(), "onConfigurationChanged() "+configType);
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        if (isLoggingEnabled())
            Log.w(getLoggingName(), "onNewIntent()");
    }

    @Override
    public void finish()
    {
        super.finish();
        if (isLoggingEnabled())
            Log.w(getLoggingName(), "finish()");
    }

    @Override
    public void startActivity(Intent intent)
    {
        super.startActivity(intent);
        if (isLoggingEnabled())
            Log.w(getLoggingName(), "startActivity("+intent.getAction()+")");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (isLoggingEnabled())
            Log.w(getLoggingName(), "onActivityResult("+requestCode+", "+resultCode+", "+data+")");
    }
}
