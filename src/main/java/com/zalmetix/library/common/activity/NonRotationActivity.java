package com.zalmetix.library.common.activity;

/**
 * Inherits all SinglePaneActivity behavior without changes.
 */
public class NonRotationActivity extends SinglePaneActivity
{
}
