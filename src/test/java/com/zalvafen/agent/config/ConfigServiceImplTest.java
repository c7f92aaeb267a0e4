/*
 * Checks ConfigServiceImpl.init against a conf/agent-conf.properties written into a temporary base
 * directory. With an empty said and a listener on loopback port 6001, the said is derived, the
 * local address is recorded and the file is rewritten. A said already given is kept. With nothing
 * listening, init fails with ConnectException.
 */
package com.zalvafen.agent.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The said: derived from the local address that reaches the platform's port 6001, and saved. */
class ConfigServiceImplTest {

    @Test
    void derivesAndSavesTheSaidOrKeepsAGivenOne(@TempDir Path base) throws Exception {
        Path conf = Files.createDirectories(base.resolve("conf")).resolve("agent-conf.properties");
        Files.writeString(conf, "rpcAddr=127.0.0.1\nsaid=\n");
        // A bare server socket with a backlog of 5 is enough: the operating system completes the
        // connection into the backlog, and nothing is ever read or written.
        try (ServerSocket platform = new ServerSocket(6001, 5, InetAddress.getLoopbackAddress())) {
            ConfigServiceImpl service = new ConfigServiceImpl();
            service.init(base + File.separator);
            assertEquals("001", service.getConfig().getSaid());
            assertEquals("127.0.0.1", service.getConfig().getLocalIp());
            assertTrue(service.getConfig().isConnect());
            assertTrue(Files.readString(conf).contains("said=001"));

            // Running init again on the same service with said=4711 shows that a said already set
            // wins over the derived one.
            Files.writeString(conf, "rpcAddr=127.0.0.1\nsaid=4711\n");
            service.init(base + File.separator);
            assertEquals("4711", service.getConfig().getSaid());
        }
    }

    @Test
    void failsWhenThePlatformIsUnreachable(@TempDir Path base) throws Exception {
        Files.createDirectories(base.resolve("conf"));
        Files.writeString(base.resolve("conf/agent-conf.properties"), "rpcAddr=127.0.0.1\nsaid=\n");
        assertThrows(ConnectException.class, () -> new ConfigServiceImpl().init(base + File.separator));
    }
}
