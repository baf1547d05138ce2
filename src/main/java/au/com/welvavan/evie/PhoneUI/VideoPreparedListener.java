/*
 * Passes the player's prepared callback on to the activity, which sizes its surface to the video;
 * the activity is held for the listener's whole lifetime.
 */
package au.com.welvavan.evie.PhoneUI;

import android.media.MediaPlayer;

/** Fits and starts a streamed video once the player has prepared it. */
public class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    private final VideoActivity activity;

    public VideoPreparedListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        activity.adjustSurfaceSize();
    }
}
