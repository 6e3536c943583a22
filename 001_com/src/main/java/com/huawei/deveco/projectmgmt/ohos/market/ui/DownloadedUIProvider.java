/*
 * Lists the templates already downloaded to the local machine, paged from TemplateDataManager, and
 * keeps that list in step with template delete and install messages. Both handlers and the status
 * refresh are queued onto the event dispatch thread and run under one lock, because they change
 * the inherited origin and search cell managers, the downloaded set and the shared list panel. A
 * template counts as downloaded when the concatenation of its name and project type is in
 * downLoadedTemplateSet. Cells are rebuilt from copied template data on install and removed from
 * every view on delete.
 */
package com.huawei.deveco.projectmgmt.ohos.market.ui;

import com.huawei.deveco.projectmgmt.ohos.market.domain.MarketTemplate;
import com.huawei.deveco.projectmgmt.ohos.market.dto.SearchTemplateReqDto;
import com.huawei.deveco.projectmgmt.ohos.market.dto.SearchTemplateResultDto;
import com.huawei.deveco.projectmgmt.ohos.market.loader.MarketTemplateImpl;
import com.huawei.deveco.projectmgmt.ohos.market.message.TemplateDeleteListener;
import com.huawei.deveco.projectmgmt.ohos.market.message.TemplateInstallListener;
import com.huawei.deveco.projectmgmt.ohos.market.message.TemplateTopic;
import com.huawei.deveco.projectmgmt.ohos.template.TemplateDataManager;
import com.intellij.openapi.util.text.StringUtil;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;

/**
 * 已下载模板
 *
 */
public class DownloadedUIProvider extends BasicUIProvider {
    /**
     * Set by clickDownloadTab and never cleared in this class; install messages are dropped until
     * it is true.
     */
    private boolean isClickDownloadTab = false;
    /**
     * Serialises the handlers that change both cell managers, the downloaded set and
     * cellListPanel.
     */
    private final Object lock = new Object();

    /**
     * 已下载模板列表UI的构建
     */
    public DownloadedUIProvider() {
        // 设置已下载的模板集合
        updateDownloadedTemplateSet();
        // Delete and install work is queued on the event dispatch thread, so the publisher of the
        // message is not blocked. The work is then serialised by lock.
        connect.subscribe(TemplateTopic.TEMPLATE_DELETE_LISTENER_TOPIC, new TemplateDeleteListener() {
            @Override
            public void templateDelete(TemplateCell templateCell) {
                SwingUtilities.invokeLater(() -> doTemplateDelete(templateCell));
            }
        });
        connect.subscribe(TemplateTopic.TEMPLATE_INSTALL_LISTENER_TOPIC, new TemplateInstallListener() {
            @Override
            public void templateInstall(TemplateCell templateCell) {
                SwingUtilities.invokeLater(() -> doTemplateInstall(templateCell));
            }
        });
    }

    /**
     * 点击已下载tab
     */
    public void clickDownloadTab() {
        isClickDownloadTab = true;
    }

    /**
     * 是否是点击已下载tab
     *
     * @return true为点击，其它为没有点击
     */
    public boolean isClickDownloadTab() {
        return isClickDownloadTab;
    }

    /**
     * 更新模板状态
     */
    public void updateTemplateStatus() {
        // Queued on the event dispatch thread for the same reason as the bus handlers, so every
        // change to the panels happens on that thread.
        SwingUtilities.invokeLater(this::doUpdateTemplateStatus);
    }

    /**
     * Rebuilds the downloaded set, drops cells whose template is no longer downloaded from both
     * managers and the panel, then fixes the selection.
     */
    private void doUpdateTemplateStatus() {
        synchronized (lock) {
            // 更新模板云侧是否已下载
            updateDownloadedTemplateSet();
            updateCellByDownLoadTemplate(originCellManger);
            updateCellByDownLoadTemplate(searchCellManager);
            // The previous selection is kept only while its name plus project type key is still
            // downloaded; otherwise the first visible cell of the active view is selected, and the
            // active view is the search results whenever the search box has text.
            if (oldSelectedTemplateCell == null || oldSelectedTemplateCell.getMarketTemplate() == null
                || !downLoadedTemplateSet.contains(oldSelectedTemplateCell.getMarketTemplate().getTemplateName()
                + oldSelectedTemplateCell.getMarketTemplate().getProjectType())) {
                CellManager cellManager;
                if (StringUtil.isEmpty(searchTextField.getText())) {
                    cellManager = originCellManger;
                } else {
                    cellManager = searchCellManager;
                }
                TemplateCell cell = cellManager.getFirstVisibleCell();
                // With nothing visible, both panels show the empty state and the selection is
                // cleared, so a later refresh does not test a cell that has left the list.
                if (cell == null) {
                    showNoDataListPanel("nothingFound");
                    showNoDataDetailsPanel();
                    oldSelectedTemplateCell = null;
                } else {
                    selectTemplateCell(cell);
                }
            }
        }
    }

