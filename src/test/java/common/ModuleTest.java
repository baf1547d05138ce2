/*
 * Checks the module screen and video playback under Robolectric. module() opens
 * PhoneMappingActivity on template 7, module 2. play() opens VideoActivity on a content with a
 * registered media source, swapping in a Holder so that the fixed surface size can be read. Local
 * copies and caption files go into the app's files directory, where LocalFiles looks them up.
 */
package common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import au.com.welvavan.evie.PhoneUI.PhoneMappingActivity;
import au.com.welvavan.evie.PhoneUI.VideoActivity;
import au.com.welvavan.gryphon.R;

/** One module's screen and its videos. */
@RunWith(RobolectricTestRunner.class)
public class ModuleTest {

    /**
     * The app's private files directory, where local videos and captions are looked up.
     */
    File files = RuntimeEnvironment.getApplication().getFilesDir();

    /** Records the size that the activity fixes. */
    static class Holder extends ShadowSurfaceView.FakeSurfaceHolder {
        /**
         * Stay 0 until setFixedSize is called.
         */
        int width;
        int height;

        @Override
        public void setFixedSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    Holder holder = new Holder();

    static View module() {
        Intent intent = new Intent().putExtra("templateId", 7).putExtra("moduleId", 2);
        return Robolectric.buildActivity(PhoneMappingActivity.class, intent).setup().get().findViewById(R.id.fragment_holder_main);
    }

    @Test
    public void onAPhoneTheModuleIsPaddedBelowTheStatusBarOnColour8() {
        View main = module();
        assertEquals(0xFF1565C0, ((ColorDrawable) main.getBackground()).getColor());
        assertEquals(ScreenUtils.getStatusBarHeight(main.getContext()), main.getPaddingTop());
        // Guards against both sides being 0 where the status bar height is missing.
        assertNotEquals(0, main.getPaddingTop());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void onATabletTheModuleIsNotPadded() {
        // The sw600dp qualifier selects the tablet configuration, where no padding is added.
        assertEquals(0, module().getPaddingTop());
    }

    @Test
    public void theModuleShowsItsContentsAndATapPlaysOne() {
        // Child 0 of the holder is the module fragment's view, with the title at 0 and then one
        // button per content, so child 2 is the second content.
        ViewGroup view = (ViewGroup) ((ViewGroup) module().findViewById(R.id.fragment_holder)).getChildAt(0);
        assertEquals("Greetings", ((TextView) view.getChildAt(0)).getText());
        assertEquals("Thank you", ((TextView) view.getChildAt(2)).getText());
        view.getChildAt(2).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), started.getComponent().getClassName());
        // The second content of module 2 has id 6, passed as K10.
        assertEquals(6, started.getIntExtra("K10", 0));
    }

    /** Plays a content on a 1080x1920 surface; the host's player knows the source as 1920x1080 video. */
    VideoActivity play(int content, String source) {
        // Registers a 10-second source with no preparation delay, so preparation completes when
        // the looper idles.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(10000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            // Applied to every new player's shadow, so whichever player VideoActivity creates
            // reports 1920x1080.
            ReflectionHelpers.setField(shadow, "videoWidth", 1920);
            ReflectionHelpers.setField(shadow, "videoHeight", 1080);
            // EMULATE makes calls in a wrong state behave as the real player would, instead of
            // failing the test outright.
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        });
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, new Intent().putExtra("K10", content)).setup().get();
        // Lays the surface out before the callback, so that fitting has a 1080x1920 area to work
        // with.
        activity.surfaceView.layout(0, 0, 1080, 1920);
        activity.surfaceHolder = holder;
        // Called by hand with the recording holder; the idle then runs preparation and start.
        activity.surfaceCreated(holder);
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static boolean playing(VideoActivity activity) {
        return shadowOf(activity.mediaPlayer).getState() == ShadowMediaPlayer.State.STARTED;
    }

    String localCopy() throws Exception {
        File video = new File(files, "hello.mp4");
        // An empty file suffices, since LocalFiles checks only that the file exists.
        video.createNewFile();
        return Uri.fromFile(video).toString();
    }

    @Test
    public void aLocalCopyPlaysFittedToTheSurface() throws Exception {
        VideoActivity activity = play(5, localCopy());
        assertTrue(playing(activity));
        assertEquals(1080, holder.width);
        // 1920x1080 fitted to 1080 wide is 1080*1080/1920 = 607.5 high, expected as 607.
        assertEquals(607, holder.height);
        // Destroying the surface releases the player (state END), and a new surface plays again.
        activity.surfaceDestroyed(holder);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.mediaPlayer).getState());
        activity.surfaceCreated(holder);
        assertTrue(playing(activity));
    }

    @Test
    public void withoutALocalCopyTheVideoStreamsFromTheBaseUrl() {
        // Content 6 has no local file, so the registered remote source is the one played, fitted
        // to the same 607 height.
        assertTrue(playing(play(6, "http://127.0.0.1:8080/thank_you.mp4")));
        assertEquals(607, holder.height);
    }

    @Test
    public void withoutAContentTheMessageShowsAndTheActivityCloses() {
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class).setup().get();
        // With no K10 extra, the screen shows the unavailable message and finishes instead of
        // playing.
        activity.surfaceCreated(activity.surfaceHolder);
        assertEquals("This video is not available.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void captionsFollowThePlayback() throws Exception {
        // Two cues: 1000-2000 ms and 3000-4000 ms.
        Files.writeString(new File(files, "cap_auslan.srt").toPath(),
                "1\n00:00:01,000 --> 00:00:02,000\nHello\n\n2\n00:00:03,000 --> 00:00:04,000\nThank you\n");
        VideoActivity activity = play(5, localCopy());
        TextView captions = activity.findViewById(R.id.txtSubtitles);
        // Checks fall at 500, 1500, 2500, 3500 and 4500 ms: before the first cue, inside it,
        // between the cues, inside the second, and after it.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        for (String text : new String[]{"", "Hello", "", "Thank you", ""}) {
            assertEquals(text, captions.getText().toString());
            ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        }
    }
}
