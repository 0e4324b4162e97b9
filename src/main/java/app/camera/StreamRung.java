package app.camera;

/**
 * The plan kinds, in the order buildPlans adds them.
 */
public enum StreamRung {
	/** Two streams at 60 fps: the best-matching display size plus 1280x960. */
	TWO_STREAMS_60,
	/** Single stream at 1920x1440 with a min frame duration of at most 1/60 s. */
	ONE_STREAM_1440_60,
	/** Single stream at 1920x1080 with a min frame duration of at most 1/30 s. */
	ONE_STREAM_1080_30,
}
