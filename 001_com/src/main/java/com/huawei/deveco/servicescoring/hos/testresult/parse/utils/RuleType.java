/*
 * JAXB mapping of a RuleType element that pairs a category name with its numeric ID.
 */
package com.huawei.deveco.servicescoring.hos.testresult.parse.utils;

import lombok.Getter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * the  RuleType
 */
@Getter
@XmlRootElement(name = "RuleType")
@XmlAccessorType(XmlAccessType.FIELD)
public class RuleType {
    @XmlElement(name = "CateName")
    private String cateName;
    /**
     * RuleSetList.setRuleType creates one bucket per ID; a repeated ID replaces its bucket with a
     * fresh, empty one.
     */
    @XmlElement(name = "CateID")
    private int cateID;
}
