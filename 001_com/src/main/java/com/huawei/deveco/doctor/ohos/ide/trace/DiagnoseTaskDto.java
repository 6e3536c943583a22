/*
 * Pairs diagnose-task data with a meta block carrying a fixed version string, presumably as one
 * serialized record.
 */
package com.huawei.deveco.doctor.ohos.ide.trace;

public class DiagnoseTaskDto {
    /**
     * Created eagerly so getMeta is non-null until setMeta is given null; data stays null until
     * setData.
     */
    private MetaDto meta = new MetaDto();
    private DiagnoseTaskData data;

    public MetaDto getMeta() {
        return meta;
    }

    public void setMeta(MetaDto meta) {
        this.meta = meta;
    }

    public DiagnoseTaskData getData() {
        return data;
    }

    public void setData(DiagnoseTaskData data) {
        this.data = data;
    }
}
