/*
 * Keeps a tag view and a Host together as a Host.HostListener. No callbacks are defined here.
 */
package app.tags2;

import app.host.Host;

import co.selmelio.genesis.posts.tags.PostTagView;

public class TagViewHostListener implements Host.HostListener {
    public final PostTagView view;
    public final Host host;

    public TagViewHostListener(PostTagView view, Host host) {
        this.view = view;
        this.host = host;
    }
}
