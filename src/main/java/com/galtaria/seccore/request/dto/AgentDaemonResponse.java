/*
 * A serializable holder for two text reports of a host, its CPU information and its memory
 * information, with getters, setters and a toString that quotes both.
 */
package com.galtaria.seccore.request.dto;

import java.io.Serializable;

public class AgentDaemonResponse implements Serializable {

    private String cpuInfo;

    private String memoryInfo;

    public String getCpuInfo() {
        return cpuInfo;
    }

    public void setCpuInfo(String cpuInfo) {
        this.cpuInfo = cpuInfo;
    }

    public String getMemoryInfo() {
        return memoryInfo;
    }

    public void setMemoryInfo(String memoryInfo) {
        this.memoryInfo = memoryInfo;
    }

    @Override
    public String toString() {
        // A null field prints as 'null' inside the quotes, since string concatenation turns null
        // into that text.
        return "AgentDaemonResponse{" +
                "cpuInfo='" + cpuInfo + '\'' +
                ", memoryInfo='" + memoryInfo + '\'' +
                '}';
    }
}
