/*
 * Defines the IDE SDK type for HarmonyOS, which also acts as a Java SDK type by delegating binary,
 * tool and VM paths to the JDK bound in its HarmonySdkAdditionalData. Setting up an SDK of this
 * type stores new additional data built from the SDK version and rebuilds the SDK roots from the
 * home directory. Archives found under "api" become class roots, each directory under "docs"
 * becomes a Javadoc root, and "api/ohos-annotations.zip" becomes the annotations root. Saving and
 * loading the additional data is handed to HarmonySdkAdditionalData, so the bound JDK name and
 * build version are kept across sessions.
 */
package com.huawei.deveco.projectmgmt.hos.sdk;

import com.huawei.deveco.sdkmanager.core.util.StringUtil;
import com.huawei.deveco.sdkmanager.hos.idea.util.SdkUtil;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.projectRoots.AdditionalDataConfigurable;
import com.intellij.openapi.projectRoots.JavaSdk;
import com.intellij.openapi.projectRoots.JavaSdkType;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.SdkAdditionalData;
import com.intellij.openapi.projectRoots.SdkModel;
import com.intellij.openapi.projectRoots.SdkModificator;
import com.intellij.openapi.projectRoots.SdkType;
import com.intellij.openapi.roots.AnnotationOrderRootType;
import com.intellij.openapi.roots.JavadocOrderRootType;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.libraries.ui.OrderRoot;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.JarFileSystem;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileVisitor;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.Icon;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;

/**
 * The type Harmony sdk type.
 *
 * @Desc HarmonyOS SDK类型
 */
public class HarmonySdkType extends SdkType implements JavaSdkType {
    /**
     * HARMONY_SDK_TYPE_NAME : SDK
     */
    public static final String HARMONY_SDK_TYPE_NAME = "SDK";
    private static final String API = "api";
    private static final String DOCS = "docs";
    private static final String ANNOTATIONS_ZIP = "ohos-annotations.zip";

    /**
     * Instantiates a new Harmony sdk type.
     */
    public HarmonySdkType() {
        super(HARMONY_SDK_TYPE_NAME);
    }

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static HarmonySdkType getInstance() {
        // Returns the instance registered with the platform's SDK type extension point rather than
        // creating a new one.
        return SdkType.findInstance(HarmonySdkType.class);
    }

    @Override
    public String getBinPath(@NotNull Sdk sdk) {
        // Yields null when the SDK carries no HarmonyOS additional data or when no suitable JDK
        // can be resolved.
        Sdk jdk = this.getJdkFromSdk(sdk);
        return jdk != null ? JavaSdk.getInstance().getBinPath(jdk) : null;
    }

    @Override
    public String getToolsPath(@NotNull Sdk sdk) {
        Sdk jdk = this.getJdkFromSdk(sdk);
        // Also requires the bound JDK to report a version string; otherwise null is returned.
        return jdk != null && jdk.getVersionString() != null ? JavaSdk.getInstance().getToolsPath(jdk) : null;
    }

    @Override
    public String getVMExecutablePath(@NotNull Sdk sdk) {
        Sdk jdk = this.getJdkFromSdk(sdk);
        return jdk != null ? JavaSdk.getInstance().getVMExecutablePath(jdk) : null;
    }

    /**
     * Shared by the three path getters. A null SDK, additional data of another class, or an
     * unresolved JDK all give null, which each getter passes on as a null path.
     */
    private Sdk getJdkFromSdk(Sdk sdk) {
        if (sdk == null) {
            return null;
        } else {
            SdkAdditionalData sdkAdditionalData = sdk.getSdkAdditionalData();
            if (!(sdkAdditionalData instanceof HarmonySdkAdditionalData)) {
                return null;
            } else {
                HarmonySdkAdditionalData harmonySdkAdditionalData = (HarmonySdkAdditionalData) sdkAdditionalData;
                return harmonySdkAdditionalData.getJavaSdk();
            }
        }
    }
    /**
     * No default home directory is proposed.
     */
    public String suggestHomePath() {
        return null;
    }

    @Override
    public boolean isValidSdkHome(@NotNull String path) {
        // Whether a chosen home directory is valid is decided by SdkUtil.hasValidSdk.
        return SdkUtil.hasValidSdk(path);
    }

    @Override
    public @NotNull String suggestSdkName(String currentSdkName, @NotNull String sdkHome) {
        // Every SDK of this type gets the same name, whatever the current name or home path.
        return "SDK";
    }

    @Override
    public AdditionalDataConfigurable createAdditionalDataConfigurable(@NotNull SdkModel sdkModel,
                                                                       @NotNull SdkModificator sdkModificator) {
        // No extra configuration panel is offered for the additional data.
        return null;
    }

    @Override
    public @NotNull String getPresentableName() {
        return "SDK";
    }

    @Override
    public Icon getIcon() {
        return AllIcons.Nodes.PpJdk;
    }

    @Override
    public void saveAdditionalData(@NotNull SdkAdditionalData additionalData, @NotNull Element additional) {
        // Additional data of any other class is ignored, and nothing is written.
        if (additionalData instanceof HarmonySdkAdditionalData) {
            ((HarmonySdkAdditionalData) additionalData).save(additional);
        }
    }

    @Override
    public SdkAdditionalData loadAdditionalData(@NotNull Sdk currentSdk, @NotNull Element additional) {
        // Always builds HarmonySdkAdditionalData, even from an element with no attributes. In that
        // case the JDK is found by scanning when it is first needed.
        return new HarmonySdkAdditionalData(currentSdk, additional);
    }

