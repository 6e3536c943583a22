/*
 * Converts a code graph parsed from JSON into fixed-shape numeric arrays for the model. Nodes are
 * keyed "1" to n in the type and token objects, and each becomes a row of up to 22 vocabulary ids,
 * types first, then tokens, then padding 4. The node count is raised to the next odd number above
 * n. getAdjMat builds one matrix per edge type and direction, and the mask and variable methods
 * mark which rows hold real data. It is a stateless singleton whose sizes come from its fields.
 */
package com.huawei.deveco.pacore.predict;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Map;

public enum ProcessGraph {

    INSTANCE;

    /**
     * Six forward edge types plus their six backward copies, matching bwdEdgeOffset.
     */
    private int numEdgeTypes = 12;
    private int maxNodeTokenLen = 22;
    private int nodeTokenPadding = 4;
    private int hiddenSize = 300;
    private int variableSize = 300;
    /**
     * Fallback ids for input tokens missing from input2Index, chosen by their <append> or <ending>
     * suffix.
     */
    private int inputUnk = 0;
    private int inputUnkAppend = 1;
    private int inputUnkEnding = 2;
    private int variableUnk = 0;
    private int variableLength = 15;
    private int bwdEdgeOffset = 6;

    /**
     * Gives each real node types plus tokens capped at 22, and 1 for every padding slot.
     * chosenBucketSize must be at least the node count, and both objects must hold keys 1 to n.
     */
    public int[] getNodeTokensLength(JsonObject nodeTypeObject, JsonObject nodeTokenObject, int chosenBucketSize) {
        int size = nodeTokenObject.size();
        int[] nodeTokensLength = new int[chosenBucketSize];
        for (int index = 1; index <= size; index++) {
            JsonArray array = nodeTypeObject.getAsJsonArray(Integer.toString(index));
            JsonArray array2 = nodeTokenObject.getAsJsonArray(Integer.toString(index));
            nodeTokensLength[index - 1] = Math.min(array.size() + array2.size(), maxNodeTokenLen);
        }
        for (int index = size + 1; index <= chosenBucketSize; index++) {
            nodeTokensLength[index - 1] = 1;
        }
        return nodeTokensLength;
    }

    public int[][][] getNodeTokens(JsonObject nodeTypeObject, JsonObject nodeTokenObject) {
        int size = nodeTokenObject.size();
        // Rounds n up to the next odd number strictly above it: 4 gives 5 and 5 gives 7, so there
        // is always at least one padding row.
        int len = size;
        if (len % 2 == 0) {
            len++;
        } else {
            len += 2;
        }
        int[][][] nodeTokens = new int[1][len][maxNodeTokenLen];

        for (int index = 0; index < len; index++) {
            // Padding rows keep 0 in their first two slots and 4 after.
            if (index + 1 > size) {
                for (int k = 2; k < maxNodeTokenLen; k++) {
                    nodeTokens[0][index][k] = nodeTokenPadding;
                }
                continue;
            }
            JsonArray array = nodeTypeObject.getAsJsonArray(Integer.toString(index + 1));
            JsonArray array2 = nodeTokenObject.getAsJsonArray(Integer.toString(index + 1));
            //  node type
            if (array.size() >= maxNodeTokenLen) {
                for (int k = 0; k < maxNodeTokenLen; k++) {
                    setArray(Resources.input2Index, nodeTokens, index, array, k);
                }
            } else {
                for (int k = 0; k < array.size(); k++) {
                    setArray(Resources.input2Index, nodeTokens, index, array, k);
                }
                //  node token
                int kStart = array.size();
                for (int k = kStart; k < Math.min(array.size() + array2.size(), maxNodeTokenLen); k++) {
                    setArray(Resources.input2Index, nodeTokens, index, array2, kStart, k);
                }
                for (int k = array.size() + array2.size(); k < maxNodeTokenLen; k++) {
                    nodeTokens[0][index][k] = nodeTokenPadding;
                }
            }
        }
        return nodeTokens;
    }

    private void setArray(Map<String, Integer> input2idx, int[][][] nodeTokens,
                          int index, JsonArray array, int intK) {
        setArray(input2idx, nodeTokens, index, array, 0, intK);
    }

