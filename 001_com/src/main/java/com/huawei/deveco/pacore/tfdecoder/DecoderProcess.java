/*
 * Turns one step's inputs into the two named tensors the model receives, with the token ids first
 * and the states second.
 */
package com.huawei.deveco.pacore.tfdecoder;

import ai.djl.ndarray.NDArray;
import ai.djl.ndarray.NDList;
import ai.djl.ndarray.NDManager;

import com.huawei.deveco.djlimpl.util.NDArrayUtils;

public class DecoderProcess {
    /**
     * The states go through NDArrayUtils.getNDArrayFrom3D, while the token ids become a plain 1D
     * int tensor. Each setName call gives a tensor the graph input name under which it is passed
     * to the model.
     */
    public static NDList processCodes(NDManager ndManager, DecoderInputParameters decoderInputParameters) {
        int[] latestTokens = decoderInputParameters.getLatestTokens();
        float[][][] statesArray = decoderInputParameters.getStates();
        NDList parameters = new NDList();
        NDArray states = NDArrayUtils.getNDArrayFrom3D(ndManager, statesArray);
        NDArray lastToken = ndManager.create(latestTokens);
        lastToken.setName("graph_model/latest_tokens:0");
        parameters.add(lastToken);
        states.setName("graph_model/dec_init_states:0");
        parameters.add(states);
        return parameters;
    }
}
