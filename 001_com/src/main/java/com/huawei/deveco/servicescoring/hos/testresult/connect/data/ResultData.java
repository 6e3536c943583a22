/*
 * Mutable bean of five string fields, each with a getter and setter. Nothing validates or parses
 * them, so every field is null until set and holds whatever text was given.
 */
package com.huawei.deveco.servicescoring.hos.testresult.connect.data;

/**
 * A message of the test-result socket: where it comes from and goes to, its name, time and content.
 */
public class ResultData {
    private String source;

    private String destination;

    private String name;

    /**
     * Kept as plain text, not a date type, so any ordering or parsing of times falls to the
     * reader.
     */
    private String time;

    private String content;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
