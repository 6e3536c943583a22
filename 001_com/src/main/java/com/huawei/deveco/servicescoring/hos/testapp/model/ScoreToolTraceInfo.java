package com.huawei.deveco.servicescoring.hos.testapp.model;

import java.util.UUID;

public class ScoreToolTraceInfo {
    /**
     * Each instance gets a fresh random UUID unless setId replaces it.
     */
    private String id = UUID.randomUUID().toString();

    /**
     * Holds a start time in milliseconds. getDuration returns the time elapsed since then.
     */
    private long duration;

    /**
     * The result is kept as text and starts as "true".
     */
    private String result = Boolean.TRUE.toString();

    private String errorMessage = "";

    /**
     * The total score starts at 0 and the rank starts empty.
     */
    private int totalScore;

    private String rank = "";

    /**
     * An instance of performance
     * An instance of compatibility
     * An instance of ux
     * An instance of designConstraints
     */
    private TraceInfo performanceTest = new TraceInfo();

    /**
     * All four category traces start as new empty instances, so getters return non-null until a
     * setter passes null.
     */
    private TraceInfo compatibilityTest = new TraceInfo();

    private TraceInfo uxTest = new TraceInfo();

    private TraceInfo designConstraintsTest = new TraceInfo();

    /**
     * Getters for the variable id
     * Setters for the variable id
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Determine the time taken to run the tool
     */
    public long getDuration() {
        // Measured again on each call: a start of 1000 with a clock at 4500 gives 3500. If
        // setDuration was never called, the result is the full current epoch time.
        long endTime = System.currentTimeMillis();
        return endTime - duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Getters for the variable result
     * Setters for the variable result
     */
    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * Getters for the variable errorMessage
     * Setters for the variable errorMessage
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Getters for the variable totalScore
     * Setters for the variable totalScore
     */
    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    /**
     * Getters for the variable performance
     * Setters for the variable performance
     */
    public TraceInfo getPerformanceTest() {
        return performanceTest;
    }

    public void setPerformanceTest(TraceInfo performanceTest) {
        this.performanceTest = performanceTest;
    }

    /**
     * Getters for the variable compatibility
     * Setters for the variable compatibility
     */
    public TraceInfo getCompatibilityTest() {
        return compatibilityTest;
    }

    public void setCompatibilityTest(TraceInfo compatibilityTest) {
        this.compatibilityTest = compatibilityTest;
    }

    /**
     * Getters for the variable ux
     * Setters for the variable ux
     */
    public TraceInfo getUxTest() {
        return uxTest;
    }

    public void setUxTest(TraceInfo uxTest) {
        this.uxTest = uxTest;
    }

    /**
     * Getters for the variable rank
     * Setters for the variable rank
     */
    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    /**
     * Getters for the variable designConstraints
     * Setters for the variable designConstraints
     */
    public TraceInfo getDesignConstraintsTest() {
        return designConstraintsTest;
    }

    public void setDesignConstraintsTest(TraceInfo designConstraintsTest) {
        this.designConstraintsTest = designConstraintsTest;
    }

    /**
     * Calculating the trace information
     *
     * @param cateID category ID
     * @return TraceInfo
     */
    public TraceInfo getTraceInfoByCateID(int cateID) {
        // Category 2 maps to compatibility, 1 to design constraints, and any other id to
        // performance. uxTest is never returned here. The live field is returned, so changes to it
        // affect this instance.
        switch (cateID) {
            case 2:
                return this.compatibilityTest;
            case 1:
                return this.designConstraintsTest;
            default:
                return this.performanceTest;
        }
    }
}
