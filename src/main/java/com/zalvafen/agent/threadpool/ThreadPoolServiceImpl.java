/*
 * Holds the one scheduled executor that all agent services share, its core size taken from the
 * config's core thread number. init must run before getScheduledService, which returns null until
 * then.
 */
package com.zalvafen.agent.threadpool;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.zalvafen.agent.config.IConfigService;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * One instance, so every service schedules its workers on the same pool.
 */
@Singleton
public class ThreadPoolServiceImpl implements IThreadPoolService {

    @Inject
    private IConfigService configService;

    private ScheduledExecutorService scheduledService;

    @Override
    public void init(String baseDir) {
        scheduledService = Executors.newScheduledThreadPool(configService.getConfig().getCoreThreadNum());
    }

    @Override
    public ScheduledExecutorService getScheduledService() {
        return scheduledService;
    }
}
