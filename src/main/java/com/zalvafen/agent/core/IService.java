package com.zalvafen.agent.core;

/**
 * 所有agent相关服务的基本接口
 */
public interface IService {

    /**
     * 初始化各个服务
     *
     * @throws Exception
     */
    void init(String baseDir) throws Exception;

}
