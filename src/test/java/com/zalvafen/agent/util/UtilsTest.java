/*
 * Checks what Utils.exec captures from standard output and error along with the exit code, and the
 * pair Utils.listToJson returns: the checks as JSON text and the state of the group.
 */
package com.zalvafen.agent.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galtaria.seccore.request.dto.Check;

import org.junit.jupiter.api.Test;

class UtilsTest {

    @Test
    void execPutsANewlineBeforeEveryLineAndKeepsTheExitCode() throws Exception {
        Utils.ExecReturn ret = Utils.exec(new String[]{"sh", "-c", "echo a; echo b; echo c >&2; exit 3"});
        assertEquals(3, ret.exitCode);
        // Every line is preceded by a newline, so splitting gives an empty first element; a
        // command with no output gives an empty string.
        assertArrayEquals(new String[]{"", "a", "b"}, ret.stdout.split("\n"));
        assertEquals("\nc", ret.stderr);
        assertEquals("", Utils.exec(new String[]{"true"}).stdout);
    }

    @Test
    void listToJsonGivesTheChecksAndTheGroupsState() throws Exception {
        Check success = check("1", "success");
        Check notFound = check("2", "notfound");
        Check error = check("3", "error");
        // For the group state, notfound alone stays notfound, one success among notfound gives
        // success, and an error gives error even next to a null entry.
        assertEquals("notfound", Utils.listToJson(notFound)[1]);
        assertEquals("success", Utils.listToJson(notFound, success)[1]);
        assertEquals("error", Utils.listToJson(success, null, error)[1]);
        // A null check is written as JSON null in the array.
        assertEquals("[{\"checkId\":\"1\",\"desc\":\"d\",\"state\":\"success\",\"checkResult\":\"r\"},null]",
                Utils.listToJson(success, null)[0]);
    }

    private static Check check(String id, String state) {
        Check check = new Check();
        check.setCheckId(id);
        check.setDesc("d");
        check.setState(state);
        check.setCheckResult("r");
        return check;
    }
}
