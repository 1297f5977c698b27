/*
 * Serves as three unrelated callbacks, each casting owner to its own type, so one instance only
 * works through the interface that matches its owner. onNoComments hides the loading overlay via
 * the main handler. onClickProgress passes the click flag to a Kotlin function. then releases one
 * count of a latch.
 */
package app.comments;

import co.selmelio.genesis.comments.CommentsView;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.skydoves.progressview.OnProgressClickListener;

import comments.CommentsManager;

import java.util.concurrent.CountDownLatch;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * owner is a CommentsView, Function1 or CountDownLatch depending on which interface is called.
 */
public final class LatchCallback implements CommentsManager.NoCommentsListener, OnProgressClickListener, Continuation<Object, Object> {
    public final Object owner;

    public LatchCallback(Object obj) {
        this.owner = obj;
    }

    @Override
    public void onNoComments() {
        final CommentsView myComments = ((CommentsView) this.owner);

        Runnable myRun = new HideSpinnerRunnable(myComments);

        myComments.mainHandler.post(myRun);
    }

    @Override
    public final void onClickProgress(boolean b) {
        Function1 block = (Function1) this.owner;
        // Throws when owner is null, before the function is invoked.
        Intrinsics.checkNotNullParameter(block, "$block");
        block.invoke(b);
    }

    @Override
    public final Object then(Task<Object> task) {
        CountDownLatch countDownLatch = (CountDownLatch) this.owner;
        // Runs once the task completes, whether it succeeded or failed, so a thread waiting on the
        // latch is released either way.
        countDownLatch.countDown();
        return null;
    }
}
