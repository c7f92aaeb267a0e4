/*
 * Pairs a command text with the ID of the task it belongs to; it is serializable and, unlike the
 * request classes here, carries no BaseRequest fields.
 */
package com.galtaria.seccore.request.dto;

import java.io.Serializable;

public class SendCmd implements Serializable {

    private String taskId;

    private String cmd;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    @Override
    public String toString() {
        return "SendCmd{" +
                "taskId='" + taskId + '\'' +
                ", cmd='" + cmd + '\'' +
                '}';
    }
}
