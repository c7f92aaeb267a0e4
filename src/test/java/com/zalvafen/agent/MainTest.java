/*
 * Starts the whole agent through Main.main against a local platform and the ossec stub files, then
 * checks the saved said, the start log lines, the started message and the registration the
 * platform received.
 */
package com.zalvafen.agent;

import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;

/** The start. */
class MainTest {

    @Test
    void startsSevenServicesAndSavesTheDerivedSaid() throws Exception {
        ListAppender<ILoggingEvent> log = new ListAppender<>();
        // A ListAppender attached to Main's logback logger keeps its events in memory for the
        // assertions below.
        log.start();
        ((Logger) LoggerFactory.getLogger(Main.class)).addAppender(log);
        try (OssecStandIn ossec = new OssecStandIn(); AgentFixture fixture = new AgentFixture("wazuhManagerIp=127.0.0.1")) {
            // the platform's file-integrity config is already applied: the agent leaves ossec.conf alone
            Files.writeString(fixture.baseDir.resolve("conf/agentConfig.conf"),
                    "IAgentConfig{fileFullCheckPath='null', windowsRegistryPath='null', checkCycle='null', checkEnable='null'}");

            Main.main(new String[]{fixture.base()});

            assertTrue(fixture.read("conf/agent-conf.properties").contains("said=001"));
            // Exactly seven messages containing "will start!" must appear, one for each started
            // service.
            assertTrue(log.list.stream().filter(e -> e.getMessage().contains("will start!")).count() == 7);
            assertTrue(log.list.stream().anyMatch(e -> e.getMessage().equals("agent service is started")));
            assertTrue(AgentFixture.platformSaw("registryAgent AgentRequest{agentIp='127.0.0.1', agentName='agent01'"));
        }
    }
}
