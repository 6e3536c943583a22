/*
 * Builder subclass that fixes the engine to MXNet for every four-argument buildModel call, and so
 * for each overload and loadModel path that reaches it.
 */
package com.huawei.deveco.djlimpl.modelbuilder;

import ai.djl.repository.zoo.Criteria;
import ai.djl.translate.Translator;

/**
 * Description. mx model builder
 */
public class MxBuilder<I, O> extends Builder<I, O> {
    public static final String MX_NET = "MXNet";

    @Override
    public Criteria<I, O> buildModel(Class<I> input, Class<O> output, Translator<I, O> translator, String modelUrls) {
        return super.buildModel(input, output, translator, modelUrls, MX_NET);
    }
}
