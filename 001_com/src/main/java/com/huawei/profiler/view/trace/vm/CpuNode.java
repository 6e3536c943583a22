/*
 * Draws one CPU scheduling slice as a filled rectangle coloured by process and labelled with the
 * thread name, dimmed while the mouse is over it, and lists thread, process, duration and CPU as
 * hover text.
 */
package com.huawei.profiler.view.trace.vm;

import com.huawei.profiler.core.bean.Cpu;
import com.huawei.profiler.core.utils.TimeUtils;
import com.huawei.profiler.view.common.utils.ColorUtils;
import com.huawei.profiler.view.common.utils.GeomUtils;
import com.huawei.profiler.view.common.utils.GraphicsUtil;
import com.huawei.profiler.view.trace.AbstractNode;
import com.intellij.ui.JBColor;

import java.awt.Graphics2D;
import java.util.Arrays;
import java.util.List;

/**
 * CPU 节点
 */
public class CpuNode extends AbstractNode {
    /**
     * CPU 节点数据
     */
    private final Cpu data;

    /**
     * 构造方法
     *
     * @param data CPU 节点数据
     */
    public CpuNode(Cpu data) {
        this.data = data;
    }

    public Cpu getData() {
        return data;
    }

    /**
     * 绘制
     *
     * @param paint 画笔
     */
    @Override
    public void draw(Graphics2D paint) {
        // A hovered slice is filled at 70% opacity to show it is under the mouse.
        if (isMouseIn) {
            GraphicsUtil.setAlpha(paint, 0.7f);
        } else {
            GraphicsUtil.setAlpha(paint, 1.0f);
        }
        int processId = data.getProcessId();
        // The colour keys on the process id when it is positive and otherwise on the thread id, so
        // slices are grouped by process whenever one is known.
        paint.setColor(ColorUtils.colorForTid(processId > 0 ? processId : data.getTid().intValue()));
        paint.fillRect(GeomUtils.getX(rect), GeomUtils.getY(rect), rect.width, rect.height);
        // Alpha is restored before the label so the text is drawn opaque even on a hovered slice.
        GraphicsUtil.setAlpha(paint, 1.0f);
        paint.setColor(JBColor.foreground().brighter());
        GraphicsUtil.drawStringCenter(paint, data.getName(), rect);
    }

    /**
     * 获取显示文本
     *
     * @param time 提示文本前缀
     * @return 文本
     */
    @Override
    public List<String> getStringList(String time) {
        // A null or blank process name falls back to the thread name.
        String processName = data.getProcessName();
        return Arrays.asList(
            time,
            "Thread: " + data.getName(),
            "Process: " + (processName == null || processName.isBlank() ? data.getName() : processName),
            "Duration: " + TimeUtils.getTimeString(data.getDuration()),
            "CPU: " + data.getCpu());
    }
}
