/*
 * Builds the command line that launches a Node-based language server over stdio. Subclasses supply
 * the file type and the server script name. getStartCommand finds Node for the project through
 * NodeFinder and appends the script under the shared server base path. It then adds logging flags
 * from the IDE log directory and the stored debug-category setting. An empty array means no
 * command could be built.
 */
package com.huawei.ace.lsp;

import com.huawei.ace.AceServerFinder;
import com.huawei.ace.lsp.imp.LogLevelManager;
import com.huawei.ace.utils.AcePluginInfo;
import com.huawei.ace.utils.LogThreshold;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.io.FileUtilRt;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.junit.Assert;

/**
 * 语言服务器基类
 *
 */
public abstract class AceLanguageServer {
    private static final Logger LOGGER = Logger.getInstance(
            LogThreshold.getTag(AceLanguageServer.class));
    private static final String DEFAULT_LOG_LEVEL = "INFO";
    /**
     * Heap limit in megabytes, passed to Node as --max-old-space-size.
     */
    private static final int NODE_MAX_OLD_SPACE_SIZE = 8192;

    private final Project myProject;

    public AceLanguageServer(@NotNull Project project) {
        this.myProject = project;
    }

    public abstract Optional<FileType> getFileType();

    /**
     * 获取语言服务器支持的文件拓展名
     *
     * @return 文件拓展名
     */
    public Optional<String> getSupportExtensions() {
        Optional<FileType> fileType = getFileType();
        return fileType.map(FileType::getDefaultExtension);
    }

    /**
     * 判断languageServer 是否存在
     *
     * @param server 语言服务器文件
     * @return 是否存在
     */
    private boolean serverExists(File server) {
        if (server == null) {
            return false;
        }
        // A name without an extension is checked with .js appended to its canonical path, so
        // base/index is looked up as base/index.js. A name that already has any extension is
        // checked as it is.
        String extension = FileUtilRt.getExtension(server.getName());
        String newName = FileUtil.toCanonicalPath(server.getPath(), File.separatorChar, true);
        if (StringUtil.isEmpty(extension)) {
            extension = ".js";
            newName = newName + extension;
        }
        return FileUtil.exists(newName);
    }

    /**
     * 获取语言服务器启动命令
     *
     * @return 语言服务器启动命令
     */
    public String[] getStartCommand() {
        // The finished command reads node --max-old-space-size=8192 --expose-gc <server script>
        // --stdio --logger-path=<IDE log dir> --logger-level=<level>, in the order the entries are
        // added.
        List<String> cmds = new ArrayList<>();
        String nodePath = NodeFinder.getNodePath(myProject);
        // Without a Node executable nothing can be launched, so a zero-length array is returned
        // instead of a partial command.
        if (StringUtil.isEmpty(nodePath)) {
            LOGGER.warn("the nodePath is null.");
            return new String[0];
        }
        cmds.add(nodePath);
        cmds.add(String.format(Locale.ROOT, "--max-old-space-size=%d", NODE_MAX_OLD_SPACE_SIZE));
        cmds.add("--expose-gc");
        try {
            // The base path and the server file are joined by plain string concatenation, so one
            // of them has to supply the separator.
            File serverPath = new File(FileUtil.join(getServerBasePath() + getServerFile()));
            // A missing server script stops here with an AssertionError naming the supported
            // extension. An IOException from getCanonicalPath below is shown as an IDE error
            // notification on the default project and yields an empty command.
            Assert.assertTrue(String.format(Locale.ROOT, "The language server of [%s] does not exist.",
                getSupportExtensions()), serverExists(serverPath));
            cmds.add(serverPath.getCanonicalPath());
        } catch (IOException e) {
            Project project = ProjectManager.getInstance().getDefaultProject();
            Notifications.Bus.notify(new Notification("ArkUI Messages", AcePluginInfo.getPluginName(),
                e.getLocalizedMessage(), NotificationType.ERROR), project);
            LOGGER.error("Get start command error");
            return new String[0];
        }
        cmds.add("--stdio");
        cmds.add(String.format(Locale.ROOT, "--logger-path=%s", PathManager.getLogPath()));
        // The level defaults to INFO. A value stored under log.debug.categories replaces it only
        // when LogLevelManager accepts it, and it is upper-cased, so debug becomes DEBUG.
        String logLevel = DEFAULT_LOG_LEVEL;
        PropertiesComponent properties = PropertiesComponent.getInstance();
        String logLevelValue = properties.getValue("log.debug.categories");
        if (logLevelValue != null && LogLevelManager.isLogLevel(logLevelValue)) {
            logLevel = logLevelValue.toUpperCase(Locale.ROOT);
        }
        cmds.add(String.format(Locale.ROOT, "--logger-level=%s", logLevel));
        return cmds.toArray(new String[0]);
    }

    protected abstract String getServerFile();

    public static String getServerBasePath() {
        return AceServerFinder.getAceServerPath();
    }
}
