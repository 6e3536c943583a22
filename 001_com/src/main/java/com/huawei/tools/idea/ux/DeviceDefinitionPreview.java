/*
 * Draws a Swing preview of a device definition: a scaled screen outline (an oval when round, a
 * rounded rectangle otherwise) with pixel width, height and diagonal labels around it, and
 * size-class, aspect-class and density labels to its right. The panel observes seven properties of
 * the device data, and any change runs setValue to refresh label text and sizes, then repaints.
 * Layout is absolute, so paintComponent recomputes label positions on every paint from sizes that
 * setValue already set. When the device name equals the bundle's "not display" text, only a
 * placeholder message is painted and the child labels are skipped.
 */
package com.huawei.tools.idea.ux;

import com.huawei.common.ui.binding.ObserveChangeListener;
import com.huawei.tools.idea.hvdmanager.utils.HvdWizardUtils;
import com.huawei.utils.HvdBundle;
import com.intellij.ui.Gray;
import com.intellij.ui.JBColor;
import com.intellij.ui.scale.JBUIScale;
import com.intellij.util.ui.GraphicsUtil;
import com.intellij.util.ui.JBUI;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.geom.RoundRectangle2D;
import java.io.Serial;
import java.text.DecimalFormat;
import java.util.Objects;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

/**
 * Customize the repository device page, and figure the preview component
 *
 */
public class DeviceDefinitionPreview extends JPanel {
    @Serial
    private static final long serialVersionUID = -218063577634L;

    /**
     * One optional decimal digit followed by a literal inch sign, so 6.53 formats as 6.5" and 6.0
     * as 6".
     */
    private static final DecimalFormat FORMAT = new DecimalFormat("0.#\"");

    /**
     * Scaled stroke width of the outline, also added on each side of the drawn screen to get the
     * outer box size.
     */
    private static final int OUTLINE_LINE_WIDTH = JBUIScale.scale(5);

    private static final String SMALL = "small";

    private static final String NORMAL = "normal";

    private static final String XLARGE = "xlarge";

    private static final String LARGE = "large";

    private static final String UNKNOWN = "unknown";

    private static final String LONG = "long";

    private static final String NOTLONG = "notlong";

    /**
     * Unscaled caps on the drawn screen width and height before the outline padding is added.
     */
    private static final int MAX_WIDTH = 150;

    private static final int MAX_HEIGHT = 250;

    private static final int START_X = JBUIScale.scale(16);

    /**
     * Top-left origin of the outline; the width label sits just above this y.
     */
    private static final int START_Y = JBUIScale.scale(40);

    /**
     * Device resolution in pixels, copied by setValue and used both as label text and as the
     * aspect ratio of the drawing.
     */
    private int phoneWidth;

    private int phoneHeight;

    /**
     * Outer box size, recomputed by calculatePosition on each paint and read by paintComponent.
     */
    private int outerWidth;

    private int outerHeight;

    private final HvdDeviceObserveData deviceData;

    private JLabel sizeTitleLabel;

    private JLabel sizeValueLabel;

    private JLabel ratioTitleLabel;

    private JLabel ratioValueLabel;

    private JLabel densityTitleLabel;

    private JLabel densityValueLabel;

    private JLabel widthLabel;

    private JLabel heightLabel;

    private JLabel sizeDiagonalLabel;

    private boolean hasDevice;

    /**
     * One listener shared by all observed properties; text and label sizes are refreshed before
     * repaint so the next layout uses the new sizes.
     */
    private final ObserveChangeListener repaintListener = () -> {
        setValue();
        repaint();
    };

    /**
     * Create a device preview page
     *
     * @param deviceData the customizing device data
     */
    public DeviceDefinitionPreview(@NotNull HvdDeviceObserveData deviceData) {
        super();
        this.deviceData = deviceData;
        // initUI must create the labels before setValue writes to them, and listeners are attached
        // last.
        initUI();
        setValue();
        addListeners();
    }

    public HvdDeviceObserveData getDeviceData() {
        return deviceData;
    }

    private void initUI() {
        // With no layout manager, every label is sized by setLabelSize and placed by
        // calculatePosition.
        setLayout(null);

        sizeTitleLabel = createLabel(HvdBundle.message("hardware.select.step.preview.size"),
                HvdWizardUtils.STANDARD_FONT);
        add(sizeTitleLabel);

        sizeValueLabel = createLabel("", HvdWizardUtils.STANDARD_BOLD_FONT);
        add(sizeValueLabel);

        ratioTitleLabel = createLabel(HvdBundle.message("hardware.select.step.preview.ratio"),
                HvdWizardUtils.STANDARD_FONT);
        add(ratioTitleLabel);

        ratioValueLabel = createLabel("", HvdWizardUtils.STANDARD_BOLD_FONT);
        add(ratioValueLabel);

        densityTitleLabel = createLabel(HvdBundle.message("hardware.select.step.preview.density"),
                HvdWizardUtils.STANDARD_FONT);
        add(densityTitleLabel);

        densityValueLabel = createLabel("", HvdWizardUtils.STANDARD_BOLD_FONT);
        add(densityValueLabel);

        widthLabel = createLabel("", HvdWizardUtils.FIGURE_FONT);
        add(widthLabel);

        heightLabel = createLabel("", HvdWizardUtils.FIGURE_FONT);
        add(heightLabel);

        sizeDiagonalLabel = createLabel("", HvdWizardUtils.FIGURE_FONT);
        add(sizeDiagonalLabel);
    }

