/*
 * Reads a CPU's time-in-state table into StateEntry objects and keeps offsets per frequency, so
 * times can be reported from a reset point. readStates fills the entries, adds a deep-sleep entry
 * at frequency 0 and sorts the list with the highest frequency first. load does the same and then
 * takes every current time as its offset. getAdjustedEntries and getTotalTime subtract those
 * offsets from the last read entries.
 */
package com.zaldanix.thunderzapcontrol.timeinstate;

import android.os.SystemClock;

import com.zaldanix.thunderzapcontrol.settings.DashboardFragment;
import com.zaldanix.thunderzapcontrol.system.DeviceInfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimeInStateReader {
    private List<StateEntry> entries = new ArrayList<>();
    private Map<Integer, Long> offsets = new HashMap<>();

    static FileReader currentFile;	

    /**
     * Subtracts each frequency's offset from its time. If any offset is larger than its time, all
     * offsets are dropped and the method starts over, which returns the raw times. Example: time
     * 500 with offset 200 gives 300, but offset 600 against time 500 clears every offset and
     * returns 500.
     */
    public List<StateEntry> getAdjustedEntries() {
        List<StateEntry> list = new ArrayList<>();
        for (StateEntry entry : entries) {
            long time = entry.time;
            if (offsets.containsKey(entry.frequency)) {
                long offset = offsets.get(entry.frequency);
                if (offset > time) {
                    offsets.clear();
                    return getAdjustedEntries();
                }
                time = time - offset;
            }
            list.add(new StateEntry(this, entry.frequency, time));
        }
        return list;
    }

    /**
     * Subtracts every offset, including offsets for frequencies that are no longer in entries.
     * Unlike getAdjustedEntries, it never clears the offsets.
     */
    public long getTotalTime() {
        long total = 0;
        for (StateEntry entry : entries) {
            total = total + entry.time;
        }
        for (Map.Entry<Integer, Long> entry : offsets.entrySet()) {
            total = total - entry.getValue();
        }
        return total;
    }

    public Map<Integer, Long> getOffsets() {
        // Returns the map itself, so any change a caller makes affects this reader.
        return this.offsets;
    }

    public void setOffsets(Map<Integer, Long> value) {
        offsets = value;
    }

    /**
     * readStates runs first, so a failed read throws before the old offsets are cleared.
     */
    public void load(String target) throws TimeInStateException {
        readStates(target);
        offsets.clear();
        for (StateEntry entry : entries) {
            offsets.put(entry.frequency, entry.time);
        }
    }

    public void clearOffsets() {
        offsets.clear();
    }

    public List<StateEntry> readStates(String target) throws TimeInStateException {
        entries.clear();
        try {
				// Core 0 is read without being brought online. A non-numeric target throws here
				// and is reported through the catch below.
				if (Integer.parseInt(target) > 0) {
					// Bring the core online, up to 100 times, until its stats file appears; if it
					// never does, opening it below fails.
					for (int tries = 0; tries < 100 && !DeviceInfo.fileExists(String.format(DashboardFragment.cpuTimeInStatePathTemplate,target)); tries++) {
						DeviceInfo.setCoreOnline(target);
					}
				}
            currentFile = new FileReader(String.format(DashboardFragment.cpuTimeInStatePathTemplate,target));
            BufferedReader current = new BufferedReader(currentFile);
            try {
                parseStates(current);
            } finally {
					currentFile.close();
                current.close();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            throw new TimeInStateException(this, "Problem opening time-in-states file at " + String.format(DashboardFragment.cpuTimeInStatePathTemplate, target));
        }
        // Time spent in deep sleep, in 10 ms units, stored as state 0
        long uptime = SystemClock.elapsedRealtime() - SystemClock.uptimeMillis();
        // Example: 50,000 ms asleep gives a time of 5000 for state 0.
        entries.add(new StateEntry(this, 0, uptime / 10));
        Collections.sort(entries, Collections.reverseOrder());
        return entries;
    }
	

    private void parseStates(BufferedReader current) throws TimeInStateException {
	
			String line;
        try {
            while ((line = current.readLine()) != null) {
                // Each line must hold the frequency, a single space and then the time.
                String row[] = line.split(" ");
                entries.add(new StateEntry(this, DeviceInfo.parseRoundedInt(row[0]), DeviceInfo.parseLongSafe(row[1])));
            }
        } catch (IOException ex) {
            throw new TimeInStateException(this, "Problem processing time-in-states file");
        }
    }

}
