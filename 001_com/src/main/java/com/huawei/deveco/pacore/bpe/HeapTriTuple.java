package com.huawei.deveco.pacore.bpe;

/**
 * A merge waiting in the encoder's queue: the code the pair merges into (its rank), the position
 * of the pair's first code, and the pair.
 */
public class HeapTriTuple {
    private final int int1;

    private final int int2;

    private final Pair pair3;

    public HeapTriTuple(int int1, int int2, Pair pair3) {
        this.int1 = int1;
        this.int2 = int2;
        this.pair3 = pair3;
    }

    public int getInt1() {
        return int1;
    }

    public int getInt2() {
        return int2;
    }

    public Pair getPair3() {
        return pair3;
    }
}
