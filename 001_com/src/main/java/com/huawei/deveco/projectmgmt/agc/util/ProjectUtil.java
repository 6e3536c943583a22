/*
 * Resolves project locations and action context for cloud development actions. The path helpers
 * build on getHarmonyCloudDevRootPath, which takes the parent of the project's base path and
 * appends a configured top-level folder; the function root, the package path and the function
 * listing all extend that result. The visibility checks read the selected directory from an action
 * event. getSavedPath takes a save location from an empty selected directory or else from a Swing
 * folder dialog. getAgcRequestUrl joins a GRS-provided gateway domain with a configured path.
 */
package com.huawei.deveco.projectmgmt.agc.util;

import com.huawei.deveco.projectmgmt.agc.resources.UnifiedDevelopeConfigBundle;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.utils.GrsAddress;
import com.intellij.ide.IdeView;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JFileChooser;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.Nullable;

/**
 * 项目关联信息工具类
 *
 */
public class ProjectUtil {
    private static final Logger LOG = Logger.getInstance(ProjectUtil.class);

    /**
     * Relative suffix for packaging output, joined to the cloud root by getPackagePath.
     */
    private static final String TARGET_DIR = "build" + File.separator + "target";

    /**
     * 根据父目录是否是指定目录判断自动化按钮是否显示，优先适用此方法
     *
     * @param e       IDE mainMenu对象
     * @param parDirName 指定父目录名称
     * @return 是否展示自动化按钮：true 展示;false 隐藏
     */
    public static boolean isShowByParentDir(AnActionEvent e, String parDirName) {
        PsiDirectory curDir = getChooseDirectory(e);
        Project chooseProject = e.getProject();
        if (curDir == null || chooseProject == null) {
            return false;
        }
        // True only when there is a project and a selected directory whose direct parent has
        // exactly this name (case-sensitive); a selection with no parent gives false.
        PsiDirectory curDirParent = curDir.getParent();
        return curDirParent != null && curDirParent.getName().equals(parDirName);
    }

    /**
     * 根据当前目录是否是指定目录判断自动化按钮是否显示，在不方便获取父目录的时候可以使用此方法
     *
     * @param e       IDE mainMenu对象
     * @param curDirName 指定当前目录名称
     * @return 是否展示自动化按钮：true 展示;false 隐藏
     */
    public static boolean isShowByCurDir(AnActionEvent e, String curDirName) {
        PsiDirectory curDir = getChooseDirectory(e);
        Project chooseProject = e.getProject();
        if (curDir == null || chooseProject == null) {
            return false;
        }
        // Compares the selected directory's own name, case-sensitively.
        return curDir.getName().equals(curDirName);
    }

    @Nullable
    private static PsiDirectory getChooseDirectory(AnActionEvent e) {
        Object navigatable = e.getDataContext().getData(CommonDataKeys.NAVIGATABLE);
        // The directory is taken from the IDE view only when the navigatable under the action is
        // itself a directory, so selecting a file yields null.
        if (!(navigatable instanceof PsiDirectory)) {
            return null;
        }

        // getRequiredData treats the IDE view as mandatory for this event.
        IdeView ideView = e.getRequiredData(LangDataKeys.IDE_VIEW);
        return ideView.getOrChooseDirectory();
    }

    /**
     * 判断是否选中了目录
     *
     * @param e IDE mainMenu对象
     * @return true: 选中目录，false: 未选择目录
     */
    public static boolean isSelectDir(AnActionEvent e) {
        // Counts the absence of a PSI file as a directory selection, so an event with neither a
        // file nor a directory also returns true.
        return e.getData(CommonDataKeys.PSI_FILE) == null;
    }

    /**
     * 获取函数工程打包资源目标路径
     *
     * @param e 事件
     * @return 打包资源路径
     */
    public static String getPackagePath(AnActionEvent e) {
        // Example: base path /work/app with configured top-level name T gives
        // /work/T/build/target, using the platform separator.
        return getHarmonyCloudDevRootPath(e.getProject()) + File.separator + TARGET_DIR;
    }

    /**
     * 返回项目名称
     *
     * @param currentProject 项目
     * @return 项目名称，项目为空时返回空字符串
     */
    public static String getProjectName(@Nullable Project currentProject) {
        if (currentProject == null) {
            return "";
        }
        return currentProject.getName();
    }

    /**
     * 返回项目下的gateway中url
     *
     * @param key 配置文件的key
     * @return url信息
     */
    public static String getAgcRequestUrl(String key) {
        String grsUrl = GrsAddress.AGC_CLOUDGW.getGrsAddress();
        // An empty domain aborts with IllegalStateException instead of building a relative URL;
        // the bundle value for the key is appended directly, with no separator added.
        if (StringUtils.isEmpty(grsUrl)) {
            LOG.info("The obtained domain name is empty.");
            throw new IllegalStateException("Can't get agc cloud gateway domain from grs.json, please check!");
        }
        return grsUrl + AgcConfigBundle.message(key);
    }

