/*
 * Callback contract for an animation's start, normal end and cancellation.
 */
package com.zalmetix.library.anim;

public interface AnimatorListener
{
    public void onAnimationStart();
    public void onAnimationEnd();
    public void onAnimationCancel();
}
