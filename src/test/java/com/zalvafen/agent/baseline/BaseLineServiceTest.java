package com.zalvafen.agent.baseline;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtaria.seccore.request.dto.BaseLineRequest;
import com.galtaria.seccore.request.dto.CheckItem;
import com.zalvafen.agent.AgentFixture;

import java.util.List;

import org.junit.jupiter.api.Test;

/** J4: the Linux baseline of this machine, sent after start and on the platform's real-time request. */
class BaseLineServiceTest {

    @Test
    void collectsThisMachinesBaselineAndAnswersARealTimeRequest() throws Exception {
        try (AgentFixture fixture = new AgentFixture("realTimeSaids=0011,001").join()) {
            BaseLineServiceImpl service = fixture.injector.getInstance(BaseLineServiceImpl.class);
            service.init(fixture.base());

            // the real-time worker sends a baseline and takes this agent (and only it) off the queue
            AgentFixture.await("the real-time baseline", 90, () -> AgentFixture.platformSaw("delSaid 001"));
            assertTrue(AgentFixture.platformSaw("baseline LINUX PATCH PATCH_VER success"));
            assertTrue(fixture.read("platform.properties").contains("realTimeSaids=0011\n"));

            List<BaseLineRequest> baseLine = service.getBaseLineInfo();
            assertFalse(baseLine.contains(null));
            assertTrue(baseLine.stream().allMatch(record -> "001".equals(record.getAppID())));
            // the service checks of releases before 7 cannot run without /etc/redhat-release, and
            // the group is still sent
            assertTrue(baseLine.stream().anyMatch(record -> record.getCheckItem() == CheckItem.SERVER_OR_PORT));
            assertTrue(baseLine.stream().anyMatch(record -> record.getCheckItem() == CheckItem.SSH_TELNET));
        }
    }
}