    // 更新云侧是否已下载
    private void updateCellByDownLoadTemplate(CellManager cellManager) {
        // Iterates a copy because removeCell changes the manager's list; looping over the live
        // list while removing would throw ConcurrentModificationException.
        List<TemplateCell> templateCellList = new ArrayList<>(cellManager.getCellList());
        for (TemplateCell templateCell : templateCellList) {
            MarketTemplate marketTemplate = templateCell.getMarketTemplate();
            // 表示已下载，则不更新下载状态。
            if (marketTemplate != null
                && downLoadedTemplateSet.contains(marketTemplate.getTemplateName() + marketTemplate.getProjectType())) {
                continue;
            }
            cellManager.removeCell(templateCell);
            cellListPanel.remove(templateCell.getRootPanel());
        }
    }

    // 删除本地模板
    private void doTemplateDelete(TemplateCell templateCell) {
        synchronized (lock) {
            // The cell may sit in either manager, so it is removed from both; removing an absent
            // cell leaves that manager's list unchanged.
            originCellManger.removeCell(templateCell);
            searchCellManager.removeCell(templateCell);
            cellListPanel.remove(templateCell.getRootPanel());
            // 更新云侧是否已下载列表
            MarketTemplate marketTemplate = templateCell.getMarketTemplate();
            if (marketTemplate != null) {
                // Keeps the downloaded set in step, so a later status refresh does not treat the
                // deleted template as still downloaded.
                downLoadedTemplateSet.remove(marketTemplate.getTemplateName() + marketTemplate.getProjectType());
            }
            // The details pane is cleared on every delete, whether or not the deleted cell was the
            // one selected.
            showNoDataDetailsPanel();
            // Counts the visible components left in the list panel; with none left, the empty-list
            // message is shown.
            if (Arrays.stream(cellListPanel.getComponents())
                .filter(Component::isVisible).count() < 1L) {
                showNoDataListPanel("nothingFound");
            }
            cellListPanel.updateUI();
        }
    }

    // 安装模板
    private void doTemplateInstall(TemplateCell templateCell) {
        // Checked before taking the lock, so installs that arrive before the downloaded tab was
        // opened change no state at all.
        if (!isClickDownloadTab()) {
            return;
        }
        synchronized (lock) {
            MarketTemplate marketTemplate = templateCell.getMarketTemplate();
            if (marketTemplate != null) {
                downLoadedTemplateSet.add(marketTemplate.getTemplateName() + marketTemplate.getProjectType());
            }
            // The new cell is built from a copy of the installed template, so the downloaded list
            // holds its own cell, separate from the one that raised the event.
            MarketTemplate downLoadedTemplate = createDownLoadedTemplate(templateCell);
            TemplateCell newTemplateCell = createTemplateCell(downLoadedTemplate);
            // An existing selection in another category is left alone and the new cell is drawn
            // unselected; otherwise, including when nothing was selected, the new cell becomes the
            // selection.
            if (oldSelectedTemplateCell != null
                && !oldSelectedTemplateCell.getCategoryId().equals(templateCell.getCategoryId())) {
                updateTemplateCellUnSelectUI(newTemplateCell);
            } else {
                selectTemplateCell(newTemplateCell);
            }
            // Added before sorting so it lands in template order; addCell ignores it if an equal
            // cell is already held.
            originCellManger.addCell(newTemplateCell);
            originCellManger.sortCell();
            List<TemplateCell> cellList = originCellManger.getCellList();
            String searchStr = searchTextField.getText();
            // Case-insensitive name match using Locale.ROOT. Example: the search "log" matches the
            // name "LoginPage", so the cell is added to the search results and those are shown; on
            // no match the search box is emptied and the full list is shown.
            if (StringUtil.isNotEmpty(searchStr)
                && templateCell.getTemplateName().toLowerCase(Locale.ROOT)
                .contains(searchStr.toLowerCase(Locale.ROOT))) {
                searchCellManager.addCell(newTemplateCell);
                searchCellManager.sortCell();
                cellList = searchCellManager.getCellList();
            } else {
                searchTextField.setText("");
            }
            // The panel is emptied and refilled in list order, so the new cell appears at its
            // sorted position; revalidate then lays out the new children.
            clearCellListPanel(false);
            cellList.forEach(eachCell -> cellListPanel.add(eachCell.getRootPanel()));
            cellListPanel.revalidate();
            showListPanel();
        }
    }

