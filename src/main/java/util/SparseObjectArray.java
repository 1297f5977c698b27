/*
 * Map from int keys to objects kept in two parallel arrays sorted by key, so lookups are binary
 * searches over the first size entries. put appends directly when the key is larger than the last
 * stored key and otherwise hands over to insert, which overwrites an existing key, reuses a
 * DELETED slot at the insertion point, or shifts the tail right to open a gap. The arrays grow to
 * ArrayUtils.idealIntArraySize capacities and are never shrunk. DELETED is a sentinel value that
 * get treats as absent.
 */
package util;

import common.ArrayUtils;

public class SparseObjectArray<E> implements Cloneable {
    /**
     * Shared marker compared by identity, so it can't be mistaken for any stored value, null
     * included.
     */
    public static final Object DELETED;
    /**
     * Number of used entries at the front of keys and values, DELETED ones included; slots from
     * size upward are unused.
     */
    public int size;
    public int[] keys;
    public Object[] values;

    static {
        DELETED = new Object();
    }

    public SparseObjectArray() {
        int initialCapacity = ArrayUtils.idealIntArraySize(10);
        keys = new int[initialCapacity];
        values = new Object[initialCapacity];
    }

    public void put(int key, E value) {
        int i = size;
        // A key not above the last one may already exist or belong in the middle, so insert
        // handles it; with keys {2,5}, put(4) goes to insert and put(9) appends.
        if (i != 0 && key <= keys[i - 1]) {
            insert(key, value);
            return;
        }
        // Growth is needed only when every slot is used; the old entries are copied into the
        // larger arrays in the same order.
        if (i >= keys.length) {
            int n = ArrayUtils.idealIntArraySize(i + 1);
            int[] nkeys = new int[n];
            Object[] nvalues = new Object[n];

            System.arraycopy(keys, 0, nkeys, 0, keys.length);
            System.arraycopy(values, 0, nvalues, 0, values.length);

            keys = nkeys;
            values = nvalues;
        }

        keys[i] = key;
        values[i] = value;
        size = i + 1;
    }

    @Override
    public SparseObjectArray<E> clone() {
        try {
            // super.clone copies size and the array references; cloning both arrays keeps later
            // inserts on the clone from changing this map, while the values themselves are shared.
            SparseObjectArray<E> clone = (SparseObjectArray<E>) super.clone();
            clone.keys = keys.clone();
            clone.values = values.clone();
            return clone;
        } catch (CloneNotSupportedException cnse) {
            throw new AssertionError(cnse);
        }
    }

    public E get(int key) {
        return get(key, null);
    }

    public E get(int key, E valueIfKeyNotFound) {
        int i = ArrayUtils.binarySearch(keys, size, key);

        // A negative search result means the key is missing; a DELETED slot counts as missing too,
        // so both give the caller's default.
        if (i < 0 || values[i] == DELETED) {
            return valueIfKeyNotFound;
        } else {
            //noinspection unchecked
            return (E) values[i];
        }
    }

    /**
     * The index is a position in key order, from 0 to size - 1, not a key.
     */
    public int keyAt(int index) {
        return keys[index];
    }

    public void insert(int key, E value) {
        int i = ArrayUtils.binarySearch(keys, size, key);
        if (i >= 0) {
            values[i] = value;
        } else {
            // ~i turns the negative search result into the insertion point; with keys {2,5},
            // inserting 4 gives index 1.
            i = ~i;

            // reuse a deleted slot at the insertion point
            if (i < size && values[i] == DELETED) {
                // Key order still holds, since the new key lies between the neighbours that
                // bracket the insertion point.
                keys[i] = key;
                values[i] = value;
                return;
            }

            if (size >= keys.length) {
                int n = ArrayUtils.idealIntArraySize(size + 1);
                int[] nkeys = new int[n];
                Object[] nvalues = new Object[n];

                System.arraycopy(keys, 0, nkeys, 0, keys.length);
                System.arraycopy(values, 0, nvalues, 0, values.length);

                keys = nkeys;
                values = nvalues;
            }

            // n counts the entries at and after i; moving them one place right frees slot i, and
            // System.arraycopy copies correctly when source and target overlap.
            int n = size - i;
            if (n != 0) {
                System.arraycopy(keys, i, keys, i + 1, n);
                System.arraycopy(values, i, values, i + 1, n);
            }

            keys[i] = key;
            values[i] = value;
            size++;
        }
    }

    public int getSize() {
        return size;
    }

    public E valueAt(int index) {
        //noinspection unchecked
        return (E) values[index];
    }

    @Override
    public String toString() {
        if (getSize() <= 0) {
            return "{}";
        }

        // 28 characters per entry is only the starting capacity of the builder; it grows as
        // needed.
        StringBuilder buffer = new StringBuilder(size * 28);
        buffer.append('{');
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                buffer.append(", ");
            }
            int key = keyAt(i);
            buffer.append(key);
            buffer.append('=');
            Object value = valueAt(i);
            // A value that is this map itself prints as a label, which stops toString from calling
            // itself without end.
            if (value != this) {
                buffer.append(value);
            } else {
                buffer.append("(this Map)");
            }
        }
        buffer.append('}');
        return buffer.toString();
    }
}
