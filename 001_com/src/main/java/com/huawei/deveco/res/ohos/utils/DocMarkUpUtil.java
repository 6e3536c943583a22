/*
 * Builds the HTML hover table for a resource, with one row per definition across modules, variants
 * and har libraries. getReferenceResources collects same-named items of one type from the module's
 * app repository. generateHoverDocument writes each item with a source label, qualifier directory
 * and value. Each value is first expanded by getReferenceChain, which calls getReferenceResources
 * and getReferenceResourceInElement again, and is then escaped and wrapped. Only adjacent items
 * with the same label are grouped, so input order shapes the table.
 */
package com.huawei.deveco.res.ohos.utils;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.ResourceValue;
import com.huawei.deveco.res.ohos.common.item.HosResourceItem;
import com.huawei.deveco.res.ohos.rrm.LocalResourceRepository;
import com.huawei.deveco.res.ohos.rrm.ResourceRepositoryManager;
import com.huawei.deveco.res.utils.PathString;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiFile;
import com.intellij.util.ui.UIUtil;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.compress.utils.Lists;
import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Util for Markup doc operate.
 *
 */
public class DocMarkUpUtil {
    /**
     * Directory name searched for in source paths; the qualifier column is read from after its
     * last occurrence.
     */
    public static final String PATH_PREFIX = "resources";

    /**
     * Characters per line when a STRING value is wrapped in the Value column.
     */
    public static final int MAX_ROW_SIZE = 25;

    /**
     * One path segment of letters, digits, underscore or hyphen.
     */
    private static final Pattern CHARSET_REG = Pattern.compile("[0-9a-zA-Z_-]+");

    /**
     * Captures the segment, dots allowed, just before the first "/resources/"; used as the har
     * library name.
     */
    private static final Pattern PORTABLE_PATH_REG = Pattern.compile("([0-9a-zA-Z._-]+)\\/resources\\/");

    /**
     * Matches a reference like "$string:app_name": group 1 is the lowercase type, group 2 the
     * name.
     */
    private static final Pattern CUR_VALUE_REG = Pattern.compile("\\$([a-z]+):([0-9a-zA-Z_-]+)");

    /**
     * Captures the directory between "/src/" and "/resources", e.g. "main", used as the variant
     * name.
     */
    private static final Pattern ABSOLUTE_PATH_REG = Pattern.compile("\\/src\\/([a-z0-9A-Z_-]+)\\/resources");

    /**
     * get reference value list of certain resource type and name.
     *
     * @param module ModuleModel
     * @param type resource type
     * @param resourceName resource name
     * @return List<HosResourceItem>
     */
    @NotNull
    public static List<HosResourceItem> getReferenceResources(@NotNull ModuleModel module, ResourceType type,
        String resourceName) {
        // Without a repository an empty list is returned; otherwise every item of the type whose
        // original name equals resourceName is kept, so there may be one per qualifier, module or
        // library.
        LocalResourceRepository repository = ResourceRepositoryManager.getAppResources(module);
        return repository == null ? Lists.newArrayList() : repository.getResources(type)
            .values()
            .stream()
            .filter(hosResourceItem -> hosResourceItem.getOriginalName().equals(resourceName))
            .collect(Collectors.toList());
    }

    /**
     * generate hover document of certain resource type and name.
     *
     * @param resources list of resource value in differents projects, modules, versions, etc.
     * @param module ModuleModel
     * @return String type
     */
    @Nullable
    public static String generateHoverDocument(List<HosResourceItem> resources, ModuleModel module) {
        StringBuilder docBuilder = new StringBuilder();
        docBuilder.append("<table style='border-collapse: collapse';>");
        docBuilder.append("<tr style='");
        docBuilder.append(UIUtil.isUnderDarcula() ? "color: #C2C1C1;" : "color: #5F5F5F;");
        docBuilder.append("'");
        docBuilder.append("><th><b>Module/Library</b></th><th ><b>Qualifier</b></th><th><b>Value</b></th></tr>");
        addKeyValuesWithVariant(resources, module, docBuilder);
        docBuilder.append("</table>");
        return docBuilder.toString();
    }

