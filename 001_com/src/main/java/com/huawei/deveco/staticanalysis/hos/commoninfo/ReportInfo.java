package com.huawei.deveco.staticanalysis.hos.commoninfo;

import java.util.ArrayList;
import java.util.List;

/**
 * class name：ReportInfo
 *
 */
public class ReportInfo {

    /**
     * List<IssueInfo>
     */
    private List<IssueInfo> issue= new ArrayList<>();

    /**
     * get List<IssueInfo>
     * @return  List<IssueInfo>
     */
    public List<IssueInfo> getIssue() {
        // Returns the stored list itself, so adding to it changes this report directly.
        return issue;
    }

    /**
     * set IssueInfo
     * @param issue List<IssueInfo>
     */
    public void setIssue(List<IssueInfo> issue) {
        // Keeps the caller's list instance, so later changes to that list show up here.
        this.issue = issue;
    }
}
