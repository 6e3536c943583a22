/*
 * Wraps one AppFunc as a drawable, clickable trace node. draw paints a bar whose colour cycles
 * with the call depth and writes the function name inside it. getStringList builds the hover text
 * lines, and onClick forwards the click to the dispatcher. A function with depth -1 is not drawn
 * and does not notify click listeners, though the superclass click handling still runs for it.
 */
package com.huawei.profiler.view.trace.vm;

import com.huawei.profiler.core.bean.AppFunc;
import com.huawei.profiler.core.utils.TimeUtils;
import com.huawei.profiler.view.common.utils.ColorUtils;
import com.huawei.profiler.view.common.utils.GeomUtils;
import com.huawei.profiler.view.common.utils.GraphicsUtil;
import com.huawei.profiler.view.trace.AbstractNode;
import com.huawei.profiler.view.trace.EventDispatcher;
import com.intellij.ui.JBColor;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;

/**
 * 接口方法节点
 */
public class AppFuncNode extends AbstractNode implements IFuncNode<AppFunc> {
    /**
     * 接口方法
     */
    protected final AppFunc data;

    /**
     * 构造方法
     *
     * @param data 接口方法
     */
    public AppFuncNode(AppFunc data) {
        this.data = data;
    }

    @Override
    public AppFunc getData() {
        return data;
    }

    @Override
    public void draw(Graphics2D graphics) {
        // A depth of -1 marks a function that is not drawn; returning before any alpha change
        // leaves the graphics state untouched.
        if (data.getDepth().intValue() == -1) {
            // 非法方法
            return;
        }
        if (isMouseIn) {
            GraphicsUtil.setAlpha(graphics, 0.7f);
        } else {
            GraphicsUtil.setAlpha(graphics, 1.0f);
        }
        graphics.setFont(graphics.getFont().deriveFont(11.0f));
        Color foreground = JBColor.foreground();
        // Depth modulo the palette size picks the colour, so deeper calls cycle through the
        // palette; for example depth 7 with a 5-colour palette uses index 2.
        graphics.setColor(ColorUtils.FUNC_COLOR.get(this.data.getDepth().intValue() % ColorUtils.FUNC_COLOR.size()));
        graphics.fillRect(GeomUtils.getX(rect), GeomUtils.getY(rect), rect.width, rect.height);
        graphics.setColor(foreground);
        GraphicsUtil.drawStringMiddleHeight(graphics, data.getFuncName(), rect);
        // Alpha is reset to opaque so later drawing with the same Graphics2D is not left
        // translucent after a hovered node.
        GraphicsUtil.setAlpha(graphics, 1.0f);
    }

    @Override
    public List<String> getStringList(String time) {
        return Arrays.asList(
                time,
                data.getFuncName() + "",
                "Running: " + TimeUtils.getTimeWithUnit(data.getRunning()),
                "Idle: " + TimeUtils.getTimeWithUnit(data.getIdle()),
                "Total: " + TimeUtils.getTimeWithUnit(data.getDur())
        );
    }

    @Override
    public void onClick(MouseEvent event) {
        super.onClick(event);
        // The superclass handling runs for every node, but only functions that can be drawn notify
        // click listeners.
        if (data.getDepth().intValue() != -1) {
            EventDispatcher.dispatcherClickListener(this);
        }
    }
}
