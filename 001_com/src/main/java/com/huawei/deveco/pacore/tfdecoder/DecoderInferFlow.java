/*
 * Wraps an ONNX model loaded from a URL as a typed inference flow. The infer method packs token
 * ids and states into DecoderInputParameters, operation passes them to the base class's inference
 * field, and DecoderTranslator converts them to and from the model's tensors.
 */
package com.huawei.deveco.pacore.tfdecoder;

import com.huawei.deveco.djlimpl.inferfactory.OnnxInferFlow;
import com.huawei.deveco.djlimpl.util.WhitzardModelException;

public class DecoderInferFlow extends OnnxInferFlow<DecoderInputParameters, DecoderOutputParameters> {
    public DecoderInferFlow(String modelUrl) throws WhitzardModelException {
        super(DecoderInputParameters.class, DecoderOutputParameters.class, new DecoderTranslator(), modelUrl);
    }

    @Override
    public DecoderOutputParameters operation(DecoderInputParameters input) {
        return inference.predict(input);
    }

    public DecoderOutputParameters infer(int[] latestTokens, float[][][] states) {
        DecoderInputParameters inputParameters = new DecoderInputParameters(latestTokens, states);
        return this.operation(inputParameters);
    }
}
