package com.zalmetix.library;

/** A second pane of the caller's. */
public class OtherPane extends SamplePane {
}
