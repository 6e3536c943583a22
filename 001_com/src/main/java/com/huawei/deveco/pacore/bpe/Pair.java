/*
 * Immutable two-code key of the merge rules in a HashMap. Order matters, so (1, 2) and (2, 1) are
 * different pairs.
 */
package com.huawei.deveco.pacore.bpe;

import java.util.Objects;

/**
 * Two neighbouring BPE codes, the key of a merge rule.
 */
public class Pair {
    private final int integer1;

    private final int integer2;

    public Pair(int integer1, int integer2) {
        this.integer1 = integer1;
        this.integer2 = integer2;
    }

    public int getInteger1() {
        return integer1;
    }

    public int getInteger2() {
        return integer2;
    }

    @Override
    public boolean equals(Object other) {
        // instanceof is false for null, so equals(null) returns false.
        if (!(other instanceof Pair)) {
            return false;
        }
        Pair pair = (Pair) other;
        return integer1 == pair.integer1 && integer2 == pair.integer2;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, which keeps HashMap lookups consistent.
        return Objects.hash(integer1, integer2);
    }
}
