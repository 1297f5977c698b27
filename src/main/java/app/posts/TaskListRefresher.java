/*
 * Resubmits the task owner's posts list to the task's adapter when run.
 */
package app.posts;

public class TaskListRefresher implements Runnable {
    public final AlraVan2.LoadPostsTask task;

    public TaskListRefresher(AlraVan2.LoadPostsTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.adapter.submitList(task.ownerRef.get().posts);
    }
}
