/*
 * Service contract exposing the loaded Config; Guice binds it to ConfigServiceImpl by default.
 */
package com.zalvafen.agent.config;

import com.google.inject.ImplementedBy;
import com.zalvafen.agent.core.IService;

@ImplementedBy(ConfigServiceImpl.class)
public interface IConfigService extends IService {

    Config getConfig();

}
