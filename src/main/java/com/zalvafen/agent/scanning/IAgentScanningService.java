/*
 * Guice binds this service interface to AgentScanningServiceImpl by default.
 */
package com.zalvafen.agent.scanning;

import com.google.inject.ImplementedBy;
import com.zalvafen.agent.core.IService;

@ImplementedBy(AgentScanningServiceImpl.class)
public interface IAgentScanningService extends IService {

}
