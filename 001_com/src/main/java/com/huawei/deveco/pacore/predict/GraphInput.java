/*
 * Immutable holder for the four string parts of a graph-shaped model input: an edge set, node
 * types, node tokens and variable names. Each is set once in the constructor and read back through
 * getters, with no parsing or checks, so null or empty strings pass through unchanged.
 */
package com.huawei.deveco.pacore.predict;

import com.intellij.openapi.diagnostic.Logger;

public class GraphInput {
    private static final Logger log = Logger.getInstance(GraphInput.class);
    private final String nodeEdgeSet;
    private final String nodeTypesStr;
    private final String nodeTokensStr;
    private final String variableNameSet;

    public GraphInput(String nodeEdgeSet, String nodeTypesStr, String nodeTokensStr, String variableNameSet) {
        this.nodeEdgeSet = nodeEdgeSet;
        this.nodeTypesStr = nodeTypesStr;
        this.nodeTokensStr = nodeTokensStr;
        this.variableNameSet = variableNameSet;
    }

    public String getNodeEdgeSet() {
        return nodeEdgeSet;
    }

    public String getNodeTypesStr() {
        return nodeTypesStr;
    }

    public String getNodeTokensStr() {
        return nodeTokensStr;
    }

    public String getVariableNameSet() {
        return variableNameSet;
    }
}
