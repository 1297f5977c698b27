// Stand-in for com.google.firebase.appindexing.builders.Actions (firebase-appindexing, not served): only the members the app calls.
package com.google.firebase.appindexing.builders;

import com.google.firebase.appindexing.Action;

public class Actions {
    public static Action newView(final String name, final String url) {
        return new Action() {
            @Override
            public String toString() {
                return "ViewAction " + name + " " + url;
            }
        };
    }
}
