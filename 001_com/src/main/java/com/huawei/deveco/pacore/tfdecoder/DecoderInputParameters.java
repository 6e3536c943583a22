/*
 * Holds one decoding step's inputs, the latest token ids and a three-dimensional state array. Both
 * arrays are stored by reference and not copied, so changes a caller makes before inference runs
 * are what the model sees.
 */
package com.huawei.deveco.pacore.tfdecoder;

import com.intellij.openapi.diagnostic.Logger;

public class DecoderInputParameters {
    private final int[] latestTokens;
    private final float[][][] states;

    private static final Logger log = Logger.getInstance(DecoderInputParameters.class);

    public DecoderInputParameters(int[] latestTokens, float[][][] states) {
        this.latestTokens = latestTokens;
        this.states = states;
    }

    public int[] getLatestTokens() {
        return latestTokens;
    }

    public float[][][] getStates() {
        return states;
    }
}
