/*
 * Runs a beam search over a token prediction model to suggest up to five completions of the word
 * being typed. getNextWord repeats up to ten steps: getPredictions runs the model and turns the
 * last sequence position into probabilities, update scores every live beam's candidate tokens
 * against the rest of the typed word, and nextBatch turns the surviving candidates into the next
 * step's prompt, per-beam state and texts. probs and textList are parallel lists indexed by beam
 * (batch row) and are rebuilt every step. resultHeap and beamHeap are instance fields shared by
 * these methods, so one instance serves one call at a time.
 */
package com.huawei.deveco.smartcomplete.model.parser;

import ai.djl.translate.TranslateException;

import com.huawei.deveco.djlimpl.util.ScientificComputingUtils;
import com.huawei.deveco.smartcomplete.TokenConstants;
import com.huawei.deveco.smartcomplete.model.bean.BeamItem;
import com.huawei.deveco.smartcomplete.model.bean.PredictionItem;
import com.huawei.deveco.smartcomplete.model.bean.TokenModelInput;
import com.huawei.deveco.smartcomplete.model.bean.TokenModelOutput;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.PriorityQueue;
import java.util.stream.Collectors;

public class TokenResultProvider {
    // 两个概率之间的差距小于该值， 即无差异
    private static final float EPS_PROB = 1e-5f;

    // 最终结果的beamSize
    private static final int MAX_BEAM_SIZE = 5;

    // 结果的最小概率
    private static final float MIN_BEAM_PROB = 5e-4f;

    // 堆排序， 小顶堆
    private final PriorityQueue<PredictionItem> resultHeap = new PriorityQueue<>(
            Comparator.comparing(PredictionItem::getProb));

    // 堆排序， 小顶堆
    private final PriorityQueue<BeamItem> beamHeap = new PriorityQueue<>(
            Comparator.comparing(BeamItem::getProb));

    /**
     * The typed remainder of the current word; update and isPredictionComplete compare beam texts
     * against it.
     */
    private String rest;

    /**
     * probs.get(i) and textList.get(i) hold the cumulative probability and decoded text of beam i,
     * which is also row i of the model batch.
     */
    private List<Float> probs;
    private List<String> textList;

    /**
     * 获得多个token
     * @param promptList 输入token
     * @param restStr 当前单词的剩余输入
     * @param tokenBPE 词表
     * @param tokenPredictor 预测模型
     * @return 返回最多MAX_BEAM_SIZE个候选结果
     * @throws TranslateException 预测异常
     */
    public List<PredictionItem> getNextWord(List<Integer> promptList, String restStr, TokenBPE tokenBPE, TokenPredictor tokenPredictor) throws TranslateException {
        prepareData();
        rest = restStr;
        List<float[][][]> state = new ArrayList<>();
        long[] prompt = TokenModelInput.getFinalPrompt(promptList);

        // 形状为[序列长度, batch大小]，初始时只有一个batch
        long[] shape = new long[]{prompt.length, 1};
        // 输入中不同token少于20个时，需要去除重复
        boolean shouldRemoveOverlap = Arrays.stream(prompt).distinct().count() < 20L;
        int maxPredictLength = 10;
        TokenModelOutput response;
        float[][] nextToken;
        List<float[][][]> newState;

        // Each step extends every live beam by one token, so a prediction can be at most ten
        // tokens beyond the typed text.
        for (int i = 0; i < maxPredictLength; i++) {

            // 获得推理结果
            response = getPredictions(prompt, state, tokenPredictor, shape);
            // Row i holds the next-token distribution for beam i.
            nextToken = response.getNdArrayAfterSoftmax();
            newState = response.getNdList();
            // 第一次预测，由于初始时只有一个，因此为一对多
            // 后续预测由于是多个， 为多对多
            update(nextToken, state, tokenBPE);
            // Stops early once no candidate passed the filters in addBeam.
            if (beamHeap == null || beamHeap.isEmpty()) {
                break;
            }

            TokenModelInput batchResultForNextInput = nextBatch(newState, tokenBPE, shouldRemoveOverlap);
            prompt = batchResultForNextInput.getPromptList();
            // 状态按候选重新组合成batch
            state = batchResultForNextInput.getState();
            shape = batchResultForNextInput.getShape();
        }
        // Polling the min-heap yields results in ascending probability order.
        List<PredictionItem> result = new ArrayList<>(resultHeap.size());
        while (!resultHeap.isEmpty()) {
            result.add(resultHeap.poll());
        }
        return result;
    }

    /**
     * Starts with one empty beam of probability 1, matching the single batch row of the first
     * prompt.
     */
    private void prepareData() {
        probs = new ArrayList<>();
        probs.add(1f);
        textList = new ArrayList<>();
        textList.add("");
    }

    /**
     * The predictor's first output is indexed by sequence position; only the last position's
     * scores are softmaxed, and its state is merged with the previous state.
     */
    private TokenModelOutput getPredictions(
            long[] promptList, List<float[][][]> state, TokenPredictor tokenPredictor,
            long[] shape) throws TranslateException {
        TokenModelOutput output = tokenPredictor.predict(promptList, state, shape);
        return new TokenModelOutput(ScientificComputingUtils.softmax(
                output.getNdArray()[output.getNdArray().length - 1]), stateUpdater(state, output.getNdList()));
    }

