/*
 * Contract that takes agent IDs and returns a daemon response object.
 */
package com.galtaria.seccore.service;

import com.galtaria.seccore.request.dto.AgentDaemonResponse;
import com.galtaria.seccore.request.dto.AgentIDs;

public interface AgentDaemonIDService {
    AgentDaemonResponse sendAgentID(AgentIDs agentIDs);
}
