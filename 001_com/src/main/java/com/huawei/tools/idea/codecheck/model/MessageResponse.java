package com.huawei.tools.idea.codecheck.model;

/**
 * A message for the result page (information, warning or error), with the project it is about.
 */
public class MessageResponse implements Response {
    private String message;
    private String messageType;
    private String projectName;

    @Override
    public String getContentType() {
        return "message";
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }
}
