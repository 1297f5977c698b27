package app.itemscore;

import app.callbacks.CompletionListener;
import app.tasks.TaskContinuation;
import app.tasks.TaskResult;

import co.selmelio.genesis.items.score.ItemScoreView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfigFetchThrottledException;

import java.util.Date;

/**
 * The two fields change meaning with the interface used. As a CompletionListener they hold the
 * score view and item id, and as a TaskContinuation they hold the config object and the fetch
 * Date. Calling the other method than the one it was built for throws ClassCastException.
 */
public final class RemoteConfigFetchCallback implements CompletionListener, TaskContinuation {
    public final Object target;
    public final Object fetchTime;

    @Override
    public void onComplete(boolean result) {
        ((ItemScoreView) target).loadScore((String) fetchTime);
    }

    @Override
    public Object then(TaskResult task) {
        com.google.firebase.remoteconfig.internal.a_2 config = (com.google.firebase.remoteconfig.internal.a_2) target;
        Date date = (Date) fetchTime;
        // Success stores status -1 with the fetch time, throttling stores 2, and any other failure
        // stores 1. A failed task without an exception changes nothing.
        if (task.isSuccessful()) {
            com.google.firebase.remoteconfig.internal.b_2 metadata = config.g;
            // Every status edit holds the same monitor, and apply() writes asynchronously.
            synchronized (metadata.b) {
                metadata.a.edit().putInt("last_fetch_status", -1).putLong("last_fetch_time_in_millis", date.getTime()).apply();
            }
        } else {
            Exception exception = task.getException();
            if (exception != null) {
                if (exception instanceof FirebaseRemoteConfigFetchThrottledException) {
                    com.google.firebase.remoteconfig.internal.b_2 throttledMetadata = config.g;
                    synchronized (throttledMetadata.b) {
                        throttledMetadata.a.edit().putInt("last_fetch_status", 2).apply();
                    }
                } else {
                    com.google.firebase.remoteconfig.internal.b_2 failedMetadata = config.g;
                    synchronized (failedMetadata.b) {
                        failedMetadata.a.edit().putInt("last_fetch_status", 1).apply();
                    }
                }
            }
        }
        // The task is returned unchanged so the chain goes on with the same result.
        return task;
    }

    public RemoteConfigFetchCallback(Object obj, Object obj2) {
        this.target = obj;
        this.fetchTime = obj2;
    }
}
