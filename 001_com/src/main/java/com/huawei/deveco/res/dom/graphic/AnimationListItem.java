/*
 * DOM interface for one animation list item, styled by "AnimationDrawableItem".
 */
package com.huawei.deveco.res.dom.graphic;

import com.huawei.deveco.res.dom.Styleable;

@Styleable("AnimationDrawableItem")
public interface AnimationListItem extends ListItemBase {
}
