/*
 * Animates an int range on a background thread by stepping a float value every 10 ms until the
 * duration is spent. start() fires the start callback, then spawns a worker that adds a fixed
 * increment per tick and calls the update listener each time. cancel() clears the running flag and
 * interrupts the worker, which ends the loop.
 */
package com.zalmetix.library.anim;

@SuppressWarnings({"deprecation"})
public class ValueAnimator
{
    private int mDuration;

    private float mStart;
    private float mFinish;
    // Only one update listener is kept; adding another replaces it, and one must be set before
    // start() because the loop calls it without a null check.
    private AnimatorUpdateListener mListener;

    private boolean mIsRunning=false;

    private AnimatorListener mAnimatorListener;


    public ValueAnimator(int start, int finish)
    {
        mStart = start;
        mFinish = finish;
    }



    public void setDuration(int duration)
    {
        mDuration=duration;
    }

    public void addUpdateListener(AnimatorUpdateListener listener)
    {
        mListener=listener;
    }

    private float mCurrent;

    // Truncates toward zero, so 2.9 reads as 2.
    public int getAnimatedValue()
    {
        return (int)mCurrent;
    }

    public void addListener(AnimatorListener listener)
    {
        mAnimatorListener=listener;
    }

    Thread mThread;
    public boolean isRunning()
    {
        return mIsRunning;
    }

    public void start()
    {
        mIsRunning=true;
        if (mAnimatorListener!=null)
            mAnimatorListener.onAnimationStart();

        mThread = new Thread()
        {
            @Override
            public void run()
            {
                int duration=mDuration;
                // step added every 10ms so that the finish value is reached after mDuration
                float incValue=(mFinish-mStart)/(mDuration/10f);
                synchronized (this)
                {
                    mCurrent = mStart;
                }
                // With a duration of 0 or less the body never runs, so no update fires, only start
                // and end callbacks.
                while ((duration>0) && isRunning())
                {
                    duration-=10;
                    try
                    {
                        Thread.sleep(10);
                    }
                    catch (InterruptedException ignored) {}

                    mCurrent+=incValue;
                    mListener.onAnimationUpdate(ValueAnimator.this);
                }
                // If cancel() stopped the loop, onAnimationEnd still fires here after
                // onAnimationCancel.
                mIsRunning=false;
                if (mAnimatorListener!=null)
                    mAnimatorListener.onAnimationEnd();
            }
        };
        mThread.start();
    }

    public void cancel()
    {
        mIsRunning=false;
        if (mAnimatorListener!=null)
            mAnimatorListener.onAnimationCancel();
        if ((mThread!=null) && mThread.isAlive())
            mThread.interrupt();
    }
}
