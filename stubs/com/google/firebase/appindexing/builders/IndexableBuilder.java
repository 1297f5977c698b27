// Stand-in for com.google.firebase.appindexing.builders.IndexableBuilder (firebase-appindexing, not served): only the members the app calls.
package com.google.firebase.appindexing.builders;

import com.google.firebase.appindexing.Indexable;

public abstract class IndexableBuilder<T extends IndexableBuilder<?>> {
    private final String type;
    private String name;
    private String url;

    protected IndexableBuilder(String type) {
        this.type = type;
    }

    @SuppressWarnings("unchecked")
    public T setName(String name) {
        this.name = name;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setUrl(String url) {
        this.url = url;
        return (T) this;
    }

    /**
     * Unlike the library's Indexable, the one built here holds its type, name and url only in its
     * toString text.
     */
    public final Indexable build() {
        return new Indexable() {
            @Override
            public String toString() {
                return type + " " + name + " " + url;
            }
        };
    }
}
