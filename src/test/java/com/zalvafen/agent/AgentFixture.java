package com.zalvafen.agent;

import static org.junit.jupiter.api.Assertions.fail;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.zalvafen.agent.config.Config;
import com.zalvafen.agent.config.IConfigService;
import com.zalvafen.agent.threadpool.IThreadPoolService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.springframework.context.support.FileSystemXmlApplicationContext;

import stub.platform.PlatformStandIn;

/**
 * The platform stand-in started in this JVM with its own settings file, and an agent base
 * directory made from the project's conf/. join() then builds the agent's config, Dubbo context
 * and thread pool as Main does, so that a test can start one service through its own code.
 */
public class AgentFixture implements AutoCloseable {

    /**
     * Static, so there is one copy of System.out for the whole JVM. It keeps growing, and
     * platformSaw also sees output from earlier tests.
     */
    private static final ByteArrayOutputStream OUTPUT = new ByteArrayOutputStream();
    private static boolean keepingOutput;

    public final Path baseDir;
    public final Path settings;
    public final Injector injector = Guice.createInjector();
    private final PlatformStandIn platform;
    private FileSystemXmlApplicationContext context;

    public AgentFixture(String... settingLines) throws Exception {
        keepOutput();
        baseDir = Files.createTempDirectory("agent");
        Files.createDirectories(baseDir.resolve("conf"));
        // A relative path, so tests must run from the project root. Only the top level of conf/ is
        // copied, and a subdirectory arrives empty.
        try (var files = Files.list(Paths.get("conf"))) {
            for (Path file : files.collect(Collectors.toList())) {
                Files.copy(file, baseDir.resolve("conf").resolve(file.getFileName()));
            }
        }
        settings = baseDir.resolve("platform.properties");
        Files.write(settings, List.of(settingLines));
        platform = new PlatformStandIn(settings);
        platform.start();
    }

    /** The platform stand-in prints to System.out: keep a copy of it for platformSaw. */
    private static synchronized void keepOutput() {
        // System.out is wrapped only once per JVM, so each byte is copied once no matter how many
        // fixtures are made.
        if (keepingOutput) {
            return;
        }
        keepingOutput = true;
        PrintStream console = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                console.write(b);
                // The same lock that platformSaw reads under, so a read never sees a half-written
                // array.
                synchronized (OUTPUT) {
                    OUTPUT.write(b);
                }
            }
        }, true));
    }

    public AgentFixture join() throws Exception {
        // The Dubbo context is built first, because the config must hold it before any service
        // looks up a bean. The pool comes last, sized from the loaded config.
        context = new FileSystemXmlApplicationContext("file:" + base() + "conf/dubbo-consumer.xml");
        IConfigService configService = injector.getInstance(IConfigService.class);
        configService.init(base());
        configService.getConfig().setApplicationContext(context);
        injector.getInstance(IThreadPoolService.class).init(base());
        return this;
    }

    /** The base directory as the agent takes it, ending with a separator. */
    public String base() {
        return baseDir.toString() + File.separator;
    }

    public Config config() {
        return injector.getInstance(IConfigService.class).getConfig();
    }

    public String read(String relative) throws IOException {
        return Files.readString(baseDir.resolve(relative), StandardCharsets.UTF_8);
    }

    /** Sets one setting of the stand-in, which reads them again on every call. */
    public void set(String key, String value) throws IOException {
        // Every line for the key is dropped before the new one is added, so the key appears once,
        // at the end.
        List<String> lines = Files.readAllLines(settings).stream()
                .filter(line -> !line.startsWith(key + "=")).collect(Collectors.toList());
        lines.add(key + "=" + value);
        Files.write(settings, lines);
    }

    public static boolean platformSaw(String text) {
        synchronized (OUTPUT) {
            return new String(OUTPUT.toByteArray(), StandardCharsets.UTF_8).contains(text);
        }
    }

    public static void await(String what, int seconds, BooleanSupplier condition) throws InterruptedException {
        // The long multiplication keeps large waits from overflowing int. For example, 20 gives a
        // 20000 ms deadline.
        long end = System.currentTimeMillis() + seconds * 1000L;
        // The condition is checked before the deadline each time, so a change during the last 200
        // ms sleep is still seen.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("not within " + seconds + " s: " + what);
            }
            Thread.sleep(200);
        }
    }

    /** Stops the platform stand-in, so that the agent's calls fail from now on. */
    public void stopPlatform() {
        platform.stop();
    }

    @Override
    public void close() {
        // null when join() was never called.
        if (context != null) {
            context.close();
        }
        platform.stop();
    }
}
