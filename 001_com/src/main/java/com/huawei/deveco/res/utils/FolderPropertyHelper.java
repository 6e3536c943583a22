/*
 * Narrows a list of configurable items by the qualifier at one reference index, in two passes.
 * baseOrNot scans the list and records in two fields whether every item has a qualifier there, and
 * the first such qualifier. The caller reads these through getFound and getBestMatch and passes
 * them into findResult, which removes items from the list in place. The fields keep their values
 * between calls, and an empty list leaves them unchanged.
 */
package com.huawei.deveco.res.utils;

import com.huawei.deveco.res.common.config.Configurable;
import com.huawei.deveco.res.common.config.FolderProperty;
import com.huawei.deveco.res.common.config.ResourceQualifier;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 目录配置辅助类
 */
public class FolderPropertyHelper {
    private boolean isFound = false;
    private ResourceQualifier bestMatch = null;

    /**
     * 目录配置发现结果
     *
     * @param isFound     是否命中
     * @param configList  配置列表
     * @param reference   目标值
     * @param bestMatch   最佳命中
     * @param <T>         配置项类型
     */
    public <T extends Configurable> void findResult(boolean isFound, ArrayList<T> configList, int reference, ResourceQualifier bestMatch) {
        // The iterator's remove is used so items can be dropped while looping. The isFound and
        // bestMatch used here are the parameters, not the fields.
        for (Iterator<T> configurableIterator = configList.iterator(); configurableIterator.hasNext(); ) {
            T configurable = configurableIterator.next();
            FolderProperty configuration = configurable.getConfiguration();
            ResourceQualifier confQualifier = configuration.getQualifier(reference);
            // When matching, any item whose qualifier differs from bestMatch is removed, including
            // items with no qualifier. If bestMatch is null, nothing is removed on this branch.
            if (isFound && bestMatch != null && !bestMatch.equals(confQualifier)) {
                configurableIterator.remove();
            }
            // When not matching, only the items without a qualifier at this index are kept.
            if (!isFound && (confQualifier != null)) {
                configurableIterator.remove();
            }
        }
    }

    /**
     * 基础列表或非基本列表
     *
     * @param configList    配置列表
     * @param reference     目标值
     * @param <T>           配置项类型
     */
    public <T extends Configurable> void baseOrNot(ArrayList<T> configList, int reference) {
        // The scan stops at the first item without a qualifier and clears the result. For
        // qualifiers [q1, q2], the outcome is found with bestMatch q1. For [q1, null], it is not
        // found with bestMatch null.
        for (T configurable : configList) {
            FolderProperty configuration = configurable.getConfiguration();
            ResourceQualifier confQualifier = configuration.getQualifier(reference);
            if (confQualifier != null) {
                isFound = true;
                if (bestMatch == null) {
                    bestMatch = confQualifier;
                }
            } else {
                isFound = false;
                if (bestMatch != null) {
                    bestMatch = null;
                }
                break;
            }
        }
    }

    /**
     * 在baseOrNot()之后调用
     *
     * @return 命中状态
     */
    public boolean getFound() {
        return isFound;
    }

    /**
     * 在baseOrNot()之后调用
     *
     * @return 最匹配结果
     */
    public ResourceQualifier getBestMatch() {
        return bestMatch;
    }
}
