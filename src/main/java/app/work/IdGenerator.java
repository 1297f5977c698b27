package app.work;

import androidx.work.impl.WorkDatabase;

import model.Preference;
import model.PreferenceDao;
import model.PreferenceDaoImpl;

public class IdGenerator {
    public final WorkDatabase database;

    public IdGenerator(WorkDatabase database) {
        this.database = database;
    }

    /**
     * Returns the stored value and saves the one after it; with nothing stored it returns 0 and
     * saves 1. Stored 41 returns 41 and saves 42, while a stored Integer.MAX_VALUE returns
     * MAX_VALUE and saves 0.
     */
    public final int nextIdFor(String key) {
        this.database.c();
        int result = 0;
        try {
            Long lastValue = ((PreferenceDaoImpl) this.database.o()).getLongValue(key);
            int i = 0;
            if (lastValue != null) {
                i = lastValue.intValue();
            }
            int nextId = i;
            // The stored id wraps around to 0 once Integer.MAX_VALUE is reached.
            if (nextId != Integer.MAX_VALUE) {
                result = nextId + 1;
            }
            PreferenceDao mIdGenerator = this.database.o();
            Preference preference = new Preference(key, result);
            ((PreferenceDaoImpl) mIdGenerator).insertPreference(preference);
            this.database.m();
            return i;
        } finally {
            // Runs in finally, so it happens whether the read or insert succeeds or throws.
            this.database.h();
        }
    }

    /**
     * Locks on the class, so callers on different instances never get the same id. An id outside
     * [minimumId, maximumId] restarts the sequence. With 1000..2000 and id 2001, this returns 1000
     * and stores 1001.
     */
    public int nextJobId(int minimumId, int maximumId) {
        synchronized (IdGenerator.class) {
            int id = nextIdFor("next_job_scheduler_id");
            if (id < minimumId || id > maximumId) {
                PreferenceDao mIdGenerator = this.database.o();
                ((PreferenceDaoImpl) mIdGenerator).insertPreference(new Preference("next_job_scheduler_id", minimumId + 1));
            } else {
                minimumId = id;
            }
        }
        return minimumId;
    }
}
