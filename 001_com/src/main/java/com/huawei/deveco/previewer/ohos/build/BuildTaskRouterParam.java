package com.huawei.deveco.previewer.ohos.build;

import java.util.ArrayList;

/**
 * Build task router param
 *
 */
public record BuildTaskRouterParam(String srcPath, String url, ArrayList<String> pages) {
}
