package app.posts;

//Pushes the browser's current posts to its adapter
public class PostListRefresher implements Runnable {
    public final AlraVan2 owner;
    public PostListRefresher(AlraVan2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Passes the owner's current posts list to its adapter.
        owner.adapter.submitList(owner.posts);
    }

}
