/*
 * Base request type carrying a trace log ID and an application ID through plain getters and
 * setters. Both fields stay null until set, and subclasses inherit both fields and
 * serializability.
 */
package com.galtaria.seccore.request.base;

import java.io.Serializable;

/**
 * @Description: 请求的基类
 */
public class BaseRequest implements Serializable{
    private String traceLogID;  // 日志ID
    private String appID;       // 系统渠道ID

    public String getTraceLogID() {
        return traceLogID;
    }

    public void setTraceLogID(String traceLogID) {
        this.traceLogID = traceLogID;
    }

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    @Override
    public String toString() {
        return "BaseRequest{" +
                "traceLogID='" + traceLogID + '\'' +
                "appID='" + appID + '\'' +
                '}';
    }
}
