/*
 * Draws one sample of an app vsync track as part of a square wave. A zero value is drawn as a line
 * along the bottom of its rectangle. A nonzero value is drawn as a raised pulse made of the left,
 * top and right edges. The text for the sample gives the time and the value as a whole number.
 */
package com.huawei.profiler.view.trace.vm;

import com.huawei.profiler.core.bean.VsyncAppBean;
import com.huawei.profiler.view.common.utils.GeomUtils;
import com.huawei.profiler.view.trace.AbstractNode;
import com.huawei.profiler.view.trace.PerfColorUtil;

import java.awt.Graphics2D;
import java.util.Arrays;
import java.util.List;

public class VsyncAppNode extends AbstractNode {
    private final VsyncAppBean data;

    public VsyncAppNode(VsyncAppBean data) {
        this.data = data;
    }

    public VsyncAppBean getData() {
        return this.data;
    }

    @Override
    public void draw(Graphics2D paint) {
        paint.setColor(PerfColorUtil.NORMAL_DISPLAY_COLOR);
        // The value is compared exactly with 0.0, so any nonzero value, even a tiny or negative
        // one, draws the raised pulse. The low line uses y + height - 1 so it stays inside the
        // rectangle.
        if (this.data.getValue().doubleValue() == 0.0) {
            paint.drawLine(GeomUtils.getX(this.rect), GeomUtils.getY(this.rect) + this.rect.height - 1,
                    GeomUtils.getX(this.rect) + this.rect.width, GeomUtils.getY(this.rect) + this.rect.height - 1);
        } else {
            paint.drawLine(GeomUtils.getX(this.rect), GeomUtils.getY(this.rect), GeomUtils.getX(this.rect),
                    GeomUtils.getY(this.rect) + this.rect.height - 1);
            paint.drawLine(GeomUtils.getX(this.rect), GeomUtils.getY(this.rect), GeomUtils.getX(this.rect) + this.rect.width,
                    GeomUtils.getY(this.rect));
            paint.drawLine(GeomUtils.getX(this.rect) + this.rect.width, GeomUtils.getY(this.rect),
                    GeomUtils.getX(this.rect) + this.rect.width,
                    GeomUtils.getY(this.rect) + this.rect.height - 1);
        }
    }

    @Override
    public List<String> getStringList(String time) {
        // intValue drops any fractional part, so a value of 1.9 would read "Value: 1".
        return Arrays.asList(time, "Value: " + this.data.getValue().intValue());
    }
}
