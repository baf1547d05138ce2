/*
 * Drives a VideoActivity's captions. The first run parses the activity's subtitle file, looked up
 * in the app's files directory, into two parallel lists: start and end times in milliseconds, and
 * cue texts. Each run then matches the player's current position against those lists, and reposts
 * itself on the activity's handler every 100 ms.
 */
package au.com.welvavan.evie.PhoneUI;

import android.net.Uri;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import common.DebugLog;
import common.LocalFiles;

/**
 * The caption task: shows the local SRT's cue at the player's position (empty between cues), and
 * runs again while the activity is not finishing. Without a local SRT there are no captions.
 */
public class VideoTask implements Runnable {

    // A cue's "start --> end" line, then its text up to a blank line.
    private static final Pattern CUE = Pattern.compile("(\\d+):(\\d+):(\\d+)[,.](\\d+) *--> *(\\d+):(\\d+):(\\d+)[,.](\\d+) *\n(.*?)(?=\n\\s*\n|\\s*$)", Pattern.DOTALL);

    private final VideoActivity activity;
    /**
     * Null until the first run; it is assigned before parsing, so a failed read is never retried
     * and leaves the task returning early.
     */
    private List<int[]> times;
    /**
     * Index i holds the text of the cue timed by times.get(i).
     */
    private final List<String> texts = new ArrayList<>();

    public VideoTask(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (times == null) {
            read();
        }
        if (times.isEmpty()) {
            return;
        }
        int position = activity.mediaPlayer.getCurrentPosition();
        String text = "";
        // Bounds are inclusive and the loop never breaks, so where cues overlap the later one in
        // the file wins. With cues at 1000-2000 and 3000-4000, position 2500 leaves the text
        // empty.
        for (int i = 0; i < times.size(); i++) {
            if (position >= times.get(i)[0] && position <= times.get(i)[1]) {
                text = texts.get(i);
            }
        }
        activity.subtitleView.setText(text);
        if (!activity.isFinishing()) {
            activity.handler.postDelayed(this, 100);
        }
    }

    private void read() {
        times = new ArrayList<>();
        Uri uri = LocalFiles.getLocalUri(activity, activity.subtitleFile);
        try {
            // Carriage returns are removed so that files with CRLF line endings still match the
            // pattern, which expects only newlines.
            Matcher m = CUE.matcher(uri == null ? "" : new String(Files.readAllBytes(Paths.get(uri.getPath()))).replace("\r", ""));
            while (m.find()) {
                times.add(new int[]{millis(m, 1), millis(m, 5)});
                texts.add(m.group(9));
            }
        } catch (IOException e) {
            DebugLog.log("Captions: " + e.getMessage());
        }
    }

    /**
     * Adds hours, minutes, seconds and the fraction group as milliseconds: 00:00:03,000 gives
     * ((0*60+0)*60+3)*1000+0 = 3000.
     */
    private static int millis(Matcher m, int group) {
        return ((Integer.parseInt(m.group(group)) * 60 + Integer.parseInt(m.group(group + 1))) * 60
                + Integer.parseInt(m.group(group + 2))) * 1000 + Integer.parseInt(m.group(group + 3));
    }
}
