/*
 * Makes AgentConfigServiceImpl the default implementation Guice injects for this service.
 */
package com.zalvafen.agent.agent;

import com.google.inject.ImplementedBy;
import com.zalvafen.agent.core.IService;

@ImplementedBy(AgentConfigServiceImpl.class)
public interface IAgentConfigService extends IService {
}
