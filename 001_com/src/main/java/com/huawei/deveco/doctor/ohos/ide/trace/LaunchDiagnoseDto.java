/*
 * Pairs launch-diagnose data with a meta block carrying a fixed version string, in the same shape
 * as the task record.
 */
package com.huawei.deveco.doctor.ohos.ide.trace;

public class LaunchDiagnoseDto {
    /**
     * Created eagerly so getMeta is non-null until setMeta is given null; data stays null until
     * setData.
     */
    private MetaDto meta = new MetaDto();
    private LaunchDiagnoseData data;

    public MetaDto getMeta() {
        return meta;
    }

    public void setMeta(MetaDto meta) {
        this.meta = meta;
    }

    public LaunchDiagnoseData getData() {
        return data;
    }

    public void setData(LaunchDiagnoseData data) {
        this.data = data;
    }
}
