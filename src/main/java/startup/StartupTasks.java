/*
 * Does the fresh-launch work: logs it and sets AppConfig.state to 2. The value lasts as long as
 * the singleton does, so it reads 0 again once a new instance is created.
 */
package startup;

import android.content.Context;

import common.AppConfig;
import common.DebugLog;

public class StartupTasks {

    /**
     * Runs on a fresh launch: marks the app started (state 2), so that a recreation in the same
     * process restores its fragments instead of restarting through Loader.
     */
    public static void run(Context context) {
        DebugLog.log("Startup");
        AppConfig.getInstance(context).state = 2;
    }
}
