/*
 * An IntelliJ action that asks for an IDL file name, creates a template .idl file under the
 * module's src/main/idl tree and opens it in the editor. update decides visibility from the
 * project, the selected file, the module and its config.json. actionPerformed resolves a target
 * from the selection and calls refreshInitName, which fills the shared fields myModule,
 * packageName and packageNameList and picks an unused default name. It then shows the validated
 * input dialog and hands the name to createNewZdilFile, which derives the package and folders,
 * creates the folders in a write action, rejects a duplicate and writes the template.
 * refreshInitName must run before createNewZdilFile because the latter reads the fields it sets.
 */
package com.huawei.histudio.zidl.actions;

import com.huawei.common.BuildGradleUtil;
import com.huawei.common.ConfigJson;
import com.huawei.common.ConfigJsonManager;
import com.huawei.common.ModuleUtil;
import com.huawei.deveco.res.utils.ProjectUtil;
import com.huawei.histudio.zidl.log.EventLog;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.intellij.icons.AllIcons;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.InputValidatorEx;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SeekableByteChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.AclEntry;
import java.nio.file.attribute.AclEntryPermission;
import java.nio.file.attribute.AclEntryType;
import java.nio.file.attribute.FileAttribute;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.nio.file.attribute.UserPrincipal;
import java.nio.file.attribute.UserPrincipalLookupService;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.StringJoiner;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 新建 IDL 文件
 *
 */
public class NewZidlFile extends AnAction {
    private static final Logger LOG = Logger.getInstance(LogLabelUtil.getTag(NewZidlFile.class));

    /**
     * Joins the template lines; getVirtualFile strips every carriage return afterwards, so the
     * written text uses bare newlines even where this separator is "\r\n".
     */
    private static final String NEW_LINE = System.lineSeparator();

    /**
     * Separates package segments in dotted input such as "com.demo.IFoo"; it is used for contains
     * checks and joins, while splitting uses the regex "\\." because split takes a pattern.
     */
    private static final String DELIMITER = ".";

    private static final String LINE_COMMENT = "// ";

    /**
     * Used only by getZidlPath for the existence probe; createZidlPath builds the same src, main,
     * idl chain one folder at a time through createChild.
     */
    private static final String SRC_MAIN_IDL = "/src/main/idl";

    /**
     * Default shown in the input dialog; refreshInitName resets it to the base name on every run
     * before looking for a free numbered variant.
     */
    private String initialFileName = "IMyIdlInterface";

    /**
     * Module root folder set by refreshInitName; createNewZdilFile returns without doing anything
     * while it is null.
     */
    private VirtualFile myModule;

    /**
     * Package read from the module's config.json; it is used only when the typed name has no dot.
     */
    private String packageName;

    /**
     * Segments of packageName, assigned only when packageName is non-empty and passes
     * getErrorString.
     */
    private List<String> packageNameList;

