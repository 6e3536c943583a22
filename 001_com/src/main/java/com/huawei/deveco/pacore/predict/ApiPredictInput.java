/*
 * Bundles the model input for one request: the function graph, name tokens and prior outputs are
 * wrapped together in TfEncoderInputParameters at construction, and the typed prefix, which may be
 * null, is kept separately.
 */
package com.huawei.deveco.pacore.predict;

import com.huawei.deveco.pacore.graph.Graph;
import com.huawei.deveco.pacore.tfencoder.TfEncoderInputParameters;

import java.util.List;

public class ApiPredictInput {
    private TfEncoderInputParameters tfEncoderInputParameters;
    private String prefix;

    public ApiPredictInput(Graph graph, List<String> variableNames, List<String> existingOutputs, String prefix) {
        this.tfEncoderInputParameters = new TfEncoderInputParameters(graph, variableNames, existingOutputs);
        this.prefix = prefix;
    }

    public TfEncoderInputParameters getTfEncoderInputParameters() {
        return tfEncoderInputParameters;
    }

    public String getPrefix() {
        return prefix;
    }
}
