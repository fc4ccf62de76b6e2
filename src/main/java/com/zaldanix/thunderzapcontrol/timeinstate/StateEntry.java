/*
 * Holds one frequency and its time from a time-in-state table. Entries are ordered by frequency
 * alone, so sorting with reverseOrder puts the highest frequency first and the deep-sleep entry at
 * frequency 0 last.
 */
package com.zaldanix.thunderzapcontrol.timeinstate;

public class StateEntry implements Comparable {
    final TimeInStateReader owner;
    public int frequency = 0;
    public long time = 0;

    @Override
    public int compareTo(Object other) {
        return this.compareFrequency((StateEntry)other);
    }

    public StateEntry(TimeInStateReader owner, int frequency, long duration) {
        this.owner = owner;
        this.frequency = frequency;
        this.time = duration;
    }

    public int compareFrequency(StateEntry other) {
        return Integer.valueOf(this.frequency).compareTo(other.frequency);
    }
}
