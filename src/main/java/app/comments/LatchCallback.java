package app.comments;

import co.selmelio.genesis.comments.CommentsView;

import com.skydoves.progressview.ProgressView;

import comments.CommentsManager;

import fb.k0_2;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

import ud.l_2;

/**
 * owner is a CommentsView, l_2 or CountDownLatch depending on which interface is called.
 */
public final class LatchCallback implements CommentsManager.NoCommentsListener, y2.g_2.c_2, h9.a_2, gd.e {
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
    public final void b(boolean b) {
        l_2 block = (l_2) this.owner;
        int i = ProgressView.T;
        u5.f_2.e(block, "$block");
        block.e(b);
    }

    @Override
    public final Object f(h9.g_2 task) {
        CountDownLatch countDownLatch = (CountDownLatch) this.owner;
        ExecutorService executor = k0_2.a;
        // Counts down whatever the task's outcome, so a waiting thread is released on failure too.
        countDownLatch.countDown();
        return null;
    }
}
