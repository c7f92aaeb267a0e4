/*
 * One check inside a baseline group: its ID, description, state and result text. Utils.listToJson
 * serializes an array of these to JSON and reduces their states to one group state, where "error"
 * outranks "success", which outranks "notfound".
 */
package com.galtaria.seccore.request.dto;

import java.io.Serializable;

public class Check implements Serializable {

    private String checkId;

    private String desc;

    /**
     * Only the exact values "error" and "success" change the group state in listToJson; any other
     * text, or null, counts as neither, so a group made only of such checks stays "notfound".
     */
    private String state;

    private String checkResult;

    public String getCheckId() {
        return checkId;
    }

    public void setCheckId(String checkId) {
        this.checkId = checkId;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCheckResult() {
        return checkResult;
    }

    public void setCheckResult(String checkResult) {
        this.checkResult = checkResult;
    }

    @Override
    public String toString() {
        return "Check{" +
                "checkId='" + checkId + '\'' +
                ", desc='" + desc + '\'' +
                ", state='" + state + '\'' +
                ", checkResult='" + checkResult + '\'' +
                '}';
    }
}
