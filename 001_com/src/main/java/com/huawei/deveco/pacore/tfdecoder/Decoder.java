/*
 * Runs one decoding step through the shared flow in DecoderResources, which
 * DecoderLoader.initInference must set first.
 */
package com.huawei.deveco.pacore.tfdecoder;

import com.intellij.openapi.diagnostic.Logger;

public class Decoder {
    private static final Logger log = Logger.getInstance(Decoder.class);

    public static DecoderOutputParameters decode(int[] latestTokens, float[][][] states) {
        return DecoderResources.inferFlow.infer(latestTokens, states);
    }
}
