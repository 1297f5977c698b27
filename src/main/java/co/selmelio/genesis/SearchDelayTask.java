/*
 * Runs the item chooser's search with whatever text the search view holds when the delay expires.
 */
package co.selmelio.genesis;

public class SearchDelayTask implements Runnable{
    public final SearchKeyListener listener;

    public SearchDelayTask(SearchKeyListener listener) {
        this.listener = listener;
    }
    @Override
    public void run() {
        listener.chooser.search(listener.searchView.getQuery().toString());
    }
}
