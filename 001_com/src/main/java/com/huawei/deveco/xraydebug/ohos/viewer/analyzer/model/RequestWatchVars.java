package com.huawei.deveco.xraydebug.ohos.viewer.analyzer.model;

import java.util.List;

/**
 * The params of a watch-vars request: the watched variables and the one selected
 */
public class RequestWatchVars {
    private String currSelectVar;

    private List<String> vars;

    public String getCurrSelectVar() {
        return currSelectVar;
    }

    public void setCurrSelectVar(String currSelectVar) {
        this.currSelectVar = currSelectVar;
    }

    public List<String> getVars() {
        return vars;
    }

    public void setVars(List<String> vars) {
        this.vars = vars;
    }
}
