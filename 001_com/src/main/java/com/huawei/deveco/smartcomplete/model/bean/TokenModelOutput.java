/*
 * Mutable holder for model output: either a 3D array or a 2D array after softmax, plus a list of
 * 3D float arrays.
 */
package com.huawei.deveco.smartcomplete.model.bean;

import java.util.List;

public class TokenModelOutput {
    private float[][][] ndArray;
    private float[][] ndArrayAfterSoftmax;
    private List<float[][][]> ndList;

    public TokenModelOutput() {
    }

    public TokenModelOutput(float[][][] ndArray, List<float[][][]> ndList) {
        this.ndArray = ndArray;
        this.ndList = ndList;
    }

    /**
     * The overload is chosen by the argument's static type. A float[][] lands in
     * ndArrayAfterSoftmax and leaves ndArray null, while the float[][][] constructor above does
     * the reverse.
     */
    public TokenModelOutput(float[][] ndArray, List<float[][][]> ndList) {
        ndArrayAfterSoftmax = ndArray;
        this.ndList = ndList;
    }

    public float[][][] getNdArray() {
        return ndArray;
    }

    public float[][] getNdArrayAfterSoftmax() {
        return ndArrayAfterSoftmax;
    }

    public List<float[][][]> getNdList() {
        return ndList;
    }

    public void setNdArray(float[][][] ndArray) {
        this.ndArray = ndArray;
    }

    public void setNdArrayAfterSoftmax(float[][] ndArrayAfterSoftmax) {
        this.ndArrayAfterSoftmax = ndArrayAfterSoftmax;
    }

    public void setNdList(List<float[][][]> ndList) {
        this.ndList = ndList;
    }
}
