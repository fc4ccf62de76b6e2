/*
 * Checked exception thrown by TimeInStateReader when a time-in-state file cannot be opened or
 * parsed. It keeps a reference to the reader that threw it.
 */
package com.zaldanix.thunderzapcontrol.timeinstate;

public class TimeInStateException extends Exception {
    final TimeInStateReader owner;
    public TimeInStateException(TimeInStateReader owner, String text) {
        super(text);
        this.owner = owner;
    }
}
