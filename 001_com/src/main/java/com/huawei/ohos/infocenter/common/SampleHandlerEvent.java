/*
 * Names the three sample requests: list the samples, show one sample's detail, and import a
 * sample.
 */
package com.huawei.ohos.infocenter.common;

/**
 * SampleHandlerEvent
 */
public enum SampleHandlerEvent {
    GET_SAMPLE_LIST,GET_SAMPLE_DETAIL,IMPORT_SAMPLE
}
