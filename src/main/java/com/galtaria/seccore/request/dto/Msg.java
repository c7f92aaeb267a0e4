/*
 * A message about one task, holding its ID, the result text and state, and the said of the agent
 * that sends it, on top of BaseRequest's fields. toString lists the four fields first and then the
 * parent's own text.
 */
package com.galtaria.seccore.request.dto;

import com.galtaria.seccore.request.base.BaseRequest;

public class Msg extends BaseRequest {

    private String taskId;

    private String checkResult;

    private String state;

    private String said;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getCheckResult() {
        return checkResult;
    }

    public void setCheckResult(String checkResult) {
        this.checkResult = checkResult;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getSaid() {
        return said;
    }

    public void setSaid(String said) {
        this.said = said;
    }

    @Override
    public String toString() {
        // A null field prints as 'null' inside quotes, so in logs an unset field and the literal
        // text "null" look the same.
        return "Msg{" +
                "taskId='" + taskId + '\'' +
                ", checkResult='" + checkResult + '\'' +
                ", state='" + state + '\'' +
                ", said='" + said + '\'' +
                ", " + super.toString() +
                '}';
    }
}
