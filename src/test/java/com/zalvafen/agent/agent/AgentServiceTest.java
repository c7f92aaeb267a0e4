/*
 * Drives AgentServiceImpl through the fixture's injector. init registers the agent, and the test
 * then finds the key in client.keys, the manager address in ossec.conf and a restart in the
 * OssecStandIn call log. A second registryAgent must leave ossec.conf alone even though
 * wazuhManagerIp has changed, and hearbeat must reach the platform with the said.
 */
package com.zalvafen.agent.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalvafen.agent.AgentFixture;
import com.zalvafen.agent.OssecStandIn;

import org.junit.jupiter.api.Test;

/** Registration, the key handed to the Wazuh agent, heartbeats. */
class AgentServiceTest {

    @Test
    void registersOnceImportsTheKeyAndSendsHeartbeats() throws Exception {
        try (OssecStandIn ossec = new OssecStandIn();
                AgentFixture fixture = new AgentFixture("wazuhManagerIp=127.0.0.1").join()) {
            AgentServiceImpl service = fixture.injector.getInstance(AgentServiceImpl.class);
            service.init(fixture.base());

            assertTrue(AgentFixture.platformSaw("registryAgent AgentRequest{agentIp='127.0.0.1', agentName='agent01'"));
            assertTrue(ossec.read("etc/client.keys").startsWith("001 agent01 127.0.0.1 "));
            assertTrue(ossec.read("etc/ossec.conf").contains("<address>127.0.0.1</address>"));
            assertTrue(ossec.read("logs/calls.log").contains("ossec-control restart"));

            // a second start: the platform knows the agent, and ossec.conf is left alone
            fixture.set("wazuhManagerIp", "manager.example");
            service.registryAgent();
            assertTrue(ossec.read("etc/ossec.conf").contains("<address>127.0.0.1</address>"));

            service.hearbeat();
            assertTrue(AgentFixture.platformSaw("hearbeat Hearbeat{said='001'"));
        }
    }

    @Test
    void agentNameIsBuiltFromTheLastTwoPartsOfTheAddress() {
        assertEquals("agent23", AgentConfigServiceImpl.agentName("10.1.2.3"));
    }
}
