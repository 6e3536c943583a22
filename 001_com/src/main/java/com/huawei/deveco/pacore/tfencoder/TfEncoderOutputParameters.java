/*
 * Wraps the encoder's result matrix. The getter returns the stored array itself, not a copy.
 */
package com.huawei.deveco.pacore.tfencoder;

public class TfEncoderOutputParameters {
    private float[][] outputOrders;

    public TfEncoderOutputParameters(float[][] outputOrders) {
        this.outputOrders = outputOrders;
    }

    public float[][] getOutputOrders() {
        return outputOrders;
    }

}
