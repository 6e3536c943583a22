/*
 * Converts between the model's bean types and DJL arrays for the token predictor. processInput
 * puts the prompt first, shaped by the input's shape, then each state array in order;
 * processOutput reads list element 0 as the prediction array and the rest, in the same order, as
 * the new state. A null batchifier leaves batching to the caller, which encodes the batch size in
 * the shape.
 */
package com.huawei.deveco.smartcomplete.model.parser;

import ai.djl.ndarray.NDArray;
import ai.djl.ndarray.NDList;
import ai.djl.ndarray.NDManager;
import ai.djl.ndarray.types.Shape;
import ai.djl.translate.Batchifier;
import ai.djl.translate.Translator;
import ai.djl.translate.TranslatorContext;

import com.huawei.deveco.djlimpl.util.NDArrayUtils;
import com.huawei.deveco.smartcomplete.model.bean.TokenModelInput;
import com.huawei.deveco.smartcomplete.model.bean.TokenModelOutput;

import java.nio.LongBuffer;
import java.util.ArrayList;
import java.util.List;

public class TokenTranslator implements Translator<TokenModelInput, TokenModelOutput> {

    @Override
    public NDList processInput(TranslatorContext ctx, TokenModelInput input) {
        NDManager ndManager = ctx.getNDManager();
        NDList ndList = new NDList(generatePrompt(input.getPromptList(), ndManager, input.getShape()));
        List<float[][][]> ndListIn = input.getState();
        // With no state, as on the first step, the prompt is the only input.
        if (ndListIn == null || ndListIn.isEmpty()) {
            return ndList;
        }

        for (float[][][] floatArray: ndListIn) {
            ndList.add(NDArrayUtils.getNDArrayFrom3D(ndManager, floatArray));
        }
        return ndList;
    }

    @Override
    public TokenModelOutput processOutput(TranslatorContext ctx, NDList list) {
        TokenModelOutput output = new TokenModelOutput();
        output.setNdArray(NDArrayUtils.toFloatArray3D(list.get(0)));
        List<float[][][]> ndList = new ArrayList<>();
        for (int i = 1; i < list.size(); i++) {
            ndList.add(NDArrayUtils.toFloatArray3D(list.get(i)));
        }
        output.setNdList(ndList);
        return output;
    }

    @Override
    public Batchifier getBatchifier() {
        return null;
    }

    /**
     * The shape must match the prompt's length, such as {length, 1} for the first prompt or {1,
     * beams} later.
     */
    private NDArray generatePrompt(long[] promptList, NDManager ndManager, long[] shape) {
        // 序列长度
        return ndManager.create(LongBuffer.wrap(promptList), new Shape(shape));
    }
}
