/*
 * Small array helpers: row-wise softmax over a 2-D float matrix, sorting indices by value, and
 * stacking a list of 2-D arrays along a new middle axis.
 */
package com.huawei.deveco.djlimpl.util;

import java.util.Arrays;
import java.util.List;

public class ScientificComputingUtils {

    /**
     * Each row is normalized on its own so that every row sums to 1; the output width comes from
     * row 0.
     */
    public static float[][] softmax(final float[][] input) {
        float[][] res = new float[input.length][input[0].length];
        for (int i = 0; i < input.length; ++i) {
            double expSum = 0.0;
            for (float n : input[i]) {
                expSum += Math.exp(n);
            }
            for (int j = 0; j < input[i].length; ++j) {
                res[i][j] = (float) (Math.exp(input[i][j]) / expSum);
            }
        }
        return res;
    }

    public static Integer[] argSort(final float[] input) {
        return argSort(input, true);
    }

    /**
     * Returns positions ordered by value, and false flips the comparison: [3, 1, 2] gives [1, 2,
     * 0] ascending and [0, 2, 1] descending. The object sort is stable, so equal values keep index
     * order.
     */
    public static Integer[] argSort(final float[] input, final boolean ascending) {
        Integer[] index = new Integer[input.length];
        for (int i = 0; i < index.length; ++i) {
            index[i] = i;
        }
        Arrays.sort(index, (l1, l2) -> {
            return (ascending ? 1 : -1) * Float.compare(input[l1], input[l2]);
        });
        return index;
    }

    /**
     * Turns Y arrays of shape [X][Z] into [X][Y][Z] with result[x][y] = input.get(y)[x]. Rows are
     * shared by reference rather than copied, and null or empty input gives an empty array.
     */
    public static float[][][] stackOfAxis1(List<float[][]> input) {
        if (input != null && !input.isEmpty()) {
            final int X = input.get(0).length;
            final int Y = input.size();
            final int Z = input.get(0)[0].length;
            float[][][] result = new float[X][Y][Z];
            for (int index0 = 0; index0 < X; ++index0) {
                for (int index1 = 0; index1 < Y; ++index1) {
                    result[index0][index1] = input.get(index1)[index0];
                }
            }
            return result;
        }
        return new float[0][][];
    }

}
