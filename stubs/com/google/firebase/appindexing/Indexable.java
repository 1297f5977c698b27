// Stand-in for com.google.firebase.appindexing.Indexable (firebase-appindexing, not served): only the members the app calls.
package com.google.firebase.appindexing;

import com.google.firebase.appindexing.builders.IndexableBuilder;

public interface Indexable {
    class Builder extends IndexableBuilder<Builder> {
        public Builder() {
            super("Thing");
        }
    }
}
