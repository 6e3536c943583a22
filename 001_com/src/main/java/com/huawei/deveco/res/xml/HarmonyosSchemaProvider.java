/*
 * Gives XML resource files in the layout, graphic, media, animation and profile folders the ohos
 * namespace. That namespace is the only one offered and takes the prefix "ohos". Its schema is a
 * placeholder XML file holding one empty element, created lazily once per project and reused for
 * every schema request.
 */
package com.huawei.deveco.res.xml;

import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.utils.HosResourceUtil;
import com.intellij.lang.xml.XMLLanguage;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NotNullLazyKey;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.xml.XmlFile;
import com.intellij.xml.XmlSchemaProvider;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 为资源xml文件提供ohos命名空间及其schema
 *
 */
public class HarmonyosSchemaProvider extends XmlSchemaProvider {

    private static final String DUMMY_TEXT = "<dummy />";

    private static final String HARMONY_URI = "http://schemas.huawei.com/res/ohos";

    private static final String HMOS_PREFIX = "ohos";

    /**
     * NotNullLazyKey builds the placeholder on the first getValue for a project and stores it on
     * that project, so later calls return the same file.
     */
    private static final NotNullLazyKey<PsiFile, Project> DUMMY_XSD = NotNullLazyKey
            .create(HarmonyosSchemaProvider.class.getName(),
                    project -> PsiFileFactory.getInstance(project)
                            .createFileFromText("ohos.xsd", XMLLanguage.INSTANCE, DUMMY_TEXT,
                                    false, false));
    @Nullable
    @Override
    public XmlFile getSchema(@NotNull String url, @Nullable Module module, @NotNull PsiFile baseFile) {
        // Without a module there is no project to take the placeholder from, so no schema is
        // given.
        if (module == null) {
            return null;
        }

        PsiFile psiFile = DUMMY_XSD.getValue(module.getProject());

        // The instanceof check narrows the PsiFile returned by the factory to the XmlFile type the
        // caller expects.
        return psiFile instanceof XmlFile ? (XmlFile)psiFile : null;
    }

    @Override
    public boolean isAvailable(@NotNull XmlFile file) {
        // The resource-type checks read PSI, so they are run inside a read action; a file matching
        // any one of the five folder types is enough.
        return ReadAction.compute(() -> HosResourceUtil.isResourceOfType(file, ResourceFolderType.LAYOUT)
                || HosResourceUtil.isResourceOfType(file, ResourceFolderType.GRAPHIC)
                || HosResourceUtil.isResourceOfType(file, ResourceFolderType.MEDIA)
                || HosResourceUtil.isResourceOfType(file, ResourceFolderType.ANIMATION)
                || HosResourceUtil.isResourceOfType(file, ResourceFolderType.PROFILE));
    }

    @Override
    public String getDefaultPrefix(@NotNull @NonNls String namespace, @NotNull XmlFile context) {
        if (HARMONY_URI.equals(namespace)) {
            return HMOS_PREFIX;
        }
        // Namespaces other than the ohos URI fall back to the base provider's prefix.
        return super.getDefaultPrefix(namespace, context);
    }

    @NotNull
    @Override
    public Set<String> getAvailableNamespaces(@NotNull XmlFile file, @Nullable String tagName) {
        // The file and tag name are ignored, and a new set holding only the ohos URI is returned
        // on each call.
        Set<String> result = new HashSet<>();
        result.add(HARMONY_URI);
        return result;
    }
}
