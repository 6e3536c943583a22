/*
 * Shows the placeholder page with a title, two hint lines and a help icon, and the toolbar is
 * hidden. Its stop, delete, move and update overrides all do nothing. The constructor must run
 * $$$setupUI$$$ first, because rootPanel and helpLabel are null until it creates them. The base
 * view receives the panel afterwards, and the help label is then decorated. Releasing a left click
 * on the help icon opens the bundle's help address in the system browser, and a warning
 * notification is posted if that fails.
 */
package com.huawei.profiler.view.pages;

import com.huawei.profiler.core.action.params.UiParams;
import com.huawei.profiler.core.common.ProfilingBundle;
import com.huawei.profiler.core.session.SessionInfo;
import com.huawei.profiler.core.utils.LogPrinter;
import com.huawei.profiler.view.common.utils.IconUtils;
import com.huawei.profiler.view.common.utils.UiUtils;
import com.huawei.profiler.view.sessions.SessionsCellManager;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.ui.AncestorListenerAdapter;
import com.intellij.ui.JBColor;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.ui.JBUI;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.plaf.FontUIResource;
import javax.swing.text.StyleContext;

/**
 * initial profiling view
 *
 */
public class EmptyProfilingView extends ProfilingBaseView<UiParams> {
    private static final LogPrinter LOGGER = LogPrinter.createLogger(EmptyProfilingView.class);

    private JPanel rootPanel;
    private JLabel helpLabel;

    /**
     * EmptyProfilingView constructor
     *
     * @param sessionInfo session info
     * @param sessionsCellManager session cell manager
     */
    public EmptyProfilingView(SessionInfo sessionInfo, SessionsCellManager sessionsCellManager) {
        super(sessionInfo, sessionsCellManager);
        $$$setupUI$$$();
        super.setRootPanel(rootPanel);
        helpLabel.setIcon(IconUtils.HOME_WARNING_ICON);
        helpLabel.setBorder(new EmptyBorder(JBUI.insetsLeft(2)));
        helpLabel.addMouseListener(new HelpLabelMouseListener());
        // Whenever rootPanel joins a showing hierarchy, its direct children are recoloured: white
        // in the light theme, RGB 40,40,40 in the dark one. Only the two inner panels are direct
        // children, so labels inside them are not set here.
        rootPanel.addAncestorListener(
            new AncestorListenerAdapter() {
                @Override
                public void ancestorAdded(AncestorEvent event) {
                    super.ancestorAdded(event);
                    for (int i = 0; i < rootPanel.getComponents().length; i++) {
                        rootPanel.getComponents()[i].setBackground(new JBColor(new Color(255, 255, 255), new Color(40, 40, 40)));
                    }
                }
            });
        // Hidden because this page offers no profiling controls.
        getToolBar().setVisible(false);
    }

    @Override
    public void stopProfiling(boolean isFocus) {
    }

    @Override
    public void deleteProfiling() {
    }

    @Override
    public void moveToFront() {
    }

    @Override
    public void moveToBack() {
    }

    public void updateResultUi(UiParams param) {
    }

