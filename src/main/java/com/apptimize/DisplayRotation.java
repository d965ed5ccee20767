/*
 * Static helper that returns a Display's rotation by calling getRotation directly.
 */
package com.apptimize;

import android.view.Display;

class DisplayRotation {

    @SuppressWarnings("deprecation")
    public static int getRotation(Display display) {
        return display.getRotation();
    }


}
