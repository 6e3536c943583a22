package com.huawei.deveco.servicescoring.hos.testresult.parse.utils;

import lombok.Getter;
import lombok.Setter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The type Rule Set Util
 *
 */
@Getter
public class RuleSetUtil {
    @Setter
    private int ruleCount = 0;

    private final Map<String, RuleObject> ruleMap = new LinkedHashMap<>();

    private int totalScore;

    /**
     * Adds the given score to the total score.
     *
     * @param score the score to add
     */
    public void setTotalScore(int score) {
        // Adds rather than replaces: calls with 3 then 5 leave totalScore at 8.
        this.totalScore = this.totalScore + score;
    }
}
