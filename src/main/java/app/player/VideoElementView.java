/*
 * The player follows the life of the surface texture. It is created when a texture becomes
 * available, released together with its Surface when that texture is destroyed, and created again
 * if a new texture arrives. paused is read only when the player is made.
 */
package app.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

/** A HUD video element: plays its file, looping and muted, once its surface exists. */
public final class VideoElementView extends TextureView implements TextureView.SurfaceTextureListener {
    public final String source;
    public MediaPlayer mediaPlayer;
    public Surface surface;
    public boolean paused;

    public VideoElementView(Context context, String source) {
        super(context);
        this.source = source;
        // Registers this view, so the texture callbacks below drive playback.
        setSurfaceTextureListener(this);
    }

    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // An empty source never plays, and an existing player means this texture already has one.
        if (this.source.isEmpty() || this.mediaPlayer != null) {
            return;
        }
        Surface s = new Surface(texture);
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(this.source);
            player.setSurface(s);
            player.setLooping(true);
            // A volume of 0 on both channels keeps the video silent.
            player.setVolume(0f, 0f);
            // prepare() is synchronous, so this callback waits until the file is ready.
            player.prepare();
            if (!this.paused) {
                player.start();
            }
        } catch (Exception e) {
            Log.w("AREngine", "player: video " + this.source + " could not play (" + e + ")");
            // On failure both the player and the Surface are freed and the fields stay null, so a
            // later texture can try again.
            player.release();
            s.release();
            return;
        }
        this.surface = s;
        this.mediaPlayer = player;
    }

    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        MediaPlayer player = this.mediaPlayer;
        if (player != null) {
            player.release();
        }
        this.mediaPlayer = null;
        Surface s = this.surface;
        if (s != null) {
            s.release();
        }
        this.surface = null;
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
