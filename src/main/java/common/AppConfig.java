/*
 * Every getter reads the one Properties object that the first getInstance loads, so a property set
 * on it is seen by every later reader. A missing or unreadable asset is only logged and leaves
 * every value absent. Because state lives on the same instance, it returns to 0 only when the
 * instance is created again.
 */
package common;

import android.content.Context;
import android.graphics.Color;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Properties;

import au.com.welvavan.gryphon.R;

/**
 * The app's configuration, one instance a process, read on first use from the bundled
 * assets/app.properties. Values are keyed "table.id.field"; an absent value reads as 0 or null.
 */
public class AppConfig {

    /**
     * Package-private, so code in package common can drop the instance and force a reload.
     */
    static AppConfig instance;

    final Properties properties = new Properties();

    /** 0 in a new process; StartupTasks sets 2 once the app has started. */
    public int state = 0;

    public static synchronized AppConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AppConfig();
            try (InputStream in = context.getAssets().open("app.properties")) {
                instance.properties.load(in);
            } catch (IOException e) {
                DebugLog.log("AppConfig: " + e.getMessage());
            }
        }
        return instance;
    }

    public boolean hasFlag(int bit) {
        // Tests a bit mask: flags 66 has bits 2 and 64 set, so hasFlag(4) is false and hasFlag(64)
        // is true.
        return (getInt("flags") & bit) != 0;
    }

    public int getIntValue(int table, int id, int field) {
        return getInt(table + "." + id + "." + field);
    }

    public String getStringValue(int table, int id, int field) {
        return properties.getProperty(table + "." + id + "." + field);
    }

    /** A list of ids such as "2,3"; empty when absent. */
    public int[] getIdList(int table, int id, int field) {
        String ids = getStringValue(table, id, field);
        // Each comma-separated part is trimmed and parsed, so " 2, 3" gives [2, 3]; a value that
        // is present must hold only integers.
        return ids == null ? new int[0] : Arrays.stream(ids.split(",")).mapToInt(i -> Integer.parseInt(i.trim())).toArray();
    }

    public int getColor(int n) {
        String color = properties.getProperty("color." + n);
        // Parsed by Color.parseColor, so a value such as #RRGGBB; an absent value gives 0.
        return color == null ? 0 : Color.parseColor(color);
    }

    public String getMessage(int n) {
        return properties.getProperty("message." + n);
    }

    public String getBaseUrl(Context context) {
        // Read from the string resources, not from the properties.
        return context.getString(R.string.base_url);
    }

    private int getInt(String key) {
        String value = properties.getProperty(key);
        return value == null ? 0 : Integer.parseInt(value.trim());
    }
}
