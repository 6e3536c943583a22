/*
 * Builder subclass that fixes the engine to PyTorch for every four-argument buildModel call, and
 * so for each overload and loadModel path that reaches it.
 */
package com.huawei.deveco.djlimpl.modelbuilder;

import ai.djl.repository.zoo.Criteria;
import ai.djl.translate.Translator;

/**
 * Description. PyTorch pt format model builder
 */
public class PtBuilder<I, O> extends Builder<I, O> {
    public static final String PY_TORCH = "PyTorch";

    @Override
    public Criteria<I, O> buildModel(Class<I> input, Class<O> output, Translator<I, O> translator, String modelUrls) {
        return super.buildModel(input, output, translator, modelUrls, PY_TORCH);
    }
}
