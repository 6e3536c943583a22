/*
 * Adds gutter colour swatches for PSI elements in HOS projects; each subclass decides through
 * getColorValue which elements carry colour text. getLineMarkerInfo asks getColorFromElement for a
 * Color. For files under src/main/java/ or src/main/resources/, text starting with $ or
 * ResourceTable. is first looked up in the module's app resource repository, and any further $
 * references are followed. ColorProviderUtil then turns the text into a Color, and a non-null
 * Color becomes a MyInfo marker whose icon paints it and whose click opens a colour picker.
 */
package com.huawei.deveco.res.color;

import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.ResourceValue;
import com.huawei.deveco.res.common.item.HosResourceItem;
import com.huawei.deveco.res.palette.ColorIcon;
import com.huawei.deveco.res.palette.ColorPicker;
import com.huawei.deveco.res.palette.ColorProviderUtil;
import com.huawei.deveco.res.rrm.LocalResourceRepository;
import com.huawei.deveco.res.rrm.ResourceRepositoryManager;
import com.huawei.deveco.res.usage.ResourceSupplier;
import com.huawei.deveco.res.utils.PathString;
import com.huawei.deveco.res.utils.ProjectUtil;
import com.intellij.codeInsight.daemon.LineMarkerInfo;
import com.intellij.codeInsight.daemon.LineMarkerProviderDescriptor;
import com.intellij.icons.AllIcons;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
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

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * LineMarkProvider 基础类
 *
 */
public abstract class HosBaseColorLineMarkerProvider extends LineMarkerProviderDescriptor {
    protected static final String RESOURCE_TABLE_DOT = "ResourceTable.";
    protected static final String COLOR = "color";
    private static final String DOLLAR = "$";
    private static final String COLOR_UNDERLINE = "Color_";
    private static final String DOT = ".";
    private static final String LEFT_SLASH = "/";
    private static final String RESOURCES_DIRECTORY_KEY = "src/main/resources/";
    private static final String JAVA_DIRECTORY_KEY = "src/main/java/";

    // 颜色引用值中前缀部分的长度
    private static final int COLOR_BEGIN_INDEX = 7;

    /**
     * Returns null outside HOS projects and whenever no colour can be derived, so the platform
     * shows no marker for that element.
     */
    @Override
    public LineMarkerInfo<PsiElement> getLineMarkerInfo(@NotNull PsiElement element) {
        Project project = element.getProject();
        if (!ProjectUtil.isHosProject(project)) {
            return null;
        }
        Color color = getColorFromElement(element);
        return color != null ? new MyInfo(element, color) : null;
    }

    /**
     * 获取当前element的Color信息
     *
     * @param element 需要尝试获取颜色的元素
     * @return Color
     */
    protected Color getColorFromElement(@NotNull PsiElement element) {
        String value = getColorValue(element);
        // A $ value shorter than eight characters has nothing after the seven-character prefix;
        // for example, $ plus six characters has length 7 and is dropped here.
        if (value == null || (value.startsWith(DOLLAR) && value.length() < 8)) {
            return null;
        }
        // 源码目录中的资源引用需解析为实际的颜色值
        if (isInSourceSet(element) && (value.startsWith(DOLLAR) || value.startsWith(RESOURCE_TABLE_DOT))) {
            value = getReferencedValue(element);
        }
        return ColorProviderUtil.getTipsColor(value);
    }

    /**
     * 获取element的颜色表述信息，可能是颜色的RGBA文本，也可能是资源文件中的key，开头会是$或ResourceTable
     *
     * @param element 需要获取颜色值的element
     * @return 颜色值
     */
    @Nullable
    protected abstract String getColorValue(@NotNull PsiElement element);

    /**
     * Builds the resource name from the element's raw text, not from getColorValue's result. Text
     * starting with ResourceTable. keeps what follows the first dot, so ResourceTable.Color_red
     * gives Color_red. Any other text is unquoted, cut after COLOR_BEGIN_INDEX characters and
     * prefixed with Color_. Only the first matching COLOR item is used; with no repository or no
     * match the result is an empty string.
     */
    private String getReferencedValue(PsiElement element) {
        LocalResourceRepository resourceRepository = getAppResource(element);
        if (resourceRepository == null) {
            return "";
        }
        String text = element.getText();
        String name;
        // special spec for match text
        if (text.startsWith(RESOURCE_TABLE_DOT)) {
            name = StringUtil.unquoteString(text.substring(text.indexOf(DOT) + 1));
        } else {
            name = COLOR_UNDERLINE + StringUtil.unquoteString(element.getText()).substring(COLOR_BEGIN_INDEX);
        }
        List<HosResourceItem> items = resourceRepository.getResources(ResourceType.COLOR, name);
        if (items.size() < 1) {
            return "";
        }
        return resolveReferencedValue(resourceRepository, items.get(0));
    }

