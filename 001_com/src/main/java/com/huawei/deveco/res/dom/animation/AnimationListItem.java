package com.huawei.deveco.res.dom.animation;

import com.huawei.deveco.res.dom.Styleable;
import com.huawei.deveco.res.dom.graphic.ListItemBase;

/**
 * ListItem of {@link AnimationList}
 */
@Styleable("FrameAnimationStateElementItem")
public interface AnimationListItem extends ListItemBase {

}
