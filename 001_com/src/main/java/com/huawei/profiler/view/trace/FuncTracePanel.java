package com.huawei.profiler.view.trace;

import com.huawei.profiler.core.bean.IFunc;
import com.huawei.profiler.view.trace.vm.BottomUpTreeBean;
import com.intellij.ui.components.JBPanel;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.ui.treeStructure.Tree;

import java.awt.BorderLayout;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

import javax.swing.BoxLayout;
import javax.swing.JSplitPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * A trace view of calls: one row a thread, above the bottom-up tree of the calls of the thread
 * shown first, or of the call clicked last.
 *
 * @param <F> call
 */
abstract class FuncTracePanel<F extends IFunc<F>> extends JBPanel<FuncTracePanel<F>> {
    private final JBPanel<?> rows = new JBPanel<>();
    private final Tree bottomUp = new Tree(new DefaultTreeModel(new DefaultMutableTreeNode("Bottom Up")));
    private final IFuncClick clickListener;
    private Map<String, List<F>> threads = Map.of();

    FuncTracePanel() {
        super(new BorderLayout());
        rows.setLayout(new BoxLayout(rows, BoxLayout.Y_AXIS));
        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JBScrollPane(rows), new JBScrollPane(bottomUp));
        split.setResizeWeight(0.7);
        add(split, BorderLayout.CENTER);
        // only a click on this view's own calls shows here; the field keeps the listener as long as the view
        clickListener = node -> {
            if (node instanceof com.huawei.profiler.view.trace.vm.IFuncNode<?> funcNode
                    && threads.values().stream().anyMatch(calls -> calls.contains(funcNode.getData()))) {
                IFunc<?> func = (IFunc<?>) funcNode.getData();
                showBottomUp(List.of(func));
            }
        };
        EventDispatcher.addClickListener(clickListener);
    }

    /**
     * shows the calls of each thread
     *
     * @param threads thread name to its calls
     * @param row the row of a thread
     */
    void showThreads(Map<String, List<F>> threads, Function<Map.Entry<String, List<F>>, FuncRow<F, ?>> row) {
        long start = threads.values().stream().flatMap(List::stream).mapToLong(F::getStartTime).min().orElse(0);
        long end = threads.values().stream().flatMap(List::stream).mapToLong(F::getEndTime).max().orElse(1);
        this.threads = threads;
        rows.removeAll();
        for (Map.Entry<String, List<F>> thread : threads.entrySet()) {
            FuncRow<F, ?> threadRow = row.apply(thread);
            rows.add(threadRow);
            threadRow.setRange(start, end);
        }
        threads.values().stream().findFirst().ifPresent(
            calls -> showBottomUp(calls.stream().filter(call -> call.getParent() == null).toList()));
        revalidate();
        repaint();
    }

    private void showBottomUp(List<? extends IFunc<?>> roots) {
        DefaultMutableTreeNode top = new DefaultMutableTreeNode("Bottom Up");
        for (IFunc<?> root : roots) {
            BottomUpTreeBean bean = new BottomUpTreeBean(root);
            bean.updateTimesRecursive(root.getStartTime(), root.getEndTime());
            bean.getChildren().forEach(child -> top.add(node(child)));
        }
        bottomUp.setModel(new DefaultTreeModel(top));
        for (int index = 0; index < bottomUp.getRowCount(); index++) {
            bottomUp.expandRow(index);
        }
    }

    private static DefaultMutableTreeNode node(BottomUpTreeBean bean) {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(String.format(Locale.ENGLISH, "%s  total %d us  self %d us",
                bean.getName(), bean.getTotalNum(), bean.getSelfNum()));
        bean.getChildren().forEach(child -> node.add(node(child)));
        return node;
    }
}
