/*
 * Turns an encoder request into ten named tensors for the ONNX model. preProcess numbers the
 * graph's nodes, sets its edge codes and renders edges, node types, tokens and variable names as
 * JSON-like text. processGraph parses that text, builds the arrays through the shared ProcessGraph
 * helper, adds the output-order row and wraps every array as an NDArray owned by the caller's
 * NDManager.
 */
package com.huawei.deveco.pacore.tfencoder;

import ai.djl.ndarray.NDArray;
import ai.djl.ndarray.NDList;
import ai.djl.ndarray.NDManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.deveco.djlimpl.util.NDArrayUtils;
import com.huawei.deveco.pacore.graph.Graph;
import com.huawei.deveco.pacore.predict.GraphInput;
import com.huawei.deveco.pacore.predict.ProcessGraph;
import com.huawei.deveco.pacore.predict.Resources;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

public class TfEncoderProcess {

    /**
     * Fallback indices for outputs missing from Resources.output2Index. generateOutputOrders picks
     * one by suffix: outputUnkAppend for <append>, outputUnkEnding for <ending>, and outputUnk
     * otherwise.
     */
    private static int outputUnk = 0;
    private static int outputUnkAppend = 1;
    private static int outputUnkEnding = 2;

    /**
     * Changes the request's graph, then returns the four strings that processGraph parses. The
     * graph's node and edge sets are read only after the DFS ids and the edge map are set.
     */
    private static GraphInput preProcess(TfEncoderInputParameters tfEncoderInputParameters) {
        Graph graph = tfEncoderInputParameters.getGraph();
        List<String> variableNames = tfEncoderInputParameters.getVariableNames();
        graph.setNodesIdByDFS();
        // Five edge labels, each mapped to a numeric code written as a string, are handed to the
        // graph before its sets are read.
        Map<String, String> edgeMap = new HashMap<>();
        edgeMap.put("c", "1");
        edgeMap.put("d", "2");
        edgeMap.put("cd", "3");
        edgeMap.put("ca", "4");
        edgeMap.put("s", "5");
        graph.setEdgeMap(edgeMap);
        Map<String, List<String>> nodeEdgeSets = graph.getNodeEdgeSet();
        List<String> graphStructures = nodeEdgeSets.get("graphStructures");
        List<String> nodeTypes = nodeEdgeSets.get("nodeTypes");
        List<String> nodeTokens = nodeEdgeSets.get("nodeTokens");
        //get output str
        String nodeEdgeSet = getGraphStructuresStr(graphStructures);
        String nodeTypesStr = getNodeTypesOrTokensStr(nodeTypes);
        String nodeTokensStr = getNodeTypesOrTokensStr(nodeTokens);
        // Joins the variable names with single spaces, so [a, b] gives "a b". An empty list starts
        // from the empty string.
        StringBuilder variableNameSet = new StringBuilder(variableNames.size() > 0 ? variableNames.get(0) : "");
        for (int i = 1; i < variableNames.size(); i++) {
            variableNameSet.append(' ').append(variableNames.get(i));
        }
        // An empty edge list renders as "[]". It is replaced by a fixed one-entry list, so the
        // adjacency input is never built from zero edges.
        if (nodeEdgeSet.equals("[]")) {
            nodeEdgeSet = "[[1,4,1]]";
        }
        // When there are no variable names, the model receives the single token <UNK>.
        if (variableNameSet.toString().isEmpty()) {
            variableNameSet = new StringBuilder("<UNK>");
        }
        String varNameSet = variableNameSet.toString();
        return new GraphInput(nodeEdgeSet, nodeTypesStr, nodeTokensStr, varNameSet);
    }

