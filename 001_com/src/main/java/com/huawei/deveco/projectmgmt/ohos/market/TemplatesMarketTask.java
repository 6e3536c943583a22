package com.huawei.deveco.projectmgmt.ohos.market;

import com.huawei.deveco.projectmgmt.ohos.market.dto.SearchTemplateResultDto;

import java.util.concurrent.Callable;
import java.util.function.Supplier;

/**
 * A search of the template market run off the UI thread; its future yields the search result.
 */
public class TemplatesMarketTask implements Callable<SearchTemplateResultDto> {
    private final Supplier<SearchTemplateResultDto> search;

    public TemplatesMarketTask(Supplier<SearchTemplateResultDto> search) {
        this.search = search;
    }

    @Override
    public SearchTemplateResultDto call() {
        return search.get();
    }
}
