package com.huawei.ohos.infocenter.bean.index;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of the info center's home page (index.json): its title and its entries; itemsNew holds
 * the entries of the newer catalogue layout that the FAQ and API updates read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IndexModule {
    private String id;

    private String title;

    private List<IndexItem> items = new ArrayList<>();

    private List<IndexItem> itemsNew = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<IndexItem> getItems() {
        return items;
    }

    public void setItems(List<IndexItem> items) {
        this.items = items;
    }

    public List<IndexItem> getItemsNew() {
        return itemsNew;
    }

    public void setItemsNew(List<IndexItem> itemsNew) {
        this.itemsNew = itemsNew;
    }
}
