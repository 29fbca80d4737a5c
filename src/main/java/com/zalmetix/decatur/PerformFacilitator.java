package com.zalmetix.decatur;

/**
 * Asked by the core to run its pending work for a context on the caller's thread.
 */
public interface PerformFacilitator
{
    public void onPerform(int context);
}
