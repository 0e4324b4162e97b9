// MediaPipe stand-in: no MediaPipe library is served here, so this holds only what the app calls.
package com.google.mediapipe.tasks.core;

import java.nio.ByteBuffer;

/** The model and delegate of a task. */
public final class BaseOptions {
    public final ByteBuffer modelAssetBuffer;
    public final Delegate delegate;

    BaseOptions(ByteBuffer modelAssetBuffer, Delegate delegate) {
        this.modelAssetBuffer = modelAssetBuffer;
        this.delegate = delegate;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private ByteBuffer modelAssetBuffer;
        private Delegate delegate = Delegate.CPU;

        public Builder setModelAssetBuffer(ByteBuffer buffer) {
            this.modelAssetBuffer = buffer;
            return this;
        }

        public Builder setDelegate(Delegate delegate) {
            this.delegate = delegate;
            return this;
        }

        public BaseOptions build() {
            return new BaseOptions(modelAssetBuffer, delegate);
        }
    }
}
