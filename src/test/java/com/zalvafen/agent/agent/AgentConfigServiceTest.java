package com.zalvafen.agent.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalvafen.agent.AgentFixture;
import com.zalvafen.agent.OssecStandIn;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/**
 * The platform's file-integrity config rewrites ossec.conf's syscheck and restarts the Wazuh
 * agent when it differs from conf/agentConfig.conf (or there is none yet), and only then.
 */
class AgentConfigServiceTest {

    @Test
    void rewritesSyscheckOnlyWhenTheConfigChanges() throws Exception {
        try (OssecStandIn ossec = new OssecStandIn();
                AgentFixture fixture = new AgentFixture("fileFullCheckPath=/etc;/opt/app", "checkCycle=30-mins",
                        "checkEnable=true").join()) {
            // a first start: no snapshot yet, and an ossec.conf that cannot be parsed at the first poll
            Files.delete(fixture.baseDir.resolve("conf/agentConfig.conf"));
            Path ossecConf = OssecStandIn.OSSEC.resolve("etc/ossec.conf");
            String readable = Files.readString(ossecConf);
            Files.writeString(ossecConf, "<ossec_config>");
            fixture.injector.getInstance(AgentConfigServiceImpl.class).init(fixture.base());
            // The unparsable ossec.conf must not lead to a restart.
            Thread.sleep(9000);
            assertEquals(0, restarts(ossec));

            // the failed rewrite is tried again at the next poll
            Files.writeString(ossecConf, readable);
            AgentFixture.await("the first rewrite", 20, () -> restarts(ossec) == 1);
            String conf = ossec.read("etc/ossec.conf");
            assertTrue(conf.contains("<disabled>no</disabled>"));
            // "30-mins" gives 30 × 60 = 1800 seconds.
            assertTrue(conf.contains("<frequency>1800</frequency>"));
            assertTrue(conf.contains("<directories check_all=\"yes\">/opt/app</directories>"));
            // The syscheck rewrite leaves the manager address as it was.
            assertTrue(conf.contains("<address>MANAGER_IP</address>"));
            // The snapshot is written only once a rewrite has succeeded.
            assertEquals("IAgentConfig{fileFullCheckPath='/etc;/opt/app', windowsRegistryPath='null', "
                    + "checkCycle='30-mins', checkEnable='true'}", fixture.read("conf/agentConfig.conf"));

            // unchanged: two more polls leave it alone
            Thread.sleep(11000);
            assertEquals(1, restarts(ossec));

            // a cycle without a unit counts in hours; checkEnable false disables the check
            fixture.set("checkCycle", "2");
            fixture.set("checkEnable", "false");
            AgentFixture.await("the second rewrite", 20, () -> restarts(ossec) == 2);
            conf = ossec.read("etc/ossec.conf");
            assertTrue(conf.contains("<disabled>yes</disabled>"));
            // "2" without a unit gives 2 × 3600 = 7200 seconds.
            assertTrue(conf.contains("<frequency>7200</frequency>"));

            fixture.set("checkCycle", "1-days");
            AgentFixture.await("the third rewrite", 20, () -> restarts(ossec) == 3);
            // "1-days" gives 86400 seconds.
            assertTrue(ossec.read("etc/ossec.conf").contains("<frequency>86400</frequency>"));

            // an unreachable platform changes nothing
            fixture.stopPlatform();
            Thread.sleep(11000);
            assertEquals(3, restarts(ossec));
            // A failed poll leaves the saved snapshot as it was.
            assertTrue(fixture.read("conf/agentConfig.conf").contains("checkCycle='1-days'"));
        }
    }

    private static int restarts(OssecStandIn ossec) {
        try {
            // Limit -1 keeps trailing empty parts, so n occurrences always give n + 1 parts, even
            // when the log ends with one. An empty log gives 1 part, which counts as 0.
            return ossec.read("logs/calls.log").split("ossec-control restart", -1).length - 1;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