    /**
     * Copies every field of the cell's template into a new MarketTemplateImpl and derives the icon
     * path from the template's location.
     */
    private MarketTemplateImpl createDownLoadedTemplate(TemplateCell templateCell) {
        MarketTemplate marketTemplate = templateCell.getMarketTemplate();
        MarketTemplateImpl downMarketTemplate = new MarketTemplateImpl();
        downMarketTemplate.setTemplateName(marketTemplate.getTemplateName());
        downMarketTemplate.setVersion(marketTemplate.getVersion());
        downMarketTemplate.setAuthor(marketTemplate.getAuthor());
        downMarketTemplate.setReleaseTime(marketTemplate.getReleaseTime());
        downMarketTemplate.setCategoryId(marketTemplate.getCategoryId());
        downMarketTemplate.setDescription(marketTemplate.getDescription());
        downMarketTemplate.setDeviceType(marketTemplate.getDeviceType());
        downMarketTemplate.setLanguage(marketTemplate.getLanguage());
        downMarketTemplate.setTemplateLocation(marketTemplate.getTemplateLocation());
        downMarketTemplate.setProviderId(marketTemplate.getProviderId());
        Path templatePath = marketTemplate.getLocation();
        downMarketTemplate.setLocation(templatePath);
        downMarketTemplate.setSize(marketTemplate.getSize());
        downMarketTemplate.setChecksum(marketTemplate.getChecksum());
        downMarketTemplate.setResourceUrl(marketTemplate.getResourceUrl());
        downMarketTemplate.setProjectType(marketTemplate.getProjectType());
        // Example: location /t/foo gives the icon /t/foo/img/icon.png, using the platform
        // separator; with no location, no icon URL is set.
        if (templatePath != null) {
            downMarketTemplate.setIconUrl(getTemplateIconUrl(templatePath.toString()));
        }
        return downMarketTemplate;
    }

    @Override
    SearchTemplateResultDto getAllTemplates(@NotNull String searchText) {
        SearchTemplateResultDto resultDto = new SearchTemplateResultDto();
        resultDto.setIsExecuteSearch(StringUtil.isNotEmpty(searchText));
        resultDto.setTemplates(getAllLocalTemplates(1, searchText));
        return resultDto;
    }

    @Override
    SearchTemplateResultDto getTargetPageTemplates(int pageNum, String searchText) {
        SearchTemplateResultDto templateResultDto = new SearchTemplateResultDto();
        templateResultDto.setIsExecuteSearch(StringUtil.isNotEmpty(searchText));
        templateResultDto.setTemplates(getAllLocalTemplates(pageNum, searchText));
        return templateResultDto;
    }

    @Override
    void templateCellAddBtnListener(TemplateCell templateCell) {
        // 删除、更新事件
        templateCell.deleteLabelAddClickEvent(new MouseAdapter() {
            @Override
            public void mouseExited(MouseEvent event) {
                super.mouseExited(event);
                templateCellCommonExitEvent(templateCell);
            }

            @Override
            public void mouseClicked(MouseEvent event) {
                if (event.getButton() != MouseEvent.BUTTON1) {
                    return;
                }
                super.mouseClicked(event);
                templateCellCommonClickEvent(templateCell);
                // Delete runs from the cell; the list itself changes later, when the delete
                // message reaches doTemplateDelete.
                templateCell.doDelete();
            }

            @Override
            public void mouseEntered(MouseEvent event) {
                super.mouseEntered(event);
                templateCellCommonEnterEvent(templateCell);
            }
        });

        // 已安装模板更新
        templateCell.updateLabelAddClickEvent(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                if (event.getButton() != MouseEvent.BUTTON1) {
                    return;
                }
                super.mouseClicked(event);
                templateCellCommonClickEvent(templateCell);
                // After the update finishes, the cell calls refreshDownloadedList with its result.
                templateCell.doUpdate((ele) -> refreshDownloadedList(ele));
            }

            @Override
            public void mouseEntered(MouseEvent event) {
                super.mouseEntered(event);
                templateCellCommonEnterEvent(templateCell);
            }

            @Override
            public void mouseExited(MouseEvent event) {
                super.mouseExited(event);
                templateCellCommonExitEvent(templateCell);
            }
        });
    }

    private String getTemplateIconUrl(String templateLocation) {
        // Resolves img/icon.png beneath the template directory.
        return Paths.get(templateLocation, "img", "icon.png").toString();
    }

    /**
     * Requests 20 templates per page; the search text is passed as the category name filter.
     */
    private List<MarketTemplate> getAllLocalTemplates(int pageNum, String templateName) {
        SearchTemplateReqDto searchTemplateReqDto = new SearchTemplateReqDto();
        searchTemplateReqDto.setPageNum(pageNum);
        searchTemplateReqDto.setPageSize(20);
        searchTemplateReqDto.setCategoryName(templateName);
        return TemplateDataManager.getInstance().getMarketTemplate(searchTemplateReqDto);
    }
}
