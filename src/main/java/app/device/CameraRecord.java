package app.device;

import android.hardware.camera2.CameraCharacteristics;

import app.camera.CameraStreamInfo;

/** Camera2 characteristics paired with the camera info read from them. */
public final class CameraRecord {
  public final CameraStreamInfo facts;
  public final CameraCharacteristics characteristics;

  /**
   * Neither argument is checked here. buildCameraFacts dereferences both, so a null fails there.
   */
  public CameraRecord(CameraStreamInfo facts, CameraCharacteristics characteristics) {
    this.facts = facts;
    this.characteristics = characteristics;
  }
}