    // 状态更新器
    // 合并两个状态， 即将历史信息填充到三维数组头部
    // 如果合并后长度超过限制，只取末尾N个元素即可
    private List<float[][][]> stateUpdater(List<float[][][]> oldState, List<float[][][]> newState) {
        // Concatenates each old state array with the new one along the first dimension, over the
        // shorter list's count; on the first call the new state is used as is.
        List<float[][][]> mem = null;

        if (oldState != null && oldState.size() != 0) {
            // 新老数据合并, 取各自长度最小
            int size = Math.min(oldState.size(), newState.size());
            mem = new ArrayList<>(size);

            // 合并数据进行拼接, 即将历史信息填充到三维数组头部
            for (int i = 0; i < size; i++) {
                int oldLength = oldState.get(i).length;
                int newLength = newState.get(i).length;
                float[][][] tempArray = new float[oldLength + newLength][][];

                System.arraycopy(oldState.get(i), 0, tempArray, 0, oldLength);
                System.arraycopy(newState.get(i), 0, tempArray, oldLength, newLength);

                mem.add(tempArray);
            }
        } else {
            mem = newState;
        }
        int memLen = 256;

        // 如果mem的长度超过最大值 - 只取末尾N个元素即可
        if (mem != null && mem.get(0).length > memLen) {
            int size = mem.size();
            List<float[][][]> list = new ArrayList<>(size);

            int length = mem.get(0).length;
            for (int i = 0; i < size; i++) {
                float[][][] copy = new float[memLen][][];
                System.arraycopy(mem.get(i), length - memLen, copy, 0, memLen);
                list.add(copy);
            }
            mem = list;
        }

        return mem;
    }

