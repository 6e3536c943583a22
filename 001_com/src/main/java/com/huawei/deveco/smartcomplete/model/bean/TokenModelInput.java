/*
 * Carries one model input: prompt tokens as longs, a list of 3D float state arrays and a shape.
 * Two static helpers cut a prompt to its last 256 tokens.
 */
package com.huawei.deveco.smartcomplete.model.bean;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class TokenModelInput {
    private long[] promptList;
    private List<float[][][]> state;
    private long[] shape;

    /**
     * Keeps at most the last 256 prompt tokens.
     */
    @NotNull
    public static long[] getFinalPrompt(long[] promptList) {
        // Always returns a new array. A 300-long prompt yields its elements 44 to 299, while a
        // shorter or empty one is copied whole.
        int size = promptList.length;
        return size > 256 ? Arrays.copyOfRange(promptList, size - 256, size) :
            Arrays.copyOf(promptList, size);
    }

    /**
     * Keeps at most the last 256 prompt tokens, converted to longs.
     */
    @NotNull
    public static long[] getFinalPrompt(List<Integer> promptList) {
        int size = promptList.size();
        // subList is only a view, but each element is copied into a new long array below, so the
        // result never shares storage with the input. A null element would throw on unboxing.
        List<Integer> inputPrompt = size > 256 ? promptList.subList(size - 256, size) : promptList;
        size = inputPrompt.size();

        long[] longPrompt = new long[size];
        for (int i = 0; i < size; i++) {
            longPrompt[i] = inputPrompt.get(i);
        }

        return longPrompt;
    }

    public long[] getPromptList() {
        return promptList;
    }

    public List<float[][][]> getState() {
        return state;
    }

    public long[] getShape() {
        return shape;
    }

    public void setPromptList(long[] promptList) {
        this.promptList = promptList;
    }

    public void setState(List<float[][][]> state) {
        this.state = state;
    }

    public void setShape(long[] shape) {
        this.shape = shape;
    }

    public TokenModelInput(long[] promptList, List<float[][][]> state, long[] shape) {
        this.promptList = promptList;
        this.state = state;
        this.shape = shape;
    }
}
