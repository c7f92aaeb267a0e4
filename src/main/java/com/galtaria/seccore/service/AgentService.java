/*
 * Contract for agent heartbeats and registration; registration returns the key, manager IP and
 * registered flag held by AgentResponse.
 */
package com.galtaria.seccore.service;

import com.galtaria.seccore.request.dto.AgentRequest;
import com.galtaria.seccore.request.dto.AgentResponse;
import com.galtaria.seccore.request.dto.Hearbeat;

public interface AgentService {
    void hearbeat(Hearbeat hearbeat);

    /*
     @Param   主动注册的操作数据类：AgentRequest
     @return:    所需通过 KEY的操作数据类 ：AgentResponse
     */
    AgentResponse registryAgent(AgentRequest agentRequest);
}
