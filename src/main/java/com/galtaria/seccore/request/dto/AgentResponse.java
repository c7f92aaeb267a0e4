/*
 * Serializable result of agent registration that carries a key, a manager IP and a registered
 * flag, each read and written through its own getter and setter.
 */
package com.galtaria.seccore.request.dto;

import java.io.Serializable;

public class AgentResponse implements Serializable {

    /**
     * 秘钥
     */
    private String key;

    /**
     * wazuh管理Ip
     */
    private String wazuhManagerIp;

    /**
     * 是否注册
     */
    private boolean isRegistered;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Bean-style accessors for this boolean drop the is prefix, so the property is named
     * registered; the primitive field is false until set.
     */
    public boolean isRegistered() {
        return isRegistered;
    }

    public void setRegistered(boolean registered) {
        isRegistered = registered;
    }

    public String getWazuhManagerIp() {
        return wazuhManagerIp;
    }

    public void setWazuhManagerIp(String wazuhManagerIp) {
        this.wazuhManagerIp = wazuhManagerIp;
    }

    @Override
    public String toString() {
        return "AgentResponse{" +
                "key='" + key + '\'' +
                ", wazuhManagerIp='" + wazuhManagerIp + '\'' +
                ", isRegistered=" + isRegistered +
                '}';
    }
}
