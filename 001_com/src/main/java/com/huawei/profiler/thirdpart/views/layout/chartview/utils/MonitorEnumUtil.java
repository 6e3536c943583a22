/*
 * Maps each monitor type to the list of view classes that display it, and answers lookups both
 * ways. The constructor fills an EnumMap once, for CPU, MEMORY and SAMPLE_CODE.
 * getMonitorItemClasses reads a list by key, and getKeyByClass scans the lists to find which key
 * holds a given class.
 */
package com.huawei.profiler.thirdpart.views.layout.chartview.utils;

import com.huawei.profiler.core.plugin.monitor.MonitorEnum;
import com.huawei.profiler.thirdpart.views.layout.charttotalview.cpu.CpuTotalItemView;
import com.huawei.profiler.thirdpart.views.layout.charttotalview.memory.MemoryTotalItemView;
import com.huawei.profiler.thirdpart.views.layout.chartview.MonitorItemView;
import com.huawei.profiler.thirdpart.views.layout.chartview.cpu.CpuDetailItemView;
import com.huawei.profiler.thirdpart.views.layout.chartview.memory.MemoryDetailItemView;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * 监控项对应的Class类
 */
public final class MonitorEnumUtil
{
    /**
     * An EnumMap iterates in enum declaration order, so getKeyByClass checks the keys in that
     * order.
     */
    private final Map<MonitorEnum, List<Class<? extends MonitorItemView>>> monitorEnumClassMap
        = new EnumMap<>(MonitorEnum.class);

    public MonitorEnumUtil()
    {
        var cpuClassList = new ArrayList<Class<? extends MonitorItemView>>();
        cpuClassList.add(CpuTotalItemView.class);
        cpuClassList.add(CpuDetailItemView.class);

        var memoryClassList = new ArrayList<Class<? extends MonitorItemView>>();
        memoryClassList.add(MemoryTotalItemView.class);
        memoryClassList.add(MemoryDetailItemView.class);

        // SAMPLE_CODE gets an empty list rather than no entry, so a lookup for it returns an empty
        // list instead of null.
        var sampleClassList = new ArrayList<Class<? extends MonitorItemView>>();

        monitorEnumClassMap.put(MonitorEnum.CPU, cpuClassList);
        monitorEnumClassMap.put(MonitorEnum.MEMORY, memoryClassList);
        monitorEnumClassMap.put(MonitorEnum.SAMPLE_CODE, sampleClassList);
    }

    /**
     * 获取监控项对应的view类列表
     *
     * @param key key
     * @return view类列表
     */
    public List<Class<? extends MonitorItemView>> getMonitorItemClasses(MonitorEnum key)
    {
        // Returns null for any key the constructor did not put.
        return monitorEnumClassMap.get(key);
    }

    /**
     * 获取监控项的枚举
     *
     * @param className 类名
     * @return MonitorEnum 枚举
     */
    public MonitorEnum getKeyByClass(Class<? extends MonitorItemView> className)
    {
        for (Map.Entry<MonitorEnum, List<Class<? extends MonitorItemView>>> entry :
            monitorEnumClassMap.entrySet())
        {
            var list = entry.getValue();
            if (list.contains(className))
            {
                return entry.getKey();
            }
        }
        // A class found in no list, including a null argument, falls back to CPU rather than null.
        return MonitorEnum.CPU;
    }
}
