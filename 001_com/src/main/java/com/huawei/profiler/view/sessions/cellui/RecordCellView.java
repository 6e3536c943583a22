/*
 * Builds one row in the sessions list for a finished recording, showing an icon, a title chosen
 * from the session type, the recorded duration and a save icon. The constructor first lays out the
 * Swing form in setupUI. It then hands the root panel to the base class, which attaches the shared
 * mouse handling and paints the initial border, and only after that fills the labels from the
 * session data. The save icon's listener opens a save dialog and copies the recording from the
 * temporary folder to the chosen file, and it reports a failed copy as an IDE warning
 * notification.
 */
package com.huawei.profiler.view.sessions.cellui;

import com.huawei.profiler.core.common.ProfilingBundle;
import com.huawei.profiler.core.session.SessionsType;
import com.huawei.profiler.core.session.cell.SessionsCell;
import com.huawei.profiler.core.utils.LogPrinter;
import com.huawei.profiler.core.utils.PathUtil;
import com.huawei.profiler.core.utils.TimeUtils;
import com.huawei.profiler.view.common.ThemeLayout;
import com.huawei.profiler.view.common.utils.IconUtils;
import com.huawei.profiler.view.common.utils.UiUtils;
import com.huawei.profiler.view.sessions.SessionsCellManager;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.fileChooser.FileChooserFactory;
import com.intellij.openapi.fileChooser.FileSaverDescriptor;
import com.intellij.openapi.fileChooser.FileSaverDialog;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileWrapper;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.plaf.FontUIResource;
import javax.swing.text.StyleContext;

/**
 * Record session panel.
 *
 */
public class RecordCellView extends SessionCellBaseView {
    private static final LogPrinter LOGGER = LogPrinter.createLogger(RecordCellView.class);

    private static final long serialVersionUID = 642321655757800192L;

    /**
     * Titles for the two recording types this cell supports; initComponent picks one of them from
     * the session type.
     */
    private static final String SAMPLE_PERF_DATA_RECORDING = "Sample Perf Data Recording";
    private static final String TRACE_APP_CALLS_RECORDING = "Trace App Calls Recording";

    /**
     * Taken from the manager's home page tasks; the save dialog uses its base path as the starting
     * folder.
     */
    private final Project project;
    /**
     * These components are created in setupUI and stay null until it runs, so it must come before
     * anything that touches them.
     */
    private JLabel nameLabel;
    private JPanel rootPanel;
    private JLabel durationLabel;
    private JLabel icon;
    private JLabel saveBtn;

    /**
     * RecordCellView
     * constructor
     *
     * @param tabIndex tabIndex
     * @param sessionsCell sessionsCell
     * @param sessionsCellManager sessionsCellManager
     */
    public RecordCellView(int tabIndex, SessionsCell sessionsCell, SessionsCellManager sessionsCellManager) {
        // setupUI must run before setRootPanel, because the base class attaches its listener to
        // rootPanel and immediately sets its border through onCellSelected or onCellDisSelected.
        // Those border hooks run before project is assigned, so they must not depend on it.
        super(tabIndex, sessionsCell, sessionsCellManager);
        setupUI();
        super.setRootPanel(rootPanel);
        // project must be set before initComponent, which passes it to the save listener.
        project = sessionsCellManager.getHomePageTasks().getProject();
        initComponent();
    }

    /**
     * Replaces the placeholder texts from setupUI with session data. The save listener captures
     * the file name once, so it does not see a later change to the cell's file name. For example,
     * SAMPLE_PERF_RECORD gives the title "Sample Perf Data Recording" and the record mark icon.
     */
    private void initComponent() {
        saveBtn.setToolTipText(ProfilingBundle.message("session.save.tooltip"));
        saveBtn.addMouseListener(new SaveBtnListener(project, sessionsCell.getFileName()));
        // The record time is formatted by TimeUtils down to whole seconds.
        durationLabel.setText(TimeUtils.formatTimeDiffToSecond(sessionsCell.getRecordTime()));
        SessionsType sessionsType = sessionsCell.getSessionsType();
        Icon cpuIcon = IconUtils.RECORD_MARK;
        switch (sessionsType) {
            case SAMPLE_PERF_RECORD: {
                nameLabel.setText(SAMPLE_PERF_DATA_RECORDING);
                this.icon.setIcon(cpuIcon);
                break;
            }
            case APP_TRACE_RECORD: {
                nameLabel.setText(TRACE_APP_CALLS_RECORDING);
                this.icon.setIcon(cpuIcon);
                break;
            }
            // Any other session type gets a fallback title and keeps the icon loaded in setupUI.
            default: {
                nameLabel.setText("Recoding didn't Support this Recording");
                break;
            }
        }
    }


