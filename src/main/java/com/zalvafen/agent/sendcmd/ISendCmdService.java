/*
 * Guice binds this service interface to SendCmdServiceImpl by default.
 */
package com.zalvafen.agent.sendcmd;

import com.google.inject.ImplementedBy;
import com.zalvafen.agent.core.IService;

@ImplementedBy(SendCmdServiceImpl.class)
public interface ISendCmdService extends IService {

}
