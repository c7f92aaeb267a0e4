/*
 * Serves the platform's Dubbo interfaces and its gRPC service from one process. Answers are built
 * from settings read anew on each call, and an empty or absent setting comes back as null.
 * Registration keeps a set of agent names, so only a name's first registration gets a key,
 * numbered by how many names have registered so far. Commands and the real-time said list are used
 * up by rewriting the settings file.
 */
package stub.platform;

import com.galtaria.seccore.request.dto.AgentDaemonResponse;
import com.galtaria.seccore.request.dto.AgentIDs;
import com.galtaria.seccore.request.dto.AgentRequest;
import com.galtaria.seccore.request.dto.AgentResponse;
import com.galtaria.seccore.request.dto.BaseLineRequest;
import com.galtaria.seccore.request.dto.Hearbeat;
import com.galtaria.seccore.request.dto.IAgentConfig;
import com.galtaria.seccore.request.dto.Msg;
import com.galtaria.seccore.request.dto.SendCmd;
import com.galtaria.seccore.service.AgentConfigService;
import com.galtaria.seccore.service.AgentDaemonIDService;
import com.galtaria.seccore.service.AgentScanningIDService;
import com.galtaria.seccore.service.AgentService;
import com.galtaria.seccore.service.BaseLineService;
import com.galtaria.seccore.service.ReturnSendCmdService;
import com.google.protobuf.TextFormat;
import com.zalvafen.rpc.PlatfromServiceGrpc;
import com.zalvafen.rpc.Rpc;

import io.grpc.Server;
import io.grpc.netty.shaded.io.grpc.netty.NettyServerBuilder;
import io.grpc.stub.StreamObserver;

import java.io.IOException;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.UnaryOperator;
import java.util.stream.Collectors;

import org.apache.dubbo.config.RegistryConfig;
import org.apache.dubbo.config.bootstrap.DubboBootstrap;
import org.apache.dubbo.rpc.model.FrameworkModel;

/**
 * A plain stand-in for the platform, the server that commands agents, for tries and tests on this
 * machine. It serves the six Dubbo services on port 20880 and PlatfromService over gRPC on
 * 127.0.0.1:6001, answers from a settings file that it reads again on every call (see
 * platform.properties beside it), and prints every call it receives.
 */
public class PlatformStandIn {

    private final Path settingsFile;

    /** agent names that have registered since the stand-in started */
    private final Set<String> registered = ConcurrentHashMap.newKeySet();

    private DubboBootstrap dubbo;

    private Server grpc;

    public PlatformStandIn(Path settingsFile) {
        this.settingsFile = settingsFile;
    }

    public static void main(String[] args) throws Exception {
        PlatformStandIn platform = new PlatformStandIn(Paths.get(args[0]));
        platform.start();
        System.out.println("platform stand-in is up: dubbo port 20880, grpc 127.0.0.1:6001");
        platform.grpc.awaitTermination();
    }

    public void start() throws IOException {
        // a framework model of its own: the default one stays for an agent's Dubbo in the same JVM
        // (as in the tests)
        FrameworkModel.defaultModel();
        dubbo = DubboBootstrap.newInstance(new FrameworkModel())
                .application("platform-stand-in", application -> application.qosEnable(false))
                .registry(registry -> registry.address(RegistryConfig.NO_AVAILABLE))
                .protocol(protocol -> protocol.name("dubbo").port(20880))
                .<AgentService>service(service -> service.interfaceClass(AgentService.class).ref(new Agents()))
                .<AgentScanningIDService>service(service -> service.interfaceClass(AgentScanningIDService.class).ref(new Scanning()))
                .<AgentDaemonIDService>service(service -> service.interfaceClass(AgentDaemonIDService.class).ref(new Daemon()))
                .<AgentConfigService>service(service -> service.interfaceClass(AgentConfigService.class).ref(new AgentConfigs()))
                .<BaseLineService>service(service -> service.interfaceClass(BaseLineService.class).ref(new BaseLines()))
                .<ReturnSendCmdService>service(service -> service.interfaceClass(ReturnSendCmdService.class).ref(new Commands()))
                .start();
        grpc = NettyServerBuilder.forAddress(new InetSocketAddress("127.0.0.1", 6001))
                .addService(new Grpc()).build().start();
    }

    public void stop() {
        grpc.shutdownNow();
        dubbo.stop();
    }

    private static void print(String call, Object argument) {
        System.out.println("[platform] " + call + " " + argument);
    }

