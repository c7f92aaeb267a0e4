/*
 * Collects Windows security-baseline settings by running system commands and turning their text
 * output into BaseLineRequest records. getWindowsBaseLineInfo first builds a SID-to-group map and
 * two code-to-label maps. It then gathers local policy values from a secedit export, drive file
 * systems from wmic, and registry values from reg query, appending them in that order. Each
 * reading is held in a Check with a state (success, error, or for registry reads notfound) and a
 * result string, and addSecurityBaseLine wraps that Check with a category and item into an output
 * list. The instance maps are filled during the public entry call, so policy parsing depends on
 * that call having run first.
 */
package com.zalvafen.agent.baseline;

import com.galtaria.seccore.request.dto.BaseLineRequest;
import com.galtaria.seccore.request.dto.Check;
import com.galtaria.seccore.request.dto.CheckCategory;
import com.galtaria.seccore.request.dto.CheckItem;
import com.zalvafen.agent.util.Utils;

import io.netty.util.internal.ThrowableUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description : windows基线收集类
 */
public class WindowsBaseLine {

    private static final Logger           log                  = LoggerFactory.getLogger(WindowsBaseLine.class);

    /**
     * Maps a group SID, as printed by wmic and without a leading '*', to the group name. It is
     * filled by getGroupNameInfo and read by getGroupNames when privilege lines list SIDs. Entries
     * are only ever added, so repeated runs on one instance keep earlier pairs.
     */
    HashMap<String, String> groupInfo            = new HashMap<>();
    /**
     * Translates secedit's 0/1 flags for the guest account and password complexity into
     * Disable/Enable; any other value, including an empty one, maps to null.
     */
    Map<String,String>      stateMap             = new HashMap<>();
    /**
     * Translates audit codes 0 to 3 into labels; for example, AuditLogonEvents = 3 becomes
     * 'Success and Failure'. Codes outside 0 to 3 give null.
     */
    Map<String,String>      auditStateMap        = new HashMap<>();
    private static final String WINDOWS = "WINDOWS";
    /**
     * Resolved against the process working directory; collectPolicyInfo writes the export here,
     * reads it back and then deletes it.
     */
    private static final String POLICY_PATH      = "./policy.cfg";

    /**
     * 收集系统各模块基线信息
     *
     * @return
     */
    public List<BaseLineRequest> getWindowsBaseLineInfo() {
        List<BaseLineRequest> winBaseLineList = new ArrayList<BaseLineRequest>();
        // Must run before collectPolicyInfo, because getGroupNames resolves privilege SIDs through
        // groupInfo; if it fails, each SID lookup returns null and shows up as the text 'null'.
        getGroupNameInfo();
        // The label maps are filled here rather than at construction, so collectPolicyInfo only
        // produces labels when reached through this method.
        stateMap.put("0", "Disable");
        stateMap.put("1", "Enable");

        auditStateMap.put("0", "none");
        auditStateMap.put("1", "Success");
        auditStateMap.put("2", "Failure");
        auditStateMap.put("3", "Success and Failure");

        // Resulting order: 17 policy entries, one file-system entry, then 17 registry entries,
        // provided no addSecurityBaseLine call throws.
        winBaseLineList.addAll(collectPolicyInfo());
        winBaseLineList.addAll(getFileSystem());
        winBaseLineList.addAll(collectRegeditInfo());
        return winBaseLineList;
    }

