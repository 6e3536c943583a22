/*
 * Runs ONNX models through InferFlow: the four-argument constructor loads the model with an
 * OnnxBuilder, and operation passes each input to the held Inference.
 */
package com.huawei.deveco.djlimpl.inferfactory;

import ai.djl.translate.Translator;

import com.huawei.deveco.djlimpl.modelbuilder.Builder;
import com.huawei.deveco.djlimpl.modelbuilder.OnnxBuilder;
import com.huawei.deveco.djlimpl.util.WhitzardModelException;

import org.jetbrains.annotations.Nullable;

/**
 * Description：infer flow of onnx model
 */
public class OnnxInferFlow<I, O> extends InferFlow<I, O> {
    public OnnxInferFlow() {
        super();
    }

    public OnnxInferFlow(Builder<I, O> builder) {
        super(builder);
    }

    public OnnxInferFlow(Class<I> input, Class<O> output, Translator<I, O> translator, String modelPath)
        throws WhitzardModelException {
        super(new OnnxBuilder<>(), input, output, translator, modelPath);
    }

    @Override
    @Nullable
    public O operation(I data) {
        // Returns null when translation fails, because Inference.predict logs the
        // TranslateException instead of throwing it; inference is set only by the four-argument
        // constructor.
        return inference.predict(data);
    }
}
