package com.zalvafen.agent.baseline;

import com.google.inject.ImplementedBy;
import com.zalvafen.agent.core.IService;

/**
 * Guice creates BaseLineServiceImpl for this interface unless a module binds it otherwise.
 */
@ImplementedBy(BaseLineServiceImpl.class)
public interface IBaseLineService extends IService {
}