    /**
     * 收集注册表相关基线信息
     *
     * @return
     */
    private List<BaseLineRequest> collectRegeditInfo() {
        // Each reg query command below is a five-element array; getResByRegedit relies on index 4
        // holding the value name, which it strips from the output line.
        List<BaseLineRequest> regBaseLineList = new ArrayList<>();
        // 1. 防火墙是否开启（三种）
        String[] domainFireWallCmd = { "reg", "query",
                "HKEY_LOCAL_MACHINE\\Software\\Policies\\Microsoft\\WindowsFirewall\\DomainProfile", "/v",
                "EnableFirewall" };
        String[] privateFireWallCmd = { "reg", "query",
                "HKEY_LOCAL_MACHINE\\Software\\Policies\\Microsoft\\WindowsFirewall\\PrivateProfile", "/v",
                "EnableFirewall" };
        String[] publicFireWallCmd = { "reg", "query",
                "HKEY_LOCAL_MACHINE\\Software\\Policies\\Microsoft\\WindowsFirewall\\PublicProfile", "/v",
                "EnableFirewall" };

        // 2. 多余端口是否关闭
        String[] remoteDeskPortCmd = { "reg", "query",
                "HKEY_LOCAL_MACHINE\\System\\CurrentControlSet\\Control\\Terminal Server\\WinStations\\RDP-Tcp", "/v",
                "PortNumber" };

        // 3. 是否禁止自动播放
        String[] autoPlayCmd = { "reg", "query",
                "HKEY_LOCAL_MACHINE\\Software\\Microsoft\\Windows\\CurrentVersion\\Policies\\Explorer", "/v",
                "NoDriveTypeAutoRun" };

        // 4. 是否关闭默认共享
        String[] defaultShareHdCmd = { "reg", "query",
                "HKEY_LOCAL_MACHINE\\System\\CurrentControlSet\\Services\\LanmanServer\\Parameters", "/v",
                "AutoShareServer" };

        // 5. 共享子键
        String[] shareNullsessCmd = { "reg", "query",
                "HKEY_LOCAL_MACHINE\\System\\CurrentControlSet\\Services\\LanManServer\\Parameters", "/v",
                "NullSessionShares" };

        // 6. 控制注册表远程相关路径子键
        String[] regPathsNullsessCmd = { "reg", "query",
                "HKEY_LOCAL_MACHINE\\System\\CurrentControlSet\\Control\\SecurePipeServers\\Winreg\\AllowedPaths",
                "/v", "Machine" };

        // 7. 控制注册表远程的精确路径子键
        String[] regExactPasNullsessCmd = { "reg", "query",
                "HKEY_LOCAL_MACHINE\\System\\CurrentControlSet\\Control\\SecurePipeServers\\Winreg\\AllowedExactPaths", "/v",
                "Machine" };

        // 8. 断开会话超时时间
        String[] disconnectTmCmd = { "reg", "query",
                "HKEY_LOCAL_MACHINE\\System\\CurrentControlSet\\Services\\LanManServer\\Parameters", "/v",
                "autodisconnect" };

        // 9. 是否开启自动登录
        String[] autoLogonCmd = { "reg", "query",
                "HKEY_LOCAL_MACHINE\\Software\\Microsoft\\Windows NT\\CurrentVersion\\Winlogon", "/v", "AutoAdminLogon" };

        // 10. 源站路由
        String[] SourceRoutingCmd = { "reg", "query",
                "HKEY_LOCAL_MACHINE\\System\\CurrentControlSet\\Services\\Tcpip\\Parameters", "/v",
                "DisableIPSourceRouting" };

        // 11. 空链接字段
        String[] anonymousNullLinkCmd = { "reg", "query",
                "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Control\\Lsa", "/v", "restrictanonymous" };

        // 12. 是否设置防分片攻击
        String[] fragmentAttackCmd = { "reg", "query",
                "HKEY_LOCAL_MACHINE\\System\\CurrentControlSet\\Services\\Tcpip\\Parameters", "/v",
                "EnablePMTUDiscovery" };

        // 13. 端口耗尽
        String[] tcpMaxPortsExhaustedCmd = { "reg", "query",
                "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Services\\Tcpip\\Parameters", "/v", "TcpMaxPortsExhausted" };

        // 14. 防端口扫描
        String[] tcpMaxHalfOpenCmd = { "reg", "query", "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Services\\Tcpip\\Parameters", "/v",
                "TcpMaxHalfOpen" };

        // 15. 防超时SYN段服务攻击
        String[] tcpMaxHalfOpenRetriedCmd = { "reg", "query",
                "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Services\\Tcpip\\Parameters", "/v", "TcpMaxHalfOpenRetried" };

        //防火墙是否开启（三种）
        Check domainFireWallCheck = getResByRegedit(domainFireWallCmd);
        // getResByRegedit catches its own exceptions and always returns a Check, so each setDesc
        // call here runs even when the query failed; the description travels with whatever state
        // was set.
        domainFireWallCheck.setDesc(
                "检查注册表'HKEY_LOCAL_MACHINE\\Software\\Policies\\Microsoft\\WindowsFirewall\\DomainProfile\\键值:EnableFirewall并返回；示例：1");
        Check privateFireWallCheck = getResByRegedit(privateFireWallCmd);
        privateFireWallCheck.setDesc(
                "检查注册表'HKEY_LOCAL_MACHINE\\Software\\Policies\\Microsoft\\WindowsFirewall\\PrivateProfile\\键值:EnableFirewall并返回；示例：1");
        Check publicFireWallCheck = getResByRegedit(publicFireWallCmd);
        publicFireWallCheck.setDesc(
                "检查注册表'HKEY_LOCAL_MACHINE\\Software\\Policies\\Microsoft\\WindowsFirewall\\PublicProfile\\键值:EnableFirewall并返回；示例：1");

        //多余端口是否关闭
        Check remoteDeskPortCheck = getResByRegedit(remoteDeskPortCmd);
        // A REG_DWORD reading of 0xd3e is converted by getResByRegedit to '3390', the decimal form
        // this example shows.
        remoteDeskPortCheck.setDesc(
                "检查注册表HKEY_LOCAL_MACHINE\\System\\CurrentControlSet\\Control\\Terminal Server\\WinStations\\RDP-Tcp\\键值:PortNumber并返回；示例：3390");

        //是否禁止自动播放
        Check autoPlayCheck = getResByRegedit(autoPlayCmd);
        autoPlayCheck.setDesc(
                "检查注册表HKEY_LOCAL_MACHINE\\Software\\Microsoft\\Windows\\CurrentVersion\\Policies\\Explorer\\键值:NoDriveTypeAutoRun并返回；示例：Enabled: ALl drives");

        //是否关闭默认共享
        Check defaultShareHdCheck = getResByRegedit(defaultShareHdCmd);
        defaultShareHdCheck.setDesc(
                "检查注册表HKEY_LOCAL_MACHINE\\System\\CurrentControlSet\\Services\\LanmanServer\\Parameters\\键值:AutoShareServer并返回；示例：0");

        //共享子键
        Check shareNullsessCheck = getResByRegedit(shareNullsessCmd);
        shareNullsessCheck.setDesc(
                "检查注册表HKEY_LOCAL_MACHINE\\System\\CurrentControlSet\\Services\\LanManServer\\Parameters\\键值:NullSessionShares并返回；示例：null");

        //控制注册表远程相关路径子键
        Check regPathsNullsessCheck = getResByRegedit(regPathsNullsessCmd);
        regPathsNullsessCheck.setDesc(
                "检查注册表HKEY_LOCAL_MACHINE\\System\\CurrentControlSet\\Control\\SecurePipeServers\\Winreg\\AllowedPaths\\键值:Machine并返回；示例：null");

        //控制注册表远程的精确路径子键
        Check regExactPasNullsessCheck = getResByRegedit(regExactPasNullsessCmd);
        regExactPasNullsessCheck.setDesc(
                "检查注册表HKEY_LOCAL_MACHINE\\System\\CurrentControlSet\\Control\\SecurePipeServers\\Winreg\\AllowedExactPaths\\键值:Machine并返回；示例：null");

        //断开回话超时时间
        Check disconnectTmCheck = getResByRegedit(disconnectTmCmd);
        disconnectTmCheck.setDesc(
                "检查注册表HKEY_LOCAL_MACHINE\\System\\CurrentControlSet\\Services\\LanManServer\\Parameters\\键值:autodisconnect并返回；示例：15");

        //是否开启自动登录
        Check autoLogonCheck = getResByRegedit(autoLogonCmd);
        autoLogonCheck.setDesc(
                "检查注册表HKEY_LOCAL_MACHINE\\Software\\Microsoft\\Windows NT\\CurrentVersion\\Winlogon\\键值:AutoAdminLogon并返回；示例：0");

        //是否启用源路由
        Check sourceRoutingCheck = getResByRegedit(SourceRoutingCmd);
        sourceRoutingCheck.setDesc(
                "检查注册表HKEY_LOCAL_MACHINE\\System\\CurrentControlSet\\Services\\Tcpip\\Parameters\\键值:DisableIPSourceRouting并返回；示例：2");

        //空链接字段
        Check anonymousNullLinkCheck = getResByRegedit(anonymousNullLinkCmd);
        anonymousNullLinkCheck.setDesc(
                "检查注册表HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Control\\Lsa\\键值:restrictanonymous并返回；示例：2");

        //是否设置防分片攻击
        Check fragmentAttackCheck = getResByRegedit(fragmentAttackCmd);
        fragmentAttackCheck.setDesc(
                "检查注册表HKEY_LOCAL_MACHINE\\System\\CurrentControlSet\\Services\\Tcpip\\Parameters\\键值:EnablePMTUDiscovery并返回；示例：1");

        //端口耗尽
        Check tcpMaxPortsExhaustedCheck = getResByRegedit(tcpMaxPortsExhaustedCmd);
        tcpMaxPortsExhaustedCheck.setDesc(
                "检查注册表HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Services\\Tcpip\\Parameters\\键值:TcpMaxPortsExhausted并返回；示例：5");

        //防端口扫描
        Check tcpMaxHalfOpenCheck = getResByRegedit(tcpMaxHalfOpenCmd);
        tcpMaxHalfOpenCheck.setDesc(
                "检查注册表HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Services\\Tcpip\\Parameters\\键值:TcpMaxHalfOpen并返回；示例：500");

        //防超时SYN段服务攻击
        Check tcpMaxHalfOpenRetriedCheck = getResByRegedit(tcpMaxHalfOpenRetriedCmd);
        tcpMaxHalfOpenRetriedCheck.setDesc(
                "检查注册表HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Services\\Tcpip\\Parameters\\键值:TcpMaxHalfOpenRetried并返回；示例：400");

        // addSecurityBaseLine appends to and returns the same list, so if one call throws, the
        // entries added before it remain and the rest are skipped.
        try {
            regBaseLineList = addSecurityBaseLine(CheckCategory.PROTECT_SOFTWARE,
                    CheckItem.DOMAIN_FIREWALL_STATE, domainFireWallCheck, regBaseLineList);
            regBaseLineList = addSecurityBaseLine(CheckCategory.PROTECT_SOFTWARE,
                    CheckItem.PRIVATE_FIREWALL_STATE, privateFireWallCheck, regBaseLineList);
            regBaseLineList = addSecurityBaseLine(CheckCategory.PROTECT_SOFTWARE,
                    CheckItem.PUBLIC_FIREWALL_STATE, publicFireWallCheck, regBaseLineList);
            regBaseLineList = addSecurityBaseLine(CheckCategory.SERV_AND_PORT,
                    CheckItem.REMOTE_DESK_PORT, remoteDeskPortCheck, regBaseLineList);
            regBaseLineList = addSecurityBaseLine(CheckCategory.AUTOPLAY,
                    CheckItem.IS_CLOSE_AUTOPLAY, autoPlayCheck, regBaseLineList);
            regBaseLineList = addSecurityBaseLine(CheckCategory.SHARE,
                    CheckItem.DEFAULT_SHARE_HD, defaultShareHdCheck, regBaseLineList);
            regBaseLineList = addSecurityBaseLine(CheckCategory.NET_ACCESS,
                    CheckItem.SHARE_NULLSESS_ACCESS, shareNullsessCheck, regBaseLineList);
            regBaseLineList = addSecurityBaseLine(CheckCategory.NET_ACCESS,
                    CheckItem.REGEDIT_PATHS_NULLSESS_ACCESS, regPathsNullsessCheck, regBaseLineList);
            regBaseLineList = addSecurityBaseLine(CheckCategory.NET_ACCESS,
                    CheckItem.REGEDIT_EXACTPATHS_NULLSESS_ACCESS, regExactPasNullsessCheck, regBaseLineList);
            regBaseLineList = addSecurityBaseLine(CheckCategory.AUTO_DISCONNECT,
                    CheckItem.DISCONNECT_TIME, disconnectTmCheck, regBaseLineList);
            regBaseLineList = addSecurityBaseLine(CheckCategory.REGEDIT,
                    CheckItem.AUTO_ADMIN_LOGON, autoLogonCheck, regBaseLineList);
            regBaseLineList = addSecurityBaseLine(CheckCategory.REGEDIT,
                    CheckItem.DISABLE_IP_SOURCE_ROUTING, sourceRoutingCheck, regBaseLineList);
            regBaseLineList = addSecurityBaseLine(CheckCategory.REGEDIT,
                    CheckItem.RESTRICT_ANONYMOUS, anonymousNullLinkCheck, regBaseLineList);
            regBaseLineList = addSecurityBaseLine(CheckCategory.REGEDIT,
                    CheckItem.ENABLE_PMTU_DISCOVERY, fragmentAttackCheck, regBaseLineList);
            regBaseLineList = addSecurityBaseLine(CheckCategory.REGEDIT,
                    CheckItem.TCP_MAX_PORTS_EXHAUSTED, tcpMaxPortsExhaustedCheck, regBaseLineList);
            regBaseLineList = addSecurityBaseLine(CheckCategory.REGEDIT,
                    CheckItem.TCP_MAX_HALF_OPEN, tcpMaxHalfOpenCheck, regBaseLineList);
            regBaseLineList = addSecurityBaseLine(CheckCategory.REGEDIT,
                    CheckItem.TCP_MAX_HALF_OPEN_RETRIED, tcpMaxHalfOpenRetriedCheck,regBaseLineList);
        }catch (Exception e) {
            // The exception is printed and not rethrown, so the caller always receives a list,
            // possibly a partial one.
            e.printStackTrace();
        }
        return regBaseLineList;
    }

