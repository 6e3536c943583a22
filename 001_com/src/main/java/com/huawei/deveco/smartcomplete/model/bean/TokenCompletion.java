/*
 * Mutable result of one token completion. It holds the old prefix plus a list of candidate
 * results, each pairing a new prefix string with a float weight.
 */
package com.huawei.deveco.smartcomplete.model.bean;

import java.util.List;

/**
 * Token completion result
 */
public class TokenCompletion {

    private String oldPrefix;

    /**
     * The constructor and setter store the caller's list itself, so later changes to that list
     * show through getResults.
     */
    private List<Result> results;

    public TokenCompletion(String oldPrefix, List<Result> results) {
        this.oldPrefix = oldPrefix;
        this.results = results;
    }

    public String getOldPrefix() {
        return oldPrefix;
    }

    public List<Result> getResults() {
        return results;
    }

    public void setOldPrefix(String oldPrefix) {
        this.oldPrefix = oldPrefix;
    }

    public void setResults(List<Result> results) {
        this.results = results;
    }

    /**
     * Static nested, so results can be created without an enclosing TokenCompletion.
     */
    public static class Result {

        private String newPrefix;

        private float weight;

        public Result(String newPrefix, float weight) {
            this.newPrefix = newPrefix;
            this.weight = weight;
        }

        public String getNewPrefix() {
            return newPrefix;
        }

        public float getWeight() {
            return weight;
        }

        public void setNewPrefix(String newPrefix) {
            this.newPrefix = newPrefix;
        }

        public void setWeight(float weight) {
            this.weight = weight;
        }
    }


}
