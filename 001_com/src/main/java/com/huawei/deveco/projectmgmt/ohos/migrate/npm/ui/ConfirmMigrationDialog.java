/*
 * Asks the user to confirm migrating the project and its modules, can back up the affected files
 * into a zip, and then runs the migration in a progress dialog. Pressing Migrate calls doMigrate.
 * It gathers one project entry plus one entry per module, each listing the directories that need
 * migrating, writes the backup if the checkbox is ticked, and shows MigrationDialog. The backup
 * helpers all fill one shared list of zip entries, with null for each file that does not exist,
 * and the nulls are dropped before compression. The dialog closes with the cancel code when the
 * migration was cancelled, and with the OK code otherwise.
 */
package com.huawei.deveco.projectmgmt.ohos.migrate.npm.ui;

import com.huawei.deveco.common.url.service.HelpUrlPathServiceImpl;
import com.huawei.deveco.projectmgmt.ohos.migrate.npm.MigrationData;
import com.huawei.deveco.projectmgmt.ohos.migrate.npm.util.NpmMigrationUtil;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.template.utils.Category;
import com.huawei.deveco.projectmgmt.ohos.utils.FileUtils;
import com.huawei.deveco.projectmgmt.ohos.utils.compress.ZipCompressEntry;
import com.huawei.deveco.projectmgmt.ohos.utils.compress.ZipCompressor;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileChooser.FileChooserFactory;
import com.intellij.openapi.fileChooser.FileSaverDescriptor;
import com.intellij.openapi.fileChooser.FileSaverDialog;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.openapi.util.text.HtmlChunk;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFileWrapper;
import com.intellij.ui.ColorUtil;
import com.intellij.ui.Gray;
import com.intellij.ui.JBColor;
import com.intellij.ui.components.JBLabel;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.ui.HtmlPanel;
import com.intellij.util.ui.JBDimension;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.UIUtil;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.Serial;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ConfirmMigrationDialog extends DialogWrapper {
    private static final Logger LOGGER = Logger.getInstance(ConfirmMigrationDialog.class);

    /**
     * Extension used as the save dialog's file filter and, with the macOS native save dialog, in
     * the suggested file name.
     */
    private static final String BACKUP_FILE_SUFFIX = "zip";

    private JPanel rootPanel;
    private JCheckBox backupCheckBox;
    private JBLabel descriptionLabel;
    /**
     * Help link shown at the left of the button row; it is created in initComponent, not in the
     * layout setup.
     */
    private CustomHtmlPanel moreInfoLink;
    /**
     * Both buttons are built by hand in initComponent and laid out in createSouthPanel, in place
     * of the dialog's default action row.
     */
    private JButton migrateButton;
    private JButton cancelButton;

    /**
     * Source of the project path, name and module list, used to find migration targets and backup
     * files.
     */
    private final OhosProjectModel projectModel;

    public ConfirmMigrationDialog(OhosProjectModel projectModel) {
        super(projectModel.getProject(), false);
        // Must run first: it creates rootPanel, descriptionLabel and backupCheckBox, which
        // initComponent then configures.
        $$$setupUI$$$();
        setTitle(ProjectMgmtBundle.message("migrate.confirm.title"));
        this.projectModel = projectModel;
        initComponent();
        // initComponent has to finish before init(), because init builds the center and south
        // panels, which read rootPanel, moreInfoLink and both buttons.
        super.init();
    }

    private void initComponent() {
        descriptionLabel.setAllowAutoWrapping(true);
        // The localized description takes four line-break arguments, all filled with the same <br>
        // markup.
        final String br = HtmlChunk.br().toString();
        descriptionLabel.setText(
                HtmlChunk.html().addRaw(ProjectMgmtBundle.message("migrate.confirm.desc", br, br, br, br)).toString());
        backupCheckBox.setText(ProjectMgmtBundle.message("migrate.confirm.backup"));
        // Backup is on by default, so pressing Migrate without changing anything prompts for a
        // backup location.
        backupCheckBox.setSelected(true);

        moreInfoLink = new CustomHtmlPanel();
        // Calls updateUI whenever the pointer leaves the link panel, and once right after creation
        // so the panel starts out rendered.
        moreInfoLink.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseExited(MouseEvent e) {
                moreInfoLink.updateUI();
            }
        });
        moreInfoLink.updateUI();

        migrateButton = new JButton(ProjectMgmtBundle.message("migrate.confirm.ok"));
        migrateButton.addActionListener(actionEvent -> doMigrate());
        // Makes Enter trigger the migration.
        getRootPane().setDefaultButton(migrateButton);

        cancelButton = new JButton(ProjectMgmtBundle.message("migrate.confirm.cancel"));
        // Cancel reuses the dialog's standard cancel action, so it closes the dialog without
        // touching any files.
        cancelButton.addActionListener(getCancelAction());
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        // Insets are top 10, left 32, bottom 30 and right 32, scaled by JBUI; the preferred size
        // is scaled the same way.
        rootPanel.setBorder(JBUI.Borders.empty(10, 32, 30, 32));
        rootPanel.setPreferredSize(new JBDimension(704, 80));
        return rootPanel;
    }

    @Override
    protected Border createContentPaneBorder() {
        // Draws only a one-pixel line along the top of the content, in the theme's separator
        // color.
        return JBUI.Borders.customLine(JBColor.namedColor("Separator.separatorColor"), 1, 0, 0, 0);
    }

    @Override
    protected JComponent createSouthPanel() {
        // Replaces the default button row: Cancel and Migrate sit on the right with a 4-pixel gap,
        // and the help link sits on the left.
        JPanel southContentPanel = new JPanel(new BorderLayout());
        southContentPanel.setBorder(BorderFactory.createEmptyBorder(8, 0, 0, 0));

        Box rightPanel = Box.createHorizontalBox();
        rightPanel.add(cancelButton);
        rightPanel.add(Box.createHorizontalStrut(4));
        rightPanel.add(migrateButton);
        southContentPanel.add(rightPanel, BorderLayout.EAST);

        JPanel leftPanel = new JPanel(new BorderLayout());
        moreInfoLink.setBorder(JBUI.Borders.empty());
        leftPanel.setBorder(JBUI.Borders.empty());
        leftPanel.add(moreInfoLink, BorderLayout.CENTER);
        southContentPanel.add(leftPanel, BorderLayout.WEST);
        southContentPanel.setBorder(JBUI.Borders.empty(10, 32));

        JPanel southPanel = new JPanel(new BorderLayout());
        southPanel.add(southContentPanel, BorderLayout.CENTER);
        // Top one-pixel divider at gray level 211 in light themes and 50 in dark ones.
        southPanel.setBorder(JBUI.Borders.customLine(new JBColor(Gray._211, Gray._50), 1, 0, 0, 0));
        return southPanel;
    }

    private void doMigrate() {
        List<MigrationData> migrationDatas = findMigrationDatas();
        // Backup runs before MigrationDialog starts, so the archive holds the files as they were
        // before migration. Dismissing the save dialog skips the backup, but the migration still
        // proceeds.
        backupFileIfNeed(migrationDatas);
        MigrationDialog migrationDialog = new MigrationDialog(projectModel.getProject(), migrationDatas);
        migrationDialog.show();
        // show blocks until the modal migration dialog closes, so the cancel state read here is
        // final.
        if (migrationDialog.isMigrationCancelled()) {
            close(CANCEL_EXIT_CODE);
        } else {
            close(OK_EXIT_CODE);
        }
    }

    private List<MigrationData> findMigrationDatas() {
        List<MigrationData> datas = new ArrayList<>();
        // The project entry is always added first, even when its migration dir list stays empty;
        // addProjectBackupInfo looks it up by category.
        MigrationData projectData = new MigrationData();
        projectData.setName(projectModel.getProjectName());
        projectData.setRootDir(projectModel.getProjectPath());
        projectData.setCategory(Category.PROJECT);
        if (NpmMigrationUtil.needMigration(projectModel.getProjectPath())) {
            projectData.getMigrationDirs().add(projectModel.getProjectPath());
        }
        datas.add(projectData);

        for (ModuleModel moduleModel : projectModel.getModuleModelList()) {
            final String modulePath = moduleModel.getModulePath();
            // Modules without a path are skipped entirely and get no entry.
            if (StringUtil.isEmpty(modulePath)) {
                continue;
            }

            MigrationData moduleData = new MigrationData();
            moduleData.setName(moduleModel.getModuleName());
            moduleData.setRootDir(modulePath);
            moduleData.setCategory(Category.MODULE);
            moduleData.getMigrationDirs().addAll(findModuleMigrationDirs(modulePath));
            datas.add(moduleData);
        }

        return datas;
    }

    /**
     * Collects the module root when NpmMigrationUtil says it needs migration, followed by whatever
     * findMigrateDirsInCppDir returns for it; the result can be empty.
     */
    private List<String> findModuleMigrationDirs(String moduleRootPath) {
        List<String> migrationDirs = new ArrayList<>();
        if (NpmMigrationUtil.needMigration(moduleRootPath)) {
            migrationDirs.add(moduleRootPath);
        }
        migrationDirs.addAll(NpmMigrationUtil.findMigrateDirsInCppDir(moduleRootPath));
        return migrationDirs;
    }

    private void backupFileIfNeed(List<MigrationData> migrationDatas) {
        if (!backupCheckBox.isSelected()) {
            return;
        }

        String projectPath = projectModel.getProjectPath();
        // The suggested name is the project folder name, so /work/MyApp gives "MyApp".
        String projectBasePathInPackage = Path.of(projectPath).getFileName().toString();

        // With the native macOS save dialog (the registry key defaults to true), the name is
        // suggested as "MyApp.zip"; otherwise it is plain "MyApp".
        VirtualFileWrapper saveVirtualFile = showChooseFileDialog(
                SystemInfo.isMac && Registry.is("ide.mac.native.save.dialog", true) ? (projectBasePathInPackage + "." + BACKUP_FILE_SUFFIX) : projectBasePathInPackage);
        // Null means the user dismissed the save dialog.
        if (saveVirtualFile == null) {
            LOGGER.info("backupFileIfNeed: choose file is null, will not backup");
            return;
        }
        String targetDir;
        String compressFileNameWithoutExtension;
        try {
            final Path saveFilePath = saveVirtualFile.getFile().toPath().normalize();
            // The chosen path is passed to FileUtils.deleteFileOrDir before anything is written.
            FileUtils.deleteFileOrDir(saveFilePath);
            Path targetDirPath = saveFilePath.getParent();
            if (targetDirPath == null) {
                LOGGER.warn("backupFileIfNeed: failed to get targetDir, " + saveFilePath);
                return;
            }
            // The target is split into folder and bare name: /backup/MyApp.zip gives targetDir
            // /backup and name MyApp, and ZipCompressor receives the two separately.
            targetDir = targetDirPath.toString();
            compressFileNameWithoutExtension = FileUtil.getNameWithoutExtension(saveFilePath.getFileName().toString());
        } catch (IOException | InvalidPathException e) {
            LOGGER.warn("backupFileIfNeed: failed to resolve chosen file info.", e);
            return;
        }

        List<ZipCompressEntry> filesToCompress = new ArrayList<>();
        // Project and hvigor files are added before module files; missing files enter the list as
        // null.
        addProjectBackupInfo(migrationDatas, filesToCompress);
        addModuleBackupInfo(migrationDatas, filesToCompress);

        // remove null entry
        final List<ZipCompressEntry> packageEntrys = filesToCompress.stream()
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
        ZipCompressor.compress(packageEntrys, targetDir, compressFileNameWithoutExtension);
    }

    /**
     * Each module entry contributes its files. Archive paths are relative to the project's parent
     * folder, so /work/MyApp/entry becomes "MyApp/entry".
     */
    private void addModuleBackupInfo(List<MigrationData> migrationDatas, List<ZipCompressEntry> filesToCompress) {
        final List<MigrationData> moduleMigrationDatas = migrationDatas.stream()
                .filter(migrationData -> migrationData.getCategory() == Category.MODULE)
                .toList();
        final Path projectParentPath = Path.of(projectModel.getProjectPath()).getParent();
        for (final MigrationData moduleMigrationData : moduleMigrationDatas) {
            addMigrationFilesToCompress(filesToCompress, projectParentPath, moduleMigrationData.getMigrationDirs());
        }
    }

    /**
     * For each directory, adds entries for package.json, .npmrc and .ohpmrc under the directory's
     * path relative to projectParentPath; files that do not exist become null entries.
     */
    private void addMigrationFilesToCompress(List<ZipCompressEntry> filesToCompress, Path projectParentPath,
                                             List<String> needMigrationDirs) {
        for (final String needMigrationDir : needMigrationDirs) {
            Path migrationDirPath = Path.of(needMigrationDir);
            final String pathInPackage = projectParentPath.relativize(migrationDirPath).toString();
            // 文件是否存在校验，在生成 ZipCompressEntry 时处理
            filesToCompress.add(generateEntry(pathInPackage, migrationDirPath.resolve("package.json")));
            filesToCompress.add(generateEntry(pathInPackage, migrationDirPath.resolve(".npmrc")));
            filesToCompress.add(generateEntry(pathInPackage, migrationDirPath.resolve(".ohpmrc")));
        }
    }

    /**
     * Uses the first PROJECT-category entry, which findMigrationDatas always places at index 0.
     * The hvigor files are added even when the project root itself needs no migration.
     */
    private void addProjectBackupInfo(List<MigrationData> migrationDatas, List<ZipCompressEntry> filesToCompress) {
        MigrationData projectMigrationData = migrationDatas.stream()
                .filter(migrationData -> migrationData.getCategory() == Category.PROJECT)
                .findFirst()
                .orElse(null);
        Path projectPath = Path.of(projectModel.getProjectPath());
        final Path projectParentPath = projectPath.getParent();
        if (projectMigrationData != null) {
            addMigrationFilesToCompress(filesToCompress, projectParentPath, projectMigrationData.getMigrationDirs());
        }
        addHvigorBackupInfo(projectPath, filesToCompress);
    }

    /**
     * Adds hvigorw.bat and hvigorw under the project folder name, and hvigor-config.json5 and
     * hvigor-wrapper.js under "<folder>/hvigor"; for /work/MyApp these land in "MyApp" and
     * "MyApp/hvigor".
     */
    private void addHvigorBackupInfo(Path projectPath, List<ZipCompressEntry> filesToCompress) {
        final Path projectParentPath = projectPath.getParent();
        final String projectBasePathInPackage = projectParentPath.relativize(projectPath).toString();
        // 文件是否存在校验，在生成 ZipCompressEntry 时处理
        filesToCompress.add(generateEntry(projectBasePathInPackage, projectPath.resolve("hvigorw.bat")));
        filesToCompress.add(generateEntry(projectBasePathInPackage, projectPath.resolve("hvigorw")));
        final String hvigorPathInPackage = Path.of(projectBasePathInPackage, "hvigor").toString();
        filesToCompress.add(generateEntry(hvigorPathInPackage, projectPath.resolve("hvigor").resolve("hvigor-config.json5")));
        filesToCompress.add(generateEntry(hvigorPathInPackage, projectPath.resolve("hvigor").resolve("hvigor-wrapper.js")));
    }

    @Nullable
    private VirtualFileWrapper showChooseFileDialog(String projectBasePathInPackage) {
        final FileSaverDescriptor fileSaverDescriptor = new FileSaverDescriptor(ProjectMgmtBundle.message("migrate.backup.title"),
                ProjectMgmtBundle.message("migrate.backup.desc"), new String[]{BACKUP_FILE_SUFFIX});
        final FileSaverDialog saveFileDialog = FileChooserFactory.getInstance()
                .createSaveFileDialog(fileSaverDescriptor, rootPanel);
        return saveFileDialog.save(projectBasePathInPackage);
    }

    /**
     * Checks existence when the backup list is built and returns null for a missing file, so
     * callers add entries unconditionally and filter later.
     */
    private ZipCompressEntry generateEntry(String basePathInPackage, Path filePathInProject) {
        if (Files.exists(filePathInProject)) {
            return new ZipCompressEntry(basePathInPackage, filePathInProject.toString());
        }
        return null;
    }

    /**
     * Help link panel that renders a single link, in the label font, to the migration help URL
     * with localized text, styled in the theme's link color and underlined.
     */
    private static class CustomHtmlPanel extends HtmlPanel {
        @Serial
        private static final long serialVersionUID = 8657076886561865567L;

        @NotNull
        @Override
        protected Font getBodyFont() {
            return UIUtil.getLabelFont();
        }

        @NotNull
        @Nls
        @Override
        protected String getBody() {
            return HtmlChunk.link(HelpUrlPathServiceImpl.getInstance().getGrsUrlPath("project.npm.migrate.help.url"),
                    ProjectMgmtBundle.message("migrate.confirm.moreInfo")).toString();
        }

        @Override
        public void update() {
            setBody(getBody());
            customizeLinksStyle();
            revalidate();
            repaint();
        }

        private void customizeLinksStyle() {
            final Document document = getDocument();
            // Only an HTML document carries a style sheet; any other document is left unstyled.
            if (document instanceof HTMLDocument) {
                StyleSheet styleSheet = ((HTMLDocument) document).getStyleSheet();
                // The color is read from the current theme at each refresh, so a theme switch
                // takes effect the next time update runs.
                String linkColor = "#" + ColorUtil.toHex(JBUI.CurrentTheme.Link.Foreground.ENABLED);
                styleSheet.addRule("a { color: " + linkColor + "; text-decoration: underline;}");
            }
        }
    }

    /**
     * Builds the center layout as a one-column grid. Row 0 holds the description, row 1 the backup
     * checkbox, left-aligned at fixed height, and row 2 a spacer that takes any extra vertical
     * space.
     */
    private void $$$setupUI$$$() {
        rootPanel = new JPanel();
        rootPanel.setLayout(new GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        descriptionLabel = new JBLabel();
        rootPanel.add(descriptionLabel,
                new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                        GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK,
                        GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        final Spacer spacer1 = new Spacer();
        rootPanel.add(spacer1,
                new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL,
                        1, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        backupCheckBox = new JCheckBox();
        // Placeholder text, replaced by the localized label in initComponent.
        backupCheckBox.setText("CheckBox");
        rootPanel.add(backupCheckBox,
                new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                        GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK,
                        GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return rootPanel;
    }
}
