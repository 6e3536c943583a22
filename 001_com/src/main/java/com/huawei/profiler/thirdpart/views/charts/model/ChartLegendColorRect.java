/*
 * Draws a legend's 10-pixel colour square, repainted whenever its colour is set.
 */
package com.huawei.profiler.thirdpart.views.charts.model;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * The small square of a legend, in its series' colour.
 */
public class ChartLegendColorRect extends JComponent {
    private static final int SIZE = 10;
    private Color color = Color.GRAY;

    public ChartLegendColorRect() {
        // The extra 2 pixels leave a one-pixel margin around the square.
        setPreferredSize(new Dimension(SIZE + 2, SIZE + 2));
    }

    public void setColor(Color color) {
        this.color = color;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics graphics) {
        graphics.setColor(color);
        // Centres the square vertically: at height 20, y is (20 - 10) / 2 = 5.
        graphics.fillRect(1, (getHeight() - SIZE) / 2, SIZE, SIZE);
    }
}
