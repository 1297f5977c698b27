package app.util3;

/**
 * The state of the work.
 *
 */
public enum WorkInfoState {

    /**
     * Used to indicate that the work is enqueued and eligible to run when its constraints are
     * met and resources are available.
     */
    ENQUEUED,

    /**
     * Used to indicate that the work is currently being executed.
     */
    RUNNING,

    /**
     * Used to indicate that the work finished in a successful state.
     */
    SUCCEEDED,

    /**
     * Used to indicate that the work finished in a failed state.
     */
    FAILED,

    /**
     * Used to indicate that the work is blocked because of unsatisfied dependencies.
     */
    BLOCKED,

    /**
     * Used to indicate that the work's explicit cancellation method has been called
     */
    CANCELLED;

    /**
     * @return {@code true} if this is state is a finished state.
     */
    public boolean isFinished() {
        // SUCCEEDED, FAILED and CANCELLED are terminal; work in ENQUEUED, RUNNING or BLOCKED can
        // still change state.
        return (this == SUCCEEDED) || (this == FAILED) || (this == CANCELLED);
    }
}
