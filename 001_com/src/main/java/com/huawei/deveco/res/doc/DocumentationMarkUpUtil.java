/*
 * Renders all definitions of one resource as an HTML table for a documentation popup. Callers look
 * items up by type and original name and prune them to resources under an element folder. They
 * then call getResourcesTableDocument, which sorts the list in place and picks a two-column or a
 * three-column layout. Each row's qualifier, variant and har label are parsed from the item's
 * source path with regular expressions around the resources directory. Each value is expanded
 * along its $type:name reference chain and escaped, and string values are also broken into short
 * lines. The three-column layout blanks repeated labels, so it depends on the sort having grouped
 * items by module and variant.
 */
package com.huawei.deveco.res.doc;

import com.huawei.deveco.hos.harmony.project.gradle.model.IdeVariant;
import com.huawei.deveco.hos.harmony.project.gradle.model.impl.IdeVariantImpl;
import com.huawei.deveco.hos.harmony.project.model.HarmonyModuleModel;
import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.ResourceValue;
import com.huawei.deveco.res.common.item.HosResourceItem;
import com.huawei.deveco.res.har.HarSourceResourceRepository;
import com.huawei.deveco.res.har.LibraryManager;
import com.huawei.deveco.res.rrm.ResourceRepositoryManager;
import com.huawei.deveco.res.rsi.ResourceRepositoryToPsiResolver;
import com.huawei.deveco.res.utils.HosModuleUtil;
import com.huawei.deveco.res.utils.HosResourceUtil;
import com.huawei.deveco.res.utils.PathString;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.util.ui.UIUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Builds the HTML table shown in the documentation popup for resource values
 */
public class DocumentationMarkUpUtil {
    /**
     * Chunk length, in characters, at which string values are broken with <br>; values of other
     * types are never wrapped.
     */
    public static final int MAX_ROW_SIZE = 25;

    /**
     * Directory name that anchors each path parse below: the qualifier comes after it, the variant
     * sits between /src/ and it, and the har name comes just before it.
     */
    public static final String PATH_PREFIX = "resources";

    @NotNull
    public static List<HosResourceItem> getReferenceResources(@NotNull Module module, @NotNull ResourceType type,
        String resourceName) {
        // Scans every item of the given type in the module's app repository and keeps those whose
        // original name equals resourceName exactly, comparing case-sensitively.
        return ResourceRepositoryManager.getAppResources(module).getResources(type).values().stream()
            .filter(hosResourceItem -> hosResourceItem.getOriginalName().equals(resourceName))
            .collect(Collectors.toList());
    }

    @NotNull
    public static List<HosResourceItem> getReferenceResourcesInTestScope(@NotNull Module module, ResourceType type,
        String resourceName) {
        // Same lookup as getReferenceResources, but over the test app repository instead of the
        // app repository.
        return ResourceRepositoryManager.getTestAppResources(module).getResources(type).values().stream()
            .filter(hosResourceItem -> hosResourceItem.getOriginalName().equals(resourceName))
            .collect(Collectors.toList());
    }

    /**
     * Check if the script is in the test directory
     *
     * @param psiFile             The object to be checked
     * @return Bool Determines whether in the test directory
     */
    public static boolean isInTestDirectory(PsiFile psiFile) {
        VirtualFile vFile = psiFile.getVirtualFile();
        String path = vFile.getCanonicalPath();
        // Any canonical path containing the substring ohosTest anywhere counts, for example
        // a/ohosTest/b; an empty or missing canonical path counts as outside.
        if (StringUtil.isNotEmpty(path) && path.contains("ohosTest")) {
            return true;
        }
        return false;
    }

