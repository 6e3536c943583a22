/*
 * Stores the values seen for one watched variable, each keyed by the debug clock at which it was
 * captured, in a concurrent map. Readers get the values back ordered by clock, look one up by
 * clock, or take the one with the highest clock as the newest.
 */
package com.huawei.deveco.xraydebug.ohos.datacenter.model;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/**
 * 监视变量值类
 *
 */
public class WatchValue {
    /**
     * Keyed by clock; putting a second value under the same clock replaces the first.
     */
    private final Map<Integer, ValueElem> valueElemMap;

    private boolean isOccurError = false;

    public WatchValue() {
        this.valueElemMap = new ConcurrentHashMap<>();
    }

    public boolean getIsOccurError() {
        return isOccurError;
    }

    /**
     * 获取监视变量值对象
     *
     * @return 监视变量值列表
     */
    public List<ValueElem> getValueElemList() {
        // Sorts by each element's own getClock rather than by the map key; e.g. elements with
        // clocks 5, 2 and 9 come back as 2, 5, 9.
        return valueElemMap.values().stream()
                .sorted(Comparator.comparingInt(ValueElem::getClock))
                .collect(Collectors.toList());
    }

    /**
     * 根据时钟获取监视变量值对象
     *
     * @param clock 时钟
     * @return 监视变量值对象
     */
    public Optional<ValueElem> getValueElemByClock(int clock) {
        // Returns empty for a clock that was never stored.
        if (valueElemMap.containsKey(clock)) {
            return Optional.of(valueElemMap.get(clock));
        }
        return Optional.empty();
    }

    /**
     * 添加监视变量值结果
     *
     * @param clock     时钟
     * @param valueElem 监视变量值对象
     */
    public void putValue(int clock, ValueElem valueElem) {
        this.valueElemMap.put(clock, valueElem);
    }

    /**
     * 判断对象是否为空
     *
     * @return 判断结果
     */
    public boolean isEmpty() {
        return valueElemMap.isEmpty();
    }

    /**
     * 获取最新的监视变量值对象
     *
     * @return 监视变量值对象
     */
    public ValueElem getNewestValue() {
        List<ValueElem> valueElemList = getValueElemList();
        if (valueElemList.isEmpty()) {
            // With nothing stored, returns a placeholder element with clock -1 instead of null, so
            // callers of this method need no null check.
            return new ValueElem("type", null, -1, -1, new ArrayList<>());
        }
        return valueElemList.get(valueElemList.size() - 1);
    }
}
