package com.huawei.deveco.res.stringeditor.cef;

import com.huawei.deveco.res.stringeditor.StringItem;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * this model is used to pass arguments to the web ui
 */
public class StringsViewModel {
  private String key;
  /**
   * This list is final and getItems returns it directly, never null. Callers fill the model by
   * adding to this same list.
   */
  private final List<StringItem> items = new ArrayList<>();
  /**
   * creates a model with an empty item list
   *
   * @param key the string key
   */
  public StringsViewModel(String key) {
    this.key = key;
  }

  public String getKey() {
    return key;
  }

  public void setKey(String key) {
    this.key = key;
  }

  @NotNull
  public List<StringItem> getItems() {
    return items;
  }
}
