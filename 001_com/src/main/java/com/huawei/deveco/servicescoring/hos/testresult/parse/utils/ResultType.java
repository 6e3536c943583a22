/*
 * JAXB mapping of a ResultType element that carries a category attribute and a list of RuleType
 * children; Lombok generates its getters, and RuleTypeList flattens these lists into one.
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
 * the ResultType
 */
@Getter
@XmlRootElement(name = "ResultType")
@XmlAccessorType(XmlAccessType.FIELD)
public class ResultType {
    /**
     * Each repeated RuleType child element becomes one entry, in document order.
     */
    @XmlElement(name = "RuleType")
    private List<RuleType> ruleTypeList;
    /**
     * Kept as raw attribute text, not converted to a number.
     */
    @XmlAttribute(name = "category")
    private String category;
}
