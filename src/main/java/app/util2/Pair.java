/*
 * A mutable two-value holder compared by value, with null allowed for either member in equals and
 * hashCode.
 */
package app.util2;

import java.util.Objects;

public class Pair<F, S> {
    public F first;
    public S second;

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Pair)) {
            return false;
        }
        Pair p = (Pair) obj;
        return Objects.equals(p.first, this.first) && Objects.equals(p.second, this.second);
    }

    @Override
    public int hashCode() {
        // XOR of the member hashes keeps equal pairs hashing equally, with a null member counting
        // as 0; swapped members give the same hash.
        return (first == null ? 0 : first.hashCode()) ^ (second == null ? 0 : second.hashCode());
    }

    @Override
    public String toString() {
        return "Pair{" + first + " " + second + "}";
    }
}