    /**
     * 返回项目鸿蒙项目工程目录路径
     *
     * @param project 工程
     * @return 鸿蒙项目工程目录路径
     */
    public static String getHarmonyCloudDevRootPath(Project project) {
        // The default project is rejected with an exception before its base path is read.
        if (project == ProjectManager.getInstance().getDefaultProject()) {
            throw new IllegalStateException(
                "Can't get basePath from default project!");
        }

        if (StringUtils.isEmpty(project.getBasePath())) {
            throw new IllegalStateException("Project.basePath is empty!");
        }

        // The cloud folder is a sibling of the project folder: /work/app resolves to /work plus
        // the configured name.
        String path = new File(project.getBasePath()).getParent();
        return path + File.separator + UnifiedDevelopeConfigBundle
            .getBundleConfig("cloud.project.dir.top.level.name");
    }

    /**
     * 返回鸿蒙多项目开发工程下云函数所在目录路径
     *
     * @param project 项目
     * @return 鸿蒙多项目开发工程下云函数所在目录路径
     */
    public static String getCloudFunctionRootPath(Project project) {
        // Adds the configured second-level functions folder under the cloud root.
        return getHarmonyCloudDevRootPath(project) + File.separator
            + UnifiedDevelopeConfigBundle
            .getBundleConfig("cloud.project.dir.second.level.name.function");
    }

    /**
     * 获取函数目录下的所有函数
     *
     * @param project 项目
     * @return 函数目录下的所有函数
     */
    public static List<VirtualFile> getFunctionVirtualFile(Project project) {
        String functionsPath = getCloudFunctionRootPath(project);
        List<VirtualFile> virtualFiles = new ArrayList<>();
        // refreshAndFindFileByIoFile refreshes the VFS first, so function folders newly created on
        // disk are found; a missing folder gives an empty list.
        VirtualFile functions = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(new File(functionsPath));
        if (functions == null) {
            return virtualFiles;
        }
        VirtualFile[] children = functions.getChildren();
        if (children != null) {
            for (VirtualFile child : children) {
                // Only direct subdirectories count as functions; plain files are skipped and
                // nothing is searched recursively.
                if (child.isDirectory()) {
                    virtualFiles.add(child);
                }
            }
        }
        return virtualFiles;
    }

    /**
     * 获取下载文件路径
     *
     * @param e IDE mainMenu对象
     * @return 路径
     */
    @Nullable
    public static String getSavedPath(AnActionEvent e) {
        IdeView ideView = e.getRequiredData(LangDataKeys.IDE_VIEW);
        PsiDirectory curDir = ideView.getOrChooseDirectory();

        String pathString = null;
        // The selected directory is used directly only if it has no files and no subdirectories;
        // otherwise, or when nothing is selected, a dialog asks the user and may yield null on
        // cancel.
        if (null == curDir) {
            pathString = ProjectUtil.getPathByDialog();
        } else {
            PsiFile[] psiFiles = curDir.getFiles();
            PsiDirectory[] psiDirectories = curDir.getSubdirectories();
            if (0 == psiFiles.length && 0 == psiDirectories.length) {
                pathString = curDir.getVirtualFile().getPath();
            } else {
                pathString = ProjectUtil.getPathByDialog();
            }
        }

        return pathString;
    }

    /**
     * 选择路径
     *
     * @return 路径
     */
    public static String getPathByDialog() {
        String pathString = null;
        // setDefaultLocale is static, so it sets the locale for every JFileChooser created
        // afterwards in the JVM, not only this one.
        JFileChooser.setDefaultLocale(Locale.US);
        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        // A null parent leaves the dialog unattached to any window; any result other than approve
        // leaves the path null.
        int returnVal = chooser.showSaveDialog(null);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            pathString = chooser.getSelectedFile().getPath();
        }
        return pathString;
    }

    /**
     * 获取agc项目根目录
     *
     * @param project 项目
     * @return 路径
     */
    public static VirtualFile getCloudProgram(Project project) {
        // Returns null when the project has no base path or that path is not in the VFS; findFile
        // is called without a refresh.
        if (project.getBasePath() == null) {
            return null;
        }
        VirtualFile file = VfsUtil.findFile(Paths.get(project.getBasePath()), false);
        if (file == null) {
            return null;
        }
        VirtualFile projectParentFile = file.getParent();
        // Looks for the cloud folder next to the project folder and returns null if no child has
        // that name.
        return projectParentFile.findChild(Constant.CLOUD_PROJECT_DIR_NAME);
    }
}
