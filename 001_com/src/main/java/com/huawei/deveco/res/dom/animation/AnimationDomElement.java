package com.huawei.deveco.res.dom.animation;

import com.huawei.deveco.res.dom.HosDomElement;

/**
 * Base element for Animation dom element
 */
public interface AnimationDomElement extends HosDomElement {

}
