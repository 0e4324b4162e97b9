/*
 * Loads a binary environment-light file and a UTF-8 JSON metadata text from the app assets, hands
 * both with source and target to GlassesNative.a, and posts a LoopAttachTask carrying the outcome
 * to the glasses handler. A failure to read either asset leaves that input null rather than
 * stopping the load.
 */
package app.glasses;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;

import app.player.SceneMedia;
import app.xr.bridge.NativeHandle;
import works.ar.arengine.internal.GlassesNative;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class EnvironmentLoader implements Function0 {
	public final PlayerGlasses glasses;
	public final String source;
	public final SceneMedia target;
	public final int requestId;

	public EnvironmentLoader(final PlayerGlasses glasses, final String source, final SceneMedia target, final int requestId) {
		this.glasses = glasses;
		this.source = source;
		this.target = target;
		this.requestId = requestId;
	}

	@Override
	public final Object invoke() {
		final Context context = glasses.activity;
		byte[] lightData;
		try {
			final InputStream lightStream = context.getAssets().open("env/room_environment.pmrem");
			try {
				lightData = kotlin.io.ByteStreamsKt.readBytes(lightStream);
			} catch (Throwable error) {
				k1.o_2.k(lightStream, error);
				throw error;
			}
			lightStream.close();
		} catch (Exception ex) {
			Log.w("AREngine", "glasses: no environment light (" + ex + ")");
			lightData = null;
		}
		String metadata;
		try {
			final InputStream metadataStream = context.getAssets().open("env/room_environment.json");
			try {
				final byte[] bytes = kotlin.io.ByteStreamsKt.readBytes(metadataStream);
				metadata = new String(bytes, kotlin.text.Charsets.UTF_8);
			} catch (Throwable error2) {
				k1.o_2.k(metadataStream, error2);
				throw error2;
			}
			metadataStream.close();
		} catch (Exception ex2) {
			metadata = null;
		}
		final long handle = GlassesNative.a(source, lightData, metadata, target);
		NativeHandle session = null;
		// A zero handle yields no NativeHandle, so LoopAttachTask receives a null session together
		// with the same requestId and target.
		if (handle != 0L) {
			session = new NativeHandle(1, handle);
		}
		// The result is handed to the glasses handler rather than applied here.
		glasses.handler.post(new LoopAttachTask(glasses, this.requestId, session, target));
		return Unit.INSTANCE;
	}
}
