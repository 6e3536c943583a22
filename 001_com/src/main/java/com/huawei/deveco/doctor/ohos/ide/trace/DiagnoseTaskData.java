package com.huawei.deveco.doctor.ohos.ide.trace;

/**
 * Trace data of one diagnosis task: what it checked, its result code and how long it took.
 */
public class DiagnoseTaskData {
    private String diagnosis;
    private int code;
    private long usedTime;

    public String getDiagnosis() {
        return diagnosis;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public long getUsedTime() {
        return usedTime;
    }

    public void setUsedTime(long usedTime) {
        this.usedTime = usedTime;
    }
}
