/*
 * Draws a number inside a rounded badge in the editor gutter. The renderer turns a zero-based
 * index into a one-based label and exposes a NumberIcon. NumberIcon is a JLabel that also
 * implements Icon: paintIcon sizes the label to its preferred size and paints it into a clipped
 * copy of the graphics. paintComponent then fills the rounded badge before the label draws the
 * text on top. The badge width grows with the digit count, and empty or "0" text paints nothing.
 */
package com.huawei.deveco.xraydebug.ohos.debug.ui;

import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.ui.GraphicsConfig;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.JBColor;
import com.intellij.ui.scale.JBUIScale;
import com.intellij.util.ui.GraphicsUtil;
import com.intellij.util.ui.UIUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * 图标渲染类
 */
public class NumberIconRenderer extends GutterIconRenderer {
    private final NumberIconRenderer.NumberIcon numberIcon;

    /**
     * 数字图标渲染构造函数
     *
     * @param num 图标渲染编号
     */
    public NumberIconRenderer(int num) {
        // The incoming index is zero-based and is shown one-based, so 0 is drawn as "1"; the "0"
        // text that isEmpty skips therefore only arises from an index of -1.
        num += 1;
        this.numberIcon = new NumberIconRenderer.NumberIcon(String.valueOf(num));
    }

    @Override
    public boolean equals(Object obj) {
        // Two renderers are equal only if they are the same instance.
        return obj == this;
    }

    @Override
    public int hashCode() {
        // A constant hash is consistent with identity equality, because equal renderers are always
        // the same object.
        return 0;
    }

    @Override
    public Icon getIcon() {
        return this.numberIcon;
    }

    /**
     * 数字图标渲染实现逻辑
     */
    private static class NumberIcon extends JLabel implements Icon {
        private static final long serialVersionUID = -7960027092858705417L;

        private final Color backgroundColor;

        public NumberIcon(String num) {
            // Uses the theme's "Counter.background" color if defined, else a light/dark fallback
            // pair.
            backgroundColor = JBColor.namedColor("Counter.background", new JBColor(0xCC9AA7B0, 0xF2F2F2));
            this.setText(num);
            this.setBorder(null);
            // Picks the small label font on macOS, or on Linux under the IntelliJ or Darcula look
            // and feel; otherwise it uses the normal size.
            this.setFont(UIUtil.getLabelFont(SystemInfo.isMac || SystemInfo.isLinux && (UIUtil.isUnderIntelliJLaF() || UIUtil.isUnderDarcula()) ? UIUtil.FontSize.SMALL : UIUtil.FontSize.NORMAL));
            Color foregroundColor = JBColor.namedColor("Counter.foreground", new JBColor(0xffffff, 0x3E434D));
            this.setForeground(foregroundColor);
            // 0 is SwingConstants.CENTER, so the text is centered horizontally over the badge.
            this.setHorizontalAlignment(0);
            this.setHorizontalTextPosition(0);
        }

        public void paintIcon(Component component, Graphics g, int x, int y) {
            if (this.isEmpty()) {
                return;
            }

            Dimension size = this.getPreferredSize();
            // The label is never laid out inside a container, so its size must be set here for
            // paintComponent's getWidth/getHeight to be non-zero.
            this.setSize(size);

            // create(x, y, w, h) moves the origin to the icon position and clips painting to the
            // icon bounds.
            Graphics graphics = g.create(x, y, size.width, size.height);
            if (graphics instanceof Graphics2D) {
                Graphics2D g2 = (Graphics2D)graphics;
                this.paint(g2);
                g2.dispose();
            }
        }

        protected void paintComponent(Graphics g) {
            int scale = JBUIScale.scale(14);
            int ovalWidth = this.getOvalWidth();
            int ovalHeight = this.getOvalHeight();
            int width = this.getWidth();
            int height = this.getHeight();
            GraphicsConfig config = GraphicsUtil.setupAAPainting(g);
            if (this.isOpaque()) {
                g.setColor(this.getBackground());
                g.fillRect(0, 0, width, height);
            }

            g.setColor(this.backgroundColor);
            // Centers the badge in the label, shifted right by the text offset; both corner arcs
            // use the same scaled 14 px radius as the badge height.
            g.fillRoundRect(this.getTextOffset() + (width - ovalWidth) / 2, (height - ovalHeight) / 2, ovalWidth, ovalHeight, scale, scale);
            config.restore();
            // Text is painted after the badge so that it lands on top of the fill.
            super.paintComponent(g);
        }

        private int getOvalWidth() {
            // Before scaling, a single digit gives a 16 px badge and longer text gives 10 px per
            // character, for example "12" is 20 and "123" is 30.
            int textLength = this.getText().length() == 1 ? 16 : this.getText().length() * 10;
            return JBUIScale.scale(textLength);
        }

        private int getTextOffset() {
            String text = this.getText();
            // The labels "1", "3" and "4" get a 1 px offset that nudges the badge right and also
            // enlarges the preferred size by 1 in each dimension.
            return !"1".equals(text) && !"3".equals(text) && !"4".equals(text) ? 0 : 1;
        }

        private int getOvalHeight() {
            return JBUIScale.scale(14);
        }

        private boolean isEmpty() {
            String text = this.getText();
            return StringUtil.isEmpty(text) || "0".equals(text);
        }

        public Dimension getPreferredSize() {
            // Preferred size adds the text offset to both the oval width and height, so
            // paintIcon's clip fits the shifted badge.
            return new Dimension(this.getOvalWidth() + this.getTextOffset(), this.getOvalHeight() + this.getTextOffset());
        }

        /**
         * Width is the bare oval width, without the text offset and without the zero case used by
         * getIconHeight.
         */
        public int getIconWidth() {
            return this.getOvalWidth();
        }

        public int getIconHeight() {
            return this.isEmpty() ? 0 : this.getPreferredSize().height;
        }
    }
}
