package com.huawei.ohos.infocenter.bean.faq;

import java.util.List;

/**
 * A topic of the FAQ menu with the titles of its questions; sent to the FAQ page as JSON.
 */
public class MenuItem {
    private final String title;

    private final List<String> subTitleList;

    public MenuItem(String title, List<String> subTitleList) {
        this.title = title;
        this.subTitleList = subTitleList;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getSubTitleList() {
        return subTitleList;
    }
}
