/*
 * A variant of the function node that draws a plain fixed-colour rectangle with no label and no
 * depth check, dimmed on hover, and shows only the name and duration in its hover text.
 */
package com.huawei.profiler.view.trace.vm;

import com.huawei.profiler.core.bean.AppFunc;
import com.huawei.profiler.core.utils.TimeUtils;
import com.huawei.profiler.view.common.utils.GeomUtils;
import com.huawei.profiler.view.common.utils.GraphicsUtil;
import com.huawei.profiler.view.trace.PerfColorUtil;

import java.awt.Graphics2D;
import java.util.Arrays;
import java.util.List;

/**
 * 显示用方法
 */
public class DisplayFuncNode extends AppFuncNode {
    /**
     * 构造方法
     *
     * @param data 接口方法
     */
    public DisplayFuncNode(AppFunc data) {
        super(data);
    }

    @Override
    public void draw(Graphics2D graphics) {
        if (isMouseIn) {
            GraphicsUtil.setAlpha(graphics, 0.7f);
        } else {
            GraphicsUtil.setAlpha(graphics, 1.0f);
        }
        graphics.setColor(PerfColorUtil.NORMAL_DISPLAY_COLOR);
        graphics.fillRect(GeomUtils.getX(rect), GeomUtils.getY(rect), rect.width, rect.height);
        // Opacity is restored so later drawing is not left translucent after a hovered node.
        GraphicsUtil.setAlpha(graphics, 1.0f);
    }

    @Override
    public List<String> getStringList(String time) {
        // The empty third entry leaves a blank row between the name and the duration.
        return Arrays.asList(
            time,
            data.getFuncName() + "",
            "",
            TimeUtils.getTimeWithUnit(data.getDur()));
    }
}
