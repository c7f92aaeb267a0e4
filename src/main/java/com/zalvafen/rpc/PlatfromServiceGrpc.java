/*
 * Defines the client and server bindings for a gRPC service named PlatfromService with seven unary
 * RPCs, each exchanging protobuf messages from the Rpc class. Per-RPC helpers lazily build one
 * MethodDescriptor apiece and cache it in a volatile static field. The deprecated METHOD_
 * constants, the public getters, the three client stubs, bindService and getServiceDescriptor all
 * fetch descriptors through those helpers, so they share the same instances. On the client side a
 * Channel goes into newStub, newBlockingStub or newFutureStub, and each stub method opens a call
 * on that channel with the stub's CallOptions. On the server side a subclass of
 * PlatfromServiceImplBase overrides the RPC methods, and bindService routes incoming calls to them
 * through MethodHandlers, which dispatches on a small integer id.
 */
package com.zalvafen.rpc;

import static io.grpc.MethodDescriptor.generateFullMethodName;
import static io.grpc.stub.ClientCalls.asyncUnaryCall;
import static io.grpc.stub.ClientCalls.blockingUnaryCall;
import static io.grpc.stub.ClientCalls.futureUnaryCall;
import static io.grpc.stub.ServerCalls.asyncUnaryCall;
import static io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall;

public final class PlatfromServiceGrpc {

  /**
   * Private and empty so no instance can be made; callers use only the static members and nested
   * classes.
   */
  private PlatfromServiceGrpc() {}

  /**
   * Read only by getServiceDescriptor, while the descriptor helpers below spell "PlatfromService"
   * as a literal, so renaming the service means changing both; it must also match the service name
   * inside Rpc.getDescriptor() or findServiceByName in the supplier returns null.
   */
  public static final String SERVICE_NAME = "PlatfromService";

  // Static method descriptors that strictly reflect the proto.
  @io.grpc.ExperimentalApi("https://github.com/grpc/grpc-java/issues/1901")
  @Deprecated // Use {@link #getSendITAssetInfoMethod()} instead. 
  public static final io.grpc.MethodDescriptor<com.zalvafen.rpc.Rpc.ITAsset,
      com.zalvafen.rpc.Rpc.Empty> METHOD_SEND_ITASSET_INFO = getSendITAssetInfoMethodHelper();

  /**
   * Cache for the sendITAssetInfo descriptor, shared by the deprecated constant above, the getter
   * and every stub. The constant's initializer runs first during class initialization and stores
   * the built descriptor here; because this declaration has no initializer, that value survives.
   * An explicit "= null" would run after that call, clear the cache, and let a later call build a
   * second, different instance.
   */
  private static volatile io.grpc.MethodDescriptor<com.zalvafen.rpc.Rpc.ITAsset,
      com.zalvafen.rpc.Rpc.Empty> getSendITAssetInfoMethod;

  /**
   * Returns the cached descriptor, building it on first use; the value is the same object held by
   * METHOD_SEND_ITASSET_INFO.
   */
  @io.grpc.ExperimentalApi("https://github.com/grpc/grpc-java/issues/1901")
  public static io.grpc.MethodDescriptor<com.zalvafen.rpc.Rpc.ITAsset,
      com.zalvafen.rpc.Rpc.Empty> getSendITAssetInfoMethod() {
    return getSendITAssetInfoMethodHelper();
  }

