/*
 * Declares the service contract that supplies a ScheduledExecutorService; Guice binds it to
 * ThreadPoolServiceImpl unless another binding is given.
 */
package com.zalvafen.agent.threadpool;

import com.google.inject.ImplementedBy;
import com.zalvafen.agent.core.IService;

import java.util.concurrent.ScheduledExecutorService;

@ImplementedBy(ThreadPoolServiceImpl.class)
public interface IThreadPoolService extends IService {
    ScheduledExecutorService getScheduledService();
}
