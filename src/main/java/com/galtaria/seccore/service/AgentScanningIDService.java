/*
 * Sends agent IDs, reporting success as a boolean, and handles scan results.
 */
package com.galtaria.seccore.service;

import com.galtaria.seccore.request.dto.AgentIDs;

public interface AgentScanningIDService {
    boolean sendAgentID(AgentIDs agentIDs);

    void scanningResult(AgentIDs agentIDs);
}
