/*
 * JAXB mapping of one Rule element: title, ID, detail text and an integer weight, plus English
 * title and detail fields.
 */
package com.huawei.deveco.servicescoring.hos.testresult.parse.utils;

import lombok.Getter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * the  RuleObject
 */
@XmlRootElement(name = "Rule")
@XmlAccessorType(XmlAccessType.FIELD)
public class RuleObject {
    @Getter
    @XmlElement(name = "ruleTitle")
    private String ruleTitle;
    @Getter
    @XmlElement(name = "ruleID")
    private String ruleID;
    @Getter
    @XmlElement(name = "ruleDetail")
    private String ruleDetail;
    /**
     * No getter is generated for this field, so it is only written by JAXB.
     */
    @XmlElement(name = "ruleDetail_en")
    private String ruleDetailEn;
    /**
     * RuleSetList.setRules adds this weight to its category total once per distinct rule ID.
     */
    @Getter
    @XmlElement(name = "ruleWeight")
    private int ruleWeight;
    /**
     * Like ruleDetailEn, this field has no getter.
     */
    @XmlElement(name = "ruleTitle_en")
    private String ruleTitleEn;
}
