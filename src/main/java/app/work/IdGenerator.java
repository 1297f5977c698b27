/*
 * Hands out sequential integer ids kept as long preferences in the WorkManager database. nextIdFor
 * reads a key's stored value, treating a missing one as 0. It stores the next value and returns
 * the value it read, all in one transaction. nextJobId holds a lock on the class and keeps
 * job-scheduler ids inside a caller's range by resetting the stored value when the drawn id falls
 * outside it.
 */
package app.work;

import androidx.work.impl.WorkDatabase;

import androidx.work.impl.model.Preference;
import androidx.work.impl.model.PreferenceDao;
import androidx.work.impl.model.PreferenceDao_Impl;

public class IdGenerator {
    public final WorkDatabase database;

    public IdGenerator(WorkDatabase database) {
        this.database = database;
    }

    public final int nextIdFor(String key) {
        this.database.beginTransaction();
        int result = 0;
        try {
            Long lastValue = ((PreferenceDao_Impl) this.database.preferenceDao()).getLongValue(key);
            int i = 0;
            if (lastValue != null) {
                i = lastValue.intValue();
            }
            int nextId = i;
            // The stored id wraps around to 0 once Integer.MAX_VALUE is reached.
            if (nextId != Integer.MAX_VALUE) {
                result = nextId + 1;
            }
            PreferenceDao mIdGenerator = this.database.preferenceDao();
            Preference preference = new Preference(key, result);
            ((PreferenceDao_Impl) mIdGenerator).insertPreference(preference);
            this.database.setTransactionSuccessful();
            // The value read is returned, not the value stored. With 41 stored, the call returns
            // 41 and leaves 42.
            return i;
        } finally {
            this.database.endTransaction();
        }
    }

    public int nextJobId(int minimumId, int maximumId) {
        synchronized (IdGenerator.class) {
            int id = nextIdFor("next_job_scheduler_id");
            // For the range 10..20, drawing 25 stores 11 and returns 10. Drawing 15 returns 15,
            // with 16 already stored.
            if (id < minimumId || id > maximumId) {
                PreferenceDao mIdGenerator = this.database.preferenceDao();
                ((PreferenceDao_Impl) mIdGenerator).insertPreference(new Preference("next_job_scheduler_id", minimumId + 1));
            } else {
                minimumId = id;
            }
        }
        return minimumId;
    }
}
