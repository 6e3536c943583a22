/*
 * One partial output sequence in a beam search: the token ids chosen so far, the score stored with
 * each, and the decoder state the next step starts from. A hypothesis starts empty, is filled from
 * its parent by copyHypothesis, then grows by one token with extend.
 */
package com.huawei.deveco.pacore.predict;

import java.util.ArrayList;
import java.util.List;

public class Hypothesis {
    private List<Integer> tokens;
    private List<Double> logProbs;
    private float[][] state = new float[3][];

    public Hypothesis() {
        this.tokens = new ArrayList<>();
        this.logProbs = new ArrayList<>();
    }

    public void copyHypothesis(List<Integer> tokens, List<Double> logProbs, float[][] state) {
        this.tokens.addAll(tokens);
        this.logProbs.addAll(logProbs);
        this.state = state;
        System.arraycopy(state, 0, this.state, 0, state.length);
    }

    /**
     * Appends token and score together so both lists keep the same length; the state array is kept
     * by reference, not copied.
     */
    public void extend(Integer token, double logProb, float[][] state) {
        tokens.add(token);
        logProbs.add(logProb);
        this.state = state;
    }

    /**
     * Throws if no token has been added yet.
     */
    public int latestToken() {
        return tokens.get(tokens.size() - 1);
    }

    /**
     * Sums the natural log of each stored value from index 1 on, so the start entry at index 0 is
     * left out; zero, negative, NaN and infinite values are skipped.
     */
    public double logProb() {
        double sum = 0;
        for (int i = 1; i < logProbs.size(); i++) {
            double prob = logProbs.get(i);
            if (prob <= 0 || !Double.isFinite(prob)) {
                continue;
            }
            sum += Math.log(logProbs.get(i));
        }
        return sum;
    }

    /**
     * Divides by the list size minus the skipped values, so index 0 still counts in the divisor:
     * values [0, 0.5, 0.5] give 2·ln 0.5 / 3 ≈ -0.46.
     */
    public double avgLogProb() {
        double sum = 0;
        int count = 0;
        for (int i = 1; i < logProbs.size(); i++) {
            double prob = logProbs.get(i);
            if (prob <= 0 || !Double.isFinite(prob)) {
                count++;
                continue;
            }
            sum += Math.log(logProbs.get(i));
        }
        return sum / (logProbs.size() - count);
    }

    public List<Integer> getTokens() {
        return tokens;
    }

    public List<Double> getLogProbs() {
        return logProbs;
    }

    public float[][] getState() {
        return state;
    }
}
