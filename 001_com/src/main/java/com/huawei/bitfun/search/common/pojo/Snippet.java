package com.huawei.bitfun.search.common.pojo;

/**
 * One highlighted passage of a field: its text with the match tags, its score, and whether it
 * holds a match at all
 */
public class Snippet {
    private final String text;

    private final float score;

    private final boolean isHighlighted;

    public Snippet(String text, float score, boolean isHighlighted) {
        this.text = text;
        this.score = score;
        this.isHighlighted = isHighlighted;
    }

    public String getText() {
        return text;
    }

    public float getScore() {
        return score;
    }

    public boolean isHighlighted() {
        return isHighlighted;
    }
}
