/*
 * Carries a list of integer indexes and a score boundary. It can be filled through the setters,
 * the two-argument constructor or the fluent builder, which only collects both values and passes
 * them to that constructor.
 */
package com.huawei.bitfun.search.settings;

import java.util.List;

public class EnginePriorityConfig {
    public static EnginePriorityConfigBuilder builder() {
        return new EnginePriorityConfigBuilder();
    }

    public List<Integer> getIndexes() {
        return indexes;
    }

    public Double getScoreBoundary() {
        return scoreBoundary;
    }

    public void setIndexes(List<Integer> indexes) {
        this.indexes = indexes;
    }

    public void setScoreBoundary(Double scoreBoundary) {
        this.scoreBoundary = scoreBoundary;
    }

    public EnginePriorityConfig(){

    }

    /**
     * The given list reference is stored as is, so later changes to that list show through
     * getIndexes. Either argument may be null.
     */
    public EnginePriorityConfig(List<Integer> indexes, Double scoreBoundary) {
        this.indexes = indexes;
        this.scoreBoundary = scoreBoundary;
    }

    private List<Integer> indexes;

    private Double scoreBoundary;

    public static class EnginePriorityConfigBuilder {
        private List<Integer> indexes;

        private Double scoreBoundary;

        EnginePriorityConfigBuilder() {
        }

        public EnginePriorityConfigBuilder indexes(List<Integer> indexes) {
            this.indexes = indexes;
            return this;
        }

        public EnginePriorityConfigBuilder scoreBoundary(Double scoreBoundary) {
            this.scoreBoundary = scoreBoundary;
            return this;
        }

        /**
         * Any value left unset on the builder reaches the new object as null.
         */
        public EnginePriorityConfig build() {
            return new EnginePriorityConfig(indexes, scoreBoundary);
        }

        @Override
        public String toString() {
            return "EnginePriorityConfig.EnginePriorityConfigBuilder(indexes=" + this.indexes + ", scoreBoundary=" + this.scoreBoundary + ")";
        }
    }
}
