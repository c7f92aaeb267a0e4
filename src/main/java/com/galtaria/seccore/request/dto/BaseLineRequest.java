/*
 * One baseline check result sent to the platform: the kind of check, its category and item, the
 * result text and state, and where the checked software sits (base path, port, IP address).
 * BaseLineServiceImpl.getBaseLineInfo gathers a list of these from the per-system collectors,
 * drops null entries, and stamps each one with the said as app ID and its own trace ID before
 * sending. Every field is a plain optional holder, and nothing here checks or converts the values.
 */
package com.galtaria.seccore.request.dto;

import com.galtaria.seccore.request.base.BaseRequest;

public class BaseLineRequest extends BaseRequest {

    private String type;

    private String uid;

    private CheckCategory checkCategory;

    private CheckItem checkItem;

    private String checkResult;

    private String state;

    private String basePath;

    /**
     * The port is kept as text, so a value such as "8080" passes through without being parsed or
     * range-checked.
     */
    private String port;

    private String ipAddr;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public CheckCategory getCheckCategory() {
        return checkCategory;
    }

    public void setCheckCategory(CheckCategory checkCategory) {
        this.checkCategory = checkCategory;
    }

    public CheckItem getCheckItem() {
        return checkItem;
    }

    public void setCheckItem(CheckItem checkItem) {
        this.checkItem = checkItem;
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

    public String getBasePath() {
        return basePath;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getIpAddr() {
        return ipAddr;
    }

    public void setIpAddr(String ipAddr) {
        this.ipAddr = ipAddr;
    }

    @Override
    public String toString() {
        // checkCategory and checkItem are turned into text through their own toString and are
        // wrapped in quotes like the plain text fields; a null one prints as 'null'.
        return "BaseLineRequest{" +
                "type='" + type + '\'' +
                ", uid='" + uid + '\'' +
                ", checkCategory='" + checkCategory + '\'' +
                ", checkItem='" + checkItem + '\'' +
                ", checkResult='" + checkResult + '\'' +
                ", state='" + state + '\'' +
                ", basePath='" + basePath + '\'' +
                ", port='" + port + '\'' +
                ", ipAddr='" + ipAddr + '\'' +
                ", " + super.toString() +
                '}';
    }
}
