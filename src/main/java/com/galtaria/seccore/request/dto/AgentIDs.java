/*
 * A request that carries one agent ID on top of the fields of BaseRequest; toString appends the
 * parent's text after its own field.
 */
package com.galtaria.seccore.request.dto;

import com.galtaria.seccore.request.base.BaseRequest;

public class AgentIDs extends BaseRequest {

    private String agentID;

    public String getAgentID() {
        return agentID;
    }

    public void setAgentID(String agentID) {
        this.agentID = agentID;
    }

    @Override
    public String toString() {
        return "AgentIDs{" +
                "agentID='" + agentID + '\'' +
                ", " + super.toString() +
                '}';
    }
}
