/*
 * Callback contract for each value step of a ValueAnimator.
 */
package com.zalmetix.library.anim;

public interface AnimatorUpdateListener
{
    public void onAnimationUpdate(ValueAnimator animation);
}
