/*
 * Requests queue on one shared worker thread, so decodes run one at a time in call order. Each
 * result, which may be null, reaches the callback through a post to the main looper.
 */
package app.json;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.bridge.DispatchRunnable;
import kotlin.jvm.functions.Function1;

/** Decodes thumbnails off the main thread, scaled down near the wanted size, and hands them back on it. */
public final class ImageLoader {
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void load(String path, int width, int height, Function1 callback) {
        executor.execute(() -> mainHandler.post(new DispatchRunnable(callback, decode(path, width, height), 5)));
    }

    public static Bitmap decode(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A missing or undecodable file leaves the bounds at zero or below, so null goes back
        // without a second decode.
        if (options.outWidth <= 0 || options.outHeight <= 0) return null;
        // The sample doubles while the halved image still covers the wanted size on both axes:
        // 4000x3000 for 500x500 gives 2, then 4, and stops before 8 because 3000/8 = 375 < 500, so
        // the result is 1000x750.
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) sample *= 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
