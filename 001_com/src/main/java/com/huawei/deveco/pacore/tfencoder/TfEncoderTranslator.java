/*
 * Converts encoder requests into named tensors through TfEncoderProcess. It turns the model's
 * first output into a float matrix for TfEncoderOutputParameters.
 */
package com.huawei.deveco.pacore.tfencoder;

import ai.djl.ndarray.NDArray;
import ai.djl.ndarray.NDList;
import ai.djl.translate.Batchifier;
import ai.djl.translate.Translator;
import ai.djl.translate.TranslatorContext;

import org.jetbrains.annotations.Nullable;

public class TfEncoderTranslator implements Translator<TfEncoderInputParameters, TfEncoderOutputParameters> {


    @Override
    @Nullable
    public TfEncoderOutputParameters processOutput(TranslatorContext translatorContext, NDList ndList) {
        NDArray embeddingList = ndList.get(0);
        // d2 only sizes the placeholder rows. Each of the three rows is then replaced by an
        // independent full copy of the flattened first output, so the rows hold identical data.
        int d2 = (int) embeddingList.getShape().get(1);
        float[][] encoderResults = new float[3][d2];
        float[] tempEncoderResults = embeddingList.toFloatArray();
        for (int idx = 0; idx < 3; idx++) {
            encoderResults[idx] = tempEncoderResults.clone();
        }
        return new TfEncoderOutputParameters(encoderResults);
    }

    @Override
    @Nullable
    public NDList processInput(TranslatorContext translatorContext, TfEncoderInputParameters input) {

        return TfEncoderProcess.processGraph(translatorContext.getNDManager(), input);

    }

    /**
     * Returning null tells DJL not to batchify, so tensors reach the model as processGraph built
     * them.
     */
    @Nullable
    @Override
    public Batchifier getBatchifier() {
        return null;
    }


}
