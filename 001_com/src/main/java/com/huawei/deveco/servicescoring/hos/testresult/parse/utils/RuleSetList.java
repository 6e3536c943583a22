package com.huawei.deveco.servicescoring.hos.testresult.parse.utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The Rule set list
 *
 */
@XmlRootElement(name = "RuleSetList")
@XmlAccessorType(XmlAccessType.FIELD)
public class RuleSetList {
    @XmlElement(name = "RuleSet")
    private List<RuleSet> ruleSets;

    /**
     * Sum of every category's total weight. It stays 0 until setCount runs.
     */
    private int fullMarks;
    /**
     * Holds one RuleSetUtil per category id, created by setRuleType. Lookups by an id that was
     * never registered there find no entry.
     */
    private final Map<Integer, RuleSetUtil> setMap = new HashMap<>();

    /**
     * set RuleType
     *
     * @param typeList RuleTypeList
     */
    public void setRuleType(List<RuleType> typeList) {
        // A repeated cateID replaces the earlier entry with an empty RuleSetUtil, so this must run
        // before setRules.
        for (RuleType ruleType : typeList) {
            this.setMap.put(ruleType.getCateID(), new RuleSetUtil());
        }
    }

    /**
     * get RuleMapByCateID
     *
     * @param cateID cateID
     * @return ruleMap
     */
    public Map<String, RuleObject> getRuleMapByCateID(int cateID) {
        return setMap.get(cateID).getRuleMap();
    }

    /**
     * get ScoreByCateID
     *
     * @param cateID cateID
     * @return totalScore
     */
    public int getScoreByCateID(int cateID) {
        return setMap.get(cateID).getTotalScore();
    }

    /**
     * Sets count.
     */
    public void setCount() {
        // Adds into fullMarks on every call, so it runs once, after setRules has filled the
        // totals.
        for (Map.Entry<Integer, RuleSetUtil> entry : this.setMap.entrySet()) {
            entry.getValue().setRuleCount(entry.getValue().getRuleMap().size());
            this.fullMarks += entry.getValue().getTotalScore();
        }
    }

    /**
     * Sets rules.
     */
    public void setRules() {
        for (RuleSet ruleSet : this.ruleSets) {
            int cateID = ruleSet.getCateID();
            for (RuleObject ruleObject : ruleSet.getRuleSet()) {
                // A rule ID already seen in this category is skipped. Its weight is counted once
                // and the first definition wins.
                if (!this.getRuleMapByCateID(cateID).containsKey(ruleObject.getRuleID())) {
                    this.setMap.get(cateID).setTotalScore(ruleObject.getRuleWeight());
                    this.getRuleMapByCateID(cateID).put(ruleObject.getRuleID(), ruleObject);
                }
            }
        }
    }

    /**
     * Gets rule object by id.
     *
     * @param ruleID the rule id
     * @param cateID the cate id
     * @return the rule object by id
     */
    public RuleObject getRuleObjectByID(String ruleID, int cateID) {
        return this.getRuleMapByCateID(cateID).get(ruleID);
    }

    /**
     * Gets title by id.
     *
     * @param ruleID the rule id
     * @param cateID the cate id
     * @return the title by id
     */
    public String getTitleByID(String ruleID, int cateID) {
        return getRuleObjectByID(ruleID, cateID).getRuleTitle();
    }

    /**
     * Gets detail by id.
     *
     * @param ruleID the rule id
     * @param cateID the cate id
     * @return the detail by id
     */
    public String getDetailByID(String ruleID, int cateID) {
        return getRuleObjectByID(ruleID, cateID).getRuleDetail();
    }

    /**
     * Gets weight by id.
     *
     * @param ruleID the rule id
     * @param cateID the cate id
     * @return the weight by id
     */
    public int getWeightByID(String ruleID, int cateID) {
        return getRuleObjectByID(ruleID, cateID).getRuleWeight();
    }

    /**
     * Gets total score.
     *
     * @param deductPoints the deduct points
     * @return the total score
     */
    public int getTotalScore(List<Integer> deductPoints) {
        // Example: fullMarks 50 with deductions 5 and 10 leaves 35, and 100 * 35 / 50 gives 70.
        // Integer division drops any fraction.
        int CurrentMark = this.fullMarks;
        for (Integer deductPoint : deductPoints) {
            CurrentMark -= deductPoint;
        }
        return ((100 * CurrentMark) / this.fullMarks);
    }

    /**
     * get fullMarks
     *
     * @return fullMarks int
     */
    public int getFullMarks() {
        return fullMarks;
    }
}
