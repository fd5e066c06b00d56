/*
 * STAND-IN for libVLC (a renderer with native libraries that can't run here): the members the
 * app calls, keeping the player's state and clock; it decodes and draws nothing.
 */
package org.videolan.libvlc;

import android.content.Context;

import java.util.ArrayList;

public class LibVLC {
    final ArrayList<String> options;

    public LibVLC(Context context, ArrayList<String> options) {
        this.options = options;
    }

    public void release() {
    }
}
