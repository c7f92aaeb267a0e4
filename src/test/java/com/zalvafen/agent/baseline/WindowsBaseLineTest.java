/*
 * Swaps the os.name system property only around getBaseLineInfo and restores it in a finally
 * block, so the Windows branches run just for that collection. The collected list is then checked
 * record by record. A second MySQL run reads a mysql.ini written into the fixture's conf
 * directory.
 */
package com.zalvafen.agent.baseline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtaria.seccore.request.dto.BaseLineRequest;
import com.galtaria.seccore.request.dto.CheckItem;
import com.zalvafen.agent.AgentFixture;
import com.zalvafen.agent.util.Utils;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * On a system whose name holds WINDOWS the baseline service runs the Windows classes. Windows'
 * own commands are missing here, so their checks report errors; MySQL takes its "notfound" path on
 * empty credentials and its "error" path on an unreachable server.
 */
class WindowsBaseLineTest {

    @Test
    void collectsTheWindowsBaselineThroughItsOwnBranches() throws Exception {
        try (AgentFixture fixture = new AgentFixture().join()) {
            BaseLineServiceImpl service = fixture.injector.getInstance(BaseLineServiceImpl.class);
            service.init(fixture.base());
            Utils.exec(new String[]{"true"});
            String osName = System.getProperty("os.name");
            List<BaseLineRequest> baseLine;
            // The property is set after init, so init has already run under the real system name.
            System.setProperty("os.name", "Windows Server 2008 R2");
            try {
                baseLine = service.getBaseLineInfo();
            } finally {
                // This is restored even if collection throws, because os.name is JVM-wide and
                // later tests in the same run read it.
                System.setProperty("os.name", osName);
            }

            assertFalse(baseLine.contains(null));
            assertTrue(baseLine.stream().noneMatch(record -> "LINUX".equals(record.getUid())));
            assertEquals("error", find(baseLine, CheckItem.FILE_SYS).getState());
            assertEquals("error", find(baseLine, CheckItem.DOMAIN_FIREWALL_STATE).getState());
            assertEquals("MYSQL", find(baseLine, CheckItem.AMUSER).getUid());
            assertEquals("notfound", find(baseLine, CheckItem.AMUSER).getState());

            // Port 1 on the loopback address is expected to refuse the connection, which moves the
            // MySQL checks from notfound to error.
            Files.writeString(fixture.baseDir.resolve("conf/mysql.ini"), "driver=com.mysql.cj.jdbc.Driver\n"
                    + "url=jdbc:mysql://127.0.0.1:1/mysql\nusername=agent\npassword=secret\n");
            List<BaseLineRequest> mysql = new WindowsMysqlBaseLine(fixture.base()).getMysqlForWindowsBaseInfo();
            assertEquals("error", find(mysql, CheckItem.AMUSER).getState());
            assertEquals("error", find(mysql, CheckItem.LOG_BIN).getState());
        }
    }

    private static BaseLineRequest find(List<BaseLineRequest> records, CheckItem item) {
        // Null entries are skipped, and get throws when no record has the item, which fails the
        // test.
        return records.stream().filter(record -> record != null && record.getCheckItem() == item).findFirst().get();
    }
}
