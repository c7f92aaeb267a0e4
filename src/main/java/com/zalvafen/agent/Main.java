/*
 * Starts the agent from a base directory passed as the first argument. It loads a Spring XML
 * context from that directory, gives the context to the shared configuration object, and then
 * initialises each agent service in a fixed order with the same directory. Any exception during
 * startup is logged and not rethrown.
 */
package com.zalvafen.agent;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.zalvafen.agent.agent.IAgentConfigService;
import com.zalvafen.agent.agent.IAgentService;
import com.zalvafen.agent.baseline.IBaseLineService;
import com.zalvafen.agent.config.Config;
import com.zalvafen.agent.config.IConfigService;
import com.zalvafen.agent.core.IService;
import com.zalvafen.agent.daemon.IAgentDaemonService;
import com.zalvafen.agent.scanning.IAgentScanningService;
import com.zalvafen.agent.sendcmd.ISendCmdService;
import com.zalvafen.agent.threadpool.IThreadPoolService;
import com.zalvafen.agent.util.Utils;

import io.netty.util.internal.ThrowableUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;

public class Main {

    public static void main(String[] args) {
        Injector injector = Guice.createInjector(new AgentModule());

        // A missing argument throws before the try block, so it is not logged. The value is joined
        // directly to "conf/...", so it needs a trailing separator.
        String baseDir = args[0];
        // The log.dir property is set before the first logger is obtained here.
        System.setProperty("log.dir", baseDir);
        Logger log = LoggerFactory.getLogger(Main.class);
        try {
            //初始化dubbo服务
            String dubboConfigFile = "file:" + baseDir + "conf/dubbo-consumer.xml";
            ApplicationContext ac = new FileSystemXmlApplicationContext(dubboConfigFile);

            IConfigService configService = injector.getInstance(IConfigService.class);
            configService.init(baseDir);
            Config config = configService.getConfig();
            // The config receives the Spring context before any service init runs.
            config.setApplicationContext(ac);

            log.warn("agent config: [{}]", config);
            Utils.setSystemVariable(baseDir);

            List<IService> services = new ArrayList<>();
            services.add(injector.getInstance(IThreadPoolService.class));
            services.add(injector.getInstance(IAgentService.class));
            services.add(injector.getInstance(IAgentScanningService.class));
            services.add(injector.getInstance(IBaseLineService.class));
            services.add(injector.getInstance(IAgentConfigService.class));
            services.add(injector.getInstance(IAgentDaemonService.class));
            services.add(injector.getInstance(ISendCmdService.class));

            // Services start in list order, so the thread pool service starts first. If one init
            // throws, the later services never start.
            for (IService iservice : services) {
                log.info("this service [{}] will start!",iservice.getClass().getName());
                iservice.init(baseDir);
            }
            log.info("agent id: [{}]", config.getSaid());
            log.info("os name: [{}]", Utils.getSystemName());
            log.info("agent service is started");
        } catch (Exception e) {
            log.error("agent starts failed, error: {}", ThrowableUtil.stackTraceToString(e));
        }
    }

    /**
     * Declares no bindings, so each getInstance call relies on what Guice can resolve by itself.
     */
    private static class AgentModule extends AbstractModule {
    }
}
