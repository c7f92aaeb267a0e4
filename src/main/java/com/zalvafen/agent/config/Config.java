/*
 * Plain holder for the agent's settings. ConfigServiceImpl.init fills it from the bundled
 * properties, the agent conf file and a test connection, and other services read it through
 * IConfigService.getConfig. It has no validation or locking, so each value is whatever was last
 * set.
 */
package com.zalvafen.agent.config;

import org.springframework.context.ApplicationContext;

public class Config {
    /**
     * Parsed from coreThreadNum in application.properties; init fails before setting it if that
     * value is missing or not a number.
     */
    private int coreThreadNum;
    private String version;
    /**
     * Taken as it stands from the said key of the agent conf file, or derived from localIp when
     * that key is blank.
     */
    private String said;
    private String serverAddr;
    private String baseDir;
    /**
     * True only once a connection to serverAddr has returned a non-empty local address.
     */
    private boolean isConnect;
    private String localIp;
    /**
     * The daemon looks up its sending bean here, so this must be set before that service's init
     * runs.
     */
    private ApplicationContext applicationContext;

    public int getCoreThreadNum() {
        return coreThreadNum;
    }

    public void setCoreThreadNum(int coreThreadNum) {
        this.coreThreadNum = coreThreadNum;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getSaid() {
        return said;
    }

    public void setSaid(String said) {
        this.said = said;
    }

    public String getServerAddr() {
        return serverAddr;
    }

    public void setServerAddr(String serverAddr) {
        this.serverAddr = serverAddr;
    }

    public String getBaseDir() {
        return baseDir;
    }

    public void setBaseDir(String baseDir) {
        this.baseDir = baseDir;
    }

    public boolean isConnect() {
        return isConnect;
    }

    public void setConnect(boolean connect) {
        isConnect = connect;
    }

    public String getLocalIp() {
        return localIp;
    }

    public void setLocalIp(String localIp) {
        this.localIp = localIp;
    }

    public ApplicationContext getApplicationContext() {
        return applicationContext;
    }

    public void setApplicationContext(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }

    @Override
    public String toString() {
        return "Config{" +
                "coreThreadNum=" + coreThreadNum +
                ", version='" + version + '\'' +
                ", said='" + said + '\'' +
                ", serverAddr='" + serverAddr + '\'' +
                ", baseDir='" + baseDir + '\'' +
                ", isConnect=" + isConnect +
                ", localIp='" + localIp + '\'' +
                ", applicationContext=" + applicationContext +
                '}';
    }
}
