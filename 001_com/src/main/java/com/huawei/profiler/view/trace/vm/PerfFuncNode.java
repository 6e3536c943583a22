/*
 * Draws one function slice of a perf call chart as a filled rectangle, coloured by where the
 * function seems to come from, with its name on top and thin border lines. A static field shared
 * by every node records the last clicked node. onClick sets it and repaints, and draw reads it to
 * dim that node. getStringList supplies the lines of text shown for the slice.
 */
package com.huawei.profiler.view.trace.vm;

import com.huawei.profiler.core.bean.PerfFunc;
import com.huawei.profiler.core.utils.TimeUtils;
import com.huawei.profiler.view.common.utils.FuncUtils;
import com.huawei.profiler.view.common.utils.GeomUtils;
import com.huawei.profiler.view.common.utils.GraphicsUtil;
import com.huawei.profiler.view.trace.AbstractNode;
import com.huawei.profiler.view.trace.EventDispatcher;
import com.huawei.profiler.view.trace.PerfColorUtil;
import com.intellij.ui.JBColor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;

public class PerfFuncNode extends AbstractNode implements IFuncNode<PerfFunc> {
    /**
     * Shared by all instances, so only one node counts as selected at a time; it stays set until
     * another node is clicked.
     */
    public static PerfFuncNode selectedPerfFunc = null;
    private final PerfFunc data;

    public PerfFuncNode(PerfFunc data) {
        this.data = data;
    }

    @Override
    public PerfFunc getData() {
        return data;
    }

    @Override
    public void draw(Graphics2D graphics) {
        // Slices with depth -1 are skipped entirely: no fill, label or border is drawn.
        if (this.data.getDepth() == -1) {
            return;
        }
        // Hovered or selected slices are filled at 0.7 alpha so they stand out against the fully
        // opaque slices around them.
        if (this.isMouseIn || this == PerfFuncNode.selectedPerfFunc) {
            GraphicsUtil.setAlpha(graphics, 0.7f);
        }
        else {
            GraphicsUtil.setAlpha(graphics, 1.0f);
        }
        final Font deriveFont = graphics.getFont().deriveFont(11.0f);
        graphics.setFont(deriveFont);
        final String funcName = this.data.getFuncName();
        // A name without "(", "[kernel.kallsyms]" or ".so" but with a dot, such as
        // "java.lang.Thread.run", goes to javaColor. All other names, such as "libc.so" or
        // "foo(int)", go to perfColor.
        if (!funcName.contains("(") && !funcName.contains("[kernel.kallsyms]") && !funcName.contains(".so")) {
            if (funcName.contains(".")) {
                graphics.setColor(javaColor(this.data));
            }
            else {
                graphics.setColor(perfColor(this.data));
            }
        }
        else {
            graphics.setColor(perfColor(this.data));
        }
        graphics.fillRect(GeomUtils.getX(this.rect), GeomUtils.getY(this.rect), this.rect.width,
                this.rect.height + 1);
        // Alpha is reset before the label so the text stays opaque even when the fill was
        // translucent.
        GraphicsUtil.setAlpha(graphics, 1.0f);
        graphics.setColor(JBColor.foreground());
        GraphicsUtil.drawStringMiddleHeight(graphics, funcName, this.rect);
        // Bottom and left edges are drawn only for slices taller than 2 pixels. The left edge also
        // needs a width above 1, so a 1-pixel slice is not painted over by its own border.
        if (this.rect.height > 2) {
            final Color color = JBColor.border().darker();
            graphics.setColor(color);
            graphics.drawLine(GeomUtils.getX(this.rect), GeomUtils.getY(this.rect) + this.rect.height,
                    GeomUtils.getX(this.rect) + this.rect.width, GeomUtils.getY(this.rect) + this.rect.height);
            if (this.rect.width > 1) {
                graphics.drawLine(GeomUtils.getX(this.rect), GeomUtils.getY(this.rect),
                        GeomUtils.getX(this.rect), GeomUtils.getY(this.rect) + this.rect.height);
            }
        }
    }

    private static Color perfColor(final PerfFunc cpuCallChain) {
        final String funcName = cpuCallChain.getFuncName();
        // A user-written name containing "(" counts as app code. Names with the prefix "art::",
        // "android::", "art_" or "dalvik-jit-code-cache" count as platform, for example
        // "art::Thread::Run". Everything else falls back to vendor.
        if (cpuCallChain.isUserWrite() && funcName.contains("(")) {
            return PerfColorUtil.PERF_APP;
        }
        if (funcName.startsWith("art::") || funcName.startsWith("android::") || funcName.startsWith("art_") || funcName
                .startsWith("dalvik-jit-code-cache")) {
            return PerfColorUtil.PERF_PLATFORM;
        }
        return PerfColorUtil.PERF_VENDOR;
    }

    private static Color javaColor(final PerfFunc cpuCallChain) {
        final String funcName = cpuCallChain.getFuncName();
        // The vendor test runs before the platform test, so a name matching both is coloured as
        // vendor.
        if (FuncUtils.isVendorFunc(funcName)) {
            return PerfColorUtil.PERF_VENDOR;
        }
        if (FuncUtils.isPlatformFunc(funcName)) {
            return PerfColorUtil.PERF_PLATFORM;
        }
        return PerfColorUtil.PERF_APP;
    }

    @Override
    public List<String> getStringList(String time) {
        // Running time and total time both show the same duration, and idle time is always
        // reported as 0μs.
        return Arrays.asList(time, this.data.getFuncName(), "depth:" + this.data.getDepth(),
                "Runing：" + TimeUtils.getTimeWithUnit(this.data.getDur()), "idle:0μs",
                "Total：" + TimeUtils.getTimeWithUnit(this.data.getDur()));
    }

    @Override
    public void onClick(MouseEvent e) {
        super.onClick(e);
        // The selection is stored before the repaint so the redraw dims this node, and listeners
        // are told only after that.
        selectedPerfFunc = this;
        e.getComponent().repaint();
        EventDispatcher.dispatcherClickListener(this);
    }
}