    @Override
    public void setupSdkPaths(Sdk sdk) {
        SdkModificator sdkModificator = sdk.getSdkModificator();
        String sdkVersion = sdk.getVersionString();
        // Without a version string nothing is changed, so an SDK whose version is unknown keeps
        // its previous roots and additional data.
        if (StringUtil.isEmpty(sdkVersion)) {
            return;
        }
        HarmonySdkAdditionalData additionalData = new HarmonySdkAdditionalData(sdk, sdkVersion);
        sdkModificator.setSdkAdditionalData(additionalData);

        // Roots are computed before removeAllRoots, and the new set fully replaces the old one.
        // The additional data and root edits take effect only at commitChanges.
        List<OrderRoot> roots = getRoots(sdk.getHomePath());
        sdkModificator.removeAllRoots();
        for (OrderRoot orderRoot : roots) {
            sdkModificator.addRoot(orderRoot.getFile(), orderRoot.getType());
        }
        sdkModificator.commitChanges();
    }

    /**
     * The result lists class roots first, then Javadoc roots, then the annotations root.
     */
    private List<OrderRoot> getRoots(String sdkHome) {
        List<OrderRoot> result = new ArrayList<>();
        List<VirtualFile> classJarVirtualFiles = getClassJar(sdkHome);
        for (VirtualFile virtualFile : classJarVirtualFiles) {
            OrderRoot root = new OrderRoot(virtualFile, OrderRootType.CLASSES);
            result.add(root);
        }

        List<VirtualFile> javaDocVirtualFiles = getJavaDoc(sdkHome);
        for (VirtualFile virtualFile : javaDocVirtualFiles) {
            OrderRoot root = new OrderRoot(virtualFile, JavadocOrderRootType.getInstance());
            result.add(root);
        }

        List<VirtualFile> annotationVirtualFiles = getAnnotation(sdkHome);
        for (VirtualFile virtualFile : annotationVirtualFiles) {
            OrderRoot root = new OrderRoot(virtualFile, AnnotationOrderRootType.getInstance());
            result.add(root);
        }
        return result;
    }

    private List<VirtualFile> getClassJar(String sdkHome) {
        List<VirtualFile> result = new ArrayList<>();
        // A missing "api" folder yields no class roots rather than an error.
        String apiPath = Paths.get(sdkHome, API).toString();
        VirtualFile apiFolder = getVirtualFolder(apiPath);
        if (apiFolder == null) {
            return result;
        }
        result.addAll(getTargetVirtualFile(apiFolder));
        return result;
    }

    private List<VirtualFile> getJavaDoc(String sdkHome) {
        List<VirtualFile> result = new ArrayList<>();
        // Javadoc roots are looked up under "docs" directly in the SDK home. Only child
        // directories of "docs" are kept, and a missing "docs" folder gives an empty list.
        String javaGroupPath = Paths.get(sdkHome).toString();
        VirtualFile javaGroupFolder = getVirtualFolder(javaGroupPath);
        if (javaGroupFolder != null) {
            VirtualFile[] javaDocs = findJavadocFolder(javaGroupFolder);
            for (VirtualFile javadoc : javaDocs) {
                if (javadoc.isDirectory()) {
                    result.add(javadoc);
                }
            }
        }
        return result;
    }

    private List<VirtualFile> getAnnotation(String sdkHome) {
        List<VirtualFile> result = new ArrayList<>();
        // The zip is addressed inside the jar file system, so the root is the archive's content.
        // If the file is absent the lookup gives null and no annotations root is added.
        File file = Paths.get(sdkHome, API, ANNOTATIONS_ZIP).toFile();
        VirtualFile annotationsZip = findFileInJarFileSystem(file);
        if (annotationsZip == null) {
            return result;
        }
        result.add(annotationsZip);
        return result;
    }
    private VirtualFile getVirtualFolder(String sdkHome) {
        // Refreshing before the lookup lets files written since the last virtual file system scan
        // be found, such as a freshly installed SDK.
        return LocalFileSystem.getInstance().refreshAndFindFileByPath(FileUtil.toSystemDependentName(sdkHome));
    }

    private VirtualFile[] findJavadocFolder(VirtualFile platformFolder) {
        VirtualFile docsFolder = platformFolder.findChild(DOCS);
        return docsFolder != null ? docsFolder.getChildren() : new VirtualFile[0];
    }

    private List<VirtualFile> getTargetVirtualFile(VirtualFile root) {
        List<VirtualFile> targetVirtualFile = new ArrayList<>();
        // Walks everything below the api folder, skipping the folder itself. Directories return
        // true so the walk descends into them.
        VfsUtilCore.visitChildrenRecursively(root,
                new VirtualFileVisitor<Object>(new VirtualFileVisitor.Option[]{VirtualFileVisitor.SKIP_ROOT}) {
            public boolean visitFile(@NotNull VirtualFile file) {
                if (file.isDirectory()) {
                    return true;
                } else {
                    // Each regular file is tried as an archive, and only files for which the jar
                    // file system yields a root are kept. For example, "api/x/foo.jar" becomes the
                    // root "api/x/foo.jar!/".
                    VirtualFile jarRoot = findFileInJarFileSystem(VfsUtilCore.virtualToIoFile(file));
                    if (jarRoot != null) {
                        targetVirtualFile.add(jarRoot);
                        return false;
                    }
                    return true;
                }
            }
        });
        return targetVirtualFile;
    }

    private VirtualFile findFileInJarFileSystem(File path) {
        Objects.requireNonNull(path, "path should not be null");
        String canonicalPath = FileUtil.toCanonicalPath(path.getPath());
        // The "!/" suffix names the root entry inside the archive, so
        // "/sdk/api/ohos-annotations.zip" is looked up as "/sdk/api/ohos-annotations.zip!/". The
        // path is made canonical first so its separators match the form the jar file system uses.
        return JarFileSystem.getInstance().refreshAndFindFileByPath(canonicalPath + "!/");
    }
}
