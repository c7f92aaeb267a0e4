/*
 * A request that names an agent by IP address and name, on top of BaseRequest's fields;
 * AgentServiceImpl.registryAgent fills it with the local IP, a name derived from that IP, the said
 * as app ID and a fresh trace ID.
 */
package com.galtaria.seccore.request.dto;

import com.galtaria.seccore.request.base.BaseRequest;

public class AgentRequest extends BaseRequest {

    private String agentIp;

    private String agentName;

    public String getAgentIp() {
        return agentIp;
    }

    public void setAgentIp(String agentIp) {
        this.agentIp = agentIp;
    }

    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    @Override
    public String toString() {
        return "AgentRequest{" +
                "agentIp='" + agentIp + '\'' +
                ", agentName='" + agentName + '\'' +
                ", " + super.toString() +
                '}';
    }
}
