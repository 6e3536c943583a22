/*
 * Mutable holder for a code-check run: output directory, detect path, configuration path, an
 * in-IDE flag and fix options. isInIde starts true, so callers running outside the IDE must call
 * setInIde(false).
 */
package com.huawei.tools.idea.codecheck.model;

/**
 * 代码检查的参数类
 */
public class CheckCodeParams {
    /**
     * 检查结果的输出目录
     */
    private String outPath;

    /**
     * 待检测的自定义文件中的路径
     */
    private String detectTxtPath;

    /**
     * 配置文件的路径
     */
    private String detectParam;

    /**
     * 是否是IDE
     */
    private boolean isInIde = true;

    /**
     * Stays null until setFixParams is called, so readers must handle a missing fix configuration.
     */
    private FixParams fixParams;

    public String getOutPath() {
        return outPath;
    }

    public void setOutPath(String outPath) {
        this.outPath = outPath;
    }

    public String getDetectTxtPath() {
        return detectTxtPath;
    }

    public void setDetectTxtPath(String detectTxtPath) {
        this.detectTxtPath = detectTxtPath;
    }

    public void setDetectParam(String detectParam) {
        this.detectParam = detectParam;
    }

    public String getDetectParam() {
        return detectParam;
    }

    public boolean isInIde() {
        return isInIde;
    }

    public void setInIde(boolean inIde) {
        isInIde = inIde;
    }

    public FixParams getFixParams() {
        return fixParams;
    }

    public void setFixParams(FixParams fixParams) {
        this.fixParams = fixParams;
    }
}
