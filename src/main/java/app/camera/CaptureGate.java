/*
 * Pairs a fixed int token with a volatile latch and ready flag for cross-thread visibility.
 */
package app.camera;

import java.util.concurrent.CountDownLatch;

public final class CaptureGate {
 public final int token;
 public volatile CountDownLatch latch;
 public volatile boolean ready;

 public CaptureGate(int token) {
  this.token = token;
 }
}
