/*
 * Turns a thread's calls into nodes through nodeOf and paints each call that lies in the row's
 * time range. A call's x comes from its start and end times and its y from depthOf, in 12-pixel
 * bands, and getData hands the base row each node's call as its time bounds.
 */
package com.huawei.profiler.view.trace;

import com.huawei.profiler.core.bean.IFunc;
import com.huawei.profiler.core.bean.TimeBoundedData;
import com.huawei.profiler.view.widgets.TraceSimpleRow;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.List;
import java.util.function.Function;

/**
 * The row of one thread's calls: each call a node, placed by its time and depth.
 *
 * @param <F> call
 * @param <N> node of a call
 */
class FuncRow<F extends IFunc<F>, N extends AbstractNode & com.huawei.profiler.view.trace.vm.IFuncNode<F>>
        extends TraceSimpleRow<N> {
    private static final int DEPTH_HEIGHT = 12;
    private final List<F> funcs;
    private final Function<F, N> nodeOf;
    private final Function<F, Integer> depthOf;

    FuncRow(String title, List<F> funcs, Function<F, N> nodeOf, Function<F, Integer> depthOf) {
        super(title);
        this.funcs = funcs;
        this.nodeOf = nodeOf;
        this.depthOf = depthOf;
        // Depths count from zero, so a deepest call at depth 3 gives 4 bands, 48 pixels, while no
        // calls give 12, raised to the 20-pixel minimum.
        int depth = funcs.stream().mapToInt(depthOf::apply).max().orElse(0) + 1;
        content.setPreferredSize(new java.awt.Dimension(0, Math.max(depth * DEPTH_HEIGHT, 20)));
    }

    @Override
    public List<N> fetchNodes() {
        return funcs.stream().map(nodeOf).toList();
    }

    @Override
    public void paint(Graphics2D g2, List<N> nodes) {
        for (N node : nodes) {
            F func = node.getData();
            if (!contains(func)) {
                continue;
            }
            int x1 = Math.max(getXByTime(func.getStartTime()), 0);
            int x2 = Math.min(getXByTime(func.getEndTime()), content.getWidth());
            // The width is at least one pixel, so a call shorter than a pixel still shows.
            node.setRect(new Rectangle(x1, depthOf.apply(func) * DEPTH_HEIGHT, Math.max(x2 - x1, 1), DEPTH_HEIGHT));
            node.draw(g2);
        }
    }

    @Override
    protected TimeBoundedData getData(N item) {
        return item.getData();
    }
}