    private JLabel createLabel(String text, Font font) {
        JLabel label = new JLabel(text, JLabel.CENTER);
        label.setBackground(JBColor.background());
        label.setFont(font);
        label.setOpaque(true);
        // The scaled 5-pixel empty border is set on the panel itself, and setLabelSize pads every
        // label by that panel border's insets.
        setBorder(JBUI.Borders.empty(5));

        return label;
    }

    private void addListeners() {
        deviceData.getName().addChangeListener(repaintListener);
        deviceData.getScreenHeight().addChangeListener(repaintListener);
        deviceData.getScreenWidth().addChangeListener(repaintListener);
        deviceData.getScreenSize().addChangeListener(repaintListener);
        deviceData.getDeviceType().addChangeListener(repaintListener);
        deviceData.getScreenRound().addChangeListener(repaintListener);
        deviceData.getDensity().addChangeListener(repaintListener);
    }

    private void setValue() {
        // False only when the name equals the localized placeholder text, which switches painting
        // to the empty message.
        hasDevice = !Objects.equals(deviceData.getName().get(), HvdBundle.message("device.previewer.not.display"));

        phoneWidth = deviceData.getScreenWidth().get();
        phoneHeight = deviceData.getScreenHeight().get();

        sizeValueLabel.setText(getScreenText(deviceData.getScreenSize().get()));
        setLabelSize(sizeTitleLabel);
        setLabelSize(sizeValueLabel);

        ratioValueLabel.setText(getScreenRatio(phoneWidth, phoneHeight));
        setLabelSize(ratioTitleLabel);
        setLabelSize(ratioValueLabel);

        String density = deviceData.getDensity().get();
        densityValueLabel.setText(density);
        // Both density labels are hidden when the density text contains "xxx", but they are still
        // sized.
        boolean densityVisible = !density.contains("xxx");
        densityTitleLabel.setVisible(densityVisible);
        densityValueLabel.setVisible(densityVisible);
        setLabelSize(densityTitleLabel);
        setLabelSize(densityValueLabel);

        widthLabel.setText(phoneWidth + "px");
        setLabelSize(widthLabel);

        heightLabel.setText(phoneHeight + "px");
        setLabelSize(heightLabel);

        // Left empty when no screen size is set, so the centered diagonal label shows nothing.
        sizeDiagonalLabel.setText(
            deviceData.getScreenSize().get() == null ? "" : FORMAT.format(deviceData.getScreenSize().get()));
        setLabelSize(sizeDiagonalLabel);
    }

    /**
     * Classifies the diagonal by dp at 160 dp per inch: 6.1 inches gives 976 dp, which is large;
     * 3.5 inches gives 560 dp, which is small; null gives normal.
     */
    private String getScreenText(Double diagonalSize) {
        if (diagonalSize == null) {
            return NORMAL;
        }

        // Convert the diagonal size in inches to dp
        double diagonalDp = 160.0 * diagonalSize;
        if (diagonalDp >= 1200.0) {
            return XLARGE;
        }
        else if (diagonalDp >= 800.0) {
            return LARGE;
        }
        else if (diagonalDp >= 568.0) {
            return NORMAL;
        }
        else {
            return SMALL;
        }
    }

    /**
     * Compares long side to short side against 5/3: 1080x1920 gives 1.78, which is long; 1200x1920
     * gives 1.6, which is notlong; a zero side gives unknown.
     */
    private String getScreenRatio(int width, int height) {
        int longSide = Math.max(width, height);
        int shortSide = Math.min(width, height);
        if (shortSide == 0) {
            return UNKNOWN;
        }
        else if ((double) longSide / (double) shortSide >= 1.6666666666666667) {
            return LONG;
        }

        return NOTLONG;
    }

    private void setLabelSize(JLabel label) {
        // The width is the rendered text width and the height is the font's point size, each plus
        // the panel border's insets.
        int width = label.getFontMetrics(label.getFont()).stringWidth(label.getText());
        Insets insets = getBorder().getBorderInsets(label);
        label.setSize(width + insets.left + insets.right, label.getFont().getSize() + insets.top + insets.bottom);
    }

