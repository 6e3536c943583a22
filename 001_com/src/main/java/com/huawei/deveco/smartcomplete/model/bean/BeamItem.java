/*
 * Mutable holder for one beam entry: a float probability, the index of the beam it belongs to, and
 * a token stored as a long. It has no checks and compares by identity only.
 */
package com.huawei.deveco.smartcomplete.model.bean;

/**
 * Beam item
 */
public class BeamItem {

    private float prob;

    private int beamIdx;

    private long token;

    public BeamItem(float prob, int beamIdx, long token) {
        this.prob = prob;
        this.beamIdx = beamIdx;
        this.token = token;
    }

    public float getProb() {
        return prob;
    }

    public int getBeamIdx() {
        return beamIdx;
    }

    public long getToken() {
        return token;
    }

    public void setProb(float prob) {
        this.prob = prob;
    }

    public void setBeamIdx(int beamIdx) {
        this.beamIdx = beamIdx;
    }

    public void setToken(long token) {
        this.token = token;
    }
}
