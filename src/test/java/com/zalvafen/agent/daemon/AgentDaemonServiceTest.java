/*
 * Starts a child process whose executable is a copy of /bin/sleep named agent.jar. It then calls
 * sendAgentID twice: first with empty CPU and memory limits from the platform, then with both set
 * to -1. The child must survive the first call and end within five seconds of the second.
 */
package com.zalvafen.agent.daemon;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.zalvafen.agent.AgentFixture;
import com.zalvafen.agent.util.Utils;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The watchdog ends the agent process (the first one named agent.jar) past the platform's
 * limits. The process here is the test's own child, named agent.jar.
 */
class AgentDaemonServiceTest {

    @Test
    void endsTheAgentProcessOnlyPastTheLimits(@TempDir Path dir) throws Exception {
        // The test is skipped when another agent.jar process exists, since the service would act
        // on the first match, which might not be this child.
        assumeTrue(Utils.exec(new String[]{"sh", "-c", "ps -ef|grep agent.jar|grep -v grep"}).stdout.isEmpty(),
                "another agent.jar process runs here");
        Path agent = Files.copy(Paths.get("/bin/sleep"), dir.resolve("agent.jar"));
        Process child = new ProcessBuilder(agent.toString(), "300").start();
        try (AgentFixture fixture = new AgentFixture("cpuLimit=", "memoryLimit=").join()) {
            AgentDaemonServiceImpl service = fixture.injector.getInstance(AgentDaemonServiceImpl.class);
            service.init(fixture.base());

            // no limits: nothing ends
            service.sendAgentID();
            assertTrue(child.isAlive());

            fixture.set("cpuLimit", "-1");
            fixture.set("memoryLimit", "-1");
            service.sendAgentID();
            assertTrue(child.waitFor(5, TimeUnit.SECONDS));
            assertFalse(child.isAlive());
        } finally {
            // destroyForcibly runs in every case, so the sleep process does not outlive a failed
            // test.
            child.destroyForcibly();
        }
    }
}
