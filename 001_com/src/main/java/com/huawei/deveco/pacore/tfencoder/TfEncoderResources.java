/*
 * Holds the single shared encoder flow, which stays null until TfEncoderLoader.initInference
 * succeeds.
 */
package com.huawei.deveco.pacore.tfencoder;

public class TfEncoderResources {
    public static TfEncoderInferFlow inferFlow = null;
}
