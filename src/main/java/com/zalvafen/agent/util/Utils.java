package com.zalvafen.agent.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galtaria.seccore.request.dto.Check;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.Map;

/**
 * Shared helpers of the agent: running commands, the system name and the JSON the platform reads.
 */
public class Utils {

    /**
     * One mapper shared by every call. It is only used to write JSON here.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    public static class ExecReturn {
        public int exitCode;
        public String stdout;
        public String stderr;

        public ExecReturn(int exitCode, String stdout, String stderr) {
            this.exitCode = exitCode;
            this.stdout = stdout;
            this.stderr = stderr;
        }
    }

    /**
     * Runs the command and waits for it. Every line read is preceded by '\n', so the first element
     * of stdout.split("\n") is empty.
     */
    public static ExecReturn exec(String[] cmd) throws IOException, InterruptedException {
        return exec(cmd, null);
    }

    /**
     * The same, in the working directory dir (null: the agent's own). stdout is read to the end
     * before stderr; stdout is decoded as GBK only when the system name contains "WINDOWS", stderr
     * always with the platform default.
     */
    public static ExecReturn exec(String[] cmd, File dir) throws IOException, InterruptedException {
        Process process = Runtime.getRuntime().exec(cmd, null, dir);
        String line;
        BufferedReader br;
        // windows console output is gbk
        if (getSystemName().indexOf("WINDOWS") != -1)
            br = new BufferedReader(new InputStreamReader(process.getInputStream(), "gbk"));
        else
            br = new BufferedReader(new InputStreamReader(process.getInputStream()));
        StringBuilder stdoutBuilder = new StringBuilder();
        // Reads until the process closes its stdout. Only then is stderr read.
        while ((line = br.readLine()) != null) {
            stdoutBuilder.append('\n');
            stdoutBuilder.append(line);
        }
        br = new BufferedReader(new InputStreamReader(process.getErrorStream()));
        StringBuilder stderrBuilder = new StringBuilder();
        while ((line = br.readLine()) != null) {
            stderrBuilder.append('\n');
            stderrBuilder.append(line);
        }
        // exitValue throws while the process still runs, so waitFor must come first.
        process.waitFor();
        return new ExecReturn(process.exitValue(), stdoutBuilder.toString(), stderrBuilder.toString());
    }

    /**
     * os.name in upper case, e.g. "LINUX" or "WINDOWS SERVER 2008 R2".
     */
    public static String getSystemName() {
        return System.getProperty("os.name").toUpperCase();
    }

    /**
     * [0] the checks as a JSON array; [1] the group's state: "error" when a check is in error, else
     * "success" when a check succeeded, else "notfound".
     */
    public static String[] listToJson(Check... checks) throws JsonProcessingException {
        // With no checks, or only null ones, the state stays "notfound".
        String state = "notfound";
        for (Check check : checks) {
            if (check == null) {
                continue;
            }
            if ("error".equals(check.getState())) {
                state = "error";
                // An error outranks any success before or after it, so the scan can stop at the
                // first one.
                break;
            }
            if ("success".equals(check.getState())) {
                state = "success";
            }
        }
        // The array is written as given, so null checks appear as JSON null.
        return new String[]{MAPPER.writeValueAsString(checks), state};
    }

    public static String mapToJson(Map<String, String> map) {
        try {
            return MAPPER.writeValueAsString(map);
        } catch (JsonProcessingException e) {
            // Rethrown unchecked so callers need no throws clause.
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Sigar (the Windows branch of the resource watchdog) loads its native library from the base
     * directory's lib/.
     */
    public static void setSystemVariable(String baseDir) {
        // baseDir must end with a separator: "/opt/agent/" gives "/opt/agent/lib".
        System.setProperty("org.hyperic.sigar.path", baseDir + "lib");
    }
}
