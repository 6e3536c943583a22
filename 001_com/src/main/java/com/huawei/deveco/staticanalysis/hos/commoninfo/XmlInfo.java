package com.huawei.deveco.staticanalysis.hos.commoninfo;

import java.util.ArrayList;
import java.util.List;

/**
 * className：XmlInfo
 *
 */
public class XmlInfo {
    /**
     * contains32so file names but doesn't contains 64so file name
     */
    private List<String> doesNotcontains64SoNames=new ArrayList<>();

    /**
     * contains32so file names but doesn't contains 64so file name
     * @return  List<String>
     */
    public List<String> getDoesNotcontains64SoNames() {
        // Returns the stored list itself. Rule2111 reads it, and any entry at all makes that rule
        // fail.
        return doesNotcontains64SoNames;
    }

    /**
     * set List<String>
     * @param doesNotcontains64SoNames List<String>
     */
    public void setDoesNotcontains64SoNames(List<String> doesNotcontains64SoNames) {
        // Keeps the caller's list instance rather than a copy.
        this.doesNotcontains64SoNames = doesNotcontains64SoNames;
    }
}
