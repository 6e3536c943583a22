package com.huawei.profiler.core.services.cpu;

import com.huawei.profiler.core.common.Appearance;
import com.huawei.profiler.core.datahandler.consumer.DBCache;
import com.huawei.profiler.core.datasources.databases.datatable.enties.ProcessCpuData;
import com.huawei.profiler.core.model.ChartDataModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads the CPU samples of a session as chart values: App (the process), Other (the rest of the
 * device) and System (the whole device), in percent.
 */
public final class CpuDao {
    private static final CpuDao INSTANCE = new CpuDao();

    private CpuDao() {
    }

    public static CpuDao getInstance() {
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
    public LinkedHashMap<Integer, List<ChartDataModel>> getCpuData(long localSessionId, int start, int end,
        long firstTimestamp, boolean useCache) {
        LinkedHashMap<Integer, List<ChartDataModel>> result = new LinkedHashMap<>();
        List<ProcessCpuData> rows = DBCache.getInstance().getCpuTable()
                .select(localSessionId, firstTimestamp + start, firstTimestamp + end);
        for (ProcessCpuData row : rows) {
            double app = row.getData().getProcessCpuUsage();
            double system = row.getData().getSystemCpuUsage();
            List<ChartDataModel> models = new ArrayList<>();
            models.add(model("App", Appearance.CPU_APP, app));
            models.add(model("Other", Appearance.MEM_NATIVE, Math.max(system - app, 0)));
            models.add(model("System", Appearance.CPU_SYSTEM, system));
            result.put((int) (row.getTimeStamp() - firstTimestamp), models);
        }
        return result;
    }

    private static ChartDataModel model(String name, Appearance appearance, double value) {
        ChartDataModel model = new ChartDataModel();
        model.setName(name);
        model.setAppearance(appearance);
        model.setDoubleValue(value);
        model.setValue((int) Math.round(value));
        return model;
    }
}
