/*
 * Holds the settings of one screen capture tied to its CaptureManager. Capture starts disabled
 * with a scale of 1.0, and every field except the owner is public with no method guarding it.
 */
package com.apptimize;

import android.graphics.Rect;

import java.io.ByteArrayOutputStream;

/**
 * Collection of values related to screen capture.
 */
public class CaptureState {
    public boolean enabled;
    public Rect bounds;
    public ByteArrayOutputStream buffer;
    public double scale;
    /**
     * Set once in the constructor; it is the only field that is not public.
     */
    final CaptureManager owner;
    public static boolean verbose;

    public CaptureState(CaptureManager owner) {
        this.owner = owner;
        enabled = false;
        scale = 1.0;
    }
}
