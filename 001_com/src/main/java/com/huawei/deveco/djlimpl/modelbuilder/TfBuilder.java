/*
 * Builder subclass that fixes the engine to TensorFlow for every four-argument buildModel call,
 * and so for each overload and loadModel path that reaches it.
 */
package com.huawei.deveco.djlimpl.modelbuilder;

import ai.djl.repository.zoo.Criteria;
import ai.djl.translate.Translator;

/**
 * Description. TensorFlow model builder
 */
public class TfBuilder<I, O> extends Builder<I, O> {
    public static final String TENSOR_FLOW = "TensorFlow";

    @Override
    public Criteria<I, O> buildModel(Class<I> input, Class<O> output, Translator<I, O> translator, String modelUrls) {
        return super.buildModel(input, output, translator, modelUrls, TENSOR_FLOW);
    }
}
