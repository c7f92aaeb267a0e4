/*
 * Wraps one gRPC channel and a blocking stub so the agent can register itself and send heartbeats,
 * IT asset data and security baseline lists to the platform service. Each call blocks until the
 * server answers or the call fails. The channel is built once in the constructor and is closed
 * with shutdown.
 */
package com.zalvafen.agent.rpc;

import com.zalvafen.agent.baseline.BaseLineServiceImpl;
import com.zalvafen.rpc.PlatfromServiceGrpc;
import com.zalvafen.rpc.Rpc;

import io.grpc.ManagedChannel;
import io.grpc.ManagedChannelBuilder;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RpcClient {
	private static Logger log = LoggerFactory.getLogger(RpcClient.class);

	private final ManagedChannel channel;
	private final PlatfromServiceGrpc.PlatfromServiceBlockingStub blockingStub;
	private BaseLineServiceImpl baseLineService = new BaseLineServiceImpl();

	public RpcClient(String host, int port) {
		// Plaintext means the connection is made without TLS.
		this(ManagedChannelBuilder.forAddress(host, port).usePlaintext(true));
	}

	RpcClient(ManagedChannelBuilder<?> channelBuilder) {
		channel = channelBuilder.build();
		blockingStub = PlatfromServiceGrpc.newBlockingStub(channel);
	}

	public void shutdown() throws InterruptedException {
		// Waits at most five seconds for calls in flight to finish; the boolean from
		// awaitTermination is ignored, so the channel may still be terminating when this returns.
		channel.shutdown().awaitTermination(5, TimeUnit.SECONDS);
	}

	/**
	 * register for agent
	 */
	public Rpc.AgentResponse registryAgent(Rpc.AgentRequest request) {
		return blockingStub.registryAgent(request);
	}

	/**
	 * agent's hearbeat
	 */
	public void hearbeat(Rpc.Hearbeat hearbeat) {
		blockingStub.hearbeat(hearbeat);
	}

	/**
	 * send IT asset information.
	 */
	public void sendITAssetInfo(Rpc.ITAsset itAsset) {
		blockingStub.sendITAssetInfo(itAsset);
	}

	public void collectBaseline(Rpc.SecurityBaseLineList request) {
		blockingStub.sendSecBaseLineInfo(request);
	}
}
