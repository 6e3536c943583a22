/*
 * Shows a color swatch in the gutter next to color values in OpenHarmony project files.
 * getLineMarkerInfo takes the raw string that a subclass extracts with getColorValue. If that
 * string is a "$" reference and the file sits in the module's main or ohosTest resource folder,
 * the reference is resolved through the app resource repository, following chains of references
 * until a non-reference value is reached. ColorProviderUtil.getTipsColor turns the final string
 * into a Color, and MyInfo wraps it as a clickable gutter icon that opens a color picker.
 */
package com.huawei.deveco.res.ohos.palette;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.ResourceValue;
import com.huawei.deveco.res.ohos.common.item.HosResourceItem;
import com.huawei.deveco.res.ohos.rrm.LocalResourceRepository;
import com.huawei.deveco.res.ohos.rrm.ResourceFolderManager;
import com.huawei.deveco.res.ohos.rrm.ResourceRepositoryManager;
import com.huawei.deveco.res.ohos.utils.ModuleUtils;
import com.huawei.deveco.res.ohos.utils.ProjectUtils;
import com.huawei.deveco.res.palette.ColorIcon;
import com.huawei.deveco.res.palette.ColorPicker;
import com.huawei.deveco.res.palette.ColorProviderUtil;
import com.huawei.deveco.res.usage.ResourceSupplier;
import com.huawei.deveco.res.utils.PathString;
import com.intellij.codeInsight.daemon.LineMarkerInfo;
import com.intellij.codeInsight.daemon.LineMarkerProviderDescriptor;
import com.intellij.icons.AllIcons;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.ui.scale.JBUIScale;
import com.intellij.util.FunctionUtil;

import java.awt.Color;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import javax.swing.Icon;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * OpenHarmony颜色预览图标提供
 */
public abstract class BaseColorLineMarkerProvider extends LineMarkerProviderDescriptor {
    private static final String DOLLAR = "$";
    /**
     * The reference name after the seven-character prefix gets this prefix to form the resource
     * lookup name, e.g. a value such as "$color:main" drops its first seven characters and becomes
     * "Color_main".
     */
    private static final String COLOR_UNDERLINE = "Color_";
    private static final String LEFT_SLASH = "/";
    // 引用值中颜色名开始的位置，之前为引用前缀
    private static final int COLOR_BEGIN_INDEX = 7;


    @Override
    public LineMarkerInfo<PsiElement> getLineMarkerInfo(@NotNull PsiElement element) {
        if (!ProjectUtils.isOhosProject(element.getProject())) {
            return null;
        }
        Color color = getColorFromElement(element);
        return color != null ? new MyInfo(element, color) : null;
    }

    @Nullable
    protected Color getColorFromElement(@NotNull PsiElement element) {
        final String value = getColorValue(element);
        // A reference of fewer than 8 characters has no name after the 7-character prefix, so
        // there is nothing to look up.
        if (value == null || (value.startsWith(DOLLAR) && value.length() < 8)) {
            return null;
        }

        ModuleModel phoneModule = ModuleUtils.findModuleModelByPsiElement(element);
        if (phoneModule == null) {
            return null;
        }

        String newValue = value;
        // Only references in main or ohosTest resource files are resolved; anywhere else the
        // unresolved "$" string goes straight to getTipsColor.
        if (value.startsWith(DOLLAR) && isInSourceSet(phoneModule, element)) {
            newValue = getReferencedValue(phoneModule, element);
        }

        return ColorProviderUtil.getTipsColor(newValue);
    }

    /**
     * 获取当前节点字符串
     *
     * @param element 传入节点
     * @return 当前节点text
     */
    @Nullable
    protected abstract String getColorValue(@NotNull PsiElement element);

    @NotNull
    private String getReferencedValue(ModuleModel moduleModel, PsiElement element) {
        LocalResourceRepository resourceRepository
            = ResourceRepositoryManager.getAppResources(moduleModel);
        if (resourceRepository == null) {
            return "";
        }

        String value = StringUtil.unquoteString(element.getText());
        value = COLOR_UNDERLINE + StringUtils.substring(value, COLOR_BEGIN_INDEX);

        List<HosResourceItem> listLine = resourceRepository.getResources(ResourceType.COLOR, value);
        if (listLine.size() < 1) {
            return "";
        }

        // Only the first matching item is used; any other items with the same name are ignored.
        HosResourceItem hosResourceItem = listLine.get(0);
        return resolveReferencedValue(resourceRepository, hosResourceItem);
    }

