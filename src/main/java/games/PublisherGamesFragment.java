package games;

/**
 * The "Games" tab of a publisher: the games published by the publisher whose id is the "itemId"
 * argument.
 */
public class PublisherGamesFragment extends PlatformGamesFragment {
    @Override
    protected String filterKey() {
        return "publisherItemIds";
    }
}
