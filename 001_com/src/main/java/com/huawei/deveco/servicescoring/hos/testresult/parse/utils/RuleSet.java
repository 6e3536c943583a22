/*
 * JAXB mapping of a RuleSet element: its Rule children plus category and cateID attributes.
 */
package com.huawei.deveco.servicescoring.hos.testresult.parse.utils;

import lombok.Getter;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * the  RuleSet
 */
@XmlRootElement(name = "RuleSet")
@XmlAccessorType(XmlAccessType.FIELD)
public class RuleSet {
    @Getter
    @XmlElement(name = "Rule")
    private List<RuleObject> ruleSet;
    @XmlAttribute(name = "category")
    private String category;
    /**
     * Selects which per-category bucket in RuleSetList receives these rules.
     */
    @Getter
    @XmlAttribute(name = "cateID")
    private int cateID;

    /**
     * get size
     *
     * @return int
     */
    public int getSize() {
        // Counts every Rule child as parsed, including repeated rule IDs that RuleSetList skips.
        return this.ruleSet.size();
    }
}