  /**
   * Double-checked lazy construction: at most one descriptor per RPC is ever stored, even when
   * several threads call at once. The shared field is volatile, so a thread that sees a non-null
   * reference also sees the descriptor fully built.
   */
  private static io.grpc.MethodDescriptor<com.zalvafen.rpc.Rpc.ITAsset,
      com.zalvafen.rpc.Rpc.Empty> getSendITAssetInfoMethodHelper() {
    io.grpc.MethodDescriptor<com.zalvafen.rpc.Rpc.ITAsset, com.zalvafen.rpc.Rpc.Empty> getSendITAssetInfoMethod;
    // Unlocked fast path: reads the volatile field once into the local, so after the first build
    // no lock is taken and only one volatile read occurs.
    if ((getSendITAssetInfoMethod = PlatfromServiceGrpc.getSendITAssetInfoMethod) == null) {
      synchronized (PlatfromServiceGrpc.class) {
        // Rechecked under the class monitor because another thread may have built and stored the
        // descriptor between the first check and acquiring the lock.
        if ((getSendITAssetInfoMethod = PlatfromServiceGrpc.getSendITAssetInfoMethod) == null) {
          // Writes the shared field and the local in one chained assignment. The full name comes
          // out as "PlatfromService/sendITAssetInfo"; ProtoUtils marshallers use the default
          // instances' parsers to turn bytes into ITAsset requests and Empty responses; the schema
          // supplier looks the method up by that same name only when asked.
          PlatfromServiceGrpc.getSendITAssetInfoMethod = getSendITAssetInfoMethod = 
              io.grpc.MethodDescriptor.<com.zalvafen.rpc.Rpc.ITAsset, com.zalvafen.rpc.Rpc.Empty>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(generateFullMethodName(
                      "PlatfromService", "sendITAssetInfo"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                      com.zalvafen.rpc.Rpc.ITAsset.getDefaultInstance()))
                  .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                      com.zalvafen.rpc.Rpc.Empty.getDefaultInstance()))
                  .setSchemaDescriptor(new PlatfromServiceMethodDescriptorSupplier("sendITAssetInfo"))
                  .build();
        }
      }
    }
    // Returns the local copy rather than rereading the volatile field, so the caller gets exactly
    // the reference that was checked or built.
    return getSendITAssetInfoMethod;
  }

  /**
   * Deprecated constant for sendNonITAssetInfo; like the others it is filled by calling its helper
   * during class initialization, so it equals what getSendNonITAssetInfoMethod returns.
   */
  @io.grpc.ExperimentalApi("https://github.com/grpc/grpc-java/issues/1901")
  @Deprecated // Use {@link #getSendNonITAssetInfoMethod()} instead. 
  public static final io.grpc.MethodDescriptor<com.zalvafen.rpc.Rpc.NonITAssetList,
      com.zalvafen.rpc.Rpc.Empty> METHOD_SEND_NON_ITASSET_INFO = getSendNonITAssetInfoMethodHelper();

  /**
   * Lazily filled cache for the sendNonITAssetInfo descriptor; no initializer, so the value stored
   * by the constant above is kept.
   */
  private static volatile io.grpc.MethodDescriptor<com.zalvafen.rpc.Rpc.NonITAssetList,
      com.zalvafen.rpc.Rpc.Empty> getSendNonITAssetInfoMethod;

  @io.grpc.ExperimentalApi("https://github.com/grpc/grpc-java/issues/1901")
  public static io.grpc.MethodDescriptor<com.zalvafen.rpc.Rpc.NonITAssetList,
      com.zalvafen.rpc.Rpc.Empty> getSendNonITAssetInfoMethod() {
    return getSendNonITAssetInfoMethodHelper();
  }

  /**
   * Same locking pattern as getSendITAssetInfoMethodHelper, here for a NonITAssetList request and
   * an Empty response.
   */
  private static io.grpc.MethodDescriptor<com.zalvafen.rpc.Rpc.NonITAssetList,
      com.zalvafen.rpc.Rpc.Empty> getSendNonITAssetInfoMethodHelper() {
    io.grpc.MethodDescriptor<com.zalvafen.rpc.Rpc.NonITAssetList, com.zalvafen.rpc.Rpc.Empty> getSendNonITAssetInfoMethod;
    if ((getSendNonITAssetInfoMethod = PlatfromServiceGrpc.getSendNonITAssetInfoMethod) == null) {
      synchronized (PlatfromServiceGrpc.class) {
        if ((getSendNonITAssetInfoMethod = PlatfromServiceGrpc.getSendNonITAssetInfoMethod) == null) {
          // Full name "PlatfromService/sendNonITAssetInfo"; the request marshaller parses
          // NonITAssetList messages.
          PlatfromServiceGrpc.getSendNonITAssetInfoMethod = getSendNonITAssetInfoMethod = 
              io.grpc.MethodDescriptor.<com.zalvafen.rpc.Rpc.NonITAssetList, com.zalvafen.rpc.Rpc.Empty>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(generateFullMethodName(
                      "PlatfromService", "sendNonITAssetInfo"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                      com.zalvafen.rpc.Rpc.NonITAssetList.getDefaultInstance()))
                  .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                      com.zalvafen.rpc.Rpc.Empty.getDefaultInstance()))
                  .setSchemaDescriptor(new PlatfromServiceMethodDescriptorSupplier("sendNonITAssetInfo"))
                  .build();
        }
      }
    }
    return getSendNonITAssetInfoMethod;
  }

  /**
   * Deprecated constant for sendSecBaseLineInfo, initialized through its helper at class load.
   */
  @io.grpc.ExperimentalApi("https://github.com/grpc/grpc-java/issues/1901")
  @Deprecated // Use {@link #getSendSecBaseLineInfoMethod()} instead. 
  public static final io.grpc.MethodDescriptor<com.zalvafen.rpc.Rpc.SecurityBaseLineList,
      com.zalvafen.rpc.Rpc.Empty> METHOD_SEND_SEC_BASE_LINE_INFO = getSendSecBaseLineInfoMethodHelper();

  /**
   * Cache for the sendSecBaseLineInfo descriptor, written only inside the helper's synchronized
   * block.
   */
  private static volatile io.grpc.MethodDescriptor<com.zalvafen.rpc.Rpc.SecurityBaseLineList,
      com.zalvafen.rpc.Rpc.Empty> getSendSecBaseLineInfoMethod;

  @io.grpc.ExperimentalApi("https://github.com/grpc/grpc-java/issues/1901")
  public static io.grpc.MethodDescriptor<com.zalvafen.rpc.Rpc.SecurityBaseLineList,
      com.zalvafen.rpc.Rpc.Empty> getSendSecBaseLineInfoMethod() {
    return getSendSecBaseLineInfoMethodHelper();
  }

  /**
   * Builds the descriptor for a SecurityBaseLineList request with an Empty response, using the
   * same lock-free read followed by a locked recheck.
   */
  private static io.grpc.MethodDescriptor<com.zalvafen.rpc.Rpc.SecurityBaseLineList,
      com.zalvafen.rpc.Rpc.Empty> getSendSecBaseLineInfoMethodHelper() {
    io.grpc.MethodDescriptor<com.zalvafen.rpc.Rpc.SecurityBaseLineList, com.zalvafen.rpc.Rpc.Empty> getSendSecBaseLineInfoMethod;
    if ((getSendSecBaseLineInfoMethod = PlatfromServiceGrpc.getSendSecBaseLineInfoMethod) == null) {
      synchronized (PlatfromServiceGrpc.class) {
        if ((getSendSecBaseLineInfoMethod = PlatfromServiceGrpc.getSendSecBaseLineInfoMethod) == null) {
          // Full name "PlatfromService/sendSecBaseLineInfo"; the schema supplier resolves the
          // protobuf method by the name "sendSecBaseLineInfo", so the two strings must stay in
          // step.
          PlatfromServiceGrpc.getSendSecBaseLineInfoMethod = getSendSecBaseLineInfoMethod = 
              io.grpc.MethodDescriptor.<com.zalvafen.rpc.Rpc.SecurityBaseLineList, com.zalvafen.rpc.Rpc.Empty>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(generateFullMethodName(
                      "PlatfromService", "sendSecBaseLineInfo"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                      com.zalvafen.rpc.Rpc.SecurityBaseLineList.getDefaultInstance()))
                  .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                      com.zalvafen.rpc.Rpc.Empty.getDefaultInstance()))
                  .setSchemaDescriptor(new PlatfromServiceMethodDescriptorSupplier("sendSecBaseLineInfo"))
                  .build();
        }
      }
    }
    return getSendSecBaseLineInfoMethod;
  }

  /**
   * Deprecated constant for getPolicyInfo, which reverses the usual shape: the client sends Empty
   * and receives a PolicysList.
   */
  @io.grpc.ExperimentalApi("https://github.com/grpc/grpc-java/issues/1901")
  @Deprecated // Use {@link #getGetPolicyInfoMethod()} instead. 
  public static final io.grpc.MethodDescriptor<com.zalvafen.rpc.Rpc.Empty,
      com.zalvafen.rpc.Rpc.PolicysList> METHOD_GET_POLICY_INFO = getGetPolicyInfoMethodHelper();

  /**
   * Cache for the getPolicyInfo descriptor, shared with the constant above.
   */
  private static volatile io.grpc.MethodDescriptor<com.zalvafen.rpc.Rpc.Empty,
      com.zalvafen.rpc.Rpc.PolicysList> getGetPolicyInfoMethod;

  @io.grpc.ExperimentalApi("https://github.com/grpc/grpc-java/issues/1901")
  public static io.grpc.MethodDescriptor<com.zalvafen.rpc.Rpc.Empty,
      com.zalvafen.rpc.Rpc.PolicysList> getGetPolicyInfoMethod() {
    return getGetPolicyInfoMethodHelper();
  }

  /**
   * Builds the getPolicyInfo descriptor, marshalling Empty requests and PolicysList responses.
   */
  private static io.grpc.MethodDescriptor<com.zalvafen.rpc.Rpc.Empty,
      com.zalvafen.rpc.Rpc.PolicysList> getGetPolicyInfoMethodHelper() {
    io.grpc.MethodDescriptor<com.zalvafen.rpc.Rpc.Empty, com.zalvafen.rpc.Rpc.PolicysList> getGetPolicyInfoMethod;
    if ((getGetPolicyInfoMethod = PlatfromServiceGrpc.getGetPolicyInfoMethod) == null) {
      synchronized (PlatfromServiceGrpc.class) {
        if ((getGetPolicyInfoMethod = PlatfromServiceGrpc.getGetPolicyInfoMethod) == null) {
          // Full name "PlatfromService/getPolicyInfo"; the response marshaller parses PolicysList
          // messages.
          PlatfromServiceGrpc.getGetPolicyInfoMethod = getGetPolicyInfoMethod = 
              io.grpc.MethodDescriptor.<com.zalvafen.rpc.Rpc.Empty, com.zalvafen.rpc.Rpc.PolicysList>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(generateFullMethodName(
                      "PlatfromService", "getPolicyInfo"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                      com.zalvafen.rpc.Rpc.Empty.getDefaultInstance()))
                  .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                      com.zalvafen.rpc.Rpc.PolicysList.getDefaultInstance()))
                  .setSchemaDescriptor(new PlatfromServiceMethodDescriptorSupplier("getPolicyInfo"))
                  .build();
        }
      }
    }
    return getGetPolicyInfoMethod;
  }

  /**
   * Deprecated constant for sendPolicyResult, set from its helper during class initialization.
   */
  @io.grpc.ExperimentalApi("https://github.com/grpc/grpc-java/issues/1901")
  @Deprecated // Use {@link #getSendPolicyResultMethod()} instead. 
  public static final io.grpc.MethodDescriptor<com.zalvafen.rpc.Rpc.PolicyExecResultList,
      com.zalvafen.rpc.Rpc.Empty> METHOD_SEND_POLICY_RESULT = getSendPolicyResultMethodHelper();

  /**
   * Cache for the sendPolicyResult descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<com.zalvafen.rpc.Rpc.PolicyExecResultList,
      com.zalvafen.rpc.Rpc.Empty> getSendPolicyResultMethod;

  @io.grpc.ExperimentalApi("https://github.com/grpc/grpc-java/issues/1901")
  public static io.grpc.MethodDescriptor<com.zalvafen.rpc.Rpc.PolicyExecResultList,
      com.zalvafen.rpc.Rpc.Empty> getSendPolicyResultMethod() {
    return getSendPolicyResultMethodHelper();
  }

  /**
   * Builds the descriptor for a PolicyExecResultList request with an Empty response, under the
   * same double-checked lock on the class.
   */
  private static io.grpc.MethodDescriptor<com.zalvafen.rpc.Rpc.PolicyExecResultList,
      com.zalvafen.rpc.Rpc.Empty> getSendPolicyResultMethodHelper() {
    io.grpc.MethodDescriptor<com.zalvafen.rpc.Rpc.PolicyExecResultList, com.zalvafen.rpc.Rpc.Empty> getSendPolicyResultMethod;
    if ((getSendPolicyResultMethod = PlatfromServiceGrpc.getSendPolicyResultMethod) == null) {
      synchronized (PlatfromServiceGrpc.class) {
        if ((getSendPolicyResultMethod = PlatfromServiceGrpc.getSendPolicyResultMethod) == null) {
          // Full name "PlatfromService/sendPolicyResult".
          PlatfromServiceGrpc.getSendPolicyResultMethod = getSendPolicyResultMethod = 
              io.grpc.MethodDescriptor.<com.zalvafen.rpc.Rpc.PolicyExecResultList, com.zalvafen.rpc.Rpc.Empty>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(generateFullMethodName(
                      "PlatfromService", "sendPolicyResult"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                      com.zalvafen.rpc.Rpc.PolicyExecResultList.getDefaultInstance()))
                  .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                      com.zalvafen.rpc.Rpc.Empty.getDefaultInstance()))
                  .setSchemaDescriptor(new PlatfromServiceMethodDescriptorSupplier("sendPolicyResult"))
                  .build();
        }
      }
    }
    return getSendPolicyResultMethod;
  }

  /**
   * Deprecated constant for registryAgent; unlike most RPCs here, neither its request nor its
   * response is Empty.
   */
  @io.grpc.ExperimentalApi("https://github.com/grpc/grpc-java/issues/1901")
  @Deprecated // Use {@link #getRegistryAgentMethod()} instead. 
  public static final io.grpc.MethodDescriptor<com.zalvafen.rpc.Rpc.AgentRequest,
      com.zalvafen.rpc.Rpc.AgentResponse> METHOD_REGISTRY_AGENT = getRegistryAgentMethodHelper();

  /**
   * Cache for the registryAgent descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<com.zalvafen.rpc.Rpc.AgentRequest,
      com.zalvafen.rpc.Rpc.AgentResponse> getRegistryAgentMethod;

  @io.grpc.ExperimentalApi("https://github.com/grpc/grpc-java/issues/1901")
  public static io.grpc.MethodDescriptor<com.zalvafen.rpc.Rpc.AgentRequest,
      com.zalvafen.rpc.Rpc.AgentResponse> getRegistryAgentMethod() {
    return getRegistryAgentMethodHelper();
  }

  /**
   * Builds the registryAgent descriptor with AgentRequest and AgentResponse marshallers.
   */
  private static io.grpc.MethodDescriptor<com.zalvafen.rpc.Rpc.AgentRequest,
      com.zalvafen.rpc.Rpc.AgentResponse> getRegistryAgentMethodHelper() {
    io.grpc.MethodDescriptor<com.zalvafen.rpc.Rpc.AgentRequest, com.zalvafen.rpc.Rpc.AgentResponse> getRegistryAgentMethod;
    if ((getRegistryAgentMethod = PlatfromServiceGrpc.getRegistryAgentMethod) == null) {
      synchronized (PlatfromServiceGrpc.class) {
        if ((getRegistryAgentMethod = PlatfromServiceGrpc.getRegistryAgentMethod) == null) {
          // Full name "PlatfromService/registryAgent"; the response is parsed into AgentResponse,
          // the one response type used by no other RPC in this service.
          PlatfromServiceGrpc.getRegistryAgentMethod = getRegistryAgentMethod = 
              io.grpc.MethodDescriptor.<com.zalvafen.rpc.Rpc.AgentRequest, com.zalvafen.rpc.Rpc.AgentResponse>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(generateFullMethodName(
                      "PlatfromService", "registryAgent"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                      com.zalvafen.rpc.Rpc.AgentRequest.getDefaultInstance()))
                  .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                      com.zalvafen.rpc.Rpc.AgentResponse.getDefaultInstance()))
                  .setSchemaDescriptor(new PlatfromServiceMethodDescriptorSupplier("registryAgent"))
                  .build();
        }
      }
    }
    return getRegistryAgentMethod;
  }

  /**
   * Deprecated constant for hearbeat, set from its helper at class load.
   */
  @io.grpc.ExperimentalApi("https://github.com/grpc/grpc-java/issues/1901")
  @Deprecated // Use {@link #getHearbeatMethod()} instead. 
  public static final io.grpc.MethodDescriptor<com.zalvafen.rpc.Rpc.Hearbeat,
      com.zalvafen.rpc.Rpc.Empty> METHOD_HEARBEAT = getHearbeatMethodHelper();

  /**
   * Cache for the hearbeat descriptor; the name "hearbeat" is used unchanged in the wire path and
   * in the schema lookup.
   */
  private static volatile io.grpc.MethodDescriptor<com.zalvafen.rpc.Rpc.Hearbeat,
      com.zalvafen.rpc.Rpc.Empty> getHearbeatMethod;

  @io.grpc.ExperimentalApi("https://github.com/grpc/grpc-java/issues/1901")
  public static io.grpc.MethodDescriptor<com.zalvafen.rpc.Rpc.Hearbeat,
      com.zalvafen.rpc.Rpc.Empty> getHearbeatMethod() {
    return getHearbeatMethodHelper();
  }

  /**
   * Builds the hearbeat descriptor for a Hearbeat request and an Empty response.
   */
  private static io.grpc.MethodDescriptor<com.zalvafen.rpc.Rpc.Hearbeat,
      com.zalvafen.rpc.Rpc.Empty> getHearbeatMethodHelper() {
    io.grpc.MethodDescriptor<com.zalvafen.rpc.Rpc.Hearbeat, com.zalvafen.rpc.Rpc.Empty> getHearbeatMethod;
    if ((getHearbeatMethod = PlatfromServiceGrpc.getHearbeatMethod) == null) {
      synchronized (PlatfromServiceGrpc.class) {
        if ((getHearbeatMethod = PlatfromServiceGrpc.getHearbeatMethod) == null) {
          // Full name "PlatfromService/hearbeat"; a server must register the same string for calls
          // to match.
          PlatfromServiceGrpc.getHearbeatMethod = getHearbeatMethod = 
              io.grpc.MethodDescriptor.<com.zalvafen.rpc.Rpc.Hearbeat, com.zalvafen.rpc.Rpc.Empty>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(generateFullMethodName(
                      "PlatfromService", "hearbeat"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                      com.zalvafen.rpc.Rpc.Hearbeat.getDefaultInstance()))
                  .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                      com.zalvafen.rpc.Rpc.Empty.getDefaultInstance()))
                  .setSchemaDescriptor(new PlatfromServiceMethodDescriptorSupplier("hearbeat"))
                  .build();
        }
      }
    }
    return getHearbeatMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static PlatfromServiceStub newStub(io.grpc.Channel channel) {
    // The stub keeps the channel and default CallOptions; options such as deadlines are added
    // later through AbstractStub's with* methods, which return new stubs via build.
    return new PlatfromServiceStub(channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static PlatfromServiceBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    // Calls made through this stub hold the calling thread until the server answers or the call
    // fails.
    return new PlatfromServiceBlockingStub(channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary and streaming output calls on the service
   */
  public static PlatfromServiceFutureStub newFutureStub(
      io.grpc.Channel channel) {
    // Each call returns at once with a future that completes with the response or fails with the
    // call's status.
    return new PlatfromServiceFutureStub(channel);
  }

  /**
   * Base for server implementations: a subclass overrides the RPC methods it serves, and passing
   * the instance to a server goes through bindService. Any method left as is answers clients with
   * an UNIMPLEMENTED status instead of failing locally.
   */
  public static abstract class PlatfromServiceImplBase implements io.grpc.BindableService {

    public void sendITAssetInfo(com.zalvafen.rpc.Rpc.ITAsset request,
        io.grpc.stub.StreamObserver<com.zalvafen.rpc.Rpc.Empty> responseObserver) {
      // asyncUnimplementedUnaryCall closes the call through responseObserver with UNIMPLEMENTED
      // status naming this method's full name; the request is ignored.
      asyncUnimplementedUnaryCall(getSendITAssetInfoMethodHelper(), responseObserver);
    }

    public void sendNonITAssetInfo(com.zalvafen.rpc.Rpc.NonITAssetList request,
        io.grpc.stub.StreamObserver<com.zalvafen.rpc.Rpc.Empty> responseObserver) {
      asyncUnimplementedUnaryCall(getSendNonITAssetInfoMethodHelper(), responseObserver);
    }

    public void sendSecBaseLineInfo(com.zalvafen.rpc.Rpc.SecurityBaseLineList request,
        io.grpc.stub.StreamObserver<com.zalvafen.rpc.Rpc.Empty> responseObserver) {
      asyncUnimplementedUnaryCall(getSendSecBaseLineInfoMethodHelper(), responseObserver);
    }

    public void getPolicyInfo(com.zalvafen.rpc.Rpc.Empty request,
        io.grpc.stub.StreamObserver<com.zalvafen.rpc.Rpc.PolicysList> responseObserver) {
      // Default for getPolicyInfo; an override is expected to send one PolicysList through onNext
      // and then call onCompleted, or call onError.
      asyncUnimplementedUnaryCall(getGetPolicyInfoMethodHelper(), responseObserver);
    }

    public void sendPolicyResult(com.zalvafen.rpc.Rpc.PolicyExecResultList request,
        io.grpc.stub.StreamObserver<com.zalvafen.rpc.Rpc.Empty> responseObserver) {
      asyncUnimplementedUnaryCall(getSendPolicyResultMethodHelper(), responseObserver);
    }

    public void registryAgent(com.zalvafen.rpc.Rpc.AgentRequest request,
        io.grpc.stub.StreamObserver<com.zalvafen.rpc.Rpc.AgentResponse> responseObserver) {
      asyncUnimplementedUnaryCall(getRegistryAgentMethodHelper(), responseObserver);
    }

    public void hearbeat(com.zalvafen.rpc.Rpc.Hearbeat request,
        io.grpc.stub.StreamObserver<com.zalvafen.rpc.Rpc.Empty> responseObserver) {
      asyncUnimplementedUnaryCall(getHearbeatMethodHelper(), responseObserver);
    }

    /**
     * Final, so subclasses cannot change the routing. Each of the seven descriptors is paired with
     * a MethodHandlers carrying the matching METHODID; adding an RPC needs a helper, an entry
     * here, an entry in getServiceDescriptor, a new id and a new switch case.
     */
    @java.lang.Override public final io.grpc.ServerServiceDefinition bindService() {
      // Uses getServiceDescriptor so the definition carries the same service name and descriptor
      // instances as the addMethod entries; asyncUnaryCall adapts each MethodHandlers into a unary
      // ServerCallHandler.
      return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
          .addMethod(
            getSendITAssetInfoMethodHelper(),
            asyncUnaryCall(
              new MethodHandlers<
                com.zalvafen.rpc.Rpc.ITAsset,
                com.zalvafen.rpc.Rpc.Empty>(
                  this, METHODID_SEND_ITASSET_INFO)))
          .addMethod(
            getSendNonITAssetInfoMethodHelper(),
            asyncUnaryCall(
              new MethodHandlers<
                com.zalvafen.rpc.Rpc.NonITAssetList,
                com.zalvafen.rpc.Rpc.Empty>(
                  this, METHODID_SEND_NON_ITASSET_INFO)))
          .addMethod(
            getSendSecBaseLineInfoMethodHelper(),
            asyncUnaryCall(
              new MethodHandlers<
                com.zalvafen.rpc.Rpc.SecurityBaseLineList,
                com.zalvafen.rpc.Rpc.Empty>(
                  this, METHODID_SEND_SEC_BASE_LINE_INFO)))
          .addMethod(
            getGetPolicyInfoMethodHelper(),
            asyncUnaryCall(
              new MethodHandlers<
                com.zalvafen.rpc.Rpc.Empty,
                com.zalvafen.rpc.Rpc.PolicysList>(
                  this, METHODID_GET_POLICY_INFO)))
          .addMethod(
            getSendPolicyResultMethodHelper(),
            asyncUnaryCall(
              new MethodHandlers<
                com.zalvafen.rpc.Rpc.PolicyExecResultList,
                com.zalvafen.rpc.Rpc.Empty>(
                  this, METHODID_SEND_POLICY_RESULT)))
          .addMethod(
            getRegistryAgentMethodHelper(),
            asyncUnaryCall(
              new MethodHandlers<
                com.zalvafen.rpc.Rpc.AgentRequest,
                com.zalvafen.rpc.Rpc.AgentResponse>(
                  this, METHODID_REGISTRY_AGENT)))
          .addMethod(
            getHearbeatMethodHelper(),
            asyncUnaryCall(
              new MethodHandlers<
                com.zalvafen.rpc.Rpc.Hearbeat,
                com.zalvafen.rpc.Rpc.Empty>(
                  this, METHODID_HEARBEAT)))
          .build();
    }
  }

  /**
   * Asynchronous client: each method starts the call and returns immediately, and the result or
   * failure arrives later through the supplied StreamObserver.
   */
  public static final class PlatfromServiceStub extends io.grpc.stub.AbstractStub<PlatfromServiceStub> {
    private PlatfromServiceStub(io.grpc.Channel channel) {
      super(channel);
    }

    private PlatfromServiceStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Used by AbstractStub when deriving a copy with changed CallOptions, so the copy keeps this
     * concrete stub type.
     */
    @java.lang.Override
    protected PlatfromServiceStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      return new PlatfromServiceStub(channel, callOptions);
    }

    public void sendITAssetInfo(com.zalvafen.rpc.Rpc.ITAsset request,
        io.grpc.stub.StreamObserver<com.zalvafen.rpc.Rpc.Empty> responseObserver) {
      // Opens a fresh ClientCall on the channel for every invocation with this stub's options;
      // asyncUnaryCall sends the single request, half-closes, and reports onNext then onCompleted,
      // or onError.
      asyncUnaryCall(
          getChannel().newCall(getSendITAssetInfoMethodHelper(), getCallOptions()), request, responseObserver);
    }

    public void sendNonITAssetInfo(com.zalvafen.rpc.Rpc.NonITAssetList request,
        io.grpc.stub.StreamObserver<com.zalvafen.rpc.Rpc.Empty> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getSendNonITAssetInfoMethodHelper(), getCallOptions()), request, responseObserver);
    }

    public void sendSecBaseLineInfo(com.zalvafen.rpc.Rpc.SecurityBaseLineList request,
        io.grpc.stub.StreamObserver<com.zalvafen.rpc.Rpc.Empty> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getSendSecBaseLineInfoMethodHelper(), getCallOptions()), request, responseObserver);
    }

    /**
     * The request is Empty; callers pass Rpc.Empty.getDefaultInstance() or a built Empty.
     */
    public void getPolicyInfo(com.zalvafen.rpc.Rpc.Empty request,
        io.grpc.stub.StreamObserver<com.zalvafen.rpc.Rpc.PolicysList> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getGetPolicyInfoMethodHelper(), getCallOptions()), request, responseObserver);
    }

    public void sendPolicyResult(com.zalvafen.rpc.Rpc.PolicyExecResultList request,
        io.grpc.stub.StreamObserver<com.zalvafen.rpc.Rpc.Empty> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getSendPolicyResultMethodHelper(), getCallOptions()), request, responseObserver);
    }

    public void registryAgent(com.zalvafen.rpc.Rpc.AgentRequest request,
        io.grpc.stub.StreamObserver<com.zalvafen.rpc.Rpc.AgentResponse> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getRegistryAgentMethodHelper(), getCallOptions()), request, responseObserver);
    }

    public void hearbeat(com.zalvafen.rpc.Rpc.Hearbeat request,
        io.grpc.stub.StreamObserver<com.zalvafen.rpc.Rpc.Empty> responseObserver) {
      asyncUnaryCall(
          getChannel().newCall(getHearbeatMethodHelper(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * Blocking client: each method returns the response directly, and a non-OK call status reaches
   * the caller as a StatusRuntimeException from blockingUnaryCall.
   */
  public static final class PlatfromServiceBlockingStub extends io.grpc.stub.AbstractStub<PlatfromServiceBlockingStub> {
    private PlatfromServiceBlockingStub(io.grpc.Channel channel) {
      super(channel);
    }

    private PlatfromServiceBlockingStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected PlatfromServiceBlockingStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      // Called by AbstractStub's with* methods to copy this stub with new CallOptions.
      return new PlatfromServiceBlockingStub(channel, callOptions);
    }

    /**
     * Waits for the call to finish; the returned Empty carries no data, so a normal return means
     * the server reported OK.
     */
    public com.zalvafen.rpc.Rpc.Empty sendITAssetInfo(com.zalvafen.rpc.Rpc.ITAsset request) {
      return blockingUnaryCall(
          getChannel(), getSendITAssetInfoMethodHelper(), getCallOptions(), request);
    }

    public com.zalvafen.rpc.Rpc.Empty sendNonITAssetInfo(com.zalvafen.rpc.Rpc.NonITAssetList request) {
      return blockingUnaryCall(
          getChannel(), getSendNonITAssetInfoMethodHelper(), getCallOptions(), request);
    }

    public com.zalvafen.rpc.Rpc.Empty sendSecBaseLineInfo(com.zalvafen.rpc.Rpc.SecurityBaseLineList request) {
      return blockingUnaryCall(
          getChannel(), getSendSecBaseLineInfoMethodHelper(), getCallOptions(), request);
    }

    public com.zalvafen.rpc.Rpc.PolicysList getPolicyInfo(com.zalvafen.rpc.Rpc.Empty request) {
      return blockingUnaryCall(
          getChannel(), getGetPolicyInfoMethodHelper(), getCallOptions(), request);
    }

    public com.zalvafen.rpc.Rpc.Empty sendPolicyResult(com.zalvafen.rpc.Rpc.PolicyExecResultList request) {
      return blockingUnaryCall(
          getChannel(), getSendPolicyResultMethodHelper(), getCallOptions(), request);
    }

    /**
     * Returns the server's AgentResponse, or throws if the call fails, for example on a deadline
     * from the CallOptions.
     */
    public com.zalvafen.rpc.Rpc.AgentResponse registryAgent(com.zalvafen.rpc.Rpc.AgentRequest request) {
      return blockingUnaryCall(
          getChannel(), getRegistryAgentMethodHelper(), getCallOptions(), request);
    }

    public com.zalvafen.rpc.Rpc.Empty hearbeat(com.zalvafen.rpc.Rpc.Hearbeat request) {
      return blockingUnaryCall(
          getChannel(), getHearbeatMethodHelper(), getCallOptions(), request);
    }
  }

  /**
   * Future-based client: each method returns a ListenableFuture that completes with the response
   * or fails with the call's status.
   */
  public static final class PlatfromServiceFutureStub extends io.grpc.stub.AbstractStub<PlatfromServiceFutureStub> {
    private PlatfromServiceFutureStub(io.grpc.Channel channel) {
      super(channel);
    }

    private PlatfromServiceFutureStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected PlatfromServiceFutureStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      // Lets AbstractStub derive copies with different CallOptions while keeping this stub type.
      return new PlatfromServiceFutureStub(channel, callOptions);
    }

    public com.google.common.util.concurrent.ListenableFuture<com.zalvafen.rpc.Rpc.Empty> sendITAssetInfo(
        com.zalvafen.rpc.Rpc.ITAsset request) {
      // futureUnaryCall starts the call right away; cancelling the returned future cancels the
      // underlying call.
      return futureUnaryCall(
          getChannel().newCall(getSendITAssetInfoMethodHelper(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<com.zalvafen.rpc.Rpc.Empty> sendNonITAssetInfo(
        com.zalvafen.rpc.Rpc.NonITAssetList request) {
      return futureUnaryCall(
          getChannel().newCall(getSendNonITAssetInfoMethodHelper(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<com.zalvafen.rpc.Rpc.Empty> sendSecBaseLineInfo(
        com.zalvafen.rpc.Rpc.SecurityBaseLineList request) {
      return futureUnaryCall(
          getChannel().newCall(getSendSecBaseLineInfoMethodHelper(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<com.zalvafen.rpc.Rpc.PolicysList> getPolicyInfo(
        com.zalvafen.rpc.Rpc.Empty request) {
      return futureUnaryCall(
          getChannel().newCall(getGetPolicyInfoMethodHelper(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<com.zalvafen.rpc.Rpc.Empty> sendPolicyResult(
        com.zalvafen.rpc.Rpc.PolicyExecResultList request) {
      return futureUnaryCall(
          getChannel().newCall(getSendPolicyResultMethodHelper(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<com.zalvafen.rpc.Rpc.AgentResponse> registryAgent(
        com.zalvafen.rpc.Rpc.AgentRequest request) {
      return futureUnaryCall(
          getChannel().newCall(getRegistryAgentMethodHelper(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<com.zalvafen.rpc.Rpc.Empty> hearbeat(
        com.zalvafen.rpc.Rpc.Hearbeat request) {
      return futureUnaryCall(
          getChannel().newCall(getHearbeatMethodHelper(), getCallOptions()), request);
    }
  }

  /**
   * Ids used only inside this class to pick the target method in MethodHandlers.invoke; they must
   * stay distinct, and each must match the descriptor it is paired with in bindService.
   */
  private static final int METHODID_SEND_ITASSET_INFO = 0;
  private static final int METHODID_SEND_NON_ITASSET_INFO = 1;
  private static final int METHODID_SEND_SEC_BASE_LINE_INFO = 2;
  private static final int METHODID_GET_POLICY_INFO = 3;
  private static final int METHODID_SEND_POLICY_RESULT = 4;
  private static final int METHODID_REGISTRY_AGENT = 5;
  private static final int METHODID_HEARBEAT = 6;

  /**
   * One adapter per registered RPC: it holds the service implementation and the id chosen in
   * bindService, and forwards each call to the matching PlatfromServiceImplBase method. It
   * implements all four ServerCalls handler shapes, but bindService wraps it only with
   * asyncUnaryCall, which calls the unary invoke.
   */
  private static final class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    private final PlatfromServiceImplBase serviceImpl;
    private final int methodId;

    MethodHandlers(PlatfromServiceImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // Dispatch on the fixed id; the unchecked casts succeed because bindService pairs each id
      // with the descriptor whose marshallers produce exactly that request type and expect that
      // response type.
      switch (methodId) {
        case METHODID_SEND_ITASSET_INFO:
          // Hands the request and observer to the subclass override; if none exists the base
          // method replies UNIMPLEMENTED.
          serviceImpl.sendITAssetInfo((com.zalvafen.rpc.Rpc.ITAsset) request,
              (io.grpc.stub.StreamObserver<com.zalvafen.rpc.Rpc.Empty>) responseObserver);
          break;
        case METHODID_SEND_NON_ITASSET_INFO:
          serviceImpl.sendNonITAssetInfo((com.zalvafen.rpc.Rpc.NonITAssetList) request,
              (io.grpc.stub.StreamObserver<com.zalvafen.rpc.Rpc.Empty>) responseObserver);
          break;
        case METHODID_SEND_SEC_BASE_LINE_INFO:
          serviceImpl.sendSecBaseLineInfo((com.zalvafen.rpc.Rpc.SecurityBaseLineList) request,
              (io.grpc.stub.StreamObserver<com.zalvafen.rpc.Rpc.Empty>) responseObserver);
          break;
        case METHODID_GET_POLICY_INFO:
          serviceImpl.getPolicyInfo((com.zalvafen.rpc.Rpc.Empty) request,
              (io.grpc.stub.StreamObserver<com.zalvafen.rpc.Rpc.PolicysList>) responseObserver);
          break;
        case METHODID_SEND_POLICY_RESULT:
          serviceImpl.sendPolicyResult((com.zalvafen.rpc.Rpc.PolicyExecResultList) request,
              (io.grpc.stub.StreamObserver<com.zalvafen.rpc.Rpc.Empty>) responseObserver);
          break;
        case METHODID_REGISTRY_AGENT:
          // The only route that casts the observer to AgentResponse rather than Empty or
          // PolicysList.
          serviceImpl.registryAgent((com.zalvafen.rpc.Rpc.AgentRequest) request,
              (io.grpc.stub.StreamObserver<com.zalvafen.rpc.Rpc.AgentResponse>) responseObserver);
          break;
        case METHODID_HEARBEAT:
          serviceImpl.hearbeat((com.zalvafen.rpc.Rpc.Hearbeat) request,
              (io.grpc.stub.StreamObserver<com.zalvafen.rpc.Rpc.Empty>) responseObserver);
          break;
        default:
          // Reached only by an id not listed above, which bindService never passes.
          throw new AssertionError();
      }
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public io.grpc.stub.StreamObserver<Req> invoke(
        io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // This overload serves streaming-request shapes; with no case labels, any id falls through
      // to default and throws.
      switch (methodId) {
        default:
          throw new AssertionError();
      }
    }
  }

  /**
   * Shared base that exposes the protobuf schema behind this service through
   * ProtoFileDescriptorSupplier and ProtoServiceDescriptorSupplier, so code holding a gRPC
   * descriptor can reach it through getSchemaDescriptor.
   */
  private static abstract class PlatfromServiceBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoFileDescriptorSupplier, io.grpc.protobuf.ProtoServiceDescriptorSupplier {
    PlatfromServiceBaseDescriptorSupplier() {}

    @java.lang.Override
    public com.google.protobuf.Descriptors.FileDescriptor getFileDescriptor() {
      // Returns the file descriptor of the Rpc class, which defines the message types used by all
      // seven RPCs.
      return com.zalvafen.rpc.Rpc.getDescriptor();
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.ServiceDescriptor getServiceDescriptor() {
      // Looks the service up by name in that file each time it is called; protobuf returns null if
      // no service has this name.
      return getFileDescriptor().findServiceByName("PlatfromService");
    }
  }

  /**
   * Adds nothing to the base; it is the schema object attached to the whole ServiceDescriptor in
   * getServiceDescriptor.
   */
  private static final class PlatfromServiceFileDescriptorSupplier
      extends PlatfromServiceBaseDescriptorSupplier {
    PlatfromServiceFileDescriptorSupplier() {}
  }

  /**
   * Schema object attached to one MethodDescriptor; it stores only the method name and resolves
   * the protobuf method when asked.
   */
  private static final class PlatfromServiceMethodDescriptorSupplier
      extends PlatfromServiceBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoMethodDescriptorSupplier {
    private final String methodName;

    PlatfromServiceMethodDescriptorSupplier(String methodName) {
      this.methodName = methodName;
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.MethodDescriptor getMethodDescriptor() {
      // Resolves through getServiceDescriptor, so it yields null if either the service or a method
      // called methodName is missing from the Rpc file.
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  /**
   * Cache for the service-level descriptor; written once under the class monitor and read without
   * locking afterwards.
   */
  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  /**
   * Returns one ServiceDescriptor listing all seven method descriptors; bindService also builds
   * its server definition from it.
   */
  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    // Single volatile read into a local, so the common path after the first build touches the
    // field only once.
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      // The method helpers called below lock the same class monitor; Java monitors are reentrant,
      // so nesting them in this block cannot deadlock the thread.
      synchronized (PlatfromServiceGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          // Assigns both the cache and the local; the method descriptors come from the helpers, so
          // they are the same instances used by the stubs and by bindService.
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new PlatfromServiceFileDescriptorSupplier())
              .addMethod(getSendITAssetInfoMethodHelper())
              .addMethod(getSendNonITAssetInfoMethodHelper())
              .addMethod(getSendSecBaseLineInfoMethodHelper())
              .addMethod(getGetPolicyInfoMethodHelper())
              .addMethod(getSendPolicyResultMethodHelper())
              .addMethod(getRegistryAgentMethodHelper())
              .addMethod(getHearbeatMethodHelper())
              .build();
        }
      }
    }
    // Returns the checked or newly built descriptor without rereading the volatile field.
    return result;
  }
}
