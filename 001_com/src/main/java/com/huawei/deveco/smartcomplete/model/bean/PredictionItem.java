/*
 * Mutable prediction entry holding a probability, a text and a list of 2D float state arrays.
 * Equality and hashing are based on all three fields.
 */
package com.huawei.deveco.smartcomplete.model.bean;

import java.util.List;
import java.util.Objects;

/**
 * Prediction item
 */
public class PredictionItem {

    private float prob;

    private String text;

    private List<float[][]> state;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof PredictionItem)) {
            return false;
        }
        final PredictionItem other = (PredictionItem) obj;
        if (!Objects.equals(this.text, other.text)) {
            return false;
        }
        if (this.prob != other.prob) {
            return false;
        }
        // List equality compares the float[][] elements with their own equals, which for arrays is
        // identity. Two items whose state arrays hold equal content but are separate objects are
        // therefore unequal.
        if (!Objects.equals(this.state, other.state)) {
            return false;
        }
        return true;
    }


    @Override
    public int hashCode() {
        // Mixes the same three fields that equals checks, using 31 as the multiplier from a seed
        // of 17. A null text or state contributes 0.
        int hash = 17;
        hash = 31 * hash + Float.hashCode(prob);
        hash = 31 * hash + (text == null ? 0 : text.hashCode());
        hash = 31 * hash + (state == null ? 0 : state.hashCode());
        return hash;
    }


    public PredictionItem(float prob, String text, List<float[][]> state) {
        this.prob = prob;
        this.text = text;
        this.state = state;
    }

    public float getProb() {
        return prob;
    }

    public String getText() {
        return text;
    }

    public List<float[][]> getState() {
        return state;
    }

    public void setProb(float prob) {
        this.prob = prob;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setState(List<float[][]> state) {
        this.state = state;
    }

}
