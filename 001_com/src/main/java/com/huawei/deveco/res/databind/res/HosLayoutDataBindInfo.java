/*
 * The constructor reads the binddata tag's direct children once, into one insertion-ordered map
 * per declaration kind, and skips tags other than variable and import. getItems then hands out
 * those maps, so later edits to the tag are not seen here.
 */
package com.huawei.deveco.res.databind.res;

import com.huawei.deveco.res.common.HarmonyConstants;
import com.intellij.psi.xml.XmlTag;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The data-binding declarations of one layout file, kept with the file's resource items: the {@code variable} and
 * {@code import} tags of its {@code binddata} tag.
 */
public class HosLayoutDataBindInfo implements HosDataBindingInfo {
    private final Map<HosDataBindingResourceType, Map<String, PsiDataBindResourceItem>> myItems =
        new EnumMap<>(HosDataBindingResourceType.class);

    public HosLayoutDataBindInfo(@NotNull XmlTag dataTag) {
        // Every kind gets a map before any tag is read, so getItems never returns null for a kind.
        for (HosDataBindingResourceType type : HosDataBindingResourceType.values()) {
            myItems.put(type, new LinkedHashMap<>());
        }
        for (XmlTag tag : dataTag.getSubTags()) {
            HosDataBindingResourceType type = HarmonyConstants.TAG_VARIABLE.equals(tag.getName())
                ? HosDataBindingResourceType.VARIABLE
                : HarmonyConstants.TAG_IMPORT.equals(tag.getName()) ? HosDataBindingResourceType.IMPORT : null;
            if (type != null) {
                PsiDataBindResourceItem item = new PsiDataBindResourceItem(tag, type);
                // An unnamed declaration cannot be looked up, so it is dropped. A later tag with
                // the same name replaces the earlier item but keeps its position.
                if (item.getName() != null) {
                    myItems.get(type).put(item.getName(), item);
                }
            }
        }
    }

    @Override
    @NotNull
    public Map<String, PsiDataBindResourceItem> getItems(@NotNull HosDataBindingResourceType type) {
        return myItems.get(type);
    }
}
