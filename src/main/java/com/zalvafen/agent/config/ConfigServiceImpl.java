/*
 * Builds the single Config at startup from three sources: the classpath application.properties,
 * the agent-conf.properties file under baseDir, and a TCP connection to the configured server that
 * shows which local address the agent uses. generateSaid runs once before the connection to load
 * serverAddr, which the connect call needs. It runs again afterwards so that a missing said can be
 * derived from the now-known local IP. Failures in init are logged and rethrown, while failures in
 * generateSaid are only logged.
 */
package com.zalvafen.agent.config;

import com.google.inject.Singleton;

import io.netty.util.internal.ThrowableUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class ConfigServiceImpl implements IConfigService {

    private static final Logger log = LoggerFactory.getLogger(ConfigServiceImpl.class);

    /**
     * Replaced by each init call; getConfig returns null until init has run.
     */
    private Config config;

    @Override
    public void init(String baseDir) throws Exception {
        config = new Config();
        InetAddress addr;
        String socketIp;
        try (Socket socket = new Socket();
                InputStream properties = this.getClass().getResourceAsStream("/application.properties")) {
            Properties prop = new Properties();
            prop.load(properties);

            String value = prop.getProperty("coreThreadNum");
            Integer coreThreadNum = Integer.valueOf(value);
            config.setCoreThreadNum(coreThreadNum);
            config.setVersion(prop.getProperty("version"));
            config.setBaseDir(baseDir);
            // First pass: localIp is still null here, so this only sets serverAddr and any said
            // already in the file.
            generateSaid(baseDir, config);
            while (true) {
                // Uses port 6001 with a 5000 ms timeout; connect throws on refusal or timeout,
                // which ends init through the catch below.
                socket.connect(new InetSocketAddress(config.getServerAddr(), 6001), 5000);
                addr = socket.getLocalAddress();
                socketIp = addr.getHostAddress();
                if (!"".equals(socketIp)) {
                    config.setConnect(true);
                    config.setLocalIp(socketIp);
                    // Second pass, now with localIp set, writes a derived said into the conf file
                    // if the file still lacks one.
                    generateSaid(baseDir, config);
                    break;
                } else {
                    log.info("join in init().if()else ..  localIp is \"\"");
                    config.setLocalIp("localIp no value");
                }
            }
        } catch (Exception e) {
            log.error("init config error: {}", ThrowableUtil.stackTraceToString(e));
            // 抛出异常
            throw e;
        }
    }

    @Override
    public Config getConfig() {
        return config;
    }

    private void generateSaid(String baseDir, Config config) {
        Properties properties = new Properties();
        // Path is baseDir/conf/agent-conf.properties. If it cannot be read, the error is logged
        // and this pass sets neither serverAddr nor said.
        File file = new File(baseDir + File.separator + "conf" + File.separator + "agent-conf.properties");
        OutputStream outputStream = null;
        try (InputStream inputStream = new FileInputStream(file)) {
            properties.load(inputStream);
            boolean saidExists = properties.containsKey("said");
            if (!saidExists) {
                // Ensures the getProperty below returns a string to trim rather than null.
                properties.setProperty("said", "");
            }
            String agentId = properties.getProperty("said").trim();
            //获取Adaptor Host port
            config.setServerAddr(properties.getProperty("rpcAddr").trim());
            if ("".equals(agentId) || agentId == null) {
                if (null != config.getLocalIp() && !"".equals(config.getLocalIp())
                        && config.getLocalIp().indexOf(".") != -1) {
                    outputStream = new FileOutputStream(file);
                    // Drops everything up to the first dot and then all remaining dots, so a local
                    // IP w.x.y.z becomes xyz. The result is stored back to the file and reused on
                    // later starts.
                    String id = config.getLocalIp().substring(config.getLocalIp().indexOf(".") + 1).replace(".", "");
                    properties.setProperty("said", id);
                    properties.store(outputStream, "agent config");
                    config.setSaid(id);
                }
            } else {
                config.setSaid(agentId);
            }
        } catch (Exception e) {
            log.error("open agent conf file error: {}", ThrowableUtil.stackTraceToString(e));
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception e) {
                log.error("close stream error: {}", ThrowableUtil.stackTraceToString(e));
            }
        }

    }

}
