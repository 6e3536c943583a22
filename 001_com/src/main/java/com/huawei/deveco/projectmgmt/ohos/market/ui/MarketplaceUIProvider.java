/*
 * Shows remote marketplace templates as cells and keeps each cell in step with what is already
 * downloaded locally. Searches run on a pooled application thread while the caller blocks on the
 * result. The all-templates search keeps requesting 20-item pages until at least 15
 * not-yet-downloaded templates are collected or a short page arrives. A template counts as
 * downloaded when the key of its name followed by its project type is in the downloaded set held
 * by the base class. Delete events from the subscribed topic turn the matching cell back into a
 * visible, downloadable cell.
 */
package com.huawei.deveco.projectmgmt.ohos.market.ui;

import com.huawei.deveco.projectmgmt.ohos.market.TemplatesMarketTask;
import com.huawei.deveco.projectmgmt.ohos.market.domain.MarketTemplate;
import com.huawei.deveco.projectmgmt.ohos.market.dto.SearchTemplateReqDto;
import com.huawei.deveco.projectmgmt.ohos.market.dto.SearchTemplateResultDto;
import com.huawei.deveco.projectmgmt.ohos.market.message.TemplateDeleteListener;
import com.huawei.deveco.projectmgmt.ohos.market.message.TemplateTopic;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.jetbrains.annotations.NotNull;

/**
 * 组件中心 官网组件界面
 */
public class MarketplaceUIProvider extends BasicUIProvider implements TemplateDeleteListener {
    private static final Logger LOGGER = Logger.getInstance(MarketplaceUIProvider.class);

    /**
     * The downloaded set is filled before subscribing, so a delete event handled right away
     * already finds it populated.
     */
    public MarketplaceUIProvider() {
        updateDownloadedTemplateSet();
        connect.subscribe(TemplateTopic.TEMPLATE_DELETE_LISTENER_TOPIC, this);
    }

    @Override
    public void templateDelete(TemplateCell cell) {
        // Market cells are keyed by category id, and a deleted cell with no market counterpart is
        // ignored.
        TemplateCell marketCell = templateCellMap.get(cell.getCategoryId());
        if (marketCell == null) {
            return;
        }
        marketCell.downloadableStatus();
        marketCell.setCellVisible();
        MarketTemplate marketTemplate = marketCell.getMarketTemplate();
        // Removing the name-plus-project-type key lets later searches count this template as not
        // downloaded again.
        downLoadedTemplateSet.remove(marketTemplate.getTemplateName() + marketTemplate.getProjectType());
        // An empty search box means the unfiltered list is on screen, otherwise the search list;
        // the panel is only redrawn when that manager is visible.
        CellManager cellManager = StringUtil.isEmpty(searchTextField.getText()) ? originCellManger : searchCellManager;
        if (cellManager.isVisible()) {
            showListPanel();
        }
    }

    /**
     * 更新本地模板缓存
     */
    public void updateTemplateStatus() {
        // The set is reloaded first, and then only cells whose key is missing from it are made
        // visible; cells still downloaded are left as they were.
        updateDownloadedTemplateSet();
        for (Map.Entry<String, TemplateCell> cellEntry : templateCellMap.entrySet()) {
            TemplateCell cell = cellEntry.getValue();
            MarketTemplate marketTemplate = cell.getMarketTemplate();
            if (!downLoadedTemplateSet.contains(marketTemplate.getTemplateName() + marketTemplate.getProjectType())) {
                cell.setCellVisible();
            }
        }
    }

    @Override
    SearchTemplateResultDto getAllTemplates(@NotNull String searchText) {
        return getAllRemoteTemplates(searchText);
    }

    @Override
    SearchTemplateResultDto getTargetPageTemplates(int pageNum, String searchText) {
        return getRemoteTargetPageTemplates(pageNum, searchText);
    }

