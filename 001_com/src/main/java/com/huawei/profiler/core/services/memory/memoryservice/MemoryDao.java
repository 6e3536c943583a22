package com.huawei.profiler.core.services.memory.memoryservice;

import com.huawei.profiler.core.common.Appearance;
import com.huawei.profiler.core.datahandler.consumer.DBCache;
import com.huawei.profiler.core.datasources.databases.datatable.enties.ProcessMemInfo;
import com.huawei.profiler.core.model.ChartDataModel;

import ohos.devtools.datasources.transport.grpc.service.MemoryPluginResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads the memory samples of a session as chart values, one a kind of memory, in KB.
 */
public final class MemoryDao {
    private static final MemoryDao INSTANCE = new MemoryDao();

    private MemoryDao() {
    }

    public static MemoryDao getInstance() {
        return INSTANCE;
    }

    /**
     * the chart values between two times of the session
     *
     * @param localSessionId session
     * @param start first time, in milliseconds after the session's first sample
     * @param end last time, in milliseconds after the session's first sample
     * @param firstTimestamp time of the session's first sample
     * @param useCache whether the live cache is read (the only store here)
     * @return values by time after the first sample
     */
    public LinkedHashMap<Integer, List<ChartDataModel>> getData(long localSessionId, int start, int end,
        long firstTimestamp, boolean useCache) {
        LinkedHashMap<Integer, List<ChartDataModel>> result = new LinkedHashMap<>();
        List<ProcessMemInfo> rows = DBCache.getInstance().getMemoryTable()
                .select(localSessionId, firstTimestamp + start, firstTimestamp + end);
        for (ProcessMemInfo row : rows) {
            MemoryPluginResult.AppSummary data = row.getData();
            List<ChartDataModel> models = new ArrayList<>();
            models.add(model("Java", Appearance.MEM_JAVA, data.getJavaHeap()));
            models.add(model("Native", Appearance.MEM_NATIVE, data.getNativeHeap()));
            models.add(model("Graphics", Appearance.MEM_GRAPHICS, data.getGraphics()));
            models.add(model("Stack", Appearance.MEM_STACK, data.getStack()));
            models.add(model("Code", Appearance.MEM_CODE, data.getCode()));
            models.add(model("Others", Appearance.MEM_OTHERS, data.getPrivateOther()));
            result.put((int) (row.getTimeStamp() - firstTimestamp), models);
        }
        return result;
    }

    private static ChartDataModel model(String name, Appearance appearance, long kilobytes) {
        ChartDataModel model = new ChartDataModel();
        model.setName(name);
        model.setAppearance(appearance);
        model.setDoubleValue(kilobytes);
        model.setValue((int) kilobytes);
        return model;
    }
}
