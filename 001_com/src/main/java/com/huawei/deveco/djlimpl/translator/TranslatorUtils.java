/*
 * Turns raw float scores into softmax probabilities that sum to 1, each exp(value) over the sum of
 * all exps, so [0, ln 3] gives [0.25, 0.75].
 */
package com.huawei.deveco.djlimpl.translator;

import java.util.ArrayList;
import java.util.List;

public class TranslatorUtils {
    public static List<Double> softmax(float[] input) {
        List<Double> res = new ArrayList<>(input.length);
        double expSum = 0.0;
        for (Float value : input) {
            expSum += Math.exp(value);
        }

        for (Float value : input) {
            res.add(Math.exp(value) / expSum);
        }
        return res;
    }
}