    /**
     * 收集本地策略信息
     *
     * @return
     */
    private List<BaseLineRequest> collectPolicyInfo() {
        File file = new File(POLICY_PATH);
        boolean flag = false;
        try {
             // createNewFile returns true only when the file did not already exist; the export
             // runs only in that case, and the finally block below deletes the file so the next
             // run starts without it.
             flag = file.createNewFile();
        } catch (IOException e) {
            log.error("collectPolicyInfo file create error: {}", ThrowableUtil.stackTraceToString(e));
        }

        //1. 检查管理员账户是否已重命名
        Check adminNameCheck = new Check();
        // Every check built in this class uses checkId '1'; what distinguishes entries is the
        // CheckCategory and CheckItem given to addSecurityBaseLine.
        adminNameCheck.setCheckId("1");
        adminNameCheck.setDesc(
                "检查计算机配置\\策略\\Windows设置\\安全设置\\本地策略\\安全设置\\帐户: 重命名管理员帐户是否不为Administrator；示例：admin");

        //2. 规定来宾账户是否已禁用
        Check guestEnableCheck = new Check();
        guestEnableCheck.setCheckId("1");
        guestEnableCheck.setDesc(
                "检查 计算机配置\\策略\\Windows设置\\安全设置\\本地策略\\安全设置\\帐户: 来宾帐户状态是否已禁用，Enable:已启用;Disable:已禁用；示例：Disable");

        //3. 密码长度最小值
        Check pwdLenCheck = new Check();
        pwdLenCheck.setCheckId("1");
        pwdLenCheck.setDesc(
                "检查计算机配置\\策略\\Windows设置\\安全设置\\账户策略\\密码策略\\密码长度最小值是否设置大于等于8；示例：8");

        //4. 密码复杂度
        Check pwdComplexCheck = new Check();
        pwdComplexCheck.setCheckId("1");
        pwdComplexCheck.setDesc(
                "检查计算机配置\\策略\\Windows设置\\安全设置\\账户策略\\密码策略\\密码复杂度是否已开启，Enable:已启用;Disable:未启用；示例：Disable");

        //5. 密码最大使用期限
        Check pwdAgeCheck = new Check();
        pwdAgeCheck.setCheckId("1");
        pwdAgeCheck.setDesc(
                "检查计算机配置\\策略\\Windows设置\\安全设置\\账户策略\\密码策略\\密码最大有效时间是否大于0并且小于等于90；示例：90");

        //6. 记住密码数目
        Check pwdCountCheck = new Check();
        pwdCountCheck.setCheckId("1");
        pwdCountCheck.setDesc(
                "检查计算机配置\\策略\\Windows设置\\安全设置\\账户策略\\密码策略\\记住密码数目；示例：5");

        //7. 账户锁定阈值
        Check accountLockCheck = new Check();
        accountLockCheck.setCheckId("1");
        accountLockCheck.setDesc(
                "检查计算机配置\\策略\\Windows设置\\安全设置\\账户策略\\账户锁定策略\\账号锁定阈值是否大于0并且小于等于6；示例：6");

        //8. 关闭系统权限
        Check shutDownPrivilegeCheck = new Check();
        shutDownPrivilegeCheck.setCheckId("1");
        shutDownPrivilegeCheck.setDesc(
                "检查计算机配置\\策略\\Windows设置\\安全设置\\本地策略\\用户权限分配\\关闭系统设置；示例：Administrators");

        //9. 从远程系统强制关机
        Check remoteShutdownPrivilegeCheck = new Check();
        remoteShutdownPrivilegeCheck.setCheckId("1");
        remoteShutdownPrivilegeCheck.setDesc(
                "检查计算机配置\\策略\\Windows设置\\安全设置\\本地策略\\用户权限分配\\从远程系统强制关机设置；示例：Administrators");

        //10. 取得文件或其他对象的所有权
        Check takeOwnershipPrivilegeCheck = new Check();
        takeOwnershipPrivilegeCheck.setCheckId("1");
        takeOwnershipPrivilegeCheck.setDesc(
                "检查计算机配置\\策略\\Windows设置\\安全设置\\本地策略\\用户权限分配\\取得文件或其他对象的所有权设置；示例：Administrators");

        //11. 如账户登录
        Check logonAccountCheck = new Check();
        logonAccountCheck.setCheckId("1");
        logonAccountCheck.setDesc(
                "检查计算机配置\\Windows 设置\\安全设置\\本地策略\\审核策略\\审核帐户登陆事件是否设置为成功和失败；示例：Success and Failure");

        //12. 如账户管理
        Check accountManageCheck = new Check();
        accountManageCheck.setCheckId("1");
        accountManageCheck.setDesc(
                "检查计算机配置\\Windows 设置\\安全设置\\本地策略\\审核策略\\审核帐户管理设置为成功和失败；示例：Success and Failure");

        //13. 如登陆事件
        Check logonEventsCheck = new Check();
        logonEventsCheck.setCheckId("1");
        logonEventsCheck.setDesc(
                "检查计算机配置\\Windows 设置\\安全设置\\本地策略\\审核策略\\审核登陆事件设置为成功和失败；示例：Success and Failure");

        //14. 如对象访问
        Check objectAccessCheck = new Check();
        objectAccessCheck.setCheckId("1");
        objectAccessCheck.setDesc(
                "检查计算机配置\\Windows 设置\\安全设置\\本地策略\\审核策略\\审核对象访问；示例：Success");

        //15. 如策略更改
        Check policyChangeCheck = new Check();
        policyChangeCheck.setCheckId("1");
        policyChangeCheck.setDesc(
                "检查计算机配置\\Windows 设置\\安全设置\\本地策略\\审核策略\\审核策略更改设置为成功和失败；示例：Success and Failure");

        //16. 如特权使用
        Check privilegeUseCheck = new Check();
        privilegeUseCheck.setCheckId("1");
        privilegeUseCheck.setDesc(
                "检查计算机配置\\Windows 设置\\安全设置\\本地策略\\审核策略\\审核特权使用设置为成功和失败；示例：Success and Failure");

        //17. 如系统事件
        Check systemEventsCheck = new Check();
        systemEventsCheck.setCheckId("1");
        systemEventsCheck.setDesc(
                "检查计算机配置\\Windows 设置\\安全设置\\本地策略\\审核策略\\审核系统事件设置为成功和失败；示例：Success and Failure");

        //存放解析结果集
        List<BaseLineRequest> winBaseLineOfPolicyList = new ArrayList<>();

        //字符定义
        String newAdminName = "";
        // Each holder starts empty, and splitPolicyInfo returns its first argument for
        // non-matching lines, so a key that never appears leaves its holder ''.
        // addSecurityBaseLine later reports that as 'null'.
        String guestEnable = "";
        String len = "";
        String complexEnable = "";
        String age = "";
        String historySize = "";
        String badLoginCount = "";
        String takeOwnershipPrivilege = "";
        String shutDownPrivilege = "";
        String remoteShutdownPrivilege = "";
        String logonAccount = "";
        String accountManage = "";
        String logonEvents = "";
        String objectAccess = "";
        String policyChange = "";
        String privilegeUse = "";
        String systemEvents = "";

        // Written into every check's state after a complete read; the catch block switches it to
        // 'error'.
        String msg = "success";
        //命令拼装
        String command[] = { "cmd", "/c", "secedit", "/export", "/cfg", POLICY_PATH };
        //命令执行
        try {
            // If the file already existed, secedit is not run and the existing file's content is
            // read instead.
            if(flag){
                // secedit /export writes the local security policy to POLICY_PATH, which is then
                // read back as UTF-16.
                Utils.exec(command);
            }else{
                log.error("createFile error,{}",flag);
            }
        } catch (Exception e) {
            log.error("exec command to export policyinfo faild, error: {}",
                    ThrowableUtil.stackTraceToString(e));
        }
        //执行完后文件会生成在程序路径下

        //读取文件获取关注项数据
        try (
              BufferedReader br = new BufferedReader(
                      new InputStreamReader(new FileInputStream(POLICY_PATH), "UTF-16"))
        ) {
            String buff = null;
            // Every line is offered to every key. A key takes only lines that start with it, and a
            // later matching line overwrites an earlier value.
            while ((buff = br.readLine()) != null) {
                buff = buff.trim();
                if ("".equals(buff)) {
                    continue;
                }

                // Lines look like 'MinimumPasswordLength = 8'; splitPolicyInfo keeps the trimmed
                // text after '=', so len becomes '8'.
                age = splitPolicyInfo(age, buff, "MaximumPasswordAge");
                newAdminName = splitPolicyInfo(newAdminName, buff, "NewAdministratorName");
                guestEnable = splitPolicyInfo(guestEnable, buff, "EnableGuestAccount");
                len = splitPolicyInfo(len, buff, "MinimumPasswordLength");
                complexEnable = splitPolicyInfo(complexEnable, buff, "PasswordComplexity");
                historySize = splitPolicyInfo(historySize, buff, "PasswordHistorySize");
                badLoginCount = splitPolicyInfo(badLoginCount, buff, "LockoutBadCount");
                // Privilege lines hold comma-separated accounts, with SIDs prefixed by '*';
                // splitAndDealPolicyInfo turns them into group names through groupInfo.
                shutDownPrivilege = splitAndDealPolicyInfo(shutDownPrivilege, buff,
                        "SeShutdownPrivilege");
                remoteShutdownPrivilege = splitAndDealPolicyInfo(remoteShutdownPrivilege, buff,
                        "SeRemoteShutdownPrivilege");
                takeOwnershipPrivilege = splitAndDealPolicyInfo(takeOwnershipPrivilege, buff,
                        "SeTakeOwnershipPrivilege");
                logonAccount = splitPolicyInfo(logonAccount, buff, "AuditAccountLogon");
                accountManage = splitPolicyInfo(accountManage, buff, "AuditAccountManage");
                logonEvents = splitPolicyInfo(logonEvents, buff, "AuditLogonEvents");
                objectAccess = splitPolicyInfo(objectAccess, buff, "AuditObjectAccess");
                policyChange = splitPolicyInfo(policyChange, buff, "AuditPolicyChange");
                privilegeUse = splitPolicyInfo(privilegeUse, buff, "AuditPrivilegeUse");
                systemEvents = splitPolicyInfo(systemEvents, buff, "AuditSystemEvents");

            }

            log.error("adminName info ->{}", newAdminName);
            // 去掉管理员名称首尾的引号
            if(newAdminName.length()>1){
                // Drops the first and last characters, for example '"admin"' becomes 'admin'. The
                // length guard keeps substring from failing on an empty value and leaves a single
                // character as is.
                newAdminName = newAdminName.substring(1, newAdminName.length()-1);
            }
            adminNameCheck.setCheckResult(newAdminName);
            adminNameCheck.setState(msg);
            // Flag and audit codes go through the maps; an unmapped or absent code yields null
            // rather than '', and addSecurityBaseLine passes null through unchanged.
            guestEnableCheck.setCheckResult(stateMap.get(guestEnable));
            guestEnableCheck.setState(msg);
            pwdLenCheck.setCheckResult(len);
            pwdLenCheck.setState(msg);
            pwdComplexCheck.setCheckResult(stateMap.get(complexEnable));
            pwdComplexCheck.setState(msg);
            pwdAgeCheck.setCheckResult(age);
            pwdAgeCheck.setState(msg);
            pwdCountCheck.setCheckResult(historySize);
            pwdCountCheck.setState(msg);
            accountLockCheck.setCheckResult(badLoginCount);
            accountLockCheck.setState(msg);
            shutDownPrivilegeCheck.setCheckResult(shutDownPrivilege);
            shutDownPrivilegeCheck.setState(msg);
            remoteShutdownPrivilegeCheck.setCheckResult(remoteShutdownPrivilege);
            remoteShutdownPrivilegeCheck.setState(msg);
            takeOwnershipPrivilegeCheck.setCheckResult(takeOwnershipPrivilege);
            takeOwnershipPrivilegeCheck.setState(msg);
            logonAccountCheck.setCheckResult(auditStateMap.get(logonAccount));
            logonAccountCheck.setState(msg);
            accountManageCheck.setCheckResult(auditStateMap.get(accountManage));
            accountManageCheck.setState(msg);
            logonEventsCheck.setCheckResult(auditStateMap.get(logonEvents));
            logonEventsCheck.setState(msg);
            objectAccessCheck.setCheckResult(auditStateMap.get(objectAccess));
            objectAccessCheck.setState(msg);
            policyChangeCheck.setCheckResult(auditStateMap.get(policyChange));
            policyChangeCheck.setState(msg);
            privilegeUseCheck.setCheckResult(auditStateMap.get(privilegeUse));
            privilegeUseCheck.setState(msg);
            systemEventsCheck.setCheckResult(auditStateMap.get(systemEvents));
            systemEventsCheck.setState(msg);

        } catch (Exception e) {
            // Any failure while opening or parsing the file, including a missing file when
            // creation failed, marks all seventeen checks as error and leaves their results unset.
            msg = "error";
            adminNameCheck.setState(msg);
            guestEnableCheck.setState(msg);
            pwdLenCheck.setState(msg);
            pwdComplexCheck.setState(msg);
            pwdAgeCheck.setState(msg);
            pwdCountCheck.setState(msg);
            accountLockCheck.setState(msg);
            shutDownPrivilegeCheck.setState(msg);
            remoteShutdownPrivilegeCheck.setState(msg);
            takeOwnershipPrivilegeCheck.setState(msg);
            logonAccountCheck.setState(msg);
            accountManageCheck.setState(msg);
            logonEventsCheck.setState(msg);
            objectAccessCheck.setState(msg);
            policyChangeCheck.setState(msg);
            privilegeUseCheck.setState(msg);
            systemEventsCheck.setState(msg);

            log.error("read policy file faild, error: {}", ThrowableUtil.stackTraceToString(e));

        } finally {
            try {
                // Runs on both paths so the export does not stay on disk; if the file was never
                // created, Files.delete throws and only a log entry results.
                Files.delete(Paths.get(POLICY_PATH));
            } catch (IOException e) {
                log.error("delete {} file error: {}",POLICY_PATH, ThrowableUtil.stackTraceToString(e));
            }
        }
        try {
            winBaseLineOfPolicyList = addSecurityBaseLine(CheckCategory.ACCOUNT,
                    CheckItem.ADMIN_RENAME, adminNameCheck, winBaseLineOfPolicyList);
            winBaseLineOfPolicyList = addSecurityBaseLine(CheckCategory.ACCOUNT,
                    CheckItem.GUEST_ENABLE, guestEnableCheck, winBaseLineOfPolicyList);
            winBaseLineOfPolicyList = addSecurityBaseLine(CheckCategory.PASSWD,
                    CheckItem.PWD_LEN, pwdLenCheck, winBaseLineOfPolicyList);
            winBaseLineOfPolicyList = addSecurityBaseLine(CheckCategory.PASSWD,
                    CheckItem.PWD_COMPLEX, pwdComplexCheck, winBaseLineOfPolicyList);
            winBaseLineOfPolicyList = addSecurityBaseLine(CheckCategory.PASSWD,
                    CheckItem.PWD_AGE, pwdAgeCheck, winBaseLineOfPolicyList);
            winBaseLineOfPolicyList = addSecurityBaseLine(CheckCategory.PASSWD,
                    CheckItem.PWD_HISTORY_SIZE, pwdCountCheck, winBaseLineOfPolicyList);
            winBaseLineOfPolicyList = addSecurityBaseLine(CheckCategory.PASSWD,
                    CheckItem.BAD_LOGIN_COUNT, accountLockCheck, winBaseLineOfPolicyList);
            winBaseLineOfPolicyList = addSecurityBaseLine(CheckCategory.AUTHORIZATION,
                    CheckItem.SHUTDOWN_RIGHTS, shutDownPrivilegeCheck, winBaseLineOfPolicyList);
            winBaseLineOfPolicyList = addSecurityBaseLine(CheckCategory.AUTHORIZATION,
                    CheckItem.REMOTE_SHUTDOWN_PRIVILEGE, remoteShutdownPrivilegeCheck, winBaseLineOfPolicyList);
            winBaseLineOfPolicyList = addSecurityBaseLine(CheckCategory.AUTHORIZATION,
                    CheckItem.TAKE_OWNERSHIP_RIGHTS, takeOwnershipPrivilegeCheck, winBaseLineOfPolicyList);
            winBaseLineOfPolicyList = addSecurityBaseLine(CheckCategory.LOG,
                    CheckItem.LOGON_ACCOUNT, logonAccountCheck, winBaseLineOfPolicyList);
            winBaseLineOfPolicyList = addSecurityBaseLine(CheckCategory.LOG,
                    CheckItem.ACCOUNT_MANAGE, accountManageCheck, winBaseLineOfPolicyList);
            winBaseLineOfPolicyList = addSecurityBaseLine(CheckCategory.LOG,
                    CheckItem.LOGON_EVENTS, logonEventsCheck, winBaseLineOfPolicyList);
            winBaseLineOfPolicyList = addSecurityBaseLine(CheckCategory.LOG,
                    CheckItem.OBJECT_ACCESS, objectAccessCheck, winBaseLineOfPolicyList);
            winBaseLineOfPolicyList = addSecurityBaseLine(CheckCategory.LOG,
                    CheckItem.POLICY_CHANGE, policyChangeCheck, winBaseLineOfPolicyList);
            winBaseLineOfPolicyList = addSecurityBaseLine(CheckCategory.LOG,
                    CheckItem.PRIVILEGE_USE, privilegeUseCheck, winBaseLineOfPolicyList);
            winBaseLineOfPolicyList = addSecurityBaseLine(CheckCategory.LOG,
                    CheckItem.SYSTEM_EVENTS, systemEventsCheck, winBaseLineOfPolicyList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Contains the 17 policy entries unless an addSecurityBaseLine call threw, in which case
        // only those added before it are present.
        return winBaseLineOfPolicyList;
    }

    /**
     * Builds one check whose result is the distinct file-system types of local drives,
     * comma-separated. The command is first run through Utils.exec only to test its exit code. It
     * is then run again with Runtime.exec so that readFileSystemFromStream can read its output.
     */
    public List<BaseLineRequest> getFileSystem() {
        String cmd = "wmic logicaldisk get name,filesystem,description";
        List<BaseLineRequest> fileSysBaselineList = new ArrayList<BaseLineRequest>();
        Check fileSysCheck = new Check();
        fileSysCheck.setCheckId("1");
        fileSysCheck.setDesc(
                "运行compmgmt.msc,查看'计算机管理(本地)\\存储\\磁盘管理'分区的文件系统；示例：NTFS");
        Map<String, String> map = new HashMap<>();
        Utils.ExecReturn execReturn = null;
        Process proc = null;
        try {
            // Splitting on single spaces keeps 'name,filesystem,description' as one argument, so
            // the command gets the three columns in one query.
            execReturn = Utils.exec(cmd.split(" "));
            if (execReturn.exitCode != 0) {
                fileSysCheck.setState("error");
            } else {
                // Runtime.exec(String) tokenizes on whitespace, giving the same arguments as the
                // split above.
                proc = Runtime.getRuntime().exec(cmd);
                readFileSystemFromStream(proc, map);
                proc.destroy();
                //先获取不同的文件系统类型
                Set<String> set = new HashSet<String>();
                StringBuilder sb = new StringBuilder();
                // The HashSet drops repeated types; for example, C: NTFS, D: NTFS and E: FAT32
                // give {NTFS, FAT32}. The joined order follows HashSet iteration, not drive order.
                for (String sys : map.values()) {
                    set.add(sys);
                }
                //再将所有文件系统拼接
                for (String s : set) {
                    sb.append(s + ",");
                }
                // Removes the trailing comma. When no drive row matched, sb is empty, substring
                // throws, and the catch sets state to error.
                String result = sb.substring(0, sb.length() - 1);
                fileSysCheck.setState("success");
                fileSysCheck.setCheckResult(result);
            }
        } catch (Exception e) {
            fileSysCheck.setState("error");
            log.error("collect filesystem faild, error: {}",ThrowableUtil.stackTraceToString(e));
        }
        try {
            // Runs even after a failure above, so an entry with state error is still reported.
            fileSysBaselineList = addSecurityBaseLine(CheckCategory.FILE_SYSTEM, CheckItem.FILE_SYS, fileSysCheck, fileSysBaselineList);
        } catch (Exception e) {
            fileSysCheck.setState("error");
            log.error("collect filesystem faild, error: {}",ThrowableUtil.stackTraceToString(e));
        }

        return fileSysBaselineList;
    }

    /**
     * 执行注册表查询命令并解析结果
     * @param param 命令参数
     * @return 检查结果
     */
    private Check getResByRegedit(String[] param){
        Check check = new Check();
        check.setCheckId("1");
        try {
            Utils.ExecReturn execRes = Utils.exec(param);
            if (execRes.exitCode == 0) {
                // reg query prints the key path first and the value line second, for example
                // 'EnableFirewall    REG_DWORD    0x1'. Output with fewer than two lines throws
                // here and ends as state error.
                String line2 =  execRes.stdout.trim().split("\n")[1];
                //  第二行分割 通过命令格式获取不同部分
                String type = line2.replaceAll(param[4], " ").trim().split(" ")[0];
                // Removing the type as well and trimming leaves only the data, '0x1' in the
                // example; spaces inside string data are kept.
                String val  = line2.replaceAll(param[4], " ").replaceAll(type, " ").trim();
                //处理 16进制0x开头 方便后续使用
                if(val.startsWith("0x")){
                    // Converts hex DWORD text to decimal, so 0x1 becomes '1' and 0xd3e becomes
                    // '3390'. Data above 0x7fffffff does not fit an int, so parseInt throws and
                    // the check ends as error.
                    val  = String.valueOf(Integer.parseInt(val.substring(2),16));
                }
                check.setState("success");
                check.setCheckResult(val);
            } else {
                //error: ERROR: 系统找不到指定的注册表项或值。
                if(execRes.stderr.contains("找不到指定的注册表项或值")){
                    // Only this exact message text in stderr gives notfound; any other failure, or
                    // the same condition reported in another language, gives error.
                    check.setState("notfound");
                }else {
                    check.setState("error");
                }
            }
        } catch (Exception e) {
            // Any exception, including parsing failures above, becomes state error without a
            // result, so the caller can still attach a description.
            check.setState("error");
            e.printStackTrace();
        }
        return check;
    }

    /***
     * 读取后赋值 ，工具方法
     * @param init  读取的变量
     * @param buff  读取内容
     * @param param 字符串关键字
     * @return
     */
    private String splitPolicyInfo(String init,String buff,String param){
        String result = null;
        if (buff.startsWith(param)) {
            // split("=")[1] takes the text between the first and second '='. A line with nothing
            // after '=' splits into one element, so index 1 throws to the caller's catch, which
            // marks all policy checks as error.
            result = buff.split("=")[1].trim();
        }
        // Returning init for a non-matching line lets the caller pass every line through every key
        // without losing an earlier match.
        return result==null? init:result;
    }

    /***
     * 读取 分割 赋值 ，工具方法
     * @param init  读取的变量
     * @param buff  读取内容
     * @param param 字符串关键字
     * @return
     */
    private String splitAndDealPolicyInfo(String init,String buff,String param){
        String result = null;
        if (buff.startsWith(param)) {
            // Same matching rule as splitPolicyInfo, but the value is resolved from SIDs to group
            // names by getGroupNames.
            result = getGroupNames(buff);
        }
        return result==null? init:result;
    }

    //通过流读取进程信息
    private void readFileSystemFromStream(Process proc, Map<String, String> map) {
        // Decodes the process output as GBK.
        try (BufferedReader br = new BufferedReader(
                new InputStreamReader(proc.getInputStream(), Charset.forName("gbk")))
        ) {
            String line = null;
            while ((line = br.readLine()) != null) {
                // Only lines containing 'Local' or '本地' are treated as drive rows; the header and
                // rows with other descriptions are skipped.
                if (line.isEmpty() || (line.indexOf("Local") == -1 && line.indexOf("本地") == -1)) {
                    continue;
                } else {
                    StringBuilder stringBuilder = new StringBuilder();
                    //去掉多余空格
                    String[] strAry = line.split(" ");
                    for (int i = 0; i < strAry.length; i++) {
                        if (strAry[i].trim().isEmpty()) {
                            continue;
                        } else {
                            stringBuilder.append(strAry[i] + " ");
                        }
                    }

                    String[] ary = stringBuilder.toString().split(" ");
                    // The last token becomes the key and the one before it the value; for example,
                    // 'Local Fixed Disk NTFS C:' gives C: -> NTFS. A repeated key overwrites the
                    // earlier entry.
                    map.put(ary[ary.length - 1], ary[ary.length - 2]);
                }
            }
        } catch (Exception e) {
            log.error("readFileSystemFromStream error: {}",ThrowableUtil.stackTraceToString(e));
        }
    }


    /*
     * 获取权限相关信息
     * */
    public String getGroupNames(String buff) {
        // Takes the text after the first '=' and splits it on commas; for example, ' *A, B' gives
        // the entries '*A' and 'B'.
        String[] sids = buff.split("=")[1].split(",");
        StringBuilder group = new StringBuilder();
        for (String sid : sids) {
            sid = sid.trim();
            // Entries starting with '*' are SIDs, looked up in groupInfo without the '*'; other
            // entries are copied as they are. An unknown SID appends the text 'null', since
            // StringBuilder writes a null String that way.
            if (sid.startsWith("*")) {
                // A comma goes before every entry except the first. The test checks the builder's
                // length, so a first lookup that wrote 'null' still counts as content.
                if (group.length() < 1) {
                    group.append(groupInfo.get(sid.substring(1)));
                } else {
                    sid = sid.substring(1);
                    String temp = "," + groupInfo.get(sid);
                    group.append(temp);
                }
            } else {
                if (group.length() < 1) {
                    group.append(sid);
                } else {
                    String temp = "," + sid;
                    group.append(temp);
                }
            }
        }
        // An empty right-hand side splits into one empty entry, so the builder stays empty and ''
        // is returned; addSecurityBaseLine later reports that as 'null'.
        if(group.length()==0){
            return "";
        }else {
            return group.toString();
        }
    }

    /***
     * 基线信息数据装配
     * @param ctg
     * @param item
     * @param check
     * @param list
     * @return
     * @throws Exception
     */
    public List<BaseLineRequest> addSecurityBaseLine(CheckCategory ctg, CheckItem item,
                                                     Check check, List<BaseLineRequest> list) throws Exception {

        // Only an empty string is replaced with the text 'null'; a null result is left as null.
        if("".equals(check.getCheckResult())){
            check.setCheckResult("null");
        }
        BaseLineRequest baseLine = new BaseLineRequest();
        baseLine.setType("os");
        baseLine.setUid(WINDOWS);
        baseLine.setCheckCategory(ctg);
        baseLine.setCheckItem(item);
        // Utils.listToJson is called separately for each field; element 1 of its result supplies
        // the state and element 0 the check result.
        baseLine.setState(Utils.listToJson(check)[1]);
        baseLine.setCheckResult(Utils.listToJson(check)[0]);
        // Mutates the list passed in and returns it, so callers that reassign the return value
        // keep the same list object.
        list.add(baseLine);

        return list;
    }

    /*
     * @Description : 获取系统用户组与SID对应关系
     */
    private void getGroupNameInfo() {
        // The two wmic queries run separately and are paired line by line, so the i-th name line
        // must belong to the same group as the i-th SID line.
        String[] commandNames = { "cmd", "/c", "wmic", "group", "get", "name" };
        String[] commandSids = {"cmd", "/c","wmic", "group", "get", "sid" };
        String[] names = null;
        String[] sids = null;
        Utils.ExecReturn inNames = null;
        Utils.ExecReturn inSids = null;
        try {
            inNames = Utils.exec(commandNames);
            inSids = Utils.exec(commandSids);
            // If either command exits non-zero, names stays null and groupInfo is left unfilled.
            if (inNames.exitCode == 0 && inSids.exitCode==0) {
                names = inNames.stdout.split("\n");
                sids = inSids.stdout.split("\n");
            }
            // 字段名称 与 sid 的对应关系
            if(names!=null){
                // Starts at index 2, skipping the first two output lines. Blank name lines are
                // skipped, and sids needs at least as many lines as names, or the index throws
                // into the catch.
                for (int i = 2; i < names.length; i++) {
                    if(!names[i].trim().equals("")){
                        // Keys are trimmed SIDs without '*', matching the form getGroupNames looks
                        // up.
                        groupInfo.put(sids[i].trim(), names[i].trim());
                    }
                }
            }
        } catch (Exception e) {
            log.error("exec command to get usergoupinfo faild, error: {}", ThrowableUtil.stackTraceToString(e));
        }
    }
}
