package app.util3;

import android.os.Build;

import androidx.work.ListenableWorker;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import spec.WorkSpec;

/**
 * A base class representing work that should be enqueued with WorkManager.
 */
public abstract class WorkRequest {

    public UUID id;
    public WorkSpec workSpec;
    public Set<String> tags;

    public WorkRequest(UUID id, WorkSpec workSpec, Set<String> tags) {
        this.id = id;
        this.workSpec = workSpec;
        this.tags = tags;
    }

    /**
     * Gets the unique {@link String} identifier of the WorkRequest.
     *
     * @return The WorkRequest's unique {@link String} identifier.
     */
    public String getStringId() {
        return id.toString();
    }

    /**
     * Builder for {@link WorkRequest}s.
     *
     * @param <B> The type of this Builder
     * @param <W> The type of WorkRequest
     */
    public abstract static class Builder<B extends Builder<?, ?>, W extends WorkRequest> {

        public UUID id;
        public WorkSpec workSpec;
        public Set<String> tags;



        /**
         * @param workerClass The ListenableWorker class to use with the WorkRequest
         */
        public Builder(Class<? extends ListenableWorker> workerClass) {
            // Each builder starts with a fresh random id, and the worker class name serves as both
            // the spec's worker class and the first tag.
            id = UUID.randomUUID();
            workSpec = new WorkSpec(id.toString(), workerClass.getName());
            tags = new HashSet<>();
            tags.add(workerClass.getName());
        }

        /**
         * This method creates a {@link WorkRequest} as configured.
         *
         * @return A valid {@link WorkRequest}
         */
        public final W build() {
            // build requires this builder to be a OneTimeWorkRequest.Builder.
            OneTimeWorkRequest.Builder builder = (OneTimeWorkRequest.Builder) this;
            OneTimeWorkRequest returnValue = new OneTimeWorkRequest(builder);
            Constraints constraints = workSpec.constraints;
            // Content URI triggers count only on API 24 and later; idle, charging and
            // battery-not-low count on every version.
            boolean unsupportedConstraints = Build.VERSION.SDK_INT >= 24 && constraints.hasContentUriTriggers()
                    || constraints.requiresDeviceIdle || constraints.requiresCharging
                    || constraints.requiresBatteryNotLow;
            // Expedited work with any of those constraints is rejected with
            // IllegalArgumentException.
            if (workSpec.expedited && unsupportedConstraints) {
                throw new IllegalArgumentException("Expedited jobs only support network and storage constraints");
            }

            // Create a new id and WorkSpec so this WorkRequest.Builder can be used safely for
            // another WorkRequest.
            id = UUID.randomUUID();
            // The copy gives the next build its own spec and id, so later edits to this builder do
            // not reach the request just returned.
            workSpec = new WorkSpec(workSpec);
            workSpec.id = id.toString();
            return (W) returnValue;
        }


    }
}