    /**
     * Does nothing when getCreationDirectory is empty; an empty name from getInputFilename, which
     * is also what a null from the dialog looks like to StringUtils.isEmpty, stops before any
     * folder is created.
     */
    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
        getCreationDirectory(event).ifPresent(directory -> {
            Project project = event.getProject();
            // Must run before the dialog so the default name and the module and package fields
            // match the current selection.
            refreshInitName(event);
            String filename = getInputFilename(project);
            if (!StringUtils.isEmpty(filename)) {
                createNewZdilFile(event, directory, filename);
            }
        });
    }

    /**
     * Hides the action without a project, for other project types, for a selection outside module
     * content, and for lite, root, open-source or config-less modules.
     */
    @Override
    public void update(@NotNull AnActionEvent event) {
        if (event.getProject() == null) {
            event.getPresentation().setEnabledAndVisible(false);
            return;
        }
        DataContext dataContext = event.getDataContext();
        Module module = LangDataKeys.MODULE.getData(dataContext);
        VirtualFile virtualFile = LangDataKeys.VIRTUAL_FILE.getData(dataContext);

        // 不是DevEco的项目不支持
        if (!ProjectUtil.isHosProject(event.getProject())) {
            event.getPresentation().setEnabledAndVisible(false);
            return;
        }

        // 不在模块下不支持
        boolean isEnabledAndVisible = isInModuleContent(virtualFile, module);

        // 鸿蒙开发框架下lite设备不支持
        isEnabledAndVisible = isEnabledAndVisible && !isLiteDeviceModule(module);

        // 选中根module不支持
        isEnabledAndVisible = isEnabledAndVisible && !isRootModuleEvent(event);

        // 开源鸿蒙不支持
        isEnabledAndVisible = isEnabledAndVisible && !BuildGradleUtil.isOpenHarmonyProject(event.getProject());

        // Java Library模块不支持
        isEnabledAndVisible = isEnabledAndVisible && !isJavaLibraryModule(module);
        // The && chain stops at the first failed check, and isInModuleContent fails on a null
        // module, so the later module checks never receive null.
        event.getPresentation().setEnabledAndVisible(isEnabledAndVisible);
    }

    /**
     * True only when the module is non-null, its config.json exists and ConfigJsonManager reports
     * it as a lite module; a null module gives false.
     */
    private boolean isLiteDeviceModule(Module module) {
        return Optional.ofNullable(module).map(this::getConfigJsonFile).filter(File::exists)
                .filter(ConfigJsonManager.INSTANCE::isLiteModule).isPresent();
    }

    /**
     * May yield null, which isJavaLibraryModule treats as a module without config.json.
     */
    private File getConfigJsonFile(Module module) {
        return ConfigJsonManager.getConfigJsonFile(ModuleUtil.getModulePath(module));
    }

    /**
     * Creates any missing src/main/idl/<dir>... folders, reusing existing ones. VFS changes need a
     * write action. On IOException the user is notified and null is returned.
     */
    private VirtualFile createZidlPath(VirtualFile virtualFile, List<String> dirList) {
        try {
            // createChild passes null through, so if any level cannot be resolved every later
            // level stays null. A null dirList yields just src/main/idl; for example, [com, demo]
            // yields <module>/src/main/idl/com/demo.
            return WriteAction.compute(() -> {
                VirtualFile file = createChild(virtualFile, "src");
                file = createChild(file, "main");
                file = createChild(file, "idl");
                if (dirList != null && file != null) {
                    for (String dirName : dirList) {
                        file = createChild(file, dirName);
                    }
                    return file;
                }
                return file;
            });
        } catch (IOException e) {
            Notifications.Bus.notify(new Notification("Idl", e.getMessage(), NotificationType.ERROR)
                    .setIcon(AllIcons.Ide.Notification.ErrorEvents));
        }
        return null;
    }

    private VirtualFile createChild(VirtualFile virtualFile, String name) throws IOException {
        VirtualFile file = virtualFile;
        if (file != null) {
            // Reuses an existing child of that name, whatever its kind, and otherwise creates a
            // directory; a null parent gives null.
            file = file.findChild(name) == null ? file.createChildDirectory(this, name) : file.findChild(name);
        }
        return file;
    }

    /**
     * get input of the new IDL file.
     *
     * @param project project
     * @return file name
     */
    private String getInputFilename(Project project) {
        if (project == null) {
            // An empty string is what the caller treats as a cancelled dialog.
            return "";
        }
        return Messages.showInputDialog(project, "Enter a new IDL file name:", "Create IDL File", null,
                initialFileName, new InputValidatorEx() {
                    /**
                     * 输入框检查
                     *
                     * @param inputString input string
                     * @return result
                     */
                    @Nullable
                    @Override
                    public String getErrorText(String inputString) {
                        // Without a dot, the whole name must start with "I". With a dot, the part
                        // after the last dot, trimmed, must start with "I". For example,
                        // "com.demo.IFoo" passes while "com.demo.Foo" and "Foo" fail. Empty input
                        // skips this rule and goes to getErrorString, which returns null for it.
                        if (StringUtils.isNotEmpty(inputString)
                                && (!inputString.contains(DELIMITER) && !StringUtils.startsWith(inputString, "I")
                                        || inputString.contains(DELIMITER)
                                                && !StringUtils.startsWith(
                                                        StringUtils.substring(
                                                                        inputString, inputString.lastIndexOf(DELIMITER) + 1)
                                                                .trim(),
                                                        "I"))) {
                            return "Interface name should be prefixed by 'I'";
                        }
                        return getErrorString(inputString);
                    }

                    @Override
                    public boolean checkInput(String inputString) {
                        // Empty input is refused here even though getErrorText returns null for
                        // it, so OK stays disabled until something is typed.
                        return !StringUtils.isEmpty(inputString) && getErrorText(inputString) == null;
                    }

                    @Override
                    public boolean canClose(String inputString) {
                        // Closing is not vetoed here; acceptance of a name is decided by
                        // checkInput.
                        return true;
                    }
                });
    }

    /**
     * Returns the first problem found, or null. The checks run in order: the first character must
     * be able to start a Java identifier, there is no trailing dot and no "..", the length is
     * under 128, and every character is in a-z, A-Z, 0-9, '_' or '.'. Empty input returns null. A
     * start such as '$' passes the first check but is then rejected by the character loop. For
     * example, "1abc" fails the start check, "a..b" is invalid and "a-b" reports "-".
     */
    private String getErrorString(String inputString) {
        if (inputString.length() > 0) {
            char first = inputString.charAt(0);
            int length = inputString.length();
            char last = inputString.charAt(length - 1);
            if (!Character.isJavaIdentifierStart(first)) {
                return "The IDL file name must start with a letter or underscore (_)";
            }
            if (last == '.' || inputString.contains("..")) {
                return "Invalid file name";
            }
            // A 127-character name passes and a 128-character name is rejected.
            if (inputString.length() >= 128) {
                return "The file name is too long";
            }
        }
        int n = inputString.length();
        for (int i = 0; i < n; i++) {
            char ch = inputString.charAt(i);
            boolean isValidChar = ch >= 'a' && ch <= 'z' || ch >= 'A' && ch <= 'Z';
            isValidChar = isValidChar || ch >= '0' && ch <= '9';
            isValidChar = isValidChar || ch == '_' || ch == '.';
            if (!isValidChar) {
                return String.format(
                        Locale.ENGLISH,
                        "Invalid character: %1$c. The IDL file name can contain only letters"
                                + " (a-z and A-Z), digits (0-9), dots (.), and underscores (_)",
                        ch);
            }
        }
        return null;
    }

    /**
     * create new file.
     *
     * @param event     event
     * @param directory directory
     * @param inputName input name
     */
    private void createNewZdilFile(AnActionEvent event, VirtualFile directory, String inputName) {
        Project project = event.getProject();
        if (project == null || myModule == null || directory == null) {
            return;
        }
        String fileName;
        String packageNameString;
        VirtualFile zidlDirectory;
        // For "com.demo.IFoo" the parts are [com, demo, IFoo], so fileName is "IFoo",
        // packageNameString is "com.demo." and the folders are src/main/idl/com/demo. The
        // config.json package is ignored in this branch.
        if (inputName.contains(DELIMITER)) {
            String[] inputNameArray = inputName.split("\\.");
            fileName = inputNameArray[inputNameArray.length - 1];
            List<String> inputNameList = new ArrayList<>(Arrays.asList(inputNameArray));
            inputNameList.remove(inputNameList.size() - 1);
            packageNameString = StringUtils.join(inputNameList.toArray(), DELIMITER) + DELIMITER;
            zidlDirectory = createZidlPath(myModule, inputNameList);
        } else {
            // Repeats refreshInitName's validity test because packageNameList is assigned only
            // when packageName passes it. Without this check a list from an earlier run could be
            // used.
            if (StringUtils.isEmpty(packageName) || getErrorString(packageName) != null) {
                EventLog.error(
                        project,
                        "Unable to create the IDL file: The module is invalid. Check the config.json file");
                return;
            }
            fileName = inputName;
            packageNameString = packageName + DELIMITER;
            zidlDirectory = createZidlPath(myModule, packageNameList);
        }
        // Null means createZidlPath failed and has already shown a notification.
        if (zidlDirectory != null) {
            List<String> childrenFiles =
                    getChildrenFiles(zidlDirectory).stream().map(name -> name.toLowerCase(Locale.ROOT)).collect(Collectors.toList());
            // The comparison is lowercased, so an existing "ifoo.idl" blocks the name "IFoo" and
            // the error is logged instead of creating the file.
            if (childrenFiles.contains(fileName.toLowerCase(Locale.ROOT) + ".idl")) {
                StringBuilder errorMessage =
                        new StringBuilder()
                                .append("The file (")
                                .append(zidlDirectory.getCanonicalPath())
                                .append(File.separator)
                                .append(fileName)
                                .append(".idl) already exists.");
                EventLog.error(project, errorMessage.toString());
                return;
            }
            createAndWriteFile(project, packageNameString, fileName, zidlDirectory);
        }
    }

    /**
     * 刷新新建idl文件名
     *
     * @param event 事件
     */
    private void refreshInitName(AnActionEvent event) {
        // Leaves the default as the base name on every early return. myModule is set only once the
        // project base path is non-empty.
        String prefix = "IMyIdlInterface";
        initialFileName = prefix;
        DataContext dataContext = event.getDataContext();
        Module module = LangDataKeys.MODULE.getData(dataContext);
        if (isNullModule(module)) {
            return;
        }
        String projectPath = module.getProject().getBasePath();
        if (StringUtils.isEmpty(projectPath)) {
            return;
        }
        File moduleFile = new File(ModuleUtil.getModulePath(module));
        // The module folder is resolved from the module's own path.
        this.myModule = LocalFileSystem.getInstance().findFileByIoFile(moduleFile);
        this.packageName = getPackageName(event);
        if (StringUtils.isEmpty(this.packageName) || getErrorString(this.packageName) != null) {
            return;
        }
        this.packageNameList =
                Arrays.stream(this.packageName.split("\\.")).collect(Collectors.toList());
        // Only probes the path; no folder is created until the user confirms a name.
        File zidlPath = getZidlPath(this.myModule, this.packageNameList);
        if (!zidlPath.exists()) {
            return;
        }
        VirtualFile zidlDirectory = LocalFileSystem.getInstance().findFileByIoFile(zidlPath);
        if (zidlDirectory == null) {
            return;
        }
        List<String> childrenFiles =
                getChildrenFiles(zidlDirectory).stream().map(name -> name.toLowerCase(Locale.ROOT)).collect(Collectors.toList());
        if (!childrenFiles.contains(prefix.toLowerCase(Locale.ROOT) + ".idl")) {
            return;
        }
        // Picks the first free number: if IMyIdlInterface.idl and IMyIdlInterface1.idl exist, the
        // default becomes IMyIdlInterface2. The loop ends because the list of names is finite.
        int suffix = 1;
        while (true) {
            if (!childrenFiles.contains((prefix + suffix).toLowerCase(Locale.ROOT) + ".idl")) {
                break;
            }
            suffix++;
        }
        this.initialFileName = prefix + suffix;
    }

    /**
     * Appends each segment with File.separator, so [com, demo] becomes
     * <module>/src/main/idl/com/demo.
     */
    private File getZidlPath(VirtualFile myModule, List<String> dirList) {
        StringBuilder builder = new StringBuilder(SRC_MAIN_IDL);
        for (String dir : dirList) {
            builder.append(File.separator).append(dir);
        }
        return new File(myModule.getCanonicalPath(), builder.toString());
    }

    /**
     * Returns "" without a module; otherwise it returns the package value that ConfigJson reads
     * from the module's config.json.
     */
    private String getPackageName(AnActionEvent event) {
        DataContext dataContext = event.getDataContext();
        Module module = LangDataKeys.MODULE.getData(dataContext);
        if (isNullModule(module)) {
            return "";
        }
        File profileJson = getConfigJsonFile(module);
        return new ConfigJson(profileJson).getPackage();
    }

    /**
     * create and write file.
     *
     * @param project       project
     * @param packageName   package name
     * @param fileName      file name
     * @param zidlDirectory zidl directory
     */
    private void createAndWriteFile(
            Project project, String packageName, String fileName, VirtualFile zidlDirectory) {
        // File creation in the VFS needs a write action; the editor opens only when getVirtualFile
        // returned a file, and it takes focus.
        VirtualFile createdFile = WriteAction.compute(() -> getVirtualFile(packageName, fileName, zidlDirectory));
        if (createdFile != null) {
            FileEditorManager.getInstance(project).openFile(createdFile, true);
        }
    }

    private VirtualFile getVirtualFile(String packageName, String fileName, VirtualFile zidlDirectory) {
        VirtualFile file = null;
        try {
            file = zidlDirectory.createChildData(this, fileName + ".idl");
            // packageName already ends in a dot, so "com.demo." with "IFoo" gives "interface
            // com.demo.IFoo {". The first two lines end with NEW_LINE before the joiner adds
            // another, which leaves a blank line after each.
            final String text =
                    new StringJoiner(NEW_LINE)
                            .add(LINE_COMMENT + fileName + ".idl" + NEW_LINE)
                            .add(
                                    LINE_COMMENT
                                            + "Declare any non-default types here with sequenceable or interface statements"
                                            + NEW_LINE)
                            .add("interface " + packageName + fileName + " {")
                            .add("    /*")
                            .add("     * Example of a service method that uses some parameters")
                            .add("     */")
                            .add("    void serviceMethod1([in] int anInt);")
                            .add("}")
                            .toString()
                            .replaceAll("\r", "");
            // Writes the text by path through writeData after the VFS has created the empty file.
            // An IOException from createChildData becomes an error notification, and null is
            // returned.
            writeData(file.getCanonicalPath(), text);
        } catch (IOException e) {
            Notifications.Bus.notify(new Notification("Idl", e.getMessage(), NotificationType.ERROR)
                    .setIcon(AllIcons.Ide.Notification.ErrorEvents));
        }
        return file;
    }

    /**
     * 往指定路径写入ZIDL文件
     *
     * @param file 文件路径
     * @param data 写入数据
     */
    private static void writeData(String file, String data) {
        // Picks the writer by SystemInfo.isWindows; neither path throws, and failures are only
        // logged.
        if (SystemInfo.isWindows) {
            writeWinData(file, data);
        } else {
            try {
                wirteLinuxData(file, data);
            } catch (IOException e) {
                LOG.error("wirteLinuxData to file failed.");
            }
        }
    }

    /**
     * linux 下以仅属主可读写(rw-------)的权限写入
     *
     * @param file 文件路径
     * @param data 写入数据
     * @throws IOException 捕获异常
     */
    private static void wirteLinuxData(String file, String data) throws IOException {
        // With CREATE and APPEND, bytes go after any existing content. The rw------- attribute
        // takes effect only if this call creates the file, since Files.newByteChannel applies
        // attributes at creation.
        Set<OpenOption> options = new HashSet<>();
        options.add(StandardOpenOption.CREATE);
        options.add(StandardOpenOption.APPEND);
        // 设置创建新文件权限
        Set<PosixFilePermission> perms = PosixFilePermissions.fromString("rw-------");
        FileAttribute<Set<PosixFilePermission>> attr = PosixFilePermissions.asFileAttribute(perms);
        byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        try (SeekableByteChannel sbc =
                Files.newByteChannel(new File(file).toPath(), options, attr)) {
            sbc.write(buffer);
        }
    }

    /**
     * Looks up the "Users" principal, and nothing is written when that lookup fails or returns
     * null. CREATE with WRITE and no TRUNCATE_EXISTING writes from the start of an existing file.
     */
    private static void writeWinData(String file, String data) {
        Path path = new File(file).toPath();
        Set<OpenOption> options = new HashSet<>();
        options.add(StandardOpenOption.CREATE);
        options.add(StandardOpenOption.WRITE);
        // 设置创建新文件权限
        UserPrincipalLookupService service =
                path.getFileSystem().getUserPrincipalLookupService();
        UserPrincipal user = null;
        try {
            user = service.lookupPrincipalByName("Users");
        } catch (IOException e) {
            LOG.error("writeWinData set Users failed.");
        }
        if (user == null) {
            return;
        }
        // The ACL gives Users read-only rights and applies only when the channel creates the file.
        AclEntry entry =
                AclEntry.newBuilder()
                        .setType(AclEntryType.ALLOW)
                        .setPrincipal(user)
                        .setPermissions(
                                AclEntryPermission.READ_DATA,
                                AclEntryPermission.READ_ATTRIBUTES,
                                AclEntryPermission.READ_NAMED_ATTRS,
                                AclEntryPermission.READ_ACL,
                                AclEntryPermission.SYNCHRONIZE)
                        .build();
        FileAttribute<List<AclEntry>> aclattrs =
                new FileAttribute<List<AclEntry>>() {
                    @Override
                    public String name() {
                        // "acl:acl" is the attribute name that the ACL file attribute view
                        // recognises when the file is created.
                        return "acl:acl";
                    }

                    @Override
                    public List<AclEntry> value() {
                        ArrayList<AclEntry> list = new ArrayList<>();
                        list.add(entry);
                        return list;
                    }
                };

        byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        try (SeekableByteChannel sbc = Files.newByteChannel(path, options, aclattrs)) {
            sbc.write(buffer);
        } catch (IOException ex) {
            LOG.error("writeWinData to file failed.");
        }
    }

    /**
     * 从菜单行为获取目标模块和文件夹
     *
     * @param event 菜单行为
     * @return 文件夹
     */
    private Optional<VirtualFile> getCreationDirectory(AnActionEvent event) {
        // Empty for a null event or project, a root module selection, no selected file, or a file
        // without a parent. A selected directory is returned as is, and a selected file gives its
        // parent folder.
        if (event == null || event.getProject() == null) {
            return Optional.empty();
        }
        if (isRootModuleEvent(event)) {
            return Optional.empty();
        }
        VirtualFile location = event.getData(LangDataKeys.VIRTUAL_FILE);
        if (location == null || location.getParent() == null) {
            return Optional.empty();
        }
        return location.isDirectory() ? Optional.of(location) : Optional.of(location.getParent());
    }

    /**
     * Names of the direct children, files and folders alike, in the order the VFS returns them.
     */
    private List<String> getChildrenFiles(VirtualFile virtualFile) {
        List<String> childrenList = new ArrayList<>();
        VirtualFile[] files = virtualFile.getChildren();
        for (VirtualFile file : files) {
            childrenList.add(file.getName());
        }
        return childrenList;
    }

    /**
     * 判断Module是否为空
     *
     * @param module 模块
     * @return 是否为空
     */
    public static boolean isNullModule(Module module) {
        return module == null;
    }

    /**
     * 判断是否为根模块
     *
     * @param event 触发操作
     * @return 是否为根模块
     */
    public static boolean isRootModuleEvent(AnActionEvent event) {
        // Compares the module path string with the project base path using Objects.equals, so
        // paths spelled differently count as different. A null event, module or project gives
        // false.
        if (event == null) {
            return false;
        }
        Module module = event.getData(LangDataKeys.MODULE);
        if (isNullModule(module) || event.getProject() == null) {
            return false;
        }
        return Objects.equals(ModuleUtil.getModulePath(module), event.getProject().getBasePath());
    }

    /**
     * Any module whose config.json is missing or cannot be located counts as a Java library module
     * here.
     */
    private boolean isJavaLibraryModule(Module module) {
        File configJsonFile = getConfigJsonFile(module);
        if (configJsonFile == null) {
            return true;
        }
        return !configJsonFile.exists();
    }

    /**
     * True only when both are non-null and the module's content scope accepts the file.
     */
    private boolean isInModuleContent(VirtualFile virtualFile, Module module) {
        return virtualFile != null && module != null && module.getModuleContentScope().accept(virtualFile);
    }
}
