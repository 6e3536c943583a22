/*
 * Draws one CPU frequency sample as a bar rising from the bottom of its rectangle, its height
 * scaled by the sample value against the maximum frequency and its colour picked by CPU index, and
 * builds hover text with the frequency in a scaled hertz unit.
 */
package com.huawei.profiler.view.trace.vm;

import com.huawei.profiler.core.bean.CpuFreq;
import com.huawei.profiler.view.common.utils.ColorUtils;
import com.huawei.profiler.view.common.utils.GeomUtils;
import com.huawei.profiler.view.trace.AbstractNode;

import java.awt.Graphics2D;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * CPU频率节点
 */
public class CpuFreqNode extends AbstractNode {
    /**
     * CPU频率节点数据
     */
    private final CpuFreq data;

    /**
     * 构造方法
     *
     * @param data CPU频率节点数据
     */
    public CpuFreqNode(CpuFreq data) {
        this.data = data;
    }

    private static String getHzUnit(Long maxFreq) {
        var sb = new StringBuilder();

        // Thresholds are strict: 1,500,000,000 gives "1.50Ghz", while exactly 1,000,000 falls to
        // the K branch as "1000.00Khz"; Locale.ENGLISH keeps the dot as decimal separator.
        if (maxFreq > 1000000000) {
            sb.append(String.format(Locale.ENGLISH, "%.2f", maxFreq / 1e9)).append('G');
        } else if (maxFreq > 1000000) {
            sb.append(String.format(Locale.ENGLISH, "%.2f", maxFreq / 1e6)).append('M');
        } else if (maxFreq > 1000) {
            sb.append(String.format(Locale.ENGLISH, "%.2f", maxFreq / 1e3)).append('K');
        } else {
            // Values of 1000 or less print as a plain integer, such as "800hz".
            sb.append(maxFreq);
        }

        sb.append("hz");
        return sb.toString();
    }

    public CpuFreq getData() {
        return data;
    }

    /**
     * 绘制
     *
     * @param graphics 画笔
     */
    @Override
    public void draw(Graphics2D graphics) {
        // The height is value divided by max, times the rect height; value 1.2 GHz, max 2.4 GHz
        // and height 40 give a 20 px bar, and subtracting it from the bottom edge makes the bar
        // grow upward.
        var drawHeight = (double) data.getValue() * rect.height / data.getMax();

        graphics.setColor(ColorUtils.MD_PALETTE.get(data.getCpu()));
        graphics.fillRect(GeomUtils.getX(rect), GeomUtils.getY(rect) + rect.height - (int) drawHeight,
            rect.width, (int) drawHeight);
    }

    /**
     * 获取显示文本
     *
     * @param time 提示文本前缀
     * @return 文本
     */
    @Override
    public List<String> getStringList(String time) {
        return Arrays.asList(
            time,
            "CPU" + data.getCpu() + " Frequency: " + getHzUnit(data.getValue()));
    }
}