    /**
     * Get resources in the elment directory
     *
     * @param items 元素
     * @param module 模块
     */
    public static void getReferenceResourceInElement(@NotNull List<HosResourceItem> items, @NotNull Module module) {
        // Filters the caller's list in place through its iterator, so the list must support
        // removal; items whose PSI file cannot be resolved are dropped, as are those outside an
        // element resource folder.
        Project project = module.getProject();
        Iterator<HosResourceItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            HosResourceItem item = iterator.next();
            PsiFile psiFile = ResourceRepositoryToPsiResolver.getItemPsiFile(project, item);
            if (psiFile == null) {
                iterator.remove();
                continue;
            }
            boolean isInElement = HosResourceUtil.isInResourceSubdirectory(psiFile, ResourceFolderType.ELEMENT);
            if (!isInElement) {
                iterator.remove();
            }
        }
    }

    @Nullable
    public static String getResourcesTableDocument(@NotNull List<HosResourceItem> resourcesItems,
        @NotNull Module module) {
        // Null means no popup table; it is returned when the module has no Harmony model or when
        // its selected variant is not the implementation that exposes flavor names.
        HarmonyModuleModel moduleModel = HarmonyModuleModel.get(module);
        if (moduleModel == null) {
            return null;
        }
        IdeVariant variant = moduleModel.getSelectedVariant();
        if (!(variant instanceof IdeVariantImpl)) {
            return null;
        }
        IdeVariantImpl varImpl = (IdeVariantImpl)variant;
        List<String> flavors = varImpl.getVariantFlavorNames();
        // Sorts the caller's list in place by module, then variant, then qualifier;
        // addKeyValuesWithVariant relies on this grouping to blank repeated labels.
        sortResourceList(resourcesItems, flavors, module);
        // Dependent modules and har libraries are counted only to choose the layout below; no rows
        // are filtered by them.
        Module[] modules = HosModuleUtil.getModuleDependencyHar(module);
        LibraryManager manager = LibraryManager.getInstance(module.getProject());
        Map<String, HarSourceResourceRepository> libs = manager.getAllLib();
        StringBuilder sb = new StringBuilder();
        sb.append("<table style='border-collapse: collapse';>");
        // There is only one base variant without module dependencies (including har)
        // Pretty view without Variant/modules columns
        if (flavors.size() == 0 && modules.length == 0 && libs.size() == 0) {
            sb.append("<tr style='border-bottom:1px solid #D0D0D0;");
            // Header text colour follows the dark or light IDE theme.
            sb.append(UIUtil.isUnderDarcula() ? "color: #C2C1C1;" : "color: #5F5F5F;");
            sb.append("'");
            sb.append("><th style='padding-bottom: 6px;'>")
                .append("<b>Qualifier</b>")
                .append("</th><th style='padding-bottom: 6px;'>")
                .append("<b>Value</b>")
                .append("</th>");
            addKeyValuesWithNoVariantAndDependencies(resourcesItems, module, sb);
        } else {
            sb.append("<tr style='");
            sb.append(UIUtil.isUnderDarcula() ? "color: #C2C1C1;" : "color: #5F5F5F;");
            sb.append("'");
            sb.append("><th>")
                .append("<b>Variant/Module</b>")
                .append("</th><th >")
                .append("<b>Qualifier</b>")
                .append("</th><th>")
                .append("<b>Value</b>")
                .append("</th></tr>");
            // Three-column layout, in which a bold Variant/Module label opens each group of rows.
            addKeyValuesWithVariant(resourcesItems, module, sb);
        }

        sb.append("</table>");
        return sb.toString();
    }

    private static void addKeyValuesWithNoVariantAndDependencies(List<HosResourceItem> resourcesItems, Module module,
        StringBuilder sb) {
        // Builds one row per item in sorted order: the qualifier folder such as base, then the
        // value after reference expansion, escaping and wrapping; a missing value becomes an empty
        // string before expansion.
        for (HosResourceItem bean : resourcesItems) {
            String path = getQualifierDirectory(bean);
            ResourceValue resValue = bean.getResourceValue();
            String value = resValue == null ? null : resValue.getValue();
            if (value == null) {
                value = "";
            }
            value = getReferenceChain(value, module);
            ResourceType type = bean.getType();
            value = wrapText(type, value, MAX_ROW_SIZE);
            addKeyValuesToDocument(path, value, sb);
        }
    }

    private static void addKeyValuesWithVariant(List<HosResourceItem> resourcesItems, Module module, StringBuilder sb) {
        // Label of the group currently open; it starts null, so the first row always opens a
        // group, because every label computed below is non-null.
        String preStr = null;
        for (HosResourceItem bean : resourcesItems) {
            String variant;
            ResourceValue resValue;
            String value;
            String path;
            // Source-path variant name, e.g. main for .../src/main/resources/...; it is kept only
            // for items that belong to a project module.
            variant = getVariantNameOfHosResourceItem(bean);
            resValue = bean.getResourceValue();
            value = resValue == null ? null : resValue.getValue();
            if (value == null) {
                value = "";
            }
            value = getReferenceChain(value, module);
            // Get the mark of the next column
            // Prioritize the mark of the module, and display the har corresponding to resource when the module mark is
            // not available
            Module itemModule = getModuleForItem(module, bean);
            if (itemModule == null) {
                // If there is no corresponding module in the project, it means this resource is from a har package
                // Label the row using the name of the corresponding har file
                variant = getHarFileName(bean);
            } else {
                Project project = itemModule.getProject();
                String moduleName = itemModule.getName();
                String projectName = project.getName();
                // For example, variant main in module entry of project Demo gives
                // main(Demo.entry), while an item of module lib gives lib(Demo.lib), its variant
                // name being replaced by the module name.
                if (!"entry".equals(moduleName)) {
                    variant = moduleName;
                }
                variant = variant + "(" + projectName + "." + moduleName + ")";
            }
            boolean newlyAdded = false;
            // Equal consecutive labels print once, so later rows of the same group get an empty
            // label and no separator.
            if (variant.equals(preStr)) {
                // Compare the last item if the label of the new item is consistent with the previous results.
                variant = "";
            } else {
                preStr = variant;
                newlyAdded = true;
            }
            ResourceType type = bean.getType();
            // Wrapping runs after the reference chain is appended, so the whole a=>b text is split
            // into MAX_ROW_SIZE pieces.
            value = wrapText(type, value, MAX_ROW_SIZE);
            path = getQualifierDirectory(bean);
            addFlavorKeyValuesToDocument(variant, path, value, sb, newlyAdded);
        }
    }

    private static void sortResourceList(@NotNull List<HosResourceItem> resourcesItems, List<String> flavors,
        @NotNull Module module) {
        // Comparator chain in which each tier decides only when the previous one returned 0.
        resourcesItems.sort((HosResourceItem item1, HosResourceItem item2) -> {
            int res = sortItemsByModule(item1, item2, module);
            if (res != 0) {
                return res;
            }
            res = sortItemsByVariant(flavors, item1, item2);
            if (res != 0) {
                return res;
            }
            res = sortItemsByQualifier(item1, item2);
            return res;
        });
    }

    private static int sortItemsByModule(HosResourceItem item1, HosResourceItem item2, Module module) {
        // Items whose file resolves to no project module (har content) sort after module items;
        // two such items tie here and fall through to the variant tier.
        Module itemModule1 = getModuleForItem(module, item1);
        Module itemModule2 = getModuleForItem(module, item2);
        // Sort by module
        // Resources without labels are ranked at the end
        if (itemModule1 == null && itemModule2 != null) {
            return 1;
        }
        if (itemModule1 != null && itemModule2 == null) {
            return -1;
        }
        if (itemModule1 == null) {
            return 0;
        }
        // The entry is ranked at the beginning
        if ("entry".equals(itemModule2.getName()) && !"entry".equals(itemModule1.getName())) {
            return 1;
        }
        if ("entry".equals(itemModule1.getName()) && !"entry".equals(itemModule2.getName())) {
            return -1;
        }
        // Sort by module names
        int res = 0;
        // Two entry items tie at 0; otherwise module names compare lexically, e.g. feature before
        // lib.
        if (!"entry".equals(itemModule2.getName()) && !"entry".equals(itemModule1.getName())) {
            res = itemModule1.getName().compareTo(itemModule2.getName());
        }
        return res;
    }

    private static int sortItemsByVariant(List<String> flavors, HosResourceItem item1, HosResourceItem item2) {
        int res = 0;
        // Sort according to variant
        String variant1 = getVariantNameOfHosResourceItem(item1);
        String variant2 = getVariantNameOfHosResourceItem(item2);
        // Variants without labels (which come from a har package) rank last, the variant labeled as main ranks first
        // If neither are available, sort according to har package labels
        if ((variant1 == null && variant2 != null) || ("main".equals(variant2) && !"main".equals(variant1))) {
            return 1;
        }
        if ((variant2 == null && variant1 != null) || ("main".equals(variant1) && !"main".equals(variant2))) {
            return -1;
        }
        // Both variants are null here, since every mixed null case returned above, so har items
        // are ordered by har file name, e.g. a.har before b.har.
        if (variant1 == null) {
            return compareByHarName(item1, item2);
        }
        // Both variants are non-null here, and if either is main then both are, because the mixed
        // main cases returned above.
        res = compareItemsByNotNullVariant(flavors, variant1, variant2);
        return res;
    }

    private static int compareItemsByNotNullVariant(List<String> flavors, String variant1, String variant2) {
        int res = 0;
        // Two main variants tie, which leaves the order to the qualifier tier.
        if (!"main".equals(variant1) && !"main".equals(variant2)) {
            // Variants among the selected flavors rank before the others
            if (flavors.contains(variant1) && !flavors.contains(variant2)) {
                res = -1;
            } else if (flavors.contains(variant2) && !flavors.contains(variant1)) {
                res = 1;
            } else {
                // When both or neither are among the selected flavors, plain lexical order
                // decides.
                res = variant1.compareTo(variant2);
            }
        }
        return res;
    }

    private static int compareByHarName(HosResourceItem item1, HosResourceItem item2) {
        String item1Mark = getHarFileName(item1);
        String item2Mark = getHarFileName(item2);
        // An item with no source is marked by the empty string and so sorts ahead of named har
        // files.
        return item1Mark.compareTo(item2Mark);
    }

    private static int sortItemsByQualifier(HosResourceItem item1, HosResourceItem item2) {
        String path1 = getQualifierDirectory(item1);
        String path2 = getQualifierDirectory(item2);
        int res = 0;
        // An item with no source ties with every other item here, so the stable List.sort keeps
        // such pairs in their incoming order.
        if (path1 == null || path2 == null) {
            return 0;
        }
        // Resources in the base directory always rank first.
        if ("base".equals(path2) && !"base".equals(path1)) {
            return 1;
        }
        if ("base".equals(path1) && !"base".equals(path2)) {
            return -1;
        }
        if (!"base".equals(path1) && !"base".equals(path2)) {
            // Non-base qualifiers compare lexically, e.g. en_US before zh_CN.
            res = path1.compareTo(path2);
        }
        return res;
    }

    private static Module getModuleForItem(Module module, HosResourceItem item) {
        Project project = module.getProject();
        // Resolves the item to its PSI file and then to the owning module; callers treat a null
        // result as a resource that comes from a har package.
        PsiFile psiFile = ResourceRepositoryToPsiResolver.getItemPsiFile(project, item);
        return ModuleUtil.findModuleForFile(psiFile);
    }

    private static String getQualifierDirectory(HosResourceItem item) {
        PathString itemSrc = item.getSource();
        // An item with no source yields null, which sortItemsByQualifier treats as a tie.
        if (itemSrc == null) {
            return null;
        }
        String item1Path = itemSrc.getPortablePath();
        // Example: ".../src/main/resources/base/element/string.json" yields
        // "/base/element/string.json" after the last "/resources/", and the first name run gives
        // "base".
        String item1RelativePath =
            item1Path.substring(item1Path.lastIndexOf("/" + PATH_PREFIX + "/") + PATH_PREFIX.length() + 1);
        // The character class excludes / and ., so the first match is the leading directory name
        // after resources.
        Pattern pattern1 = Pattern.compile("[0-9a-zA-Z_-]+");
        Matcher matcher1 = pattern1.matcher(item1RelativePath);
        String path1 = null;
        if (matcher1.find()) {
            path1 = matcher1.group(0);
        }
        return path1;
    }

    private static String getVariantNameOfHosResourceItem(HosResourceItem item) {
        PathString itemSrc = item.getSource();
        if (itemSrc == null) {
            return null;
        }
        String itemPath = itemSrc.getPortablePath();
        // Captures the directory between /src/ and /resources, e.g. main or a flavor name; paths
        // without that shape give null, which the sort treats as a har item.
        Pattern pattern1 = Pattern.compile("\\/src\\/([a-z0-9A-Z_-]+)\\/" + PATH_PREFIX);
        Matcher matcher1 = pattern1.matcher(itemPath);
        if (matcher1.find()) {
            return matcher1.group(1);
        }
        return null;
    }

    private static String wrapText(ResourceType type, String str, int maxSize) {
        // Every value is XML-escaped before it enters the HTML; only STRING values are also
        // wrapped.
        if (!type.equals(ResourceType.STRING)) {
            return StringUtil.escapeXmlEntities(str);
        }
        int length = str.length();
        if (maxSize >= length) {
            return StringUtil.escapeXmlEntities(str);
        }
        int index = 0;
        StringBuilder sb = new StringBuilder();
        String temp;
        // Cuts fixed-size pieces while more than maxSize characters remain; for example, 60
        // characters with maxSize 25 give pieces 0-25 and 25-50 plus the tail 50-60, separated by
        // <br>.
        while (index + maxSize < length) {
            temp = str.substring(index, index + maxSize);
            // Only full pieces are trimmed; the final tail keeps its whitespace.
            temp = temp.trim();
            // Escaping each piece after cutting keeps an entity such as &amp; from being split
            // across a <br>.
            sb.append(StringUtil.escapeXmlEntities(temp)).append("<br>");
            index += maxSize;
        }
        sb.append(StringUtil.escapeXmlEntities(str.substring(index)));
        temp = sb.toString();
        return temp;
    }

    private static String getHarFileName(HosResourceItem item) {
        PathString itemSrc = item.getSource();
        if (itemSrc == null) {
            return "";
        }
        String itemPath = itemSrc.getPortablePath();
        // find returns the leftmost match, so the name is the directory directly before the first
        // /resources/ in the path, e.g. .../mylib/resources/base/... gives mylib; dots in the name
        // are kept.
        Pattern pattern = Pattern.compile("([0-9a-zA-Z._-]+)\\/" + PATH_PREFIX + "\\/");
        Matcher matcher = pattern.matcher(itemPath);
        String harName = "";
        if (matcher.find()) {
            harName = matcher.group(1);
        }
        // An empty name stays empty instead of becoming .har; otherwise mylib becomes mylib.har.
        harName = "".equals(harName) ? harName : harName + ".har";
        return harName;
    }

    private static String getReferenceChain(String originalValue, Module module) {
        StringBuilder sb = new StringBuilder(originalValue);
        // Caps the chain at 20 hops, so a cyclic reference such as a string that points back to
        // itself ends instead of looping.
        int count = 20;
        String name;
        String type;
        name = originalValue;
        String reg = "\\$([a-z]+):([0-9a-zA-Z_-]+)";
        Pattern pattern = Pattern.compile(reg);
        while (count > 0 && name != null) {
            Matcher matcher = pattern.matcher(name);
            // The whole current text must be one reference such as $string:app_name; text that
            // merely contains a reference is left as it is.
            if (!matcher.matches()) {
                // When the text cannot be matched, exit the loop
                return sb.toString();
            }
            // A fresh matcher is needed because find on the matcher that just matched the whole
            // input would start at its end and fail.
            matcher = pattern.matcher(name);
            type = null;
            name = null;
            if (matcher.find()) {
                type = matcher.group(1);
                name = matcher.group(2);
            }
            if (type == null || name == null) {
                return sb.toString();
            }
            ResourceType resType = ResourceType.fromTypeName(type);
            if (resType == null) {
                return sb.toString();
            }
            // Each hop looks in the app repository, keeps only element-folder items and follows
            // the first; e.g. $string:a whose value is $string:b whose value is Hi yields
            // $string:a=>$string:b=>Hi.
            List<HosResourceItem> resourcesItems = getReferenceResources(module, resType, name);
            getReferenceResourceInElement(resourcesItems, module);
            if (resourcesItems.isEmpty()) {
                // An unresolved name ends the loop and leaves the text built so far.
                name = null;
            } else {
                // Trace to the resource values corresponding to the first resource entry
                ResourceValue resValue = resourcesItems.get(0).getResourceValue();
                if (resValue == null) {
                    return sb.toString();
                }
                name = resValue.getValue();
                sb.append("=>").append(name);
            }
            count--;
        }
        return sb.toString();
    }

    private static void addKeyValuesToDocument(String path, String value, StringBuilder sb) {
        // Builds a two-cell row: the qualifier folder, then the already escaped value.
        sb.append("<tr><td").append(" style='padding-right: 13px;' valign='top'>").append(path)
            .append("</td><td style='padding-right: 13px;' valign='top'>").append("<p>").append(value)
            .append("</td></tr>");
    }

    private static void addFlavorKeyValuesToDocument(String variant, String path, String value, StringBuilder sb,
        boolean newlyAdd) {
        // A new group gets a zero-height spacer row and a row with a top border; continuation rows
        // omit both, so each group's border sits above its first row.
        if (newlyAdd) {
            sb.append("<tr style='font-size:0px'><td></td><td></td><td></td></tr>");
            sb.append("<tr  style='border-top:1px solid #D0D0D0;'><td style='padding-top: 3px;padding-right: 13px;' valign='top' ><p>")
                .append("<b>").append(variant).append("</b>").append("</td><td style='padding-top: 3px;padding-right: 13px;' valign='top'>")
                .append(path).append("</td><td style='padding-top: 3px;' valign='top'>").append(value).append("</td></tr>");
        } else {
            sb.append("<tr><td style='padding-right: 13px;' valign='top' >").append("<b>").append(variant).append("</b>")
                .append("</td><td style='padding-right: 13px;' valign='top'>").append(path)
                .append("</td><td 'valign='top'>").append(value).append("</td></tr>");
        }
    }
}
