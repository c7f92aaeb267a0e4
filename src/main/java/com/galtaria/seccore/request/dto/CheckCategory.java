/*
 * Lists the baseline check categories as enum constants; no fields or behaviour are attached to
 * them.
 */
package com.galtaria.seccore.request.dto;

/**
 * 基线检查类别
 */
public enum CheckCategory {
    /**
     * Declared first, so its ordinal is 0; reordering constants changes every ordinal and the
     * order that values() returns.
     */
    EMPTYCATEGORY,
    PASSWD,
    AUTHORIZATION,
    PATCH,
    PROTECT_SOFTWARE,
    ANTI_VIRUS,
    LOG,
    SERV_AND_PORT,
    START_UP,
    AUTOPLAY,
    SHARE,
    FILE_SYSTEM,
    NET_ACCESS,
    AUTO_DISCONNECT,
    REGEDIT,
    FILE_AND_DIR_RIGHTS,
    SYS_BANNER,
    KERNEL_CONF,
    SSH_ENCRYPTION_PROTOCOL,
    FTP_CONF,
    REMOTE_LOGIN,
    POTENTIAL_DANGER_FILE,
    NET_CONN,
    TRUST_IP,
    LINKNUM,
    LISTENER,
    CONN_TIMEOUT,
    DATA_TRANS_SECURITY,
    ACCESS_LIMIT,
    DIR_LIST,
    ERRORPAGE_REDIRECT,
    SESSION_TIME,
    APACHE_VERSION,
    TRACE,
    CGI,
    LISTENER_IP,
    DEFAULT_PORT,
    USELESS_FILE,
    HTTP_ENCRYPTION_PROTOCOL,
    HTTP_METHOD,
    MANAGER_PORT,
    SERV_AND_PROTO,
    WAS_OTHER,
    OPERATION_MODE,
    MAX_SOCKET,
    SAMPLE_PROGRAM,
    ERROR,
    SESSION,
    SEND_SERVER_HEADER,
    SSL_REJECTION_LOGGING_ENABLED,
    KEY_STORE,
    HTTP_ENCRYPTION,
    ACCOUNT,
    IP_LIMIT,
    ERROR_PAGE,
    CLIENT_TIMEOUT,
    DOWN_LIMIT,
    MODULE,
    BURGLAROOF,
    HIDE_SERVER_HEADER,
    /**
     * The trailing comma before the closing brace is legal Java, so more constants can be appended
     * after this one without editing it.
     */
    FTP,

}
