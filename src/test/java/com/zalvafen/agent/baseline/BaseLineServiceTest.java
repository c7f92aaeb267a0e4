package com.zalvafen.agent.baseline;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.galtaria.seccore.request.dto.BaseLineRequest;
import com.galtaria.seccore.request.dto.CheckItem;
import com.zalvafen.agent.AgentFixture;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The Linux baseline of this machine, sent after start and on the platform's real-time request. */
class BaseLineServiceTest {

    @Test
    void collectsThisMachinesBaselineAndAnswersARealTimeRequest() throws Exception {
        // realTimeSaids holds 0011 and 001, and only 001 is this agent's said. The asserts expect
        // 0011 to stay, so a said that merely starts with 001 must not be taken off.
        try (AgentFixture fixture = new AgentFixture("realTimeSaids=0011,001").join()) {
            BaseLineServiceImpl service = fixture.injector.getInstance(BaseLineServiceImpl.class);
            service.init(fixture.base());

            // the real-time worker sends a baseline and takes this agent (and only it) off the queue
            AgentFixture.await("the real-time baseline", 90, () -> AgentFixture.platformSaw("delSaid 001"));
            assertTrue(AgentFixture.platformSaw("baseline LINUX PATCH PATCH_VER success"));
            // Only the exact said was removed; 0011 is still listed.
            assertTrue(fixture.read("platform.properties").contains("realTimeSaids=0011\n"));

            List<BaseLineRequest> baseLine = service.getBaseLineInfo();
            // No check group may give a null record, whatever this machine lacks.
            assertFalse(baseLine.contains(null));
            // Every record carries the agent's said as its app ID.
            assertTrue(baseLine.stream().allMatch(record -> "001".equals(record.getAppID())));
            // the service checks of releases before 7 cannot run without /etc/redhat-release, and
            // the group is still sent
            assertTrue(baseLine.stream().anyMatch(record -> record.getCheckItem() == CheckItem.SERVER_OR_PORT));
            assertTrue(baseLine.stream().anyMatch(record -> record.getCheckItem() == CheckItem.SSH_TELNET));
        }
    }

    @Test
    void readsTheReleaseAndXinetdFilesOfOtherHosts() throws Exception {
        Path release = Paths.get("/etc/redhat-release");
        Path xinetd = Paths.get("/etc/xinetd.d");
        // The test writes real files under /etc, so it runs only where that is possible without
        // touching files the host already has.
        assumeTrue(Files.isWritable(Paths.get("/etc")) && !Files.exists(release) && !Files.exists(xinetd),
                "/etc is not writable, or this host has its own release or xinetd files");
        try {
            // before 7: the xinetd files, with spaces around "=", even when only two of them exist
            Files.createDirectories(xinetd);
            Files.writeString(xinetd.resolve("daytime-stream"), "service daytime\n{\n\tdisable\t= yes\n}\n");
            Files.writeString(xinetd.resolve("telnet"), "service telnet\n{\n\tdisable\t= yes\n}\n");
            List<BaseLineRequest> baseLine = new LinuxBaseLine().getLinuxBaseInfo();
            assertTrue(find(baseLine, CheckItem.SERVER_OR_PORT).contains("\"state\":\"success\",\"checkResult\":\"off\""));
            // xinetd's telnet (id 2) is disabled
            assertTrue(find(baseLine, CheckItem.SSH_TELNET).contains("\"checkResult\":\"false\"},{\"checkId\":\"3\""));

            // 7 and later, from a release line of more than five words; no telnet.socket here
            Files.writeString(release, "Red Hat Enterprise Linux Server release 7.9 (Maipo)\n");
            baseLine = new LinuxBaseLine().getLinuxBaseInfo();
            // Check 1 must now report false, the result just before check 2's entry.
            assertTrue(find(baseLine, CheckItem.SSH_TELNET).contains("\"checkResult\":\"false\"},{\"checkId\":\"2\""));
        } finally {
            // The files go first so the directory is empty when it is deleted. deleteIfExists lets
            // cleanup go on when a file was never written.
            Files.deleteIfExists(release);
            Files.deleteIfExists(xinetd.resolve("daytime-stream"));
            Files.deleteIfExists(xinetd.resolve("telnet"));
            Files.deleteIfExists(xinetd);
        }
    }

    /**
     * get() fails the test when no record of the group exists.
     */
    private static String find(List<BaseLineRequest> records, CheckItem item) {
        return records.stream().filter(record -> record.getCheckItem() == item).findFirst().get().getCheckResult();
    }
}
