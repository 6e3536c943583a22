/*
 * Builder subclass that fixes the engine to OnnxRuntime, so every Criteria built or model loaded
 * through it runs on that engine.
 */
package com.huawei.deveco.djlimpl.modelbuilder;

import ai.djl.repository.zoo.Criteria;
import ai.djl.translate.Translator;

/**
 * Description. onnx model builder
 */
public class OnnxBuilder<I, O> extends Builder<I, O> {
    public static final String ONNX_RUNTIME = "OnnxRuntime";

    public OnnxBuilder() {
        super();
    }

    /**
     * Stores the path used by the buildModel overloads that take no path.
     */
    public OnnxBuilder(String modelUrls) {
        super(modelUrls);
    }

    @Override
    public Criteria<I, O> buildModel(Class<I> input, Class<O> output, Translator<I, O> translator, String modelPath) {
        return super.buildModel(input, output, translator, modelPath, ONNX_RUNTIME);
    }
}
