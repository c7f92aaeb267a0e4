package com.zalvafen.agent.rpc;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalvafen.agent.AgentFixture;
import com.zalvafen.rpc.Rpc;

import org.junit.jupiter.api.Test;

/** The gRPC client against PlatfromService. */
class RpcClientTest {

    @Test
    void registersSendsHeartbeatsAssetsAndBaselines() throws Exception {
        try (AgentFixture fixture = new AgentFixture("wazuhManagerIp=127.0.0.1")) {
            RpcClient client = new RpcClient("127.0.0.1", 6001);
            try {
                Rpc.AgentRequest request = Rpc.AgentRequest.newBuilder().setAgentIp("127.0.0.1")
                        .setAgentName("agent01").setAppId("001").build();
                // The order matters: the platform keeps the names it has registered, so only this
                // first call for agent01 can get a key.
                Rpc.AgentResponse first = client.registryAgent(request);
                assertFalse(first.getIsRegistered());
                assertFalse(first.getKey().isEmpty());
                assertTrue(client.registryAgent(request).getIsRegistered());

                client.hearbeat(Rpc.Hearbeat.newBuilder().setSaid("001").build());
                client.sendITAssetInfo(Rpc.ITAsset.newBuilder()
                        .addApps(Rpc.Apps.newBuilder().setName("tomcat").setVersion("9.0.1")).build());
                client.collectBaseline(Rpc.SecurityBaseLineList.newBuilder()
                        .addBaseLines(Rpc.SecurityBaseLine.newBuilder().setUid("LINUX").setState("success")).build());

                assertTrue(AgentFixture.platformSaw("grpc hearbeat said: \"001\""));
                // The expected texts are TextFormat's short debug form of each message, so field
                // names appear as declared in the proto, as in base_lines.
                assertTrue(AgentFixture.platformSaw("grpc sendITAssetInfo apps { name: \"tomcat\" version: \"9.0.1\" }"));
                assertTrue(AgentFixture.platformSaw("grpc sendSecBaseLineInfo base_lines { uid: \"LINUX\" state: \"success\" }"));
            } finally {
                client.shutdown();
            }
        }
    }
}