    /**
     * Reads element intK - kStart and writes it to slot intK, mapping unknown strings to 1, 2 or 0
     * by suffix.
     */
    private void setArray(Map<String, Integer> input2idx, int[][][] nodeTokens,
                          int index, JsonArray array, int kStart, int intK) {
        if (array.get(intK - kStart).getAsString().endsWith("<append>")) {
            nodeTokens[0][index][intK] =
                input2idx.getOrDefault(array.get(intK - kStart).getAsString(), inputUnkAppend);
        } else if (array.get(intK - kStart).getAsString().endsWith("<ending>")) {
            nodeTokens[0][index][intK] =
                input2idx.getOrDefault(array.get(intK - kStart).getAsString(), inputUnkEnding);
        } else {
            nodeTokens[0][index][intK] = input2idx.getOrDefault(array.get(intK - kStart).getAsString(), inputUnk);
        }
    }

    /**
     * A single target label of -1.
     */
    public long[][] getTarLabel() {
        long[][] tarLabels = new long[1][1];
        tarLabels[0][0] = -1L;
        return tarLabels;
    }

    /**
     * Uses the same odd rounding as getNodeTokens, so the counts match for objects of equal size.
     */
    public int[] getNumVertices(JsonObject nodeTypeVocab) {
        int[] numVertices = new int[1];
        int size = nodeTypeVocab.size();
        int len = size;

        if (len % 2 == 0) {
            len += 1;
        } else {
            len += 2;
        }
        numVertices[0] = len;
        return numVertices;
    }

    /**
     * Same computation as getNumVertices.
     */
    public int[] getNodeCount(JsonObject nodeTypeVocab) {
        int[] nodeCount = new int[1];
        int len = nodeTypeVocab.size();
        if (len % 2 == 0) {
            len += 1;
        } else {
            len += 2;
        }
        nodeCount[0] = len;
        return nodeCount;
    }

    /**
     * Each entry is [source, edge type, destination], all 1-based, and [0,0,0] entries are
     * skipped. For [2,3,5] the forward mark lands at type 2, row 4, column 1, and the backward
     * mark at type 8, row 1, column 4. Types must be 1 to 6 and node ids at most maxNVertices.
     */
    public float[][][][] getAdjMat(JsonArray graphArray, int maxNVertices) {
        float[][][][] amat = new float[1][numEdgeTypes][maxNVertices][maxNVertices];
        for (int i = 0; i < graphArray.size(); i++) {
            JsonArray nodeEdges = graphArray.get(i).getAsJsonArray();
            int src = nodeEdges.get(0).getAsInt();
            int edges = nodeEdges.get(1).getAsInt();
            int dest = nodeEdges.get(2).getAsInt();
            // fwd edge: sender -> type -> receiver
            if (edges != 0 || src != 0 || dest != 0) {
                amat[0][edges - 1][dest - 1][src - 1] = 1;
                // bwd edge: receiver -> (type + offset) -> sender
                amat[0][edges - 1 + bwdEdgeOffset][src - 1][dest - 1] = 1;
            }
        }
        return amat;
    }

    /**
     * Fills the first nActiveNodes rows with 1 across all 300 columns; the remaining rows stay 0.
     */
    public float[][][] getNodeMask(int chosenBucketSize, int nActiveNodes) {
        float[][][] nodeMask = new float[1][chosenBucketSize][hiddenSize];
        for (int i = 0; i < nActiveNodes; i++) {
            for (int j = 0; j < hiddenSize; j++) {
                nodeMask[0][i][j] = 1;
            }
        }
        return nodeMask;
    }

    /**
     * Maps the first 15 space-separated names to ids; unknown names and unused slots get 0.
     */
    public int[][] getVariableOrder(String variables) {
        String[] vars = variables.split(" ");
        int[][] variableOrder = new int[1][variableLength];
        Arrays.fill(variableOrder[0], variableUnk);
        int size = Math.min(vars.length, variableLength);
        for (int i = 0; i < size; i++) {
            variableOrder[0][i] = Resources.variable2Index.getOrDefault(vars[i], variableUnk);
        }
        return variableOrder;
    }

    /**
     * Rows for the first 15 names are 1 and the rest 0; an empty string still splits into one
     * element, so one row is marked.
     */
    public float[][][] getVariableMask(String variables) {
        float[][][] variableMask =
            new float[1][variableLength][variableSize];
        String[] vars = variables.split(" ");
        int size = Math.min(vars.length, variableLength);
        for (int i = 0; i < size; i++) {
            for (int j = 0; j < variableSize; j++) {
                variableMask[0][i][j] = 1;
            }
        }
        for (int i = size; i < variableLength; i++) {
            for (int j = 0; j < variableSize; j++) {
                variableMask[0][i][j] = 0;
            }
        }
        return variableMask;
    }
}
