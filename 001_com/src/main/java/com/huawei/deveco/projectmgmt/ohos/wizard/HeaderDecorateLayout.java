/*
 * Builds a wizard frame with a header row (title icon, title text, fixed-size step icon) above a
 * center area that holds the caller's panel. The constructor builds the whole Swing tree once
 * through $$$setupUI$$$, and decorate then fills the header from a TitleHeaderProperty. It also
 * subscribes to the property's observable title and icons so later value changes update the
 * labels. Every decorate call writes into the same rootPanel and centerPanel, so each call adds
 * one more inner panel and three more listeners to them.
 */
package com.huawei.deveco.projectmgmt.ohos.wizard;

import com.huawei.deveco.projectmgmt.ohos.wizard.binding.ObservableValue;
import com.huawei.deveco.projectmgmt.ohos.wizard.binding.StringObserveValue;
import com.intellij.ui.JBColor;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.util.ui.JBUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.util.Locale;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.FontUIResource;
import javax.swing.text.StyleContext;

import org.jetbrains.annotations.NotNull;

/**
 * DecorateLayout that add image to header
 */
public final class HeaderDecorateLayout implements DecorateLayout {
    /**
     * JBColor takes a light-theme colour first and a dark-theme colour second, so the title text
     * changes with the IDE theme.
     */
    private static final Color TITLE_LABEL_COLOR = new JBColor(0x00, 0xe5e5e5);
    /**
     * JBUI.size scales by the IDE's UI scale factor, so these are logical pixels rather than raw
     * screen pixels.
     */
    private static final Dimension DEFAULT_MIN_SIZE = JBUI.size(400, 350);

    /**
     * default preferred window size is 900 * 650
     */
    private static final Dimension DEFAULT_PREFERRED_SIZE = JBUI.size(900, 650);

    /**
     * Returned by both decorate and $$$getRootComponent$$$; the header panel sits in its NORTH
     * slot and centerPanel in CENTER.
     */
    private JPanel rootPanel;

    private JLabel titleLabel;
    private JPanel centerPanel;
    private JLabel stepIcon;
    private JLabel titleIcon;

    /**
     * Constructor of HeaderDecorateLayout.
     */
    public HeaderDecorateLayout() {
        // Must run first, because it creates every label and panel that decorate writes to;
        // without it those fields stay null.
        $$$setupUI$$$();
    }

    @Override
    public Dimension getDefaultPreferredSize() {
        return DEFAULT_PREFERRED_SIZE;
    }

    @Override
    public Dimension getDefaultMinSize() {
        return DEFAULT_MIN_SIZE;
    }

    @Override
    public JPanel decorate(@NotNull TitleHeaderProperty titleHeader, @NotNull JPanel innerPanel) {
        // Fails fast with a message even though the parameter is annotated @NotNull; innerPanel
        // gets no such check.
        Objects.requireNonNull(titleHeader, "titleHeader should not be null");

        StringObserveValue titleObserve = titleHeader.getTitle();
        titleLabel.setForeground(TITLE_LABEL_COLOR);
        // The current value is shown first, and the listener below only reacts to later changes,
        // so both steps are needed.
        titleLabel.setText(titleObserve.get());
        titleObserve.addChangeListener(() -> titleLabel.setText(titleObserve.get()));

        // Same pattern as the title: set the current icon, then follow changes.
        ObservableValue<Icon> stepIconObserve = titleHeader.getStepIcon();
        stepIcon.setIcon(stepIconObserve.get());
        stepIconObserve.addChangeListener(() -> stepIcon.setIcon(stepIconObserve.get()));

        ObservableValue<Icon> titleIconObserve = titleHeader.getTitleIcon();
        titleIcon.setIcon(titleIconObserve.get());
        titleIconObserve.addChangeListener(() -> titleIcon.setIcon(titleIconObserve.get()));

        // centerPanel uses BorderLayout, so adding with no constraint places the inner panel in
        // CENTER, where it fills the space below the header.
        centerPanel.add(innerPanel);
        // Replaces the empty border set during setup (0, 24, 24, 24) with a scaled one of 0 top,
        // 32 left and right, and 16 bottom.
        centerPanel.setBorder(JBUI.Borders.empty(0, 32, 16, 32));

        titleIcon.setBorder(JBUI.Borders.empty());

        return rootPanel;
    }

