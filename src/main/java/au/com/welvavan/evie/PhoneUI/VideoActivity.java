/*
 * Plays one video, chosen by the K10 extra, on a SurfaceView. When the surface is created,
 * loadVideo either opens a local copy, which is prepared synchronously, or streams from the
 * configured base URL with asynchronous preparation. adjustSurfaceSize fits the video into the
 * surface keeping its aspect ratio, seeks to seekPosition, starts playback and posts the VideoTask
 * on the handler. Destroying the surface removes that task and releases the player.
 */
package au.com.welvavan.evie.PhoneUI;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

import au.com.welvavan.gryphon.R;

import common.LocalFiles;
import common.AppConfig;

public class VideoActivity extends Activity implements SurfaceHolder.Callback {

    public MediaPlayer mediaPlayer;
    public SurfaceHolder surfaceHolder;
    public SurfaceView surfaceView;
    TextView subtitleView;
    AppConfig appConfig;
    int contentId;

    public String subtitleFile = "cap_auslan.srt";

    /**
     * Millisecond offset passed to seekTo on every adjustSurfaceSize call, so 0 starts from the
     * beginning.
     */
    public int seekPosition = 0;


    public void loadVideo() {
        // A missing K10 extra gives 0, so the activity shows config message 301 and closes.
        if (contentId == 0) {
            Toast.makeText(this, appConfig.getMessage(301), Toast.LENGTH_LONG).show();
            this.finish();
        } else {
            String localLocation = appConfig.getStringValue(10, contentId, 43);
            // Play the local copy if there is one, otherwise stream it
            Uri u = LocalFiles.getLocalUri(this, localLocation);
            if (u == null) {
                // The same stored location serves as a path appended to the base URL.
                String base = appConfig.getBaseUrl(this);
                Log.i("WELVAVAN", base + localLocation);
                String url = base + localLocation;
                try {
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setDataSource(this, Uri.parse(url));
                    mediaPlayer.setDisplay(surfaceHolder);
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.setOnPreparedListener(new VideoPreparedListener(this));
                    // prepareAsync returns at once, and the player is ready only when the prepared
                    // listener, which was given this activity, is called.
                    mediaPlayer.prepareAsync();
                } catch (IOException e) {
                    Log.i("WELVAVAN", "Video: " + e.getMessage());
                }
            } else {
                // MediaPlayer.create returns an already prepared player, so sizing and starting
                // can follow at once.
                mediaPlayer = MediaPlayer.create(this, u);
                mediaPlayer.setDisplay(surfaceHolder);
                adjustSurfaceSize();
            }
        }
    }

    public void adjustSurfaceSize() {
        int surfaceWidth = surfaceView.getWidth();
        int surfaceHeight = surfaceView.getHeight();
        float boxWidth = surfaceWidth;
        float boxHeight = surfaceHeight;

        float videoWidth = mediaPlayer.getVideoWidth();
        float videoHeight = mediaPlayer.getVideoHeight();

        // Example: a 1080x1920 surface and 1280x720 video give wr 0.84 and hr 2.67. wr is not
        // larger, so height becomes 1080 / 1.78 = 607 and the size is 1080x607. A 1920x1080
        // surface with 640x480 video gives wr 3 over hr 2.25, so width becomes 1080 x 1.33 = 1440.
        float wr = boxWidth / videoWidth;
        float hr = boxHeight / videoHeight;

        float ar = videoWidth / videoHeight;

        // Fit the video inside the surface while keeping its aspect ratio
        if (wr > hr) {
            surfaceWidth = (int) (boxHeight * ar);
        } else {
            surfaceHeight = (int) (boxWidth / ar);
        }

        surfaceHolder.setFixedSize(surfaceWidth, surfaceHeight);

        // Each call seeks, starts and posts the task again, so reapplySize also restarts playback
        // from seekPosition.
        mediaPlayer.seekTo(seekPosition);
        mediaPlayer.start();
        handler.post(task);
    }

    /**
     * The activity is constructed on the main thread, so this Handler binds to its looper and the
     * task runs on the UI thread.
     */
    Handler handler = new Handler();
    // Built at construction, before onCreate, when no views exist yet.
    private Runnable task = new VideoTask(this);


    public void reapplySize() {
        adjustSurfaceSize();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appConfig = AppConfig.getInstance(this);
        // 0 when the extra is missing.
        contentId = getIntent().getIntExtra("K10", 0);
        setContentView(R.layout.activity_video);

        subtitleView = findViewById(R.id.txtSubtitles);
        surfaceView = findViewById(R.id.surfaceView);


        surfaceHolder = surfaceView.getHolder();
        // The callback delays loading until the surface exists, because setDisplay needs a live
        // surface.
        surfaceHolder.addCallback(this);
    }

    public boolean isReady() {
        return true;
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.i("AN", "Surface Created");
        // This runs on every surface creation, so a new player is made each time the surface comes
        // back.
        loadVideo();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        Log.i("AN", "Surface Changed");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        Log.i("AN", "Surface Destroyed");
        if (mediaPlayer != null) {
            // The task is removed before release so it cannot run against the released player.
            handler.removeCallbacks(task);
            mediaPlayer.release();
        }
    }

}
