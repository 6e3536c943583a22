/*
 * Converts between the decoder's parameter objects and the model's tensors. Input is built by
 * DecoderProcess, and output is unpacked from a fixed tensor order.
 */
package com.huawei.deveco.pacore.tfdecoder;

import ai.djl.ndarray.NDArray;
import ai.djl.ndarray.NDList;
import ai.djl.translate.Batchifier;
import ai.djl.translate.Translator;
import ai.djl.translate.TranslatorContext;

import com.huawei.deveco.djlimpl.util.NDArrayUtils;
import com.huawei.deveco.djlimpl.util.ScientificComputingUtils;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class DecoderTranslator implements Translator<DecoderInputParameters, DecoderOutputParameters> {
    @Override
    @Nullable
    public DecoderOutputParameters processOutput(TranslatorContext ctx, NDList list) {
        // The outputs are read by position. Index 0 holds the top-k ids and index 1 the raw top-k
        // scores. Indices 2 to 4 are three tensors, taken with subList(2, 5) because the end index
        // is exclusive, that are merged into the next-state array. The raw scores pass through
        // softmax before they are returned, so callers receive probabilities.
        NDArray originalTopKProbabilitiesNDArray = list.get(1);
        NDArray topKIdsNDArray = list.get(0);
        int[][] topKIds = NDArrayUtils.toIntArray2D(topKIdsNDArray);
        List<NDArray> ndArrays = list.subList(2, 5);
        float[][][] nextStates = NDArrayUtils.toFloatArray3DFromNdArrayList(ndArrays);
        float[][] originalTopKProbabilities = NDArrayUtils.toFloatArray2D(originalTopKProbabilitiesNDArray);
        float[][] topKProbabilities = ScientificComputingUtils.softmax(originalTopKProbabilities);
        return new DecoderOutputParameters(topKProbabilities, nextStates, topKIds);
    }

    @Override
    @Nullable
    public NDList processInput(TranslatorContext ctx, DecoderInputParameters input) {
        return DecoderProcess.processCodes(ctx.getNDManager(), input);
    }

    /**
     * A null batchifier tells DJL not to batch, so the tensors built by processInput are used
     * exactly as they are, with no batch dimension added or removed.
     */
    @Nullable
    @Override
    public Batchifier getBatchifier() {
        return null;
    }
}
