package com.huawei.deveco.staticanalysis.hos.commoninfo;

/**
 * class name：ResultInfo
 *
 * The answer of one static analysis, serialized as JSON: code ("200" or "-1"), message, and the
 * report with its issues.
 */
public class ResultInfo {
    private String code;
    private String msg;
    private ReportInfo report;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ReportInfo getReport() {
        return report;
    }

    public void setReport(ReportInfo report) {
        this.report = report;
    }
}
