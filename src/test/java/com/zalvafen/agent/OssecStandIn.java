/*
 * Copies stubs/ossec to /var/ossec for a test and undoes this on close. A directory already at
 * /var/ossec is moved aside first and moved back once the copy has been deleted. When /var cannot
 * be written, a JUnit assumption skips the test instead of failing it.
 */
package com.zalvafen.agent;

import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Puts the Wazuh agent stand-in (stubs/ossec) at /var/ossec for a test, and leaves /var/ossec as
 * it found it afterwards. Tests that need it are skipped where /var cannot be written.
 */
public class OssecStandIn implements AutoCloseable {

    public static final Path OSSEC = Paths.get("/var/ossec");
    private static final Path ASIDE = Paths.get("/var/ossec.test-aside");

    private final boolean existed;

    public OssecStandIn() throws IOException {
        assumeTrue(Files.isWritable(OSSEC.getParent()), "/var is not writable here");
        // existed records whether a directory was moved aside, so that close moves it back only in
        // that case.
        existed = Files.exists(OSSEC);
        if (existed) {
            Files.move(OSSEC, ASIDE);
        }
        Path stub = Paths.get("stubs/ossec");
        try (Stream<Path> files = Files.walk(stub)) {
            for (Path file : files.collect(Collectors.toList())) {
                // Files.walk lists a directory before its contents, so each parent is created
                // before its files; the first path is the stub root itself, which becomes
                // /var/ossec. COPY_ATTRIBUTES carries over file attributes such as permissions
                // where the file system allows.
                Files.copy(file, OSSEC.resolve(stub.relativize(file).toString()), StandardCopyOption.COPY_ATTRIBUTES);
            }
        }
    }

    public String read(String relative) throws IOException {
        Path file = OSSEC.resolve(relative);
        // A missing file reads as an empty string, so counting calls in a log that has not been
        // written yet gives zero.
        return Files.exists(file) ? Files.readString(file, StandardCharsets.UTF_8) : "";
    }

    @Override
    public void close() throws IOException {
        try (Stream<Path> files = Files.walk(OSSEC)) {
            // Reverse order puts children before their parents, so each directory is already empty
            // when it is deleted.
            List<Path> all = files.sorted(Comparator.reverseOrder()).collect(Collectors.toList());
            for (Path file : all) {
                Files.delete(file);
            }
        }
        if (existed) {
            Files.move(ASIDE, OSSEC);
        }
    }
}
