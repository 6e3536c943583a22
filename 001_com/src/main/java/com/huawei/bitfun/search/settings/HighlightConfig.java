/*
 * Holds the highlight fragment length and fragment count, which default to 32 and 10. Both are
 * boxed Integers, so a setter can store null.
 */
package com.huawei.bitfun.search.settings;

/**
 * HighlightConfig to highlight the key word;
 */
public class HighlightConfig {
    private Integer fragmentLength = 32;

    private Integer fragmentNumber = 10;

    public Integer getFragmentLength() {
        return fragmentLength;
    }

    public Integer getFragmentNumber() {
        return fragmentNumber;
    }

    public void setFragmentLength(Integer fragmentLength) {
        this.fragmentLength = fragmentLength;
    }

    public void setFragmentNumber(Integer fragmentNumber) {
        this.fragmentNumber = fragmentNumber;
    }
}
