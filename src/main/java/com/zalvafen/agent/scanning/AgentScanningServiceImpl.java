/*
 * Periodically announces this agent's ID to a scanning service looked up in the Spring context,
 * and on Linux runs a local scan binary when the service accepts the ID. init must run first,
 * because it loads the config and context that sendAgentId reads. It then schedules a worker that
 * first runs after five seconds and then ten seconds after each run ends. Exceptions are caught
 * inside the worker, so a failed run does not cancel later runs.
 */
package com.zalvafen.agent.scanning;

import com.galtaria.seccore.request.dto.AgentIDs;
import com.galtaria.seccore.service.AgentScanningIDService;
import com.google.inject.Inject;
import com.zalvafen.agent.config.Config;
import com.zalvafen.agent.config.IConfigService;
import com.zalvafen.agent.threadpool.IThreadPoolService;
import com.zalvafen.agent.util.Utils;

import io.netty.util.internal.ThrowableUtil;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

public class AgentScanningServiceImpl implements IAgentScanningService {
	private static final Logger log = LoggerFactory.getLogger(AgentScanningServiceImpl.class);
	@Inject
	private IConfigService configService;
	@Inject
	private IThreadPoolService threadPoolService;
	private Config config;

	private ApplicationContext context;

	@Override
	public void init(String baseDir) throws Exception {
		config = configService.getConfig();
		context = config.getApplicationContext();
		threadPoolService.getScheduledService().scheduleWithFixedDelay(new SendAgentIdWorker(), 5, 10,
				TimeUnit.SECONDS);
	}

	private class SendAgentIdWorker implements Runnable {
		@Override
		public void run() {
			try {
				sendAgentId();
			} catch (Exception e) {
				log.error("send agentIP faild, error: {}", ThrowableUtil.stackTraceToString(e));
			}
		}
	}

	public void sendAgentId() {
		try {
			// The bean is fetched on every run; a missing bean or a wrong type throws and is
			// caught below.
			AgentScanningIDService service = (AgentScanningIDService) context.getBean("agentScanningService");
			AgentIDs agentIDs = new AgentIDs();
			// The same said value is sent as both app ID and agent ID, and each run gets a new
			// random trace ID.
			agentIDs.setAppID(config.getSaid());
			agentIDs.setTraceLogID(UUID.randomUUID().toString());
			agentIDs.setAgentID(config.getSaid());
			boolean bool = service.sendAgentID(agentIDs);

			if (bool) {
				// Any system name containing LINUX matches; every other name skips the scan.
				if (Utils.getSystemName().indexOf("LINUX") != -1) {
					scanning();
				}
			}
			// Called on every run, whether or not the ID was accepted or a scan ran.
			service.scanningResult(agentIDs);
		} catch (Exception e) {
			log.error("send agentID error: {}", ThrowableUtil.stackTraceToString(e));
		}
	}

	public void scanning() {
		try {
			Utils.exec(new String[] { "sh", "-c", " /var/ossec/bin/wazuh-modulesd" });
		} catch (IOException e) {
			log.error("scanning error: {}", ThrowableUtil.stackTraceToString(e));
		} catch (InterruptedException e) {
			log.error("scanning error: {}", ThrowableUtil.stackTraceToString(e));
			// Restores the interrupt flag so the scheduler thread can still see the interruption.
			Thread.currentThread().interrupt();
		}
	}

}
