package com.huawei.deveco.projectmodel.ohos.model.impl;

import com.alibaba.fastjson.annotation.JSONField;

import lombok.Getter;
import lombok.Setter;

import java.util.ArrayList;
import java.util.List;

/**
 * A JS component of config.json ("js" entries): its name, type, pages, window and mode.
 */
@Getter
@Setter
public class OhosJsComponent {
    private String name;
    private String type;
    private List<String> pages = new ArrayList<>();
    @JSONField(name = "window")
    private OhosJsComponentWindow ohosJsComponentWindow;
    @JSONField(name = "mode")
    private OhosJsComponentMode ohosJsComponentMode;
}