    /**
     * Replaces the base deselected look. A focused record cell keeps the selected inner border
     * inside the unfocused outline instead of getting the plain focus box, and an unfocused one
     * gets only the unfocused outline.
     */
    @Override
    public void onCellDisSelected() {
        if (sessionsCell.isFocus()) {
            Border focusedBorder = BorderFactory.createCompoundBorder(ThemeLayout.BOX_NOT_FOCUS,
                    ThemeLayout.BOX_FOCUS_AND_SELECTED);
            this.getRootPanel().setBorder(focusedBorder);
        } else {
            this.getRootPanel().setBorder(ThemeLayout.BOX_NOT_FOCUS);
        }
    }

    @Override
    public void onCellSelected() {
        super.onCellSelected();
    }

    /**
     * Builds the form components of the cell.
     */
    private void setupUI() {
        // The root grid holds one inner 4 by 3 grid that spans all its cells, and the 20 pixel
        // left inset indents the content. In the inner grid, spacers in rows 0 and 3 grow to
        // center rows 1 and 2 vertically. Column 0 holds the icon, column 1 the title above the
        // duration, and column 2 the save icon spanning both rows.
        rootPanel = new JPanel();
        rootPanel.setLayout(new GridLayoutManager(2, 3, new Insets(0, 20, 0, 0), -1, -1, false, false));
        rootPanel.setPreferredSize(new Dimension(233, 42));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(4, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        rootPanel.add(panel1, new GridConstraints(0, 0, 2, 3, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null,
                null, null));
        icon = new JLabel();
        icon.setIcon(new ImageIcon(getClass().getResource("/icons/cpu_light.png")));
        icon.setText("");
        panel1.add(icon, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(16, -1),
                null));
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new GridLayoutManager(1, 1, new Insets(0, 10, 0, 0), -1, -1, false, false));
        panel1.add(panel2, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        // Placeholder text only; initComponent replaces it with the title for the session type.
        nameLabel = new JLabel();
        nameLabel.setText("Sample Perf Data Recording");
        panel2.add(nameLabel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null,
                null, null));
        final JPanel panel3 = new JPanel();
        panel3.setLayout(new GridLayoutManager(1, 1, new Insets(0, 10, 0, 0), -1, -1, false, false));
        panel1.add(panel3, new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        durationLabel = new JLabel();
        // Called with no family, style or size, so getFont keeps the label's own font and only
        // rewraps it as a FontUIResource. A null default font leaves the label's font unchanged.
        Font durationLabelFont = this.getFont(null, -1, -1, durationLabel.getFont());
        if (durationLabelFont != null) {
            durationLabel.setFont(durationLabelFont);
        }
        durationLabel.setForeground(new Color(-8750470));
        // Placeholder until initComponent sets the formatted record time.
        durationLabel.setText("00:00:24.970");
        panel3.add(durationLabel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null,
                null, null));
        final Spacer spacer1 = new Spacer();
        panel1.add(spacer1, new GridConstraints(3, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL,
                1, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        final Spacer spacer2 = new Spacer();
        panel1.add(spacer2, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL,
                1, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        // A plain label serves as the save button; SaveBtnListener handles its clicks and swaps
        // its hover icon.
        saveBtn = new JLabel();
        saveBtn.setEnabled(true);
        saveBtn.setIcon(new ImageIcon(getClass().getResource("/icons/icon_light_saverecord_20_nor.png")));
        saveBtn.setText("");
        panel1.add(saveBtn, new GridConstraints(1, 2, 2, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(20, 20), null));
    }

    /**
     * Returns the root panel of the cell.
     *
     * @return {@link JComponent}
     */
    public JComponent $$$getRootComponent$$$() {
        return rootPanel;
    }

    /**
     * Builds a font from the given family, style and size, taking each missing piece from
     * defaultFont. A null family, or one that cannot draw both 'a' and '1', falls back to the
     * default name, and a negative style or size falls back to the default's. For example, (null,
     * -1, -1, a 12 point plain font) gives a 12 point plain font of the same family. The result is
     * always a FontUIResource, so a look-and-feel update may replace it.
     */
    private Font getFont(String fontFamily, int fontStyle, int fontSize, Font defaultFont) {
        if (defaultFont == null) {
            return null;
        }
        String familyName;
        if (fontFamily == null) {
            familyName = defaultFont.getName();
        } else {
            Font characterFont = new Font(fontFamily, Font.PLAIN, 10);
            if (characterFont.canDisplay('a') && characterFont.canDisplay('1')) {
                familyName = fontFamily;
            } else {
                familyName = defaultFont.getName();
            }
        }
        fontStyle = fontStyle >= 0 ? fontStyle : defaultFont.getStyle();
        fontSize = fontSize >= 0 ? fontSize : defaultFont.getSize();
        Font nsFont = new Font(familyName, fontStyle, fontSize);
        // os.name is lower-cased with a fixed locale so that the "mac" prefix test does not depend
        // on the default locale. On macOS a plain Font is built; elsewhere StyleContext supplies
        // it.
        Font font = System.getProperty("os.name", "")
                .toLowerCase(Locale.ENGLISH)
                .startsWith("mac") ? new Font(nsFont.getFamily(), nsFont.getStyle(), nsFont.getSize())
                : new StyleContext().getFont(nsFont.getFamily(), nsFont.getStyle(), nsFont.getSize());
        return font instanceof FontUIResource ? font : new FontUIResource(font);
    }


    /**
     * A left click on the save icon exports the recording, and hovering swaps between the hover
     * and normal icons. The listener keeps the file name it was given at construction.
     */
    private static class SaveBtnListener extends MouseAdapter {
        private String fileName;
        private final Project project;

        private SaveBtnListener(Project project, String fileName) {
            this.project = project;
            this.fileName = fileName;
        }

        @Override
        public void mouseReleased(MouseEvent mouseEvent) {
            super.mouseReleased(mouseEvent);
            if (UiUtils.isLegalLeftClick(mouseEvent)) {
                FileSaverDescriptor fileSaverDescriptor = new FileSaverDescriptor(
                        ProfilingBundle.message("session.save.title"), ProfilingBundle.message("session.save.tooltip"),
                        new String[] {});
                FileSaverDialog saveFileDialog = FileChooserFactory.getInstance()
                        .createSaveFileDialog(fileSaverDescriptor, mouseEvent.getComponent());
                // The dialog opens in defaultPath with the recording's file name suggested. A null
                // result means no file was chosen, and the method returns without copying.
                VirtualFileWrapper virtualFileWrapper = saveFileDialog.save(Paths.get(defaultPath()), fileName);
                if (virtualFileWrapper == null) {
                    LOGGER.info("Invalid file name.");
                    return;
                }
                File saveFile = virtualFileWrapper.getFile();
                try {
                    // The source path is the temp path with the file name appended directly, with
                    // no separator added. An existing target, confirmed in the dialog, is replaced.
                    Files.copy(Paths.get(PathUtil.tempPath() + fileName), saveFile.toPath(),
                            StandardCopyOption.REPLACE_EXISTING);
                } catch (InvalidPathException | IOException ignore) {
                    // Both an unusable path and a failed copy end here, and the warning message is
                    // shown with the characters \/:*?"<>| appended after it.
                    Notification notification = new Notification("System Messages",
                            ProfilingBundle.message("ProfilerWarning"),
                            ProfilingBundle.message("SaveRecordWarning") + "\\/:*?\"<>|", NotificationType.WARNING);
                    Notifications.Bus.notify(notification);
                }
            }
        }

        @Override
        public void mouseEntered(MouseEvent mouseEvent) {
            super.mouseEntered(mouseEvent);
            setIcon(mouseEvent, IconUtils.SAVE_RECORD_HOV);
        }

        @Override
        public void mouseExited(MouseEvent mouseEvent) {
            super.mouseExited(mouseEvent);
            setIcon(mouseEvent, IconUtils.SAVE_RECORD_NOR);
        }

        /**
         * Acts only when the event source is a JLabel, which is what the save button is.
         */
        private void setIcon(MouseEvent mouseEvent, Icon icon) {
            Component btnComp = mouseEvent.getComponent();
            if (btnComp instanceof JLabel) {
                JLabel jLabel = ((JLabel) btnComp);
                jLabel.setIcon(icon);
            }
        }

        /**
         * Chooses the dialog's start folder: the project base path, else the IDE's user home
         * directory, else the user.home system property.
         */
        private String defaultPath() {
            String defaultPath = project.getBasePath();
            if (defaultPath != null) {
                return defaultPath;
            }
            VirtualFile vf = VfsUtil.getUserHomeDir();
            return vf == null ? System.getProperty("user.home") : vf.getPath();
        }
    }
}
