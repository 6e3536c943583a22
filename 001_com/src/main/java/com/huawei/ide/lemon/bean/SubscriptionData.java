/*
 * Jackson-mapped holder for a subscription payload: a revision string and a list of topic rules,
 * read from the keys revision and topic_rules.
 */
package com.huawei.ide.lemon.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class SubscriptionData {
    @JsonProperty("revision")
    private String revision;

    /**
     * The snake_case key differs from the field name, so changing this value stops the rules list
     * from being filled.
     */
    @JsonProperty("topic_rules")
    private List<TopicRule> topicRules;

    public SubscriptionData() {
    }

    /**
     * getRevision
     *
     * @return revision String
     */
    public String getRevision() {
        return revision;
    }

    public void setRevision(String revision) {
        this.revision = revision;
    }

    /**
     * getTopicRules
     *
     * @return topicRules List
     */
    public List<TopicRule> getTopicRules() {
        return topicRules;
    }

    public void setTopicRules(List<TopicRule> topicRules) {
        this.topicRules = topicRules;
    }
}
