package com.huawei.ide.lemon.bean;

/**
 * A rule of the subscription data (its topic_rules); nothing reads its fields yet.
 */
public class TopicRule {
}
