package app.glasses;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.InputStream;
import java.nio.charset.Charset;

import app.player.RenderTarget;
import app.xr.bridge.NativeHandle;
import works.ar.arengine.internal.GlassesNative;

/**
 * Loads the optional environment assets, creates the native environment and posts the result
 * through the glasses handler.
 */
public final class EnvironmentLoader implements n3.a_2 {
	public final PlayerGlasses glasses;
	public final String source;
	public final RenderTarget target;
	public final int requestId;

	public EnvironmentLoader(final PlayerGlasses glasses, final String source, final RenderTarget target, final int requestId) {
		this.glasses = glasses;
		this.source = source;
		this.target = target;
		this.requestId = requestId;
	}

	@Override
	public final Object a() {
		final PlayerGlasses playerGlasses = this.glasses;
		final Context context = playerGlasses.activity;
		byte[] lightData;
		try {
			final InputStream open = context.getAssets().open("env/room_environment.pmrem");
			try {
				lightData = k1.n_2.t(open);
			} catch (Throwable error) {
				k1.o_2.k(open, error);
				throw error;
			}
			open.close();
		} catch (Exception ex) {
			Log.w("AREngine", "glasses: no environment light (" + ex + ")");
			lightData = null;
		}
		String metadata;
		try {
			final InputStream open2 = context.getAssets().open("env/room_environment.json");
			try {
				final byte[] bytes = k1.n_2.t(open2);
				final Charset charset = w3.a_2.a;
				metadata = new String(bytes, charset);
			} catch (Throwable error2) {
				k1.o_2.k(open2, error2);
				throw error2;
			}
			open2.close();
		} catch (Exception ex2) {
			metadata = null;
		}
		final String source = this.source;
		final RenderTarget target = this.target;
		final long handle = GlassesNative.a(source, lightData, metadata, target);
		NativeHandle session = null;
		// A 0 handle yields a null session, which is still posted with the request id.
		if (handle != 0L) {
			session = new NativeHandle(1, handle);
		}
		final Handler handler = playerGlasses.handler;
		handler.post(new LoopAttachTask(playerGlasses, this.requestId, session, target));
		return b3.c.c;
	}
}
