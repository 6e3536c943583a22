/*
 * Keeps template cells in display order in a list, with a hash set for fast duplicate checks and a
 * set of the category ids currently held. addCell, removeCell and clear update all three
 * collections together, while sortCell reorders only the list.
 */
package com.huawei.deveco.projectmgmt.ohos.market.ui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * Description cell管理类
 *
 */
public class CellManager {
    private final List<TemplateCell> cellList = new ArrayList<>();
    /**
     * Mirrors cellList for membership tests, so duplicates are judged by the cell's equals and
     * hashCode.
     */
    private final Set<TemplateCell> cellSet = new HashSet<>();
    /**
     * Category ids of held cells; an id stays while at least one held cell still carries it.
     */
    private final Set<String> templatesIdSet = new HashSet<>();

    /**
     * 添加cell
     *
     * @param cell cell
     */
    public void addCell(TemplateCell cell) {
        // A cell already held is ignored, so adding it twice leaves one entry; a single null cell
        // can be held but adds no category id.
        if (isContainsCell(cell)) {
            return;
        }
        cellList.add(cell);
        cellSet.add(cell);
        if (cell != null) {
            templatesIdSet.add(cell.getCategoryId());
        }
    }

    /**
     * 排序
     */
    public void sortCell() {
        // Orders by the cell's market template as a Comparable key, so a null cell or null
        // template makes the sort throw NullPointerException.
        cellList.sort(Comparator.comparing(TemplateCell::getMarketTemplate));
    }

    /**
     * 移除cell
     *
     * @param cell cell
     */
    public void removeCell(TemplateCell cell) {
        cellList.remove(cell);
        cellSet.remove(cell);
        // Example: with two cells in category "a", removing the first keeps "a"; removing the
        // second then drops it.
        if (cell != null && cellList.stream().noneMatch(
                item -> item != null && Objects.equals(item.getCategoryId(), cell.getCategoryId()))) {
            templatesIdSet.remove(cell.getCategoryId());
        }
    }

    /**
     * 获取cell的数量
     *
     * @return cell的数量
     */
    public int getCellSize() {
        return cellList.size();
    }

    /**
     * 获取第一个可见的cell
     *
     * @return 第一个可见的cell
     */
    public TemplateCell getFirstVisibleCell() {
        // Follows list order, so the result depends on whether sortCell ran first.
        return cellList.stream()
                .filter(TemplateCell::isVisibleCell)
                .findFirst()
                .orElse(null);
    }

    /**
     * cell是否可见
     *
     * @return true为可见，其它为不可见
     */
    public boolean isVisible() {
        return cellList.stream()
                .anyMatch(TemplateCell::isVisibleCell);
    }

    /**
     * 是否包含cell
     *
     * @param cell cell
     * @return true为包含，其它为不包含
     */
    public boolean isContainsCell(TemplateCell cell) {
        return cellSet.contains(cell);
    }

    /**
     * 清理数据
     */
    public void clear() {
        cellList.clear();
        cellSet.clear();
        templatesIdSet.clear();
    }

    /**
     * 获取cell数据
     *
     * @return cell数据列表
     */
    public List<TemplateCell> getCellList() {
        // Returns the backing list itself, so changes made by the caller alter this manager's
        // order and contents.
        return cellList;
    }

    /**
     * templatesId是否存在
     *
     * @param categoryId templatesId
     * @return true为存在，其它为不存在
     */
    public boolean isContainsId(String categoryId) {
        return templatesIdSet.contains(categoryId);
    }
}
