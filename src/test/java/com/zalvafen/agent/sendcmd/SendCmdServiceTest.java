/*
 * Starts one fixture for the whole class, with four queued commands and an initialized
 * SendCmdServiceImpl. It checks the results reported back, direct executeCmd results for a missing
 * file and an unmatched pattern, getMsg with an empty said, and a stopped init.d service. The
 * fixture and the service are static and shared, so each test runs on state the others may leave
 * behind.
 */
package com.zalvafen.agent.sendcmd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.galtaria.seccore.request.dto.Msg;
import com.galtaria.seccore.request.dto.SendCmd;
import com.galtaria.seccore.service.ReturnSendCmdService;
import com.zalvafen.agent.AgentFixture;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Remote commands fetched from the platform, run here, and answered with Msg results. */
class SendCmdServiceTest {

    private static AgentFixture fixture;
    private static SendCmdServiceImpl service;

    @BeforeAll
    static void start() throws Exception {
        // Each setting is cmd.TASKID=COMMAND. The four are: view a file, view a file filtered by a
        // regular expression, the state of port 6001, and a registry command.
        fixture = new AgentFixture("cmd.1=view /etc/hostname", "cmd.2=view /etc/passwd ^root.*",
                "cmd.3=port state 6001", "cmd.4=regedit HKLM x").join();
        service = fixture.injector.getInstance(SendCmdServiceImpl.class);
        service.init(fixture.base());
    }

    @AfterAll
    static void stop() {
        fixture.close();
    }

    @Test
    void runsQueuedCommandsAndReturnsTheirResults() throws Exception {
        // Waits up to 30 seconds until the result of task 4 has been seen, then checks all four.
        AgentFixture.await("the results", 30, () -> AgentFixture.platformSaw("Msg{taskId='4'"));
        String hostname = Files.readString(Paths.get("/etc/hostname")).trim();
        assertTrue(AgentFixture.platformSaw("Msg{taskId='1', checkResult='" + hostname + "', state='success', said='001'"));
        assertTrue(AgentFixture.platformSaw("Msg{taskId='2', checkResult='root:x:0:0:root:/root:"));
        assertTrue(AgentFixture.platformSaw("Msg{taskId='3', checkResult='6001 tcp "));
        assertTrue(AgentFixture.platformSaw("LISTENING pid="));
        // On Linux the registry command is answered with the text Linux regedit and the state
        // success.
        assertTrue(AgentFixture.platformSaw("Msg{taskId='4', checkResult='Linux regedit', state='success'"));
        // The platform removes each cmd. line from its settings as it hands the command out, so
        // none remain once fetched.
        assertFalse(fixture.read("platform.properties").contains("cmd."), "commands are handed out once");
    }

    @Test
    void resultStatesAndAnAgentWithoutSaid() throws Exception {
        Msg missing = service.executeCmd(command("7", "view /no/such/file"));
        assertEquals("notfound", missing.getState());
        assertEquals("7", missing.getTaskId());
        // A pattern that matches no line gives success with an empty result, not notfound.
        Msg noMatch = service.executeCmd(command("8", "view /etc/passwd ^nobody-here.*"));
        assertEquals("success", noMatch.getState());
        assertEquals("", noMatch.getCheckResult());

        ReturnSendCmdService platform = (ReturnSendCmdService) fixture.config().getApplicationContext()
                .getBean("returnSendCmdService");
        // The said is restored in the finally block because the other tests read the shared
        // fixture's said.
        fixture.config().setSaid("");
        try {
            fixture.set("cmd.9", "view /etc/hostname");
            assertTrue(service.getMsg(platform).isEmpty());
            assertTrue(fixture.read("platform.properties").contains("cmd.9"), "nothing is fetched without a said");
        } finally {
            fixture.config().setSaid("001");
        }
    }

    @Test
    void aStoppedServiceIsOffWhateverItsLanguage() throws Exception {
        Path script = Paths.get("/etc/init.d/agent-test-stopped");
        assumeTrue(Files.isWritable(script.getParent()), "/etc/init.d is not writable here");
        // Exit status 3 is the LSB init-script code for a service that is not running.
        Files.writeString(script, "#!/bin/sh\necho 'agent-test-stopped is not running'\nexit 3\n");
        script.toFile().setExecutable(true);
        try {
            Msg msg = service.executeCmd(command("10", "service state agent-test-stopped"));
            assertEquals("agent-test-stopped off", msg.getCheckResult());
        } finally {
            Files.delete(script);
        }
    }

    private static SendCmd command(String taskId, String cmd) {
        SendCmd sendCmd = new SendCmd();
        sendCmd.setTaskId(taskId);
        sendCmd.setCmd(cmd);
        return sendCmd;
    }
}