    private static void addKeyValuesWithVariant(List<HosResourceItem> resources, ModuleModel module,
        StringBuilder docBuilder) {
        // Label of the last group written; a row whose label equals it becomes a continuation with
        // a blank label.
        String preFlavorName = null;
        for (HosResourceItem resource : resources) {
            String flavorName = getVariantNameOfHosResourceItem(resource);
            ResourceValue resourceValue = resource.getResourceValue();
            String value = resourceValue == null ? null : resourceValue.getValue();
            if (value == null) {
                value = "";
            }
            // A missing value becomes the empty string, so getReferenceChain and wrapText always
            // get non-null text.
            value = getReferenceChain(value, module);
            ModuleModel moduleForItem = getModuleForItem(module, resource);
            if (moduleForItem != null) {
                Project project = moduleForItem.getProjectModel().getProject();
                String moduleName = moduleForItem.getModuleName();
                String projectName = project.getName();
                // Only "entry" keeps the variant from the path; other modules use their own name.
                // With variant "main" and project "P", module "entry" gives "main(P.entry)" and
                // module "lib" gives "lib(P.lib)".
                if (!"entry".equals(moduleName)) {
                    flavorName = moduleName;
                }
                flavorName = flavorName + "(" + projectName + "." + moduleName + ")";
            } else { // library from har
                // No module was found, so the library folder names the item, e.g. "mylib.har", or
                // empty when the path has no match.
                flavorName = getHarFileName(resource);
            }
            boolean isNewFlavor = true;
            // Only the previous row is compared, so items of one label that are not adjacent start
            // separate groups.
            if (flavorName.equals(preFlavorName)) {
                isNewFlavor = false;
                flavorName = "";
            } else {
                preFlavorName = flavorName;
            }
            ResourceType type = resource.getType();
            // Wrapping runs after the chain is built, so "=>" segments of a long STRING chain are
            // split and escaped with the rest.
            value = wrapText(type, value, MAX_ROW_SIZE);
            String qualifierName = getQualifierDirectory(resource);
            addFlavorKeyValuesToDocument(flavorName, qualifierName, value, docBuilder, isNewFlavor);
        }
    }

    // if module is null, resources are from har
    private static ModuleModel getModuleForItem(ModuleModel module, HosResourceItem resource) {
        // Finds the item's PSI file in the given module's project and returns the module owning
        // it; null when no file is found.
        Project project = module.getProjectModel().getProject();
        PsiFile psiFile = HosResourceUtil.getItemPsiFile(project, resource);
        return psiFile != null ? ModuleUtils.findModuleModelByPsiElement(psiFile) : null;
    }

    private static String getQualifierDirectory(HosResourceItem resource) {
        PathString pathString = resource.getSource();
        if (pathString == null) {
            return null;
        }
        String absolutePath = pathString.getPortablePath();
        // For ".../resources/base/element/string.json" this gives
        // "resources/base/element/string.json" from the last "/resources/". The two matches below
        // then yield "resources" + separator + "base".
        String relativePath =
            StringUtils.substring(absolutePath, absolutePath.lastIndexOf("/" + PATH_PREFIX + "/") + 1);
        // When the path lacks "/resources/", lastIndexOf gives -1 and the whole path is scanned,
        // so its first two segments are used instead.
        Matcher matcher = CHARSET_REG.matcher(relativePath);
        StringBuilder builder = new StringBuilder();
        if (matcher.find()) {
            builder.append(matcher.group(0));
            // get the rest of path after the first segment
            String qualifierName = StringUtils.substring(relativePath,
                relativePath.indexOf(matcher.group(0)) + matcher.group(0).length());
            // Searching only after the first match skips the separator and finds the qualifier
            // directory such as "base".
            Matcher matcher2 = CHARSET_REG.matcher(qualifierName);
            if (matcher2.find()) {
                builder.append(File.separatorChar);
                builder.append(matcher2.group(0));
            }
        }
        return builder.toString();
    }

    /**
     * Null when the item has no source or its path lacks a "/src/<name>/resources" part.
     */
    private static String getVariantNameOfHosResourceItem(HosResourceItem item) {
        PathString pathString = item.getSource();
        if (pathString == null) {
            return null;
        }
        String absolutePath = pathString.getPortablePath();
        Matcher matcher = ABSOLUTE_PATH_REG.matcher(absolutePath);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return null;
    }

    private static String wrapText(ResourceType type, String value, int maxRowSize) {
        // Only STRING values are wrapped; every other type is only escaped for HTML.
        if (!type.equals(ResourceType.STRING)) {
            return StringUtil.escapeXmlEntities(value);
        }
        int length = value.length();
        // Text no longer than the row size stays one escaped line; with 25, a 25-character string
        // is not broken.
        if (maxRowSize >= length) {
            return StringUtil.escapeXmlEntities(value);
        }
        int i = 0;
        StringBuilder builder = new StringBuilder();
        while (true) {
            // For a 60-character string and a row size of 25, rows are 0-25 and 25-50, each
            // escaped and followed by a line break. The last 10 characters are appended
            // escaped.
            if (i + maxRowSize >= length) {
                builder.append(StringUtil.escapeXmlEntities(StringUtils.substring(value, i)));
                break;
            }
            // Escaping after cutting means an entity is never split across a line break.
            String cur = StringUtils.substring(value, i, i + maxRowSize);
            builder.append(StringUtil.escapeXmlEntities(cur));
            builder.append("<br>");
            i = i + maxRowSize;
        }
        return builder.toString();
    }

