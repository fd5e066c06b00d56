/*
 * STAND-IN for libVLC's Media: the address of what to play.
 */
package org.videolan.libvlc;

import android.net.Uri;

public class Media {
    final Uri uri;

    public Media(LibVLC libVLC, Uri uri) {
        this.uri = uri;
    }

    public void parseAsync() {
    }

    public void release() {
    }
}