    /**
     * 筛选选项
     * @param nextToken 预测结果
     * @param oldState 预测的状态
     * @param tokenBPE 词表
     */
    private void update(float[][] nextToken, List<float[][][]> oldState, TokenBPE tokenBPE) {
        for (int i = 0; i < textList.size(); i++) {
            String text = textList.get(i);

            // checkRest is the part of rest the beam has not yet covered. Example: rest "cons" and
            // text "co" give "ns"; once text is as long as rest it is empty and every token
            // passes.
            boolean sigmaFlag = text.length() >= rest.length();

            String checkRest = sigmaFlag ? "" : rest.substring(text.length());

            float[] tokens = nextToken[i];

            // 对预测结果排序，idx取值为原本结果的下标
            Integer[] sortIdx = ScientificComputingUtils.argSort(tokens);
            // Walks argSort's indices from last to first, so stopping at a rejected token relies
            // on later tokens being no more probable.
            for (int j = tokens.length - 1; j >= 0; j--) {
                // token = 下标
                int token = sortIdx[j];
                String tokenStr = tokenBPE.getItos().get(token);

                if (isSubStr(checkRest, tokenStr)) {
                    // A beam that ends here yields its current text, and none of its lower-ranked
                    // tokens are tried.
                    if (isPredictionComplete(text, tokenStr)) {
                        addPredictionBeforeToken(probs.get(i), i, oldState);
                        break;
                    }
                    // add Beam待选
                    if (!addBeam(probs.get(i) * tokens[token], i, token)) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Returns true when either string is a prefix of the other. Example: "ns" with "n" or "nst" is
     * true, with "nx" false; an empty or null original always passes.
     */
    private boolean isSubStr(String original, String tokenStr) {
        if (original == null || original.length() == 0) {
            return true;
        }
        int minLen = Math.min(original.length(), tokenStr.length());
        return Objects.equals(original.substring(0, minLen), tokenStr.substring(0,
                minLen));
    }

    /**
     * Only beams at least five characters longer than rest can finish. Example: rest "ab" and text
     * "abcdefg" are checked; the prediction ends when exactly one of the text's last character and
     * the token's last character matches WORD_NUM_UNDERLINE_PATTERN. The length guard also keeps
     * charAt on text in range.
     */
    private boolean isPredictionComplete(String text, String tokenStr) {
        int minLen = 5;
        int length = text.length();
        
        // 判断预测出str的最后字符的类型
        // 预测str的长度减去输入的长度不小于5时才判断
        if (length - rest.length() < minLen) {
            return false;
        }

        // “预测字符”和“上一次字符”类型不同时，认为预测完成
        return (TokenConstants.WORD_NUM_UNDERLINE_PATTERN
                .matcher(String.valueOf(text.charAt(length - 1)))
                .find()) != (TokenConstants.WORD_NUM_UNDERLINE_PATTERN
                .matcher(String.valueOf(tokenStr.charAt(tokenStr.length() - 1)))
                .find());
    }

    /**
     * 添加结果
     * 堆按照概率从小到大排序， 如果堆满了， 弹出概率最小的元素
     * @param prob 添加的概率
     * @param beamIdx 候选下标
     * @param state 状态
     * @return 是否添加成功
     */
    private boolean addPredictionBeforeToken(float prob, int beamIdx, List<float[][][]> state) {
        // Keeps at most MAX_BEAM_SIZE results; a new one is rejected only if the smallest kept
        // probability exceeds it by more than EPS_PROB, so near ties replace the smallest.
        if (resultHeap.size() == MAX_BEAM_SIZE) {
            if ((resultHeap.peek().getProb() - prob) > EPS_PROB) {
                return false;
            }
            resultHeap.poll();
        }
        List<float[][]> newState = getFromBatch(state, beamIdx);
        String text = textList.get(beamIdx);
        resultHeap.offer(new PredictionItem(prob, text, newState));
        return true;
    }

    /**
     * Each state array is indexed [position][batch][...]; picking column batchIdx gives one beam's
     * [position][...] slice, sharing the inner rows instead of copying them.
     */
    private List<float[][]> getFromBatch(List<float[][][]> state, int batchIdx) {
        List<float[][]> result = new ArrayList<>();
        for (float[][][] single : state) {
            float[][] newSingle = new float[single.length][];
            for (int i = 0; i < single.length; i++) {
                newSingle[i] = single[i][batchIdx];
            }
            result.add(newSingle);
        }
        return result;
    }

    /**
     * 添加下一个候选， 如果堆满了， 替换概率最小的候选
     * @param prob 当前概率
     * @param beamIdx 当前候选
     * @param token token
     * @return 添加成功与否
     */
    private boolean addBeam(float prob, int beamIdx, long token) {
        // A candidate already below the weakest finished result by more than EPS_PROB, or below
        // MIN_BEAM_PROB, can only shrink further. Example: 1 times 0.0004 is under 5e-4 and is
        // rejected.
        if (!resultHeap.isEmpty() && (resultHeap.peek().getProb() - prob) > EPS_PROB) {
            return false;
        }
        if (prob < MIN_BEAM_PROB) {
            return false;
        }
        if (beamHeap.size() == MAX_BEAM_SIZE) {
            if ((beamHeap.peek().getProb() - prob) > EPS_PROB) {
                return false;
            }
            beamHeap.poll();
        }
        beamHeap.offer(new BeamItem(prob, beamIdx, token));
        return true;
    }

    // 预测下一个
    private TokenModelInput nextBatch(List<float[][][]> state, TokenBPE tokenBPE, boolean isDup) {
        // Draining the heap in ascending probability fixes the new batch order: new row k takes
        // the state slice and text of its parent beam and becomes beam k in probs and textList.
        int beamHeapSize = beamHeap.size();
        List<List<float[][]>> newState = new ArrayList<>(beamHeapSize);
        List<String> textLists = textList;
        textList = new ArrayList<>(beamHeapSize);
        probs.clear();

        long[] newPromptArr = new long[beamHeapSize];
        int index = 0;
        while (!beamHeap.isEmpty()) {
            BeamItem beamItem = beamHeap.poll();

            int beamIdx = beamItem.getBeamIdx();
            long token = beamItem.getToken();
            newPromptArr[index++] = token;

            newState.add(getFromBatch(state, beamIdx));

            probs.add(beamItem.getProb());
            String newToken = tokenBPE.getItos().get((int) token);
            int textTrimLen = textLists.get(beamIdx).trim().length();
            int newTokenTrimLen = newToken.trim().length();
            // With isDup set, a token matching the trimmed end of the text is still fed to the
            // model but not appended. Example: text "foo.bar" with token "bar" stays "foo.bar".
            if (isDup && textTrimLen >= newTokenTrimLen
                    && textLists.get(beamIdx).trim().substring(textTrimLen - newTokenTrimLen).equals(newToken.trim())) {
                textList.add(textLists.get(beamIdx));
                continue;
            }
            textList.add(textLists.get(beamIdx) + tokenBPE.getItos().get((int)token));
        }
        // The shape {1, beamHeapSize} describes one new token for each beam.
        return new TokenModelInput(TokenModelInput.getFinalPrompt(newPromptArr),
                makeBatch(newState), new long[]{1, beamHeapSize});
    }

    /**
     * Reverses getFromBatch: for each state index the beams' slices are stacked back into one
     * batched array; an empty beam list gives an empty state.
     */
    private List<float[][][]> makeBatch(List<List<float[][]>> ndLists) {
        List<float[][][]> ndList = new ArrayList<>();
        if (ndLists.isEmpty()) {
            return ndList;
        }

        for (int i = 0; i < ndLists.get(0).size(); i++) {
            int finalI = i;

            // 取出所有batch的状态的第i个元素来拼接成一个结果
            List<float[][]> tempList = ndLists.stream().map(o -> o.get(finalI)).collect(Collectors.toList());

            //  将二维数组的数组们填充在一个三维数组里面
            float[][][] stacked = ScientificComputingUtils.stackOfAxis1(tempList);
            ndList.add(stacked);
        }
        return ndList;
    }
}