    /**
     * Empty without a source or when no "name/resources/" part matches, since ".har" is only added
     * to a non-empty name.
     */
    private static String getHarFileName(HosResourceItem item) {
        PathString source = item.getSource();
        if (source == null) {
            return "";
        }
        String portablePath = source.getPortablePath();
        Matcher matcher = PORTABLE_PATH_REG.matcher(portablePath);
        String harFileName = "";
        if (matcher.find()) {
            harFileName = matcher.group(1);
        }
        harFileName = "".equals(harFileName) ? harFileName : harFileName + ".har";
        return harFileName;
    }

    private static String getReferenceChain(String value, ModuleModel module) {
        // Starts with the original text and appends "=>" plus each resolved value: "$string:a"
        // pointing to "$string:b" whose value is "Hi" yields "$string:a=>$string:b=>Hi".
        StringBuilder sb = new StringBuilder(value);
        // avoid the potential endless loop.
        int number = 20;
        String curValue = value;
        // Continues only while the whole current value is one reference; at most 20 hops are
        // appended, which also ends self-referencing cycles.
        while (number > 0 && curValue != null && CUR_VALUE_REG.matcher(curValue).matches()) {
            String type = null;
            String name = null;
            Matcher matcher = CUR_VALUE_REG.matcher(curValue);
            if (matcher.find()) {
                type = matcher.group(1);
                name = matcher.group(2);
            }
            if (type == null || name == null) {
                break;
            }
            List<HosResourceItem> list = getReferenceResources(module, ResourceType.fromTypeName(type), name);
            // Candidates are narrowed in place to element-folder items; if none remain, curValue
            // becomes null and the loop ends without appending.
            getReferenceResourceInElement(list, module);
            if (list.isEmpty()) {
                curValue = null;
                continue;
            }
            // Only the first remaining candidate is followed, so with several qualifiers the list
            // order decides the chained value.
            ResourceValue resourceValue = list.get(0).getResourceValue();
            if (resourceValue == null) {
                break;
            }
            curValue = resourceValue.getValue();
            sb.append("=>").append(curValue);
            number--;
        }
        return sb.toString();
    }

    /**
     * Get all element resource type of the list.
     *
     * @param list List of resource item.
     * @param module Module model.
     */
    public static void getReferenceResourceInElement(@NotNull List<HosResourceItem> list,
        @NotNull ModuleModel module) {
        // Removes items in place through the iterator, so the list must allow removal; items
        // without a PSI file are dropped along with those outside the element folder.
        Project project = module.getProjectModel().getProject();
        Iterator<HosResourceItem> iterator = list.iterator();
        while (iterator.hasNext()) {
            HosResourceItem item = iterator.next();
            PsiFile psiFile = HosResourceUtil.getItemPsiFile(project, item);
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

    private static void addFlavorKeyValuesToDocument(String flavorName, String path, String value,
        StringBuilder docBuilder, boolean isNewFlavor) {
        // A new group gets a zero-height spacer row and a top border with 3px padding;
        // continuation rows omit both.
        if (isNewFlavor) {
            docBuilder.append("<tr style='font-size:0px'><td></td><td></td><td></td></tr>");
            docBuilder.append(
                "<tr  style='border-top:1px solid #D0D0D0;'><td style='padding-top: 3px;padding-right: 13px;' valign='top' ><p>");
            docBuilder.append("<b>");
            docBuilder.append(flavorName);
            docBuilder.append("</b>");
            docBuilder.append("</td><td style='padding-top: 3px;padding-right: 13px;' valign='top'>");
            docBuilder.append(path);
            docBuilder.append("</td><td style='padding-top: 3px;' valign='top'>");
            docBuilder.append(value);
            docBuilder.append("</td></tr>");
        } else {
            docBuilder.append("<tr><td style='padding-right: 13px;' valign='top' >");
            docBuilder.append("<b>");
            docBuilder.append(flavorName);
            docBuilder.append("</b>");
            docBuilder.append("</td><td style='padding-right: 13px;' valign='top'>");
            docBuilder.append(path);
            docBuilder.append("</td><td 'valign='top'>");
            docBuilder.append(value);
            docBuilder.append("</td></tr>");
        }
    }
}
