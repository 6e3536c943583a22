/*
 * Ties the encoder's input and output types and TfEncoderTranslator to an ONNX model loaded from
 * modelUrl. It also unwraps each prediction into a float matrix.
 */
package com.huawei.deveco.pacore.tfencoder;

import com.huawei.deveco.djlimpl.inferfactory.OnnxInferFlow;
import com.huawei.deveco.djlimpl.util.WhitzardModelException;

public class TfEncoderInferFlow extends OnnxInferFlow<TfEncoderInputParameters, TfEncoderOutputParameters> {

    public TfEncoderInferFlow(String modelUrl) throws WhitzardModelException {
        super(TfEncoderInputParameters.class, TfEncoderOutputParameters.class, new TfEncoderTranslator(), modelUrl);
    }

    @Override
    public TfEncoderOutputParameters operation(TfEncoderInputParameters input) {
        return inference.predict(input);
    }

    /**
     * Returns the three-row matrix that TfEncoderTranslator.processOutput builds.
     */
    public float[][]infer(TfEncoderInputParameters tfEncoderInputParameters){
        return this.operation(tfEncoderInputParameters).getOutputOrders();
    }

}
