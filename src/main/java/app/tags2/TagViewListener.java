/*
 * Keeps a tag view as a Host.Listener. No callbacks are defined here.
 */
package app.tags2;

import app.host.Host;

import co.selmelio.genesis.posts.tags.PostTagView;

public class TagViewListener implements Host.Listener {
    public final PostTagView view;

    public TagViewListener(PostTagView view) {
        this.view = view;
    }
}
