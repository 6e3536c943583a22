/*
 * Data model for a CodeMars check result, read and written by fastjson with snake_case names
 * declared on the outer class. For example, errorsCount maps to errors_count. The top level holds
 * counts, time and an Errors wrapper. Errors holds a list of ErrorModle entries, each pairing one
 * DefectInfo with a language. DefectFile groups defects by file and is the payload type the shield
 * handlers parse. DefectInfo is one finding with its location, rule and UI state flags. The nested
 * classes carry no naming annotation of their own.
 */
package com.huawei.tools.idea.codecheck.model;

import com.alibaba.fastjson.PropertyNamingStrategy;
import com.alibaba.fastjson.annotation.JSONType;

import java.util.List;
import java.util.StringJoiner;

/**
 * 代码检查结果codemars的实体类
 */
@JSONType(naming = PropertyNamingStrategy.SnakeCase)
public class CodeMarsResult {
    /**
     * 代码行数
     */
    private int codeLines;

    /**
     * 文件的数量
     */
    private int filesCount;

    /**
     * 错误数量
     */
    private int errorsCount;

    /**
     * 花费时间
     */
    private int timeCost;

    /**
     * 错误实体
     */
    private Errors errors;

    /**
     * The int counters default to 0 when the JSON omits them. Nothing here checks errorsCount
     * against the size of the error list.
     */
    public int getCodeLines() {
        return codeLines;
    }

    public void setCodeLines(int codeLines) {
        this.codeLines = codeLines;
    }

    public int getFilesCount() {
        return filesCount;
    }

    public void setFilesCount(int filesCount) {
        this.filesCount = filesCount;
    }

    public int getErrorsCount() {
        return errorsCount;
    }

    public void setErrorsCount(int errorsCount) {
        this.errorsCount = errorsCount;
    }

    public int getTimeCost() {
        return timeCost;
    }

    public void setTimeCost(int timeCost) {
        this.timeCost = timeCost;
    }

    /**
     * Stays null when the result has no errors object, so callers must check before calling
     * getError.
     */
    public Errors getErrors() {
        return errors;
    }

    public void setErrors(Errors errors) {
        this.errors = errors;
    }

    /**
     * Wraps the result's defect list under the single property error. The list is null if the JSON
     * leaves it out.
     */
    public static class Errors {
        private List<CodeMarsResult.ErrorModle> error;

        public List<ErrorModle> getError() {
            return error;
        }

        public void setError(List<ErrorModle> error) {
            this.error = error;
        }
    }

    /**
     * Pairs one DefectInfo with a language string. Either field may be null when absent from the
     * JSON.
     */
    public static class ErrorModle {
        private DefectInfo defectInfo;
        private String language;

        public DefectInfo getDefectInfo() {
            return defectInfo;
        }

        public void setDefectInfo(DefectInfo defectInfo) {
            this.defectInfo = defectInfo;
        }

        public String getLanguage() {
            return language;
        }

        public void setLanguage(String language) {
            this.language = language;
        }
    }

    /**
     * One file and its defects. The shield-all handler reads allChecked to choose between
     * disabling the whole file and shielding each listed defect, and it ignores the defect list
     * when allChecked is true.
     */
    public static class DefectFile {
        private String filePath;
        private String language;
        private List<DefectInfo> defects;
        private String output;
        /**
         * Defaults to false, so a payload without this flag is shielded defect by defect.
         */
        private boolean allChecked;

        public String getLanguage() {
            return language;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public List<DefectInfo> getDefects() {
            return defects;
        }

        public void setDefects(List<DefectInfo> defects) {
            this.defects = defects;
        }

        public boolean isAllChecked() {
            return allChecked;
        }

        public void setAllChecked(boolean allChecked) {
            this.allChecked = allChecked;
        }

        public String getOutput() {
            return output;
        }

        public void setOutput(String output) {
            this.output = output;
        }

        /**
         * Prints only filePath and defects, leaving out language, output and allChecked. For
         * example, "filePath: a.ets,defects:[...]", where the list text comes from each
         * DefectInfo.toString. A null list prints as "null".
         */
        @Override
        public String toString() {
            return new StringJoiner(",").add("filePath: " + filePath)
                .add("defects:" + defects)
                .toString();
        }
    }

    /**
     * A single finding. Its rule and location fields are plain values copied from the JSON, while
     * disabled, checked, fixable and fixKey carry per-defect state and fix options.
     */
    public static class DefectInfo {
        private String severity;
        private String fileName;
        private String description;
        private String mergeKey;
        private String ruleId;
        /**
         * Line and column default to 0 when absent from the JSON.
         */
        private int reportLine;
        private int reportColumn;
        private String category;
        private String ruleDocPath;

        /**
         * 此缺陷的是否已经被disable，初始状态为true
         */
        private boolean disabled = true;

        /**
         * 此项是否被选中，创建时为false
         */
        private boolean checked;
        private boolean fixable;
        private String fixKey;

        public int getReportColumn() {
            return reportColumn;
        }

        public void setReportColumn(int reportColumn) {
            this.reportColumn = reportColumn;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public String getRuleDocPath() {
            return ruleDocPath;
        }

        public void setRuleDocPath(String ruleDocPath) {
            this.ruleDocPath = ruleDocPath;
        }

        public String getSeverity() {
            return severity;
        }

        public void setSeverity(String severity) {
            this.severity = severity;
        }

        public String getRuleId() {
            return ruleId;
        }

        public void setRuleId(String ruleId) {
            this.ruleId = ruleId;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getMergeKey() {
            return mergeKey;
        }

        public void setMergeKey(String mergeKey) {
            this.mergeKey = mergeKey;
        }

        public int getReportLine() {
            return reportLine;
        }

        public void setReportLine(int reportLine) {
            this.reportLine = reportLine;
        }

        /**
         * Because the field starts true, a payload that omits disabled still reports true here.
         */
        public boolean isDisabled() {
            return disabled;
        }

        public void setDisabled(boolean disabled) {
            this.disabled = disabled;
        }

        /**
         * Starts false and changes only through setChecked.
         */
        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public boolean isFixable() {
            return fixable;
        }

        public void setFixable(boolean fixable) {
            this.fixable = fixable;
        }

        public String getFixKey() {
            return fixKey;
        }

        public void setFixKey(String fixKey) {
            this.fixKey = fixKey;
        }

        @Override
        public String toString() {
            // Lists all thirteen fields in declaration order, joined by commas. Null strings print
            // as "null".
            return new StringJoiner(",").add("severity: " + severity)
                .add("fileName: " + fileName)
                .add("description: " + description)
                .add("mergeKey: " + mergeKey)
                .add("ruleId: " + ruleId)
                .add("reportLine: " + reportLine)
                .add("reportColumn: " + reportColumn)
                .add("category: " + category)
                .add("ruleDocPath: " + ruleDocPath)
                .add("disabled: " + disabled)
                .add("checked: " + checked)
                .add("fixable: " + fixable)
                .add("fixKey: " + fixKey)
                .toString();
        }
    }
}