    private synchronized String setting(String key) {
        Properties properties = new Properties();
        try {
            properties.load(new StringReader(Files.readString(settingsFile, StandardCharsets.UTF_8)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        String value = properties.getProperty(key, "").trim();
        return value.isEmpty() ? null : value;
    }

    /** Rewrites the settings file line by line; a line mapped to null is dropped. */
    private synchronized void editSettings(UnaryOperator<String> edit) {
        try {
            List<String> lines = Files.readAllLines(settingsFile, StandardCharsets.UTF_8).stream()
                    .map(edit).filter(Objects::nonNull).collect(Collectors.toList());
            Files.write(settingsFile, lines, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A fresh key for a new agent name, null for one that has registered before. */
    private String register(String agentName, String agentIp) {
        if (!registered.add(String.valueOf(agentName))) {
            return null;
        }
        String key = String.format("%03d %s %s %s", registered.size(), agentName, agentIp,
                UUID.randomUUID().toString().replace("-", ""));
        return Base64.getEncoder().encodeToString(key.getBytes(StandardCharsets.UTF_8));
    }

    private class Agents implements AgentService {
        @Override
        public void hearbeat(Hearbeat hearbeat) {
            print("hearbeat", hearbeat);
        }

        @Override
        public AgentResponse registryAgent(AgentRequest agentRequest) {
            print("registryAgent", agentRequest);
            AgentResponse response = new AgentResponse();
            response.setKey(register(agentRequest.getAgentName(), agentRequest.getAgentIp()));
            response.setRegistered(response.getKey() == null);
            response.setWazuhManagerIp(setting("wazuhManagerIp"));
            return response;
        }
    }

    private class Scanning implements AgentScanningIDService {
        @Override
        public boolean sendAgentID(AgentIDs agentIDs) {
            print("scanning sendAgentID", agentIDs);
            return Boolean.parseBoolean(setting("scanDue"));
        }

        @Override
        public void scanningResult(AgentIDs agentIDs) {
            print("scanningResult", agentIDs);
        }
    }

    private class Daemon implements AgentDaemonIDService {
        @Override
        public AgentDaemonResponse sendAgentID(AgentIDs agentIDs) {
            print("daemon sendAgentID", agentIDs);
            AgentDaemonResponse response = new AgentDaemonResponse();
            response.setCpuInfo(setting("cpuLimit"));
            response.setMemoryInfo(setting("memoryLimit"));
            return response;
        }
    }

    private class AgentConfigs implements AgentConfigService {
        @Override
        public IAgentConfig findSingleConfig(AgentRequest agentRequest) {
            print("findSingleConfig", agentRequest);
            IAgentConfig config = new IAgentConfig();
            config.setFileFullCheckPath(setting("fileFullCheckPath"));
            config.setWindowsRegistryPath(setting("windowsRegistryPath"));
            config.setCheckCycle(setting("checkCycle"));
            String checkEnable = setting("checkEnable");
            config.setCheckEnable(checkEnable == null ? null : Boolean.valueOf(checkEnable));
            return config;
        }
    }

    private class BaseLines implements BaseLineService {
        @Override
        public void sendBaseLineInfo(List<BaseLineRequest> baseLineRequests) {
            print("sendBaseLineInfo", baseLineRequests.size() + " records");
            for (BaseLineRequest record : baseLineRequests) {
                print("  baseline", record.getUid() + " " + record.getCheckCategory() + " "
                        + record.getCheckItem() + " " + record.getState() + " " + record.getCheckResult());
            }
        }

        @Override
        public String getRealTimeSaids(String id) {
            print("getRealTimeSaids", id);
            return setting("realTimeSaids");
        }

        @Override
        public void delSaid(String said) {
            print("delSaid", said);
            editSettings(line -> !line.startsWith("realTimeSaids=") ? line
                    : "realTimeSaids=" + Arrays.stream(line.substring("realTimeSaids=".length()).split(","))
                            .map(String::trim).filter(s -> !s.isEmpty() && !s.equals(said))
                            .collect(Collectors.joining(",")));
        }
    }

    /** Commands are the settings "cmd.TASKID=COMMAND LINE"; each is handed out once. */
    private class Commands implements ReturnSendCmdService {
        @Override
        public void SendCmd(List<Msg> list) {
            for (Msg msg : list) {
                print("command result", msg);
            }
        }

        @Override
        public List<SendCmd> getSendCmd(Hearbeat hearbeat) {
            print("getSendCmd", hearbeat);
            List<SendCmd> commands = new ArrayList<>();
            editSettings(line -> {
                if (!line.startsWith("cmd.") || line.indexOf('=') == -1) {
                    return line;
                }
                SendCmd command = new SendCmd();
                command.setTaskId(line.substring("cmd.".length(), line.indexOf('=')).trim());
                command.setCmd(line.substring(line.indexOf('=') + 1).trim());
                commands.add(command);
                return null;
            });
            return commands;
        }
    }

    private class Grpc extends PlatfromServiceGrpc.PlatfromServiceImplBase {
        @Override
        public void registryAgent(Rpc.AgentRequest request, StreamObserver<Rpc.AgentResponse> responseObserver) {
            print("grpc registryAgent", TextFormat.shortDebugString(request));
            String key = register(request.getAgentName(), request.getAgentIp());
            String manager = setting("wazuhManagerIp");
            responseObserver.onNext(Rpc.AgentResponse.newBuilder().setKey(key == null ? "" : key)
                    .setIsRegistered(key == null).setWazuhManagerIp(manager == null ? "" : manager).build());
            responseObserver.onCompleted();
        }

        @Override
        public void hearbeat(Rpc.Hearbeat request, StreamObserver<Rpc.Empty> responseObserver) {
            empty("grpc hearbeat", request, responseObserver);
        }

        @Override
        public void sendITAssetInfo(Rpc.ITAsset request, StreamObserver<Rpc.Empty> responseObserver) {
            empty("grpc sendITAssetInfo", request, responseObserver);
        }

        @Override
        public void sendSecBaseLineInfo(Rpc.SecurityBaseLineList request, StreamObserver<Rpc.Empty> responseObserver) {
            empty("grpc sendSecBaseLineInfo", request, responseObserver);
        }

        private void empty(String call, com.google.protobuf.MessageOrBuilder request,
                StreamObserver<Rpc.Empty> responseObserver) {
            print(call, TextFormat.shortDebugString(request));
            responseObserver.onNext(Rpc.Empty.getDefaultInstance());
            responseObserver.onCompleted();
        }
    }
}
