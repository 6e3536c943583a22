package com.huawei.tools.idea.codecheck.model;

import java.util.List;

/**
 * The defects of a code linter run for the result page, by file, with how the page groups them and
 * the project they are about.
 */
public class ResultsResponse implements Response {
    private List<CodeMarsResult.DefectFile> results;
    private String groupBy;
    private String projectName;

    @Override
    public String getContentType() {
        return "results";
    }

    public List<CodeMarsResult.DefectFile> getResults() {
        return results;
    }

    public void setResults(List<CodeMarsResult.DefectFile> results) {
        this.results = results;
    }

    public String getGroupBy() {
        return groupBy;
    }

    public void setGroupBy(String groupBy) {
        this.groupBy = groupBy;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }
}
