// Stand-in for com.google.firebase.appindexing.Action (firebase-appindexing, not served): the user action that Actions builds.
package com.google.firebase.appindexing;

public interface Action {
}
