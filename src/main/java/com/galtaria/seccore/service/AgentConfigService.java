/*
 * Contract for looking up a single agent configuration from an agent request.
 */
package com.galtaria.seccore.service;

import com.galtaria.seccore.request.dto.AgentRequest;
import com.galtaria.seccore.request.dto.IAgentConfig;

public interface AgentConfigService {
     IAgentConfig findSingleConfig(AgentRequest agentRequest);
}
