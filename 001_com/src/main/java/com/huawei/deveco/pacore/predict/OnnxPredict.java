/*
 * Runs a beam search over an encoder–decoder model to predict token sequences, optionally
 * constrained by a typed prefix. getPredictions encodes the request and seeds one hypothesis with
 * start token 6. beamSearch then repeatedly feeds the latest token and state of every live
 * hypothesis to the decoder and expands each with its top candidates. The fields hyps, results,
 * prefixMap, steps and prefix carry state across these calls and are not reset between
 * predictions, and prefixMap records, per hypothesis, how much of the prefix is still unmatched.
 * getAPISequence turns the finished hypotheses into space-joined strings.
 */
package com.huawei.deveco.pacore.predict;

import com.huawei.deveco.pacore.tfdecoder.Decoder;
import com.huawei.deveco.pacore.tfdecoder.DecoderOutputParameters;
import com.huawei.deveco.pacore.tfencoder.TfEncoder;
import com.huawei.deveco.pacore.type.NodeTokenConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class OnnxPredict {
    private List<Hypothesis> hyps = new ArrayList<>();
    private List<Hypothesis> results = new ArrayList<>();
    private Map<Hypothesis, String> prefixMap = new HashMap<>();
    private String prefix;
    private List<String> existingOutputs;
    private int steps = 0;

    public List<String> getPredictions(ApiPredictInput request) {
        if (request.getPrefix() != null
                && (request.getPrefix().endsWith("<append>") || request.getPrefix().endsWith("<ending>"))) {
            // Both markers are 8 characters long, so one substring drops either: "get<append>"
            // becomes "get".
            prefix = request.getPrefix().substring(0, request.getPrefix().length() - 8);
        } else {
            prefix = request.getPrefix();
        }
        // These tokens are forced in order during the first existingOutputs.size() steps of
        // beamSearch.
        existingOutputs = request.getTfEncoderInputParameters().getExistingOutputs();
        float[][] encoderResults = TfEncoder.encode(request.getTfEncoderInputParameters());
        // Seeds a single hypothesis with token 6 and score 0, using the encoder output as its
        // decoder state and the whole prefix as unmatched.
        for (int i = 0; i < 1; i++) {
            Hypothesis hypothesis = new Hypothesis();
            pubNewHpyInPrefixMap(hyps, encoderResults, 0, hypothesis, 6, prefix);
        }
        beamSearch();
        return getAPISequence();
    }

    public void beamSearch() {
        // Stops after 20 steps, once 10 results exist, or when no live hypothesis remains.
        while (steps < 20 && results.size() < 10 && hyps.size() != 0) {
            DecoderOutputParameters result = decoderInference();
            float[][][] nextStates = result.getNextStates();
            int[][] topkIds = result.getTopKIds();
            float[][] topkProbs = result.getTopKProbabilities();
            List<Hypothesis> allHyps = new ArrayList<>();
            // Forced step: only the first hypothesis and the first state column are used, the
            // hypothesis is extended with the next existing token rather than a decoder choice,
            // and the unmatched prefix carries over unchanged.
            if (steps < existingOutputs.size()) {
                // <append>, <ending> process
                float[][] nextState = getNextState(nextStates, 0);
                Hypothesis hpt = hyps.get(0);
                Hypothesis newHpy = generateNewHpy(nextState, hpt);
                allHyps.add(newHpy);
                // After processing, the original token information is no longer needed
                prefixMap.remove(hpt);
                prefixMap.put(newHpy, prefix);
                hyps.removeAll(hyps);
                hyps.addAll(allHyps);
                steps++;
                continue;
            }
            int numOrigHyps = hyps.size();
            for (int i = 0; i < numOrigHyps; i++) {
                float[][] nextState = getNextState(nextStates, i);
                Hypothesis hypothesis = hyps.get(i);
                int skipped = 0;
                // Takes 20 candidates per hypothesis. skipped accumulates across j, so each
                // rejected id shifts every later pick one slot further into topkIds, which must
                // hold at least 20 plus the number of skips.
                for (int j = 0; j < 20; j++) {
                    while (isIllegalToken(hypothesis.latestToken(), topkIds[i][j + skipped])) {
                        skipped++;
                    }
                    putNewHyp(topkIds[i][j + skipped], topkProbs[i][j + skipped], allHyps, nextState, hypothesis);
                }
                // The parent's entry is dropped once each surviving child has its own prefixMap
                // entry.
                prefixMap.remove(hypothesis);
            }
            // Every candidate failed the prefix filter, so the search ends here without the final
            // sort of results.
            if (allHyps.size() == 0) {
                return;
            }
            hyps.removeAll(hyps);
            sort(allHyps);
            addHypsAndResults(allHyps);
            steps++;
        }
        sort(results);
    }

    /**
     * The three marker strings must be keys in output2Index, since each lookup is unboxed for the
     * comparison.
     */
    private boolean isIllegalToken(int last, int id) {
        // "," may not follow ".", and "return" may only follow the start token
        if (last == Resources.output2Index.get(".<ending>")
                && Resources.output2Index.get(",<ending>") == id) {
            return true;
        }
        if (last != Resources.output2Index.get("<START>")
                && Resources.output2Index.get("return<ending>") == id) {
            return true;
        }
        return false;
    }

    /**
     * Walks the candidates best first. Those ending in token 7 go to results and the rest back to
     * hyps; at step 19, the last allowed, unfinished ones go to both. The walk stops once either
     * list reaches 10, which caps the beam width.
     */
    private void addHypsAndResults(List<Hypothesis> allHyps) {
        for (Hypothesis hpt : allHyps) {
            sort(results);
            // If the last token is not the end token and it is the last step,
            // add it to both results and hyps.
            if (hpt.latestToken() != 7 && steps == 19) {
                results.add(hpt);
                hyps.add(hpt);
            } else if (hpt.latestToken() != 7) {
                // Hypotheses without the end token are kept in hyps for further extension.
                hyps.add(hpt);
            } else if (hpt.latestToken() == 7 && steps >= 0) {
                // Hypotheses with the end token are saved in results.
                results.add(hpt);
            }
            if (hyps.size() == 10 || results.size() == 10) {
                break;
            }
        }
    }

    /**
     * Builds a child of hpt and filters it against hpt's unmatched prefix, which also overwrites
     * the prefix field. With prefix "getV", "getValue" starts with it and is kept with nothing
     * left to match. "get" from "get<append>" is a start of the prefix and is kept with "V" left.
     * A "get<ending>" token or any unrelated token adds nothing to allHyps.
     */
    private void putNewHyp(int index, float logProb, List<Hypothesis> allHyps, float[][] nextState,
                           Hypothesis hpt) {
        Hypothesis newHpy = new Hypothesis();
        // result of extension
        newHpy.copyHypothesis(hpt.getTokens(), hpt.getLogProbs(), hpt.getState());
        prefix = prefixMap.get(hpt);
        // <append>, <ending> process
        if (prefix == null) {
            pubNewHpyInPrefixMap(allHyps, nextState, logProb, newHpy, index, null);
            return;
        }
        String originalToken = Resources.idx2output.get(index);
        String token = readableToken(originalToken);
        if (token.startsWith(prefix)) {
            pubNewHpyInPrefixMap(allHyps, nextState, logProb, newHpy, index, null);
        } else if (prefix.startsWith(token) && !originalToken.endsWith("<ending>")) {
            pubNewHpyInPrefixMap(allHyps, nextState, logProb, newHpy, index, prefix.replaceFirst(token, ""));
        }
    }

    /**
     * Extends a copy of hpt with this step's existing output at score 0; strings missing from
     * output2Index fall back to id 1 for <append>, 2 for <ending>, otherwise 0.
     */
    @NotNull
    private Hypothesis generateNewHpy(float[][] nextState, Hypothesis hpt) {
        Hypothesis newHpy = new Hypothesis();
        // result of extension
        newHpy.copyHypothesis(hpt.getTokens(), hpt.getLogProbs(), hpt.getState());
        String pString = existingOutputs.get(steps);
        if (pString.endsWith("<append>")) {
            newHpy.extend(Resources.output2Index.getOrDefault(pString, 1), 0, nextState);
        } else if (pString.endsWith("<ending>")) {
            newHpy.extend(Resources.output2Index.getOrDefault(pString, 2), 0, nextState);
        } else {
            newHpy.extend(Resources.output2Index.getOrDefault(pString, 0), 0, nextState);
        }
        return newHpy;
    }

    /**
     * Strips the 8-character marker, then maps the rest through CONSTANT_VALUE, keeping it
     * unchanged when no mapping exists.
     */
    @NotNull
    private String readableToken(String token) {
        String result = token;
        if (token.endsWith("<append>") || token.endsWith("<ending>")) {
            result = token.substring(0, token.length() - 8);
        }
        result = NodeTokenConstants.CONSTANT_VALUE.getOrDefault(result, result);
        return result;
    }

    /**
     * A null prefixText marks the prefix as fully matched, which putNewHyp treats as
     * unconstrained.
     */
    private void pubNewHpyInPrefixMap(List<Hypothesis> allHyps, float[][] nextState,
                                      double logProb, Hypothesis newHpy, int index, String prefixText) {
        newHpy.extend(index, logProb, nextState);
        allHyps.add(newHpy);
        prefixMap.put(newHpy, prefixText);
    }

    /**
     * Takes column iNumber from each of the three decoder state arrays, giving the state for the
     * iNumber-th hypothesis.
     */
    private float[][] getNextState(float[][][] nextStates, int iNumber) {
        float[][] nextState = new float[3][];
        for (int j = 0; j < 3; j++) {
            nextState[j] = nextStates[j][iNumber];
        }
        return nextState;
    }

    /**
     * Batches every live hypothesis by its index: its latest token and its three state rows. The
     * 600-wide rows allocated here are replaced by the hypotheses' own arrays.
     */
    private DecoderOutputParameters decoderInference() {
        int[] latestTokens = new int[hyps.size()];
        float[][][] states = new float[3][hyps.size()][600];
        for (int i = 0; i < hyps.size(); i++) {
            latestTokens[i] = hyps.get(i).latestToken();
        }
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < hyps.size(); j++) {
                states[i][j] = hyps.get(j).getState()[i];
            }
        }
        return Decoder.decode(latestTokens, states);
    }

    // sorts in decreasing order of average log probability
    public void sort(List<Hypothesis> list) {
        // avgLogProb is recomputed on every comparison.
        Collections.sort(
                list,
                (o1, o2) -> {
                    return Double.compare(o2.avgLogProb(), o1.avgLogProb());
                });
    }

    /**
     * Converts each result, in results order, to strings through idx2output, including the leading
     * start token. When a token appears a third time and the run since its previous occurrence
     * repeats directly before it, the copy is cut and that sequence ends: ids A B A B A yield A B.
     */
    public List<String> getAPISequence() {
        List<String> sequences = new ArrayList<>();
        for (Hypothesis hpt : results) {
            List<Integer> tokens = hpt.getTokens();
            List<String> sequenceList = new ArrayList<>();

            Map<Integer, Integer> appearance = new HashMap<>();
            List<Integer> usedTokens = new ArrayList<>();
            for (Integer token : tokens) {
                appearance.put(token, appearance.getOrDefault(token, 0) + 1);

                int duplicateLength = 0;
                // avoid repetition
                if (appearance.get(token) >= 3) {
                    duplicateLength = duplicateLength(usedTokens, token);
                }

                if (duplicateLength > 0) {
                    // avoid repetition
                    sequenceList = sequenceList.subList(0, sequenceList.size() - duplicateLength);
                    break;
                } else {
                    sequenceList.add(Resources.idx2output.get(token));
                    usedTokens.add(token);
                }
            }
            String sequence = String.join(" ", sequenceList).trim();
            sequences.add(sequence);
        }
        return sequences;
    }

    /**
     * Returns the length of the run from the last occurrence of token to the end if the same run
     * appears just before it, else 0. The size check keeps lastAppear - lastAppearLength from
     * going negative: for [A,B,A,B] and A, lastAppear is 2 and length 2, both halves are [A,B],
     * and the result is 2.
     */
    private static int duplicateLength(List<Integer> usedTokens, Integer token) {
        int lastAppear = usedTokens.lastIndexOf(token);
        int lastAppearLength = usedTokens.size() - lastAppear;
        if (usedTokens.size() >= (lastAppearLength << 1)) {
            List<Integer> lastAppearSubList = usedTokens.subList(lastAppear, lastAppear + lastAppearLength);
            List<Integer> suspiciousSubList = usedTokens.subList(lastAppear - lastAppearLength, lastAppear);
            if (lastAppearSubList.equals(suspiciousSubList)) {
                return lastAppearLength;
            }
        }
        return 0;
    }
}