    @NotNull
    private String resolveReferencedValue(@NotNull LocalResourceRepository resourceRepository,
        @NotNull HosResourceItem item) {
        // Holds a key for each item already followed, built from its source file path and original
        // name, so a cycle of references ends instead of looping forever.
        Set<String> visitedPaths = new HashSet<>();

        ResourceValue resourceValue = item.getResourceValue();
        String value = "";
        if (resourceValue != null && resourceValue.getValue() != null) {
            value = resourceValue.getValue();
        }
        if (value == null) {
            return "";
        }
        // Each pass replaces item and value with the target of the current reference; the loop
        // ends when the value is no longer a reference longer than the 7-character prefix.
        while (value != null && value.startsWith(DOLLAR) && value.length() > COLOR_BEGIN_INDEX) {
            PathString originalSource = item.getOriginalSource();
            if (originalSource == null) {
                return "";
            }

            String visitedPath = originalSource.getNativePath() + LEFT_SLASH + item.getOriginalName();
            // On a repeated item the loop stops and the still-unresolved "$" value is returned
            // unquoted.
            if (visitedPaths.contains(visitedPath)) {
                break;
            }
            visitedPaths.add(visitedPath);

            String soruceValue = StringUtil.unquoteString(value);
            soruceValue = COLOR_UNDERLINE + StringUtils.substring(soruceValue, COLOR_BEGIN_INDEX);
            List<HosResourceItem> listLine = resourceRepository.getResources(ResourceType.COLOR, soruceValue);
            if (listLine.size() < 1) {
                return "";
            }

            HosResourceItem hosResourceItem = listLine.get(0);
            ResourceValue tempResourceValue = null;
            // If the lookup yields a null item or a null value, item or value stays unchanged, so
            // the next pass finds an already visited key and breaks.
            if (hosResourceItem != null) {
                item = hosResourceItem;
                tempResourceValue = hosResourceItem.getResourceValue();
            }
            if (tempResourceValue != null && tempResourceValue.getValue() != null) {
                value = tempResourceValue.getValue();
            }
        }

        return value != null ? StringUtil.unquoteString(value): "";
    }

    private boolean isInSourceSet(ModuleModel module, PsiElement element) {
        // The path is the canonical path of the file's virtual file; a file with no backing
        // virtual file yields null and is treated as outside the resource folders.
        String path = Optional.ofNullable(element.getContainingFile())
            .map(PsiFile::getViewProvider)
            .map(FileViewProvider::getVirtualFile)
            .map(VirtualFile::getCanonicalPath)
            .orElse(null);
        if (path == null) {
            return false;
        }
        ResourceFolderManager manager = ResourceFolderManager.getInstance(module);
        return manager.isInMainResourceFolder(path) || manager.isInOhoTestResourceFolder(path);
    }

    protected boolean isElementType(@NotNull PsiElement element, @NotNull IElementType elementType) {
        // True only when the element has an AST node whose type equals the given one.
        return Optional.ofNullable(element.getNode())
            .map(ASTNode::getElementType)
            .filter(elementType::equals)
            .isPresent();
    }

    @Override
    public String getName() {
        return "OpenHarmony Color preview";
    }

    @Override
    @NotNull
    public Icon getIcon() {
        return AllIcons.Gutter.Colors;
    }

    /**
     * 颜色行图标信息
     */
    public static class MyInfo extends LineMarkerInfo<PsiElement> {
        MyInfo(@NotNull PsiElement element, Color color) {
            // The icon is a 12-pixel swatch scaled for the display, and the tooltip function
            // always returns null. Clicking does nothing when the parent element is read-only;
            // otherwise it opens the color picker on the parent.
            super(element, element.getTextRange(), JBUIScale.scaleIcon(new ColorIcon(12, color, true)),
                FunctionUtil.nullConstant(), (e, elt) -> {
                    PsiElement parent = elt.getParent();
                    if (!parent.isWritable()) {
                        return;
                    }
                    ColorPicker.showColorPickerPopup(parent, color);
                }, GutterIconRenderer.Alignment.LEFT, new ResourceSupplier(color.toString()));
        }
    }
}
