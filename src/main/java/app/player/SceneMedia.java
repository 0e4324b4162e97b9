/*
 * Keeps each engine-started player under an int id, plus a list of the players pauseAll paused.
 * Every method is synchronized on the instance, so engine calls and screen lifecycle calls don't
 * interleave. resumeAll restarts only what pauseAll paused, and release frees every player and
 * empties both collections.
 */
package app.player;

import android.media.MediaPlayer;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import works.ar.arengine.internal.PlayerNative;

/** The media players the engine starts for a scene, paused and resumed with the screen. */
public final class SceneMedia implements PlayerNative.Host {
    /**
     * Maps id to player. Ids come from nextId, so one instance never reuses an id.
     */
    public final HashMap<Integer, MediaPlayer> players = new HashMap<>();
    /**
     * Holds only players that were playing at pauseAll, so resumeAll leaves stopped or
     * already-paused players alone.
     */
    public final ArrayList<MediaPlayer> paused = new ArrayList<>();
    public int nextId;

    @Override
    public final synchronized int play(String path, boolean loop) {
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.setLooping(loop);
            player.prepare();
            player.start();
        } catch (Exception e) {
            Log.w("AREngine", "player: media " + path + " could not play (" + e + ")");
            player.release();
            return -1;
        }
        // The id is taken only after a successful start, so a failure uses up no id.
        int id = this.nextId++;
        this.players.put(id, player);
        return id;
    }

    @Override
    public final synchronized void stop(int id) {
        // An unknown id, including -1, does nothing.
        MediaPlayer player = this.players.remove(id);
        if (player != null) {
            // Also dropped from paused, so resumeAll never starts a released player.
            this.paused.remove(player);
            player.release();
        }
    }

    public final synchronized void pauseAll() {
        for (MediaPlayer player : this.players.values()) {
            try {
                if (player.isPlaying()) {
                    player.pause();
                    this.paused.add(player);
                }
            } catch (IllegalStateException e) {
                // a player in an error state stays as it is
            }
        }
    }

    public final synchronized void resumeAll() {
        for (MediaPlayer player : this.paused) {
            try {
                player.start();
            } catch (IllegalStateException e) {
                // a player in an error state stays as it is
            }
        }
        // Cleared after the loop, so a second resumeAll does nothing.
        this.paused.clear();
    }

    public final synchronized void release() {
        for (Map.Entry<Integer, MediaPlayer> entry : this.players.entrySet()) {
            entry.getValue().release();
        }
        this.players.clear();
        this.paused.clear();
    }
}
