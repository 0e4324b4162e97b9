// MediaPipe stand-in: no MediaPipe library is served here, so this holds only what the app calls.
package com.google.mediapipe.framework.image;

import java.nio.ByteBuffer;

/** Builds an MPImage over a pixel buffer. */
public class ByteBufferImageBuilder {
    private final ByteBuffer buffer;
    private final int width;
    private final int height;
    private final int format;

    public ByteBufferImageBuilder(ByteBuffer buffer, int width, int height, int format) {
        this.buffer = buffer;
        this.width = width;
        this.height = height;
        this.format = format;
    }

    public MPImage build() {
        return new MPImage(buffer, width, height, format);
    }
}
