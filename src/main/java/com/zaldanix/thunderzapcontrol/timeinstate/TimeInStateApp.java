/*
 * Application that owns one TimeInStateReader and stores its offsets in a preference string of
 * "frequency time," pairs. The key is "offsets" followed by a suffix. onCreate loads the key with
 * an empty suffix.
 */
package com.zaldanix.thunderzapcontrol.timeinstate;

import android.app.Application;
import android.content.Context;

import com.zaldanix.thunderzapcontrol.system.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

public class TimeInStateApp extends Application {

    private TimeInStateReader reader = new TimeInStateReader();

    @Override
    public void onCreate() {
        super.onCreate();
        loadOffsets(getApplicationContext(), "");
    }

    public TimeInStateReader getReader() {
        return reader;
    }

    public void loadOffsets(Context context, String suffix) {
        // Example: "300000 120,960000 45," gives 300000→120 and 960000→45. The trailing comma adds
        // no pair because split drops trailing empty strings.
        String serialized = DeviceInfo.getPref("offsets" + suffix ,"", context);
        if (serialized == null || serialized.length() < 1) return;
        Map<Integer, Long> offsets = new HashMap<>();
        String[] pairs = serialized.split(",");
        for (String pair : pairs) {
            String[] fields = pair.split(" ");
            offsets.put(
                    DeviceInfo.parseRoundedInt(fields[0]),
                    DeviceInfo.parseLongSafe(fields[1])
            );
        }
        // The new map replaces the reader's offsets completely.
        reader.setOffsets(offsets);
    }

    public void saveOffsets(Context context, String suffix) {
        Map<Integer, Long> offsets = reader.getOffsets();
        String serialized = "";
        for (Map.Entry<Integer, Long> entry : offsets.entrySet()) {
            serialized += entry.getKey() + " " + entry.getValue() + ",";
        }
        DeviceInfo.setPref("offsets" + suffix, serialized, context);
    }
}
