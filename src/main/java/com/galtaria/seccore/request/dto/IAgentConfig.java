/*
 * Serializable agent configuration that holds a full-check file path, a Windows registry path, a
 * check cycle and an enable flag, each read and written through its own getter and setter.
 */
package com.galtaria.seccore.request.dto;

import java.io.Serializable;

public class IAgentConfig implements Serializable {

    private String fileFullCheckPath;

    private String windowsRegistryPath;

    /**
     * Held as text and neither parsed nor validated here, so its format is left to whoever reads
     * it.
     */
    private String checkCycle;

    /**
     * A wrapper Boolean, so it starts as null and can be true, false or unset; unboxing a null
     * into boolean throws NullPointerException.
     */
    private  Boolean checkEnable ;


    public String getFileFullCheckPath() {
        return fileFullCheckPath;
    }

    public void setFileFullCheckPath(String fileFullCheckPath) {
        this.fileFullCheckPath = fileFullCheckPath;
    }

    public String getWindowsRegistryPath() {
        return windowsRegistryPath;
    }

    public void setWindowsRegistryPath(String windowsRegistryPath) {
        this.windowsRegistryPath = windowsRegistryPath;
    }

    public String getCheckCycle() {
        return checkCycle;
    }

    public void setCheckCycle(String checkCycle) {
        this.checkCycle = checkCycle;
    }

    public Boolean getCheckEnable() {
        return checkEnable;
    }

    public void setCheckEnable(Boolean checkEnable) {
        this.checkEnable = checkEnable;
    }

    @Override
    public String toString() {
        return "IAgentConfig{" +
                "fileFullCheckPath='" + fileFullCheckPath + '\'' +
                ", windowsRegistryPath='" + windowsRegistryPath + '\'' +
                ", checkCycle='" + checkCycle + '\'' +
                ", checkEnable='" + checkEnable + '\'' +
                '}';
    }
}
