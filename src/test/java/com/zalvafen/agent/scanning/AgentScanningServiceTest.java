/*
 * Flips the platform's scanDue setting between two sendAgentId calls. With false, no modulesd
 * entry appears in the OssecStandIn call log, yet the scanning result is still reported. With
 * true, the entry appears.
 */
package com.zalvafen.agent.scanning;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalvafen.agent.AgentFixture;
import com.zalvafen.agent.OssecStandIn;

import org.junit.jupiter.api.Test;

/** The platform says whether to scan; on Linux the scan starts wazuh-modulesd. */
class AgentScanningServiceTest {

    @Test
    void scansOnlyWhenThePlatformSaysSoAndReportsEitherWay() throws Exception {
        try (OssecStandIn ossec = new OssecStandIn(); AgentFixture fixture = new AgentFixture("scanDue=false").join()) {
            AgentScanningServiceImpl service = fixture.injector.getInstance(AgentScanningServiceImpl.class);
            service.init(fixture.base());

            service.sendAgentId();
            assertFalse(ossec.read("logs/calls.log").contains("wazuh-modulesd"));
            assertTrue(AgentFixture.platformSaw("scanningResult AgentIDs{agentID='001'"));

            // The setting is changed between calls, and the second call must see the new value.
            fixture.set("scanDue", "true");
            service.sendAgentId();
            assertTrue(ossec.read("logs/calls.log").contains("wazuh-modulesd"));
        }
    }
}
