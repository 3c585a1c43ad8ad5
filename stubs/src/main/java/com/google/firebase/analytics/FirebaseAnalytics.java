/*
 * Stand-in for the analytics client of the Firebase SDK (com.google.firebase:firebase-analytics),
 * which is not available here. It offers the members the app calls (getInstance, logEvent and the
 * Param keys) and, instead of sending events anywhere, keeps every logged event in memory in the
 * order logged, so that a test can read what the app reported.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FirebaseAnalytics {

    /** Parameter keys of an event. */
    public static final class Param {
        /**
         * Only two keys are defined here, whereas the real FirebaseAnalytics.Param defines many
         * more.
         */
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_CATEGORY = "item_category";

        private Param() {
        }
    }

    /** One logged event: its name and a copy of its parameters. */
    public static final class Event {
        public final String name;
        public final Bundle params;

        Event(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }

    private static FirebaseAnalytics instance;

    private final List<Event> events = new ArrayList<Event>();

    private FirebaseAnalytics() {
    }

    /** Returns the one instance of the process, as the real client does. */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /** Records the event; the parameters are copied, so later changes to the bundle don't show. */
    public void logEvent(String name, Bundle params) {
        synchronized (events) {
            // The name is stored without any check, whereas the real client drops an event whose
            // name breaks its naming rules.
            events.add(new Event(name, params == null ? new Bundle() : new Bundle(params)));
        }
    }

    /** The events logged so far, oldest first. */
    public List<Event> getLoggedEvents() {
        synchronized (events) {
            return Collections.unmodifiableList(new ArrayList<Event>(events));
        }
    }

    /** Forgets the events logged so far. */
    public void clearLoggedEvents() {
        synchronized (events) {
            events.clear();
        }
    }
}
