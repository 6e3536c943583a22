/*
 * Carries one encoder request: the code graph, the variable names and the outputs already
 * produced. TfEncoderProcess turns these into model tensors.
 */
package com.huawei.deveco.pacore.tfencoder;

import com.huawei.deveco.pacore.graph.Graph;
import com.intellij.openapi.diagnostic.Logger;

import java.util.List;

public class TfEncoderInputParameters {

    private static final Logger log = Logger.getInstance(TfEncoderInputParameters.class);

    /**
     * Stored by reference. Preprocessing assigns DFS ids and an edge map on this graph, so each
     * encode call changes the caller's graph.
     */
    private final Graph graph;
    private final List<String> variableNames;
    private final List<String> existingOutputs;

    public TfEncoderInputParameters(Graph graph, List<String> variableNames, List<String> existingOutputs) {
        this.graph = graph;
        this.variableNames = variableNames;
        this.existingOutputs = existingOutputs;
    }

    public Graph getGraph() {
        return graph;
    }

    public List<String> getVariableNames() {
        return variableNames;
    }

    public List<String> getExistingOutputs() {
        return existingOutputs;
    }

}
