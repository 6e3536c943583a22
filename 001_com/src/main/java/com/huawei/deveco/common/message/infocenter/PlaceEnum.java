/*
 * Places an info-center request can come from; openInfoCenter passes the constant name as event
 * place.
 */
package com.huawei.deveco.common.message.infocenter;

public enum PlaceEnum {
    PROJECT,

    COMPILE,

    DEBUG,
    REMOTEEMULATOR
}
