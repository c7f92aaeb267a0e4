/*
 * Marker service for the resource watchdog; Guice binds it to AgentDaemonServiceImpl by default.
 */
package com.zalvafen.agent.daemon;

import com.google.inject.ImplementedBy;
import com.zalvafen.agent.core.IService;

@ImplementedBy(AgentDaemonServiceImpl.class)
public interface IAgentDaemonService extends IService {
}
