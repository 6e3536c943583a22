package com.huawei.deveco.previewer.ohos.card;

/**
 * description 卡片预览交互接口
 *
 */
public interface CardPreviewProvider {

}
