package app.util3;

import androidx.arch.core.executor.TaskExecutor;

/**
 * Declares no members of its own beyond those of TaskExecutor.
 */
public abstract class WorkFragment extends TaskExecutor {
}