    private void $$$setupUI$$$() {
        rootPanel = new JPanel();
        rootPanel.setLayout(new BorderLayout(0, 0));
        JPanel panel1 = new JPanel();
        // One row and three columns: column 0 holds titleIcon, column 1 the title text panel, and
        // column 2 stepIcon, with 12 px inset on the left and right.
        panel1.setLayout(new GridLayoutManager(1, 3, new Insets(0, 12, 0, 12), -1, -1, false, false));
        panel1.setPreferredSize(new Dimension(256, 52));
        rootPanel.add(panel1, BorderLayout.NORTH);
        panel1.setBorder(BorderFactory
            .createTitledBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10), null, TitledBorder.DEFAULT_JUSTIFICATION,
                TitledBorder.DEFAULT_POSITION, null, null));
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel2.setAlignmentY(0.5f);
        panel1.add(panel2, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        titleLabel = new JLabel();
        titleLabel.setAlignmentY(0.0f);
        // Style -1 keeps the label's current style; only the size changes, to 16.
        Font titleLabelFont = this.$$$getFont$$$(null, -1, 16, titleLabel.getFont());
        if (titleLabelFont != null)
            titleLabel.setFont(titleLabelFont);
        titleLabel.setIconTextGap(0);
        titleLabel.setText("(Wizard Title)");
        panel2.add(titleLabel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        stepIcon = new JLabel();
        stepIcon.setAlignmentX(0.5f);
        stepIcon.setHorizontalAlignment(SwingConstants.CENTER);
        stepIcon.setHorizontalTextPosition(SwingConstants.CENTER);
        stepIcon.setName("right_icon");
        stepIcon.setText("");
        // Fixed 52×52 in all three sizes, matching the 52 px header height set on panel1.
        panel1.add(stepIcon, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_EAST, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, new Dimension(52, 52),
            new Dimension(52, 52), new Dimension(52, 52)));
        titleIcon = new JLabel();
        titleIcon.setIconTextGap(4);
        titleIcon.setText("");
        panel1.add(titleIcon, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            null, null, null));
        centerPanel = new JPanel();
        centerPanel.setLayout(new BorderLayout(0, 0));
        rootPanel.add(centerPanel, BorderLayout.CENTER);
        centerPanel.setBorder(BorderFactory
            .createTitledBorder(BorderFactory.createEmptyBorder(0, 24, 24, 24), null, TitledBorder.DEFAULT_JUSTIFICATION,
                TitledBorder.DEFAULT_POSITION, null, null));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return rootPanel;
    }

    /**
     * Returns null only when currentFont is null. A null fontName keeps the current family, and a
     * named font is used only if it can display both 'a' and '1'. A negative style or size keeps
     * the current value, so (null, -1, 16, f) gives f's family and style at size 16. The result is
     * always wrapped in a FontUIResource if it is not one already.
     */
    private Font $$$getFont$$$(String fontName, int style, int size, Font currentFont) {
        if (currentFont == null)
            return null;
        String resultName;
        if (fontName == null) {
            resultName = currentFont.getName();
        } else {
            Font testFont = new Font(fontName, Font.PLAIN, 10);
            if (testFont.canDisplay('a') && testFont.canDisplay('1')) {
                resultName = fontName;
            } else {
                resultName = currentFont.getName();
            }
        }
        Font font = new Font(resultName, (style >= 0) ? style : currentFont.getStyle(),
            (size >= 0) ? size : currentFont.getSize());
        // On macOS a plain Font is built; elsewhere StyleContext.getFont is used to get a font
        // with fallback.
        boolean isMac = System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH).startsWith("mac");
        Font fontWithFallback = (isMac) ? new Font(font.getFamily(), font.getStyle(), font.getSize())
            : new StyleContext().getFont(font.getFamily(), font.getStyle(), font.getSize());
        return (fontWithFallback instanceof FontUIResource) ? fontWithFallback : new FontUIResource(fontWithFallback);
    }
}