    private static LocalResourceRepository getAppResource(PsiElement foldElement) {
        Module module = ModuleUtilCore.findModuleForPsiElement(foldElement);
        if (module == null) {
            return null;
        }
        return ResourceRepositoryManager.getAppResources(module);
    }

    /**
     * Follows $ references while the value starts with $ and is longer than COLOR_BEGIN_INDEX,
     * each step looking up Color_ plus the text after the prefix and taking the first hit. A step
     * with no hit, or an item without an original source, gives an empty string.
     */
    private String resolveReferencedValue(@NotNull LocalResourceRepository resourceRepository,
                                          @NotNull HosResourceItem item) {
        // 解析资源索引，确保最终的值是颜色的值，不是颜色key
        Set<String> path = new HashSet<>();
        // A missing resource value starts from an empty string, which skips the loop and yields an
        // empty result.
        String value = Optional.ofNullable(item.getResourceValue()).map(ResourceValue::getValue).orElse("");
        HosResourceItem tmpItem = item;
        while (value != null && value.startsWith(DOLLAR) && value.length() > COLOR_BEGIN_INDEX) {
            PathString originalSource = tmpItem.getOriginalSource();
            if (originalSource == null) {
                // 原始xml资源文件不存在时，颜色预览的链接没有跳转意义，直接返回空
                return "";
            }
            // Visited items are keyed by source path, a slash and original name; meeting a key
            // twice means the chain loops, so the loop stops with the value it has.
            if (path.contains(originalSource.getNativePath() + LEFT_SLASH + tmpItem.getOriginalName())) {
                break;
            } else {
                path.add(originalSource.getNativePath() + LEFT_SLASH + tmpItem.getOriginalName());
            }
            List<HosResourceItem> items = resourceRepository
                    .getResources(ResourceType.COLOR,
                            COLOR_UNDERLINE + StringUtil.unquoteString(value).substring(COLOR_BEGIN_INDEX));
            if (items.size() < 1) {
                return "";
            }
            tmpItem = items.get(0);
            if (tmpItem != null) {
                ResourceValue tmpResourceValue = tmpItem.getResourceValue();
                // When the next item has no value, value keeps its previous text and the same name
                // is looked up again on the next pass.
                if (tmpResourceValue != null && tmpResourceValue.getValue() != null) {
                    value = tmpResourceValue.getValue();
                }
            }
        }
        // After a loop the result can still start with $; quotes are stripped either way.
        return value != null ? StringUtil.unquoteString(value) : "";
    }

    /**
     * False when there is no containing file or virtual file; the directory keys are matched as
     * substrings anywhere in the canonical path.
     */
    private boolean isInSourceSet(@NotNull PsiElement element) {
        // 仅src/main/java或resources/，即在bundle的src目录中才去读取actualColor
        return Optional.ofNullable(element.getContainingFile()).map(PsiFile::getViewProvider)
                .map(FileViewProvider::getVirtualFile).map(VirtualFile::getCanonicalPath)
                .filter(canonicalPath -> canonicalPath.contains(RESOURCES_DIRECTORY_KEY)
                        || canonicalPath.contains(JAVA_DIRECTORY_KEY)).isPresent();
    }


    /**
     * An element without an AST node never matches.
     */
    protected boolean isElementType(@NotNull PsiElement element, @NotNull IElementType elementType) {
        return Optional.ofNullable(element.getNode()).map(ASTNode::getElementType).filter(elementType::equals)
                .isPresent();
    }


    @Nullable
    @Override
    public String getName() {
        return "Hos Color preview";
    }

    @NotNull
    @Override
    public Icon getIcon() {
        return AllIcons.Gutter.Colors;
    }

    /**
     * 自定义的GutterMark，可自定义tips
     *
     */
    public static class MyInfo extends LineMarkerInfo<PsiElement> {
        /**
         * The 12-pixel swatch is scaled for the display, and the tooltip function always returns
         * null. A click opens the picker, seeded with this colour, on the element's parent, but
         * only when that parent is writable.
         */
        MyInfo(@NotNull PsiElement element, Color color) {
            super(element, element.getTextRange(), JBUIScale.scaleIcon(new ColorIcon(12, color, true)),
                    FunctionUtil.nullConstant(), (e, elt) -> {
                if (!elt.getParent().isWritable()) {
                    return;
                }
                ColorPicker.showColorPickerPopup(elt.getParent(), color);
            }, GutterIconRenderer.Alignment.LEFT, new ResourceSupplier(color.toString()));
        }
    }
}
