/*
 * Holds one decoding step's result: top-k candidate ids, their probabilities, and the next states
 * to pass back into Decoder.decode. DecoderTranslator reads the ids and the probabilities from
 * separate model outputs.
 */
package com.huawei.deveco.pacore.tfdecoder;

public class DecoderOutputParameters {
    private final float[][] topKProbabilities;
    private final float[][][] nextStates;
    private final int[][] topKIds;

    public DecoderOutputParameters(float[][] topKProbabilities, float[][][] nextStates, int[][] topKIds) {
        this.topKProbabilities = topKProbabilities;
        this.nextStates = nextStates;
        this.topKIds = topKIds;
    }

    public float[][] getTopKProbabilities() {
        return topKProbabilities;
    }

    public float[][][] getNextStates() {
        return nextStates;
    }

    public int[][] getTopKIds() {
        return topKIds;
    }
}
