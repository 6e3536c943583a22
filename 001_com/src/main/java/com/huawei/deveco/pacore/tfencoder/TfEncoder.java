/*
 * Runs the encoder on one graph input through the shared flow in TfEncoderResources;
 * TfEncoderLoader.initInference must succeed first, because a null flow throws
 * NullPointerException.
 */
package com.huawei.deveco.pacore.tfencoder;

import com.intellij.openapi.diagnostic.Logger;

public class TfEncoder {
    private static final Logger log = Logger.getInstance(TfEncoder.class);


    public static float[][] encode(TfEncoderInputParameters tfEncoderInputParameters) {
        return TfEncoderResources.inferFlow.infer(tfEncoderInputParameters);
    }
}
