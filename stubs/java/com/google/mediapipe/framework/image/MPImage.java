// MediaPipe stand-in: no MediaPipe library is served here, so this holds only what the app calls.
package com.google.mediapipe.framework.image;

import java.nio.ByteBuffer;

/** An image handed to a vision task: a pixel buffer, its size and its format. */
public class MPImage {
    final ByteBuffer buffer;
    final int width;
    final int height;
    final int format;

    MPImage(ByteBuffer buffer, int width, int height, int format) {
        this.buffer = buffer;
        this.width = width;
        this.height = height;
        this.format = format;
    }
}
