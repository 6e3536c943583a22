/*
 * Root TypeList mapping whose ResultType groups are merged into a single RuleType list by
 * setTypeList. That call must come after unmarshalling; before it, getTypeList returns an empty
 * list.
 */
package com.huawei.deveco.servicescoring.hos.testresult.parse.utils;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * the  RuleTypeList
 */
@XmlRootElement(name = "TypeList")
@XmlAccessorType(XmlAccessType.FIELD)
public class RuleTypeList {
    @XmlElement(name = "ResultType")
    private List<ResultType> resultTypeList;
    /**
     * Filled only by setTypeList; getTypeList returns this same list.
     */
    private final List<RuleType> typeList = new ArrayList<>();

    /**
     * set typeList
     *
     * @return list types
     */
    public List<RuleType> setTypeList() {
        // Each call appends again, so calling twice duplicates every entry.
        for (ResultType resultType : this.resultTypeList) {
            this.typeList.addAll(resultType.getRuleTypeList());
        }
        // Returns the live list, so changes by the caller show up here.
        return this.typeList;
    }

    /**
     * Gets type list.
     *
     * @return type list
     */
    public List<RuleType> getTypeList() {
        return this.typeList;
    }

    /**
     * get ResultTypeList
     *
     * @return resultTypeList
     */
    public List<ResultType> getResultTypeList() {
        return resultTypeList;
    }
}