    @Override
    void templateCellAddBtnListener(TemplateCell templateCell) {
        // The shared click handling runs before the download is started.
        templateCell.downloadBtnAddActionListener(item -> {
            templateCellCommonClickEvent(templateCell);
            templateCell.download();
        });
    }

    private SearchTemplateResultDto getAllRemoteTemplates(String categoryName) {
        SearchTemplateReqDto searchTemplateReqDto = new SearchTemplateReqDto();
        searchTemplateReqDto.setPageSize(20);
        searchTemplateReqDto.setCategoryName(categoryName);
        List<MarketTemplate> templateList = new ArrayList<>();
        int currentPageNum = 1;
        searchTemplateReqDto.setPageNum(currentPageNum);

        SearchTemplateResultDto resultDto = new SearchTemplateResultDto();

        // Example: page 1 returns 20 templates, 8 of them downloaded, which leaves 12, below 15,
        // so page 2 is requested. If page 2 adds 20 more, the count reaches 32 and the loop ends.
        // A page shorter than 20 or a failed request ends the loop through the break.
        while (shouldSearchTemplate(templateList)) {
            try {
                // get() blocks the calling thread until the pooled task finishes; an interrupt or
                // task failure is logged and stops paging with the templates gathered so far.
                SearchTemplateResultDto searchTemplateResultDto = ApplicationManager.getApplication()
                    .executeOnPooledThread(new TemplatesMarketTask(() -> remoteTemplateLoader.searchTemplateInfo(searchTemplateReqDto))).get();
                List<MarketTemplate> searchTemplates = searchTemplateResultDto.getTemplates();
                // 需要判断本次网络请求将能显示在列表上的模板个数
                resultDto.setIsNetworkError(searchTemplateResultDto.isNetworkError());
                resultDto.setIsExecuteSearch(searchTemplateResultDto.isExecuteSearch());
                templateList.addAll(searchTemplates);
                if (searchTemplates.size() >= 20) {
                    currentPageNum++;
                    searchTemplateReqDto.setPageNum(currentPageNum);
                    continue;
                }
            } catch (InterruptedException | ExecutionException exception) {
                LOGGER.error(exception.getMessage());
            }

            break;
        }

        resultDto.setTemplates(templateList);
        return resultDto;
    }

    /**
     * 当本次请求将显示在列表上的模板少于 15 个时 (count < 15)，继续向服务器请求模板列表
     *
     * @param templateList 本次搜索发起的请求产生的模板列表集合
     * @return true: 可以继续发起网络请求 false: 不可以
     */
    private boolean shouldSearchTemplate(List<MarketTemplate> templateList) {
        return templateList.stream().filter(marketTemplate -> !downLoadedTemplateSet.contains(
            marketTemplate.getTemplateName() + marketTemplate.getProjectType())).count() < 15;
    }

    /**
     * Fetches exactly one page of 20, with no filling up to 15 undownloaded templates; on
     * interruption or task failure the new result object is returned with nothing copied from the
     * response.
     */
    private SearchTemplateResultDto getRemoteTargetPageTemplates(int pageNum, String categoryName) {
        SearchTemplateReqDto searchTemplateReqDto = new SearchTemplateReqDto();
        searchTemplateReqDto.setPageNum(pageNum);
        searchTemplateReqDto.setPageSize(20);
        searchTemplateReqDto.setCategoryName(categoryName);

        SearchTemplateResultDto resultDto = new SearchTemplateResultDto();

        Future<SearchTemplateResultDto> future = ApplicationManager.getApplication().executeOnPooledThread(new TemplatesMarketTask(() -> remoteTemplateLoader.searchTemplateInfo(searchTemplateReqDto)));
        try {
            SearchTemplateResultDto templateDto = future.get();
            resultDto.setTemplates(templateDto.getTemplates());
            resultDto.setIsExecuteSearch(templateDto.isExecuteSearch());
            resultDto.setIsNetworkError(templateDto.isNetworkError());
        } catch (InterruptedException | ExecutionException e) {
            LOGGER.error(e.getMessage());
        }
        return resultDto;
    }
}
