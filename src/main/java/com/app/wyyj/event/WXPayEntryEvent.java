/*
 * Wraps an Android Intent in a public field, stored as given.
 */
package com.app.wyyj.event;

import android.content.Intent;

public class WXPayEntryEvent {
    public Intent paramIntent;

    public WXPayEntryEvent(Intent paramIntent) {
        this.paramIntent = paramIntent;
    }
}
