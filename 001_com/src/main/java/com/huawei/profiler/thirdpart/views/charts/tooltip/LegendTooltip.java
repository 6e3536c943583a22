package com.huawei.profiler.thirdpart.views.charts.tooltip;

import com.intellij.ui.components.JBLabel;
import com.intellij.ui.components.JBPanel;

import java.awt.Color;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.BoxLayout;
import javax.swing.JComponent;

/**
 * The tooltip of a chart: the time under the mouse and the values there, one a line in the colour
 * of its series; shown as the chart's tooltip text.
 */
public class LegendTooltip extends JBPanel<LegendTooltip> {
    public LegendTooltip() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setVisible(false);
    }

    /**
     * shows the values of a detail chart
     *
     * @param chart chart
     * @param time time shown
     * @param items values
     * @param isNewChart whether the chart is new since the last tip
     */
    public void showTip(JComponent chart, String time, List<TooltipItem> items, boolean isNewChart) {
        removeAll();
        add(new JBLabel(time));
        items.forEach(item -> {
            JBLabel line = new JBLabel(item.getText());
            line.setForeground(item.getColor());
            add(line);
        });
        chart.setToolTipText("<html>" + time + "<br>" + items.stream()
                .map(item -> "<font color='" + hex(item.getColor()) + "'>" + item.getText() + "</font>")
                .collect(Collectors.joining("<br>")) + "</html>");
        setVisible(true);
    }

    /**
     * shows the values of a total chart
     *
     * @param chart chart
     * @param time time shown
     * @param items values
     * @param isNewChart whether the chart is new since the last tip
     */
    public void showTotalViewTip(JComponent chart, String time, List<TooltipItem> items, boolean isNewChart) {
        showTip(chart, time, items, isNewChart);
    }

    private static String hex(Color color) {
        return String.format("#%06x", color.getRGB() & 0xFFFFFF);
    }
}
