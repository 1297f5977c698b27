/*
 * Combines two callbacks whose behavior depends on kind and owner. onCommentsLoaded ignores kind,
 * casts owner to CommentsView and hides its loading overlay via the main handler. In then, kind 1
 * copies the finished task's result or exception into the TaskCompletionSource held in owner. Any
 * other kind reads a Bundle result and returns its registration id or unregistered value, or else
 * throws IOException.
 */
package app.comments;

import android.os.Bundle;
import android.util.Log;

import comments.CommentsManager;

import co.selmelio.genesis.comments.CommentsView;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.IOException;
import java.util.Objects;

public final class TaskContinuation implements CommentsManager.CommentsLoadedListener, Continuation<Object, Object> {
    public final Object owner;
    /**
     * 1 selects the TaskCompletionSource path; every other value selects the Bundle path.
     */
    public final int kind;

    public TaskContinuation(Object obj, int i) {
        this.kind = i;
        this.owner = obj;
    }

    // Hides the loading overlay on the main thread once the comments have loaded
    @Override
    public void onCommentsLoaded() {
        final CommentsView myComments = ((CommentsView) this.owner);

        Runnable myRun = new HideProgressRunnable(myComments);

        myComments.mainHandler.post(myRun);
    }

    @Override
    public final Object then(Task<Object> task) throws IOException {
        switch (this.kind) {
            case 1:
                TaskCompletionSource<Object> completionSource = (TaskCompletionSource<Object>) this.owner;
                if (task.isSuccessful()) {
                    completionSource.setResult(task.getResult());
                } else {
                    Exception exception = task.getException();
                    if (exception != null) {
                        completionSource.setException(exception);
                    } else {
                        // A failed task without an exception leaves the source unset and fails
                        // this continuation instead.
                        throw new NullPointerException();
                    }
                }
                return null;
            default:
                Objects.requireNonNull(this.owner);
                // An IOException failure of the task is rethrown unchanged; other failures surface
                // as RuntimeExecutionException.
                Bundle bundle = (Bundle) task.getResult(IOException.class);
                if (bundle != null) {
                    // Keys are checked in order, so a bundle holding both registration_id and
                    // error returns the id.
                    String string = bundle.getString("registration_id");
                    if (string != null) {
                        return string;
                    }
                    String string2 = bundle.getString("unregistered");
                    if (string2 != null) {
                        return string2;
                    }
                    String string3 = bundle.getString("error");
                    if ("RST".equals(string3)) {
                        throw new IOException("INSTANCE_ID_RESET");
                    } else if (string3 != null) {
                        throw new IOException(string3);
                    } else {
                        // A bundle with none of the three keys is logged with a stack trace and
                        // reported like a null bundle.
                        Log.w("FirebaseMessaging", "Unexpected response: " + bundle, new Throwable());
                        throw new IOException("SERVICE_NOT_AVAILABLE");
                    }
                } else {
                    throw new IOException("SERVICE_NOT_AVAILABLE");
                }
        }
    }
}