    private void $$$setupUI$$$() {
        rootPanel = new JPanel();
        // Two rows: row 0 holds the title panel and row 1 the hint panel, each spanning both
        // columns.
        rootPanel.setLayout(new GridLayoutManager(2, 2, new Insets(0, 0, 0, 0), -1, -1));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
        rootPanel.add(panel1, new GridConstraints(0, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        final JLabel label1 = new JLabel();
        // A null name keeps the label's current font name, and style -1 keeps its current style,
        // so only the size changes to 20.
        Font label1Font = this.$$$getFont$$$(null, -1, 20, label1.getFont());
        if (label1Font != null) {
            label1.setFont(label1Font);
        }
        label1.setText("OpenHarmony Profiler");
        panel1.add(label1, new GridConstraints(0, 0, 1, 2, GridConstraints.ANCHOR_SOUTH, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JPanel panel2 = new JPanel();
        // Three rows with a 10-pixel top inset. Row 0 puts the support note in column 0, anchored
        // northeast, beside the help icon in column 1, anchored west. Row 1 holds the click hint
        // across both columns. Row 2 has a spacer that wants to grow and pushes the content up.
        panel2.setLayout(new GridLayoutManager(3, 2, new Insets(10, 0, 0, 0), -1, -1));
        rootPanel.add(panel2, new GridConstraints(1, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        final JLabel label2 = new JLabel();
        label2.setForeground(new Color(-10395295));
        label2.setText("Click \"+\" to start a new profiling task.");
        panel2.add(label2, new GridConstraints(1, 0, 1, 2, GridConstraints.ANCHOR_NORTH, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_FIXED,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel label3 = new JLabel();
        label3.setForeground(new Color(-10395295));
        label3.setHorizontalAlignment(10);
        label3.setText("Only OpenHarmony devices are supported.");
        panel2.add(label3, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_NORTHEAST, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        helpLabel = new JLabel();
        helpLabel.setForeground(new Color(-10395295));
        helpLabel.setHorizontalAlignment(10);
        // Empty text, so the label shows only the icon set in the constructor.
        helpLabel.setText("");
        panel2.add(helpLabel, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final Spacer spacer1 = new Spacer();
        panel2.add(spacer1, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL,
            GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
    }

    /**
     * $$$getRootComponent$$$
     *
     * @return JComponent
     */
    @Override
    public JComponent $$$getRootComponent$$$() {
        return rootPanel;
    }

    /**
     * Returns null when no current font is given. A requested name is used only if a 10-point
     * plain test font of that name can display both 'a' and '1'; otherwise the current name is
     * kept. Negative style or size keep the current values. For example, (null, -1, 20, Dialog
     * bold 12) gives Dialog bold 20.
     */
    private Font $$$getFont$$$(String fontName, int style, int size, Font currentFont) {
        if (currentFont == null) {
            return null;
        }
        String resultName;
        if (fontName == null) {
            resultName = currentFont.getName();
        } else {
            Font testFont = new Font(fontName, Font.PLAIN, 10);
            if (!testFont.canDisplay('a') || !testFont.canDisplay('1')) {
                resultName = currentFont.getName();
            } else {
                resultName = fontName;
            }
        }
        Font font = new Font(resultName, style >= 0 ? style : currentFont.getStyle(), size >= 0 ? size : currentFont.getSize());
        // A missing os.name property reads as "", which counts as not Mac.
        boolean isMac = System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH).startsWith("mac");
        // On Mac a plain Font is built from the family; elsewhere StyleContext.getFont is used for
        // the lookup.
        Font fontWithFallback = isMac
            ? new Font(font.getFamily(), font.getStyle(), font.getSize())
            : new StyleContext().getFont(font.getFamily(), font.getStyle(), font.getSize());
        // The result is always a FontUIResource, and is only wrapped when it is not one already.
        return fontWithFallback instanceof FontUIResource ? fontWithFallback : new FontUIResource(fontWithFallback);
    }

    private static class HelpLabelMouseListener extends MouseAdapter {
        @Override
        public void mouseReleased(MouseEvent mouseEvent) {
            super.mouseReleased(mouseEvent);
            // Releases that UiUtils.isLegalLeftClick rejects are ignored.
            if (!UiUtils.isLegalLeftClick(mouseEvent)) {
                return;
            }
            // Without desktop support, or without the browse action, the click does nothing and no
            // message is shown.
            if (!Desktop.isDesktopSupported()) {
                return;
            }
            Desktop desktop = Desktop.getDesktop();
            if (desktop.isSupported(Desktop.Action.BROWSE)) {
                try {
                    // A malformed help address or a failed browser launch both lead to a warning
                    // notification and a log entry.
                    URI uri = new URI(ProfilingBundle.message("HelpUrl"));
                    desktop.browse(uri);
                } catch (URISyntaxException | IOException ex) {
                    Notification notification = new Notification("System Messages",
                        ProfilingBundle.message("ProfilerWarning"),ProfilingBundle.message("JumpWarning"), NotificationType.WARNING);
                    Notifications.Bus.notify(notification);
                    LOGGER.warn(ProfilingBundle.message("JumpWarning"));
                }
            }
        }
    }
}
