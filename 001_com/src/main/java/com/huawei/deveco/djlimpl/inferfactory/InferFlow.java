/*
 * Abstract base pairing a Builder with an Inference. The full constructor has the builder load a
 * model from the given types, translator and path, then wraps that model in an Inference.
 * Subclasses implement operation on top of that inference.
 */
package com.huawei.deveco.djlimpl.inferfactory;

import ai.djl.repository.zoo.ZooModel;
import ai.djl.translate.Translator;

import com.huawei.deveco.djlimpl.inferaction.Inference;
import com.huawei.deveco.djlimpl.modelbuilder.Builder;
import com.huawei.deveco.djlimpl.util.WhitzardModelException;

/**
 * Description：infer flow
 */
public abstract class InferFlow<I, O> {
    protected Inference<I, O> inference;
    protected Builder<I, O> builder;

    public InferFlow() {
    }

    /**
     * Stores only the builder; inference stays null.
     */
    public InferFlow(Builder<I, O> builder) {
        this.builder = builder;
    }

    public InferFlow(Builder<I, O> builder, Class<I> input, Class<O> output, Translator<I, O> translator,
        String modelPath) throws WhitzardModelException {
        // A load failure propagates as WhitzardModelException; the builder is used here but not
        // stored in the field.
        ZooModel<I, O> model = builder.loadModel(input, output, translator, modelPath);
        inference = new Inference<>(model);
    }

    /**
     * infer operation
     *
     * @param data data
     * @return O
     */
    public abstract O operation(I data);
}
