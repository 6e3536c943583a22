/*
 * Builds the shared decoder flow from a model URL and stores it in DecoderResources. On a load
 * exception it logs the error and returns false, and the assignment is skipped, so any earlier
 * flow stays in place.
 */
package com.huawei.deveco.pacore.tfdecoder;

import com.huawei.deveco.djlimpl.util.WhitzardModelException;
import com.intellij.openapi.diagnostic.Logger;

public class DecoderLoader {
    private static final Logger log = Logger.getInstance(DecoderLoader.class);

    public static boolean initInference(String modelUrl) {
        try {
            DecoderResources.inferFlow = new DecoderInferFlow(modelUrl);
            return true;
        } catch (WhitzardModelException exception) {
            log.error("Api Decoder model load error");
            return false;
        }
    }
}