    /**
     * Fits the screen into the panel, keeping the device aspect ratio, and then places every label
     * relative to the outline.
     */
    private void calculatePosition() {
        // For example, with a 400-pixel panel at scale 1 and a 1080x2340 device, the width becomes
        // 392 and is capped at 150; the height becomes 150*2340/1080 = 325, which is capped at
        // 250; the width is then recomputed as 250*1080/2340 = 115 by integer division.
        int drawPhoneWidth = getWidth() - START_X / 2;
        if (drawPhoneWidth > MAX_WIDTH) {
            drawPhoneWidth = MAX_WIDTH;
        }

        // A zero device width gives a square drawing instead of dividing by zero.
        int drawPhoneHeight = phoneWidth == 0 ? drawPhoneWidth : (drawPhoneWidth * phoneHeight) / phoneWidth;
        if (drawPhoneHeight > MAX_HEIGHT) {
            drawPhoneHeight = MAX_HEIGHT;
            drawPhoneWidth = (drawPhoneHeight * phoneWidth) / phoneHeight;
        }

        outerWidth = drawPhoneWidth + (2 * OUTLINE_LINE_WIDTH);
        outerHeight = drawPhoneHeight + (2 * OUTLINE_LINE_WIDTH);

        // Set the showing location
        widthLabel.setLocation(START_X + (outerWidth - widthLabel.getWidth()) / 2, START_Y - widthLabel.getHeight());
        heightLabel.setLocation(START_X + outerWidth, START_Y + (outerHeight - heightLabel.getHeight()) / 2);
        sizeDiagonalLabel.setLocation(
            START_X + (outerWidth - sizeDiagonalLabel.getWidth()) / 2,
            START_Y + (outerHeight - sizeDiagonalLabel.getHeight()) / 2
        );

        // The info column starts 15 scaled pixels right of the height label; each value overlaps
        // its title by 2 pixels, and the groups step by two line heights plus one label height.
        int infoX = heightLabel.getX() + heightLabel.getWidth() + JBUIScale.scale(15);
        int infoY = widthLabel.getY() + JBUIScale.scale(5);
        int lineHeight = sizeTitleLabel.getHeight() - JBUIScale.scale(2);
        int groupHeight = (lineHeight * 2) + sizeTitleLabel.getHeight();
        sizeTitleLabel.setLocation(infoX, infoY);
        sizeValueLabel.setLocation(infoX, infoY + lineHeight);
        ratioTitleLabel.setLocation(infoX, infoY + groupHeight);
        ratioValueLabel.setLocation(infoX, infoY + groupHeight + lineHeight);
        densityTitleLabel.setLocation(infoX, infoY + groupHeight * 2);
        densityValueLabel.setLocation(infoX, infoY + groupHeight * 2 + lineHeight);
    }

    @Override
    protected void paintComponent(Graphics graphics) {
        GraphicsUtil.setupAntialiasing(graphics);
        GraphicsUtil.setupAAPainting(graphics);

        graphics.setColor(JBColor.background());
        // The background is filled by hand because super.paintComponent is not called.
        graphics.fillRect(0, 0, getWidth(), getHeight());

        if (!hasDevice) {
            graphics.setColor(JBColor.foreground());
            graphics.setFont(HvdWizardUtils.STANDARD_FONT);
            // The y passed here is the text baseline, about half a font size above the panel's
            // vertical middle.
            graphics.drawString(
                HvdBundle.message("hardware.select.step.preview.empty"),
                START_X,
                (getHeight() - HvdWizardUtils.STANDARD_FONT.getSize()) / 2
            );
            return;
        }

        // Layout is computed during painting so it follows the current panel width.
        calculatePosition();

        graphics.setColor(new JBColor(Gray._192, Gray._96));

        // A horizontal dimension line runs through the middle of the width label across the
        // outline's width, and a vertical one runs 16 scaled pixels right of the outline along its
        // height.
        int widthCenter = START_Y - widthLabel.getHeight() / 2;
        graphics.drawLine(START_X, widthCenter, START_X + outerWidth, widthCenter);
        graphics.drawLine(
            START_X + outerWidth + JBUIScale.scale(16),
            START_Y + JBUIScale.scale(3),
            START_X + outerWidth + JBUIScale.scale(16),
            START_Y + outerHeight + JBUIScale.scale(3)
        );

        graphics.setColor(JBColor.foreground());
        // The diagonal runs from the bottom-left inside the outline stroke to the top-right, under
        // the centered diagonal label.
        graphics.drawLine(
            START_X + OUTLINE_LINE_WIDTH,
            START_Y + outerHeight,
            START_X + outerWidth - OUTLINE_LINE_WIDTH,
            START_Y + JBUIScale.scale(3)
        );

        // Draw shape
        if (graphics instanceof Graphics2D) {
            Graphics2D graphics2D = (Graphics2D) graphics;
            graphics2D.setStroke(new BasicStroke(OUTLINE_LINE_WIDTH));

            if (deviceData.getScreenRound().get()) {
                // Round screen
                graphics2D.drawOval(START_X, START_Y + JBUIScale.scale(3), outerWidth - JBUIScale.scale(3), outerHeight);
            }
            else {
                // Rounded rectangle screen
                RoundRectangle2D roundRect = new RoundRectangle2D.Double(
                    START_X,
                    START_Y + JBUIScale.scale(3),
                    outerWidth - JBUIScale.scale(3),
                    outerHeight,
                    JBUIScale.scale(10),
                    JBUIScale.scale(10)
                );

                graphics2D.draw(roundRect);
            }
        }
    }

    @Override
    protected void paintChildren(Graphics graphics) {
        // The labels are skipped without a device so they do not cover the placeholder message.
        if (hasDevice) {
            super.paintChildren(graphics);
        }
    }
}
