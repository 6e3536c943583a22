/*
 * Shared slot for the decoder flow, which stays null until DecoderLoader loads a model.
 */
package com.huawei.deveco.pacore.tfdecoder;

public class DecoderResources {
    public static DecoderInferFlow inferFlow = null;
}
