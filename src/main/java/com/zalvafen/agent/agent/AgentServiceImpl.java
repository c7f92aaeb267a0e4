/*
 * init reads the config and the Spring context, registers the agent once, and then schedules
 * HeartbeatWorker on the shared pool. Each remote call looks up the agentService bean by name and
 * tags its request with the said as app ID and a fresh random trace ID. When registration hands
 * back a key, importKey runs manage_agents, writes the manager address into ossec.conf and
 * restarts the local agent. Failures are logged and swallowed, so heartbeats are scheduled even
 * when registration fails.
 */
package com.zalvafen.agent.agent;

import com.galtaria.seccore.request.dto.AgentRequest;
import com.galtaria.seccore.request.dto.AgentResponse;
import com.galtaria.seccore.request.dto.Hearbeat;
import com.galtaria.seccore.service.AgentService;
import com.google.inject.Inject;
import com.zalvafen.agent.config.Config;
import com.zalvafen.agent.config.IConfigService;
import com.zalvafen.agent.threadpool.IThreadPoolService;
import com.zalvafen.agent.util.Utils;

import io.netty.util.internal.ThrowableUtil;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.dom4j.Document;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * Registers the agent at start, hands the key that comes back to the local Wazuh agent, and sends
 * heartbeats.
 */
public class AgentServiceImpl implements IAgentService {

    private static final Logger log = LoggerFactory.getLogger(AgentServiceImpl.class);

    @Inject
    private IConfigService configService;

    @Inject
    private IThreadPoolService threadPoolService;

    private Config config;

    private ApplicationContext context;

    @Override
    public void init(String baseDir) throws Exception {
        // config and context must be set before registryAgent and the heartbeat run, since both
        // read them.
        config = configService.getConfig();
        context = config.getApplicationContext();
        // Registration runs once, synchronously, in init; a failed registration is not retried by
        // this class.
        registryAgent();
        // The first heartbeat runs 5 s after init, then each next one starts 10 s after the
        // previous one ends, e.g. at about 5, 15 and 25 s when every call is quick.
        threadPoolService.getScheduledService().scheduleWithFixedDelay(new HeartbeatWorker(), 5, 10, TimeUnit.SECONDS);
    }

    private class HeartbeatWorker implements Runnable {
        @Override
        public void run() {
            // The catch matters: an exception escaping run would cancel every later run of this
            // fixed-delay task.
            try {
                hearbeat();
            } catch (Exception e) {
                log.error("send hearbeat faild, error: {}", ThrowableUtil.stackTraceToString(e));
            }
        }
    }

    public void hearbeat() {
        AgentService service = (AgentService) context.getBean("agentService");
        Hearbeat hearbeat = new Hearbeat();
        hearbeat.setSaid(config.getSaid());
        hearbeat.setAppID(config.getSaid());
        hearbeat.setTraceLogID(UUID.randomUUID().toString());
        service.hearbeat(hearbeat);
    }

    /**
     * An agent that is not registered yet imports the key that came back and is pointed at the
     * Wazuh manager; an agent that is already registered is left alone.
     */
    public void registryAgent() {
        try {
            AgentService service = (AgentService) context.getBean("agentService");
            AgentRequest request = new AgentRequest();
            request.setAgentIp(config.getLocalIp());
            request.setAgentName(AgentConfigServiceImpl.agentName(config.getLocalIp()));
            request.setAppID(config.getSaid());
            request.setTraceLogID(UUID.randomUUID().toString());
            AgentResponse response = service.registryAgent(request);
            log.info("registry agent: [{}]", response);
            if (response != null && !response.isRegistered() && response.getKey() != null
                    && !"".equals(response.getKey())) {
                importKey(response);
            }
        } catch (Exception e) {
            log.error("registry agent faild, error: {}", ThrowableUtil.stackTraceToString(e));
        }
    }

    private void importKey(AgentResponse response) throws Exception {
        // The same upper-cased os.name test as elsewhere: any name containing WINDOWS takes the
        // cmd and manage_agents.exe path, every other name uses sh and bin/manage_agents.
        boolean windows = Utils.getSystemName().indexOf("WINDOWS") != -1;
        String ossecDir = AgentConfigServiceImpl.ossecDir(config.getBaseDir(), windows);
        // manage_agents asks to confirm the import: answer y
        Utils.ExecReturn ret;
        if (windows) {
            ret = Utils.exec(new String[]{"cmd", "/c", "echo y|" + ossecDir + "manage_agents.exe -i " + response.getKey()});
        } else {
            // the key goes to sh as a parameter, not into the command text
            ret = Utils.exec(new String[]{"sh", "-c", "echo y | \"$0\" -i \"$1\"", ossecDir + "bin/manage_agents",
                    response.getKey()});
        }
        // A non-zero exit stops here, so ossec.conf is left as it is and the local agent is not
        // restarted.
        if (ret.exitCode != 0) {
            log.error("import key error: {}", ret.stderr);
            return;
        }
        String path = AgentConfigServiceImpl.ossecConfPath(config.getBaseDir(), windows);
        Document doc = AgentConfigServiceImpl.readOssecConf(path);
        // Needs client, server and address elements in ossec.conf; if one is missing, dom4j's
        // element() returns null, the chain throws and registryAgent logs the error.
        doc.getRootElement().element("client").element("server").element("address")
                .setText(response.getWazuhManagerIp());
        AgentConfigServiceImpl.writeOssecConf(doc, path);
        // The restart comes after the file is written, so the local agent starts with the new
        // manager address.
        AgentConfigServiceImpl.restartOssec(windows);
        log.info("key imported, wazuh manager: [{}]", response.getWazuhManagerIp());
    }
}
