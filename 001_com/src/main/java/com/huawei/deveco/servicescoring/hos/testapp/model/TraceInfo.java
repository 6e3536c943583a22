package com.huawei.deveco.servicescoring.hos.testapp.model;

/**
 * TraceInfo.java : an instance of TraceInfo
 */
public class TraceInfo {
    /**
     * Counts and score start at zero. Setters store any int, negatives included, with no check
     * against each other.
     */
    private int passCnt;
    private int failedCnt;
    private int score;

    /**
     * Getters for the variable passCnt
     * Setters for the variable passCnt
     */
    public int getPassCnt() {
        return passCnt;
    }

    public void setPassCnt(int passCnt) {
        this.passCnt = passCnt;
    }

    /**
     * Getters for the variable failedCnt
     * Setters for the variable failedCnt
     */
    public int getFailedCnt() {
        return failedCnt;
    }

    public void setFailedCnt(int failedCnt) {
        this.failedCnt = failedCnt;
    }

    /**
     * Getters for the variable score
     * Setters for the variable score
     */
    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