    /**
     * get ndList tensors for predict
     */
    public static NDList processGraph(NDManager ndManager, TfEncoderInputParameters tfEncoderInputParameters) {

        GraphInput graphInput = preProcess(tfEncoderInputParameters);
        ProcessGraph processGraph = ProcessGraph.INSTANCE;
        // Node types and tokens must parse as JSON objects and the edge set as a JSON array.
        // Malformed text makes the Gson parse or getAs call throw.
        JsonObject nodeTypeObject = JsonParser.parseString(graphInput.getNodeTypesStr()).getAsJsonObject();
        JsonObject nodeTokenObject = JsonParser.parseString(graphInput.getNodeTokensStr()).getAsJsonObject();
        JsonArray graphArray = JsonParser.parseString(graphInput.getNodeEdgeSet()).getAsJsonArray();

        int[][][] nodeTokensInput = processGraph.getNodeTokens(nodeTypeObject, nodeTokenObject);
        int[][] outputOrders = generateOutputOrders(tfEncoderInputParameters.getExistingOutputs());
        long[][] targetValues = processGraph.getTarLabel();
        // Only the first vertex count sizes the adjacency matrix, the node mask and the token
        // lengths. The node mask also takes the number of node-type entries.
        int[] numVertices = processGraph.getNumVertices(nodeTypeObject);
        float[][][][] adjMat = processGraph.getAdjMat(graphArray, numVertices[0]);
        float[][][] nodeMask = processGraph.getNodeMask(numVertices[0], nodeTypeObject.size());
        int[] nodeTokensLength = processGraph.getNodeTokensLength(nodeTypeObject, nodeTokenObject, numVertices[0]);
        int[] nodeCount = processGraph.getNodeCount(nodeTypeObject);
        int[][] variableOrder = processGraph.getVariableOrder(graphInput.getVariableNameSet());
        float[][][] variableMask = processGraph.getVariableMask(graphInput.getVariableNameSet());

        NDArray nodeTokensInputTensor = NDArrayUtils.getNDArrayFrom3D(ndManager, nodeTokensInput);
        NDArray nodeTokensLengthTensor = ndManager.create(nodeTokensLength);
        NDArray nodeCountTensor = ndManager.create(nodeCount);

        NDArray outputOrdersTensor = ndManager.create(outputOrders);
        NDArray targetValuesTensor = ndManager.create(targetValues);
        NDArray numVerticesTensor = ndManager.create(numVertices);

        NDArray adjacencyMatrixTensor = NDArrayUtils.getNDArrayFrom4D(ndManager, adjMat);
        NDArray nodeMaskTensor = NDArrayUtils.getNDArrayFrom3D(ndManager, nodeMask);
        NDArray variableOrderTensor = ndManager.create(variableOrder);
        NDArray variableMaskTensor = NDArrayUtils.getNDArrayFrom3D(ndManager, variableMask);

        // Each name is set before its tensor is added. The name tells the model which input the
        // tensor fills, so it must match the model's input names exactly.
        NDList parameters = new NDList();
        outputOrdersTensor.setName("graph_model/output_orders:0");
        parameters.add(outputOrdersTensor);
        targetValuesTensor.setName("trg_label:0");
        parameters.add(targetValuesTensor);
        nodeCountTensor.setName("nodeCount:0");
        parameters.add(nodeCountTensor);
        nodeTokensLengthTensor.setName("graph_model/nodeTokensLength:0");
        parameters.add(nodeTokensLengthTensor);

        nodeTokensInputTensor.setName("graph_model/nodeTokens:0");
        parameters.add(nodeTokensInputTensor);
        numVerticesTensor.setName("graph_model/num_vertices:0");
        parameters.add(numVerticesTensor);
        adjacencyMatrixTensor.setName("graph_model/adjacency_matrix:0");

        parameters.add(adjacencyMatrixTensor);
        nodeMaskTensor.setName("graph_model/node_mask:0");
        parameters.add(nodeMaskTensor);
        variableOrderTensor.setName("graph_model/variable_order:0");

        parameters.add(variableOrderTensor);
        variableMaskTensor.setName("graph_model/variable_mask:0");
        parameters.add(variableMaskTensor);
        return parameters;
    }

    /**
     * Builds a 1 x (n+1) row. Slot 0 is always 6, and each later slot holds that existing output's
     * index from Resources.output2Index, or a suffix-based fallback. For ["x<append>", "y"] with
     * neither string known, the result is [[6, 1, 0]]. An empty list gives [[6]].
     */
    @NotNull
    private static int[][] generateOutputOrders(List<String> existingOutputs) {
        int[][] outputOrders = new int[1][1 + existingOutputs.size()];
        outputOrders[0][0] = 6;
        for (int i = 0; i < existingOutputs.size(); i++) {
            String pString = existingOutputs.get(i);
            // Suffixes are checked in order, while the lookup always uses the full string.
            if (pString.endsWith("<append>")) {
                outputOrders[0][i + 1] = Resources.output2Index.getOrDefault(pString, outputUnkAppend);
            } else if (pString.endsWith("<ending>")) {
                outputOrders[0][i + 1] = Resources.output2Index.getOrDefault(pString, outputUnkEnding);
            } else {
                outputOrders[0][i + 1] = Resources.output2Index.getOrDefault(pString, outputUnk);
            }
        }
        return outputOrders;
    }

    /**
     * Wraps comma-joined entries in brackets: [a, b] gives "[a,b]", and an empty list gives "[]",
     * the value preProcess checks for.
     */
    private static String getGraphStructuresStr(List<String> structures) {
        return "[" + StringUtils.join(structures, ',') + "]";
    }

    /**
     * Wraps comma-joined entries in braces. The result is parsed as a JSON object, so each entry
     * must already be a key-value fragment. An empty list gives "{}".
     */
    public static String getNodeTypesOrTokensStr(List<String> typesOrTokens) {
        return "{" + StringUtils.join(typesOrTokens, ',') + "}";
    }

}
