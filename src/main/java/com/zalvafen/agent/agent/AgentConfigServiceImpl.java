/*
 * Polls a remote configuration service on a fixed schedule and mirrors its answer into the
 * syscheck section of the local ossec.conf, then restarts the local agent service. init stores the
 * base directory, waits until the config reports a connection, and schedules the inner
 * GetAgentConfig task. Each run fetches the config through a bean from the application context and
 * compares its toString() with a snapshot file. Only when they differ does it rebuild the syscheck
 * element for Windows or Linux, write the file back and run the restart command. The config and
 * context fields are set in init and read by the task, and each poll replaces config with a fresh
 * copy from the config service.
 */
package com.zalvafen.agent.agent;

import com.galtaria.seccore.request.dto.AgentRequest;
import com.galtaria.seccore.request.dto.IAgentConfig;
import com.galtaria.seccore.service.AgentConfigService;
import com.google.inject.Inject;
import com.zalvafen.agent.config.Config;
import com.zalvafen.agent.config.IConfigService;
import com.zalvafen.agent.threadpool.IThreadPoolService;
import com.zalvafen.agent.util.Utils;

import io.netty.util.internal.ThrowableUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.xml.sax.SAXException;

public class AgentConfigServiceImpl implements IAgentConfigService {

    private static final Logger log = LoggerFactory.getLogger(AgentConfigServiceImpl.class);

    @Inject
    private IThreadPoolService threadPoolService;

    @Inject
    private IConfigService configService;

    /**
     * XML element and attribute names reused when the syscheck section is rebuilt on either
     * platform.
     */
    private String checkAll = "check_all";

    private String windowsRegistry = "windows_registry";

    private String syscheckString = "syscheck";

    private String frequencyString = "frequency";

    private String directoriesString = "directories";

    private String ignoreString = "ignore";

    /**
     * Set in init and replaced on every poll, so methods that read the base directory see the
     * latest copy from the config service.
     */
    private Config config;

    /**
     * Taken from the config in init; the task looks up the remote config service bean in it on
     * every poll.
     */
    private ApplicationContext context;

    @Override
    public void init(String baseDir) throws Exception {
        config = configService.getConfig();
        context =config.getApplicationContext();
        // The base directory must be set before the task is scheduled, because the snapshot path
        // and the Windows ossec.conf path are both built from it.
        config.setBaseDir(baseDir);
        long delay;
        //等待网络连接
        while(true){
            delay= 5L;
            if(config.isConnect()){
                break;
            }
        }
        // The first poll starts 5 seconds after scheduling, and each later poll starts 5 seconds
        // after the previous one ends, so two runs never overlap.
        threadPoolService.getScheduledService().scheduleWithFixedDelay(new GetAgentConfig(), 5, delay, TimeUnit.SECONDS);
    }

    /**
     * "agent" and the last two parts of the local IP: 10.1.2.3 gives "agent23".
     */
    static String agentName(String localIp) {
        // The IP needs at least four dot-separated parts; with fewer, indexing the third or fourth
        // part throws ArrayIndexOutOfBoundsException.
        String[] localIpSplitArr = localIp.split("\\.");
        return "agent" + localIpSplitArr[2] + localIpSplitArr[3];
    }

    /**
     * The local Wazuh agent's folder: /var/ossec/ on Linux, the base directory's ossec folder on
     * Windows (baseDir ends with a separator, because "ossec" is appended to it directly).
     */
    static String ossecDir(String baseDir, boolean windows) {
        return windows ? baseDir + "ossec" + File.separator
                : File.separator + "var" + File.separator + "ossec" + File.separator;
    }

    /**
     * ossec.conf lies in etc/ on Linux and in the ossec folder itself on Windows.
     */
    static String ossecConfPath(String baseDir, boolean windows) {
        // Linux ignores baseDir and gives /var/ossec/etc/ossec.conf; on Windows a baseDir of
        // C:\agent\ gives C:\agent\ossec\ossec.conf.
        return ossecDir(baseDir, windows) + (windows ? "" : "etc" + File.separator) + "ossec.conf";
    }

    /**
     * Parses ossec.conf into a dom4j Document; a missing file or malformed XML throws to the
     * caller.
     */
    static Document readOssecConf(String path) throws DocumentException, SAXException {
        SAXReader sax = new SAXReader();// 创建一个SAXReader对象
        // Turning off external entities and external DTD loading means the parse reads only the
        // file's own content and fetches nothing else.
        sax.setFeature("http://xml.org/sax/features/external-general-entities", false);
        sax.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        sax.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return sax.read(new File(path));
    }

    /**
     * Because trimming is on, old whitespace is dropped and the whole document is re-indented, so
     * the file is reformatted even where nothing changed.
     */
    static void writeOssecConf(Document doc, String path) throws IOException {
        OutputFormat outformat = new OutputFormat();// 用于美化格式,如果没有这个,将输出紧凑的格式(无空行)
        outformat.setEncoding("UTF-8");// 设置编码格式
        outformat.setNewlines(true);// 设置是否换行
        outformat.setIndent(true); // 设置是否缩进
        outformat.setTrimText(true); // 设置是否删除原来的空格与换行
        outformat.setSuppressDeclaration(true);// 此处的作用是true为不显示xml文件首行的声明，false显示
        // FileOutputStream truncates ossec.conf before writing; an IOException propagates to the
        // caller's catch.
        try (OutputStream out = new FileOutputStream(path)) {// 输出的目标文件
            XMLWriter xmlwriter = new XMLWriter(out, outformat);// 创建XMLWriter对象
            xmlwriter.write(doc);// 按照美化格式写入文件
        }
    }

    /**
     * Linux: ossec-control restart through /bin/sh -c, where only a zero exit code counts as
     * success. Windows: sc stop followed by sc start, whose exit codes are not checked.
     */
    static void restartOssec(boolean windows) throws IOException, InterruptedException {
        if (windows) {
            Utils.exec(new String[]{"cmd",  "/c", "sc", "stop", "OssecSvc" });
            Utils.exec(new String[]{"cmd",  "/c", "sc", "start", "OssecSvc" });
            return;
        }
        String agentRestart = "/var/ossec/bin/ossec-control restart";
        Utils.ExecReturn ret = Utils.exec(new String[]{"/bin/sh",  "-c",  agentRestart });
        // A non-zero exit is only logged and nothing is thrown, so the caller keeps the snapshot
        // that was already stored.
        if(ret.exitCode != 0){
            log.error("restart agent service error:{}", ret.stderr);
        }else{
            log.error("import config and restart agent service success!");
        }
    }

    /**
     * Runs on the scheduled pool: fetch the remote config, decide whether it changed, and if so
     * rewrite ossec.conf for the current platform.
     */
    private class GetAgentConfig implements Runnable {
        @Override
        public void run() {
            // Everything is caught here because a ScheduledExecutorService stops scheduling a task
            // once a run throws.
            try{
                IAgentConfig iAgentConfig = findSingleConfig();
                if(iAgentConfig != null){
                    boolean update = judgeUpdate(iAgentConfig);
                    if(update){
                        // The platform test is a case-sensitive substring match on "WINDOWS"; any
                        // other system name takes the Linux path.
                        if(Utils.getSystemName().indexOf("WINDOWS") != -1){
                            windowsOperateFile(iAgentConfig);
                        }else{
                            linuxOperateFile(iAgentConfig);
                        }
                    }
                }
            }catch (Exception e){
                log.error("collect baseline faild, error: {}", ThrowableUtil.stackTraceToString(e));
            }
        }

        //获取agent配置信息
        private IAgentConfig findSingleConfig(){
            IAgentConfig iAgentConfig = null;
            String agentName = null;
            // Without a local IP the agent name stays null, but the request is still sent with a
            // null name and IP.
            if(config.getLocalIp() !=null){
                agentName = agentName(config.getLocalIp());
            }
            try{
                AgentConfigService service = (AgentConfigService) context.getBean("agentConfigService");
                // Reloading the config here replaces the shared field, so the IP, app ID and base
                // directory used below and in the later file steps come from this fresh copy.
                config = configService.getConfig();
                AgentRequest request = new AgentRequest();
                request.setAgentIp(config.getLocalIp());
                request.setAgentName(agentName);
                request.setAppID(config.getSaid());
                // Each request gets a new random trace ID, so no two polls share one.
                request.setTraceLogID(UUID.randomUUID().toString());
                // If this call throws, null is returned and the update is skipped, as for a null
                // result from the service.
                iAgentConfig = service.findSingleConfig(request);
            }catch (Exception e){
                log.error("findSingleConfig error: {}", ThrowableUtil.stackTraceToString(e));
            }
            return iAgentConfig;
        }

        /** The last config applied, conf/agentConfig.conf under the base directory. */
        private File snapshotFile() {
            return new File(config.getBaseDir() + "conf" + File.separator + "agentConfig.conf");
        }

        /**
         * 判断配置管理返回config是否改变
         * @param iAgentConfig
         */
        private boolean judgeUpdate(IAgentConfig iAgentConfig) {
            boolean result = false;
            String temp = "";
            File file = snapshotFile();
            // A missing snapshot, as on first start, reads as empty, so the config is applied.
            try(InputStream fileInputStream = file.exists() ? new FileInputStream(file) : InputStream.nullInputStream()){
                InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
                BufferedReader br = new BufferedReader(inputStreamReader);

                StringBuilder buf = new StringBuilder();
                /* 逐行处理业务 */
                while ((temp = br.readLine()) != null) {
                    buf = buf.append(temp);
                }
                String data = null;
                String data2 = iAgentConfig.toString();
                if(buf != null){
                    data = buf.toString()  ;
                }
                // Change detection is exact string equality between the stored text and the new
                // config's toString(); e.g. an empty snapshot never equals a non-empty toString(),
                // so the config is applied.
                if(data2.equals(data)){
                    result = false;
                }else{
                    result = true;
                    // The new snapshot is stored before ossec.conf is touched. Later polls that
                    // return the same config then report no change, so ossec.conf is only
                    // rewritten when the server's answer changes; a failed rewrite deletes the
                    // snapshot, so the next poll tries again.
                    try (BufferedWriter bw = new BufferedWriter(new FileWriter(snapshotFile()))) {
                        bw.write(data2);
                    }
                }
            }catch (Exception e){
                log.error("agent config update: {}",ThrowableUtil.stackTraceToString(e));
            }
            return result;
        }

        /**
         * linux 下对ossec.conf文件进行操作
         * @param iAgentConfig
         */
        private void linuxOperateFile(IAgentConfig iAgentConfig) {
            // 86400 seconds, one day, is the default frequency when the server sends no check
            // cycle.
            String cycleTime = "86400";
            String disabledValue = "no";
            if(iAgentConfig.getCheckEnable() != null){
                // checkEnable true writes disabled "no", false writes "yes", and null keeps the
                // default "no".
                disabledValue = iAgentConfig.getCheckEnable() == true? "no": "yes";
            }
            if(iAgentConfig.getCheckCycle() != null)
                cycleTime = timeChange(iAgentConfig.getCheckCycle());
            if(iAgentConfig.getCheckCycle() == null && iAgentConfig.getCheckEnable() == null && iAgentConfig.getFileFullCheckPath() == null)
                disabledValue = "no";
            Document doc = null;
            try {
                doc = readOssecConf(ossecConfPath(config.getBaseDir(), false));
                Element root = doc.getRootElement();// 获取根节点
                Element syscheck = root.element(syscheckString);// 获取根下的syscheck
                // If ossec.conf has no syscheck element, nothing is rebuilt, but the document is
                // still written back and the service restarted.
                if (syscheck != null) {
                    // The old element is removed and a new one appended, so syscheck becomes the
                    // last child of the root.
                    root.remove(syscheck);
                    Element newSyscheck = root.addElement(syscheckString);
                    Element disabled = newSyscheck.addElement("disabled");
                    disabled.setText(disabledValue);
                    Element frequency = newSyscheck.addElement(frequencyString);
                    frequency.setText(cycleTime);
                    Element scanOnStart = newSyscheck.addElement("scan_on_start");
                    scanOnStart.setText("yes ");
                    Element alertNewFiles = newSyscheck.addElement("alert_new_files");
                    alertNewFiles.setText("yes");
                    Element autoIgnore = newSyscheck.addElement("auto_ignore");
                    autoIgnore.addAttribute(frequencyString, "10");
                    autoIgnore.addAttribute("timeframe", "3600");
                    autoIgnore.setText("no");
                    if(iAgentConfig.getFileFullCheckPath() != null){
                        // Each entry split on ";" becomes its own directories element, e.g.
                        // "/etc;/usr/bin" gives two; an empty string gives one element with empty
                        // text.
                        String list[] = iAgentConfig.getFileFullCheckPath().split(";");
                        for(int i = 0 ;i< list.length;i++){
                            Element directories = newSyscheck.addElement(directoriesString);
                            directories.addAttribute(checkAll, "yes");
                            directories.setText(list[i]);
                        }
                    }
                    // The fixed ignore, nodiff, skip_nfs, remove_old_diff and restart_audit
                    // entries are written on every update, whatever the server sent.
                    newSyscheck.addElement(ignoreString).setText("/root/agent");
                    newSyscheck.addElement(ignoreString).setText("/etc/mtab");
                    newSyscheck.addElement(ignoreString).setText("/etc/hosts.deny");
                    newSyscheck.addElement(ignoreString).setText("/etc/random-seed");
                    newSyscheck.addElement(ignoreString).setText("/etc/random.seed");
                    newSyscheck.addElement(ignoreString).setText("/etc/adjtime");
                    newSyscheck.addElement(ignoreString).setText("/etc/httpd/logs");
                    newSyscheck.addElement(ignoreString).setText("/etc/utmpx");
                    newSyscheck.addElement(ignoreString).setText("/etc/wtmpx");
                    newSyscheck.addElement(ignoreString).setText("/etc/cups/certs");
                    newSyscheck.addElement(ignoreString).setText("/etc/dumpdates");
                    newSyscheck.addElement(ignoreString).setText("/etc/svc/volatile");
                    newSyscheck.addElement(ignoreString).setText("/sys/kernel/security");
                    newSyscheck.addElement(ignoreString).setText("/sys/kernel/debug");
                    Element nodiff = newSyscheck.addElement("nodiff");
                    nodiff.setText("/etc/ssl/private.key");
                    Element skipNfs= newSyscheck.addElement("skip_nfs");
                    skipNfs.setText("yes");
                    Element removeOldDiff= newSyscheck.addElement("remove_old_diff");
                    removeOldDiff.setText("yes");
                    Element restartAudit= newSyscheck.addElement("restart_audit");
                    restartAudit.setText("yes");
                }
                // The write comes before the restart, so the service always restarts with the file
                // just written.
                writeOssecConf(doc, ossecConfPath(config.getBaseDir(), false));
                restartOssec(false);
            } catch (Exception e) {
                log.error("ossec.conf-address update error: {}",ThrowableUtil.stackTraceToString(e));
                snapshotFile().delete();
            }
        }

        /**
         * windows 下对ossec.conf文件进行操作
         * @param iAgentConfig
         */
        private void windowsOperateFile(IAgentConfig iAgentConfig) {
            // The same one-day default as on Linux, used unless checking is enabled and a cycle is
            // given.
            String cycleTime = "86400";
            // A null checkEnable counts as enabled, as on Linux.
            boolean checkEnabled = !Boolean.FALSE.equals(iAgentConfig.getCheckEnable());
            Document doc = null;
            try {
                doc = readOssecConf(ossecConfPath(config.getBaseDir(), true));
                Element root = doc.getRootElement();// 获取根节点
                Element syscheck = root.element(syscheckString);// 获取根下的syscheck
                if (syscheck != null) {
                    root.remove(syscheck);///ossec/syscheck
                    Element newSyscheck = root.addElement(syscheckString);
                    Element disabled = newSyscheck.addElement("disabled");
                    // On Windows disabled is always "no": turning checking off only drops the
                    // custom frequency, directories and registry keys, while the fixed registry
                    // keys below stay monitored.
                    disabled.setText("no");
                    Element frequency = newSyscheck.addElement(frequencyString);
                    // The cycle is parsed inside the try, so a bad value here is logged and the
                    // snapshot deleted, unlike the Linux path.
                    if(checkEnabled && iAgentConfig.getCheckCycle() != null)
                        cycleTime = timeChange(iAgentConfig.getCheckCycle());
                    frequency.setText(cycleTime);
                    Element scanOnStart = newSyscheck.addElement("scan_on_start");
                    scanOnStart.setText("yes");
                    Element alertNewFiles = newSyscheck.addElement("alert_new_files");
                    alertNewFiles.setText("yes");

                    if(iAgentConfig.getFileFullCheckPath()!=null && checkEnabled){
                        // checkPath appends directories elements to the same element and returns
                        // it, so newSyscheck still points at the new syscheck.
                        newSyscheck = checkPath(newSyscheck,iAgentConfig.getFileFullCheckPath());
                    }
                    // These fixed registry keys are written on every update, even when checking is
                    // disabled.
                    newSyscheck.addElement(windowsRegistry).setText("HKEY_LOCAL_MACHINE\\Software\\Classes\\batfile");
                    newSyscheck.addElement(windowsRegistry).setText("HKEY_LOCAL_MACHINE\\Software\\Classes\\cmdfile");
                    newSyscheck.addElement(windowsRegistry).setText("HKEY_LOCAL_MACHINE\\Software\\Classes\\comfile");
                    newSyscheck.addElement(windowsRegistry).setText("HKEY_LOCAL_MACHINE\\Software\\Classes\\exefile");
                    newSyscheck.addElement(windowsRegistry).setText("HKEY_LOCAL_MACHINE\\Software\\Classes\\piffile");
                    newSyscheck.addElement(windowsRegistry).setText("HKEY_LOCAL_MACHINE\\Software\\Classes\\AllFilesystemObjects");
                    newSyscheck.addElement(windowsRegistry).setText("HKEY_LOCAL_MACHINE\\Software\\Classes\\Directory");
                    newSyscheck.addElement(windowsRegistry).setText("HKEY_LOCAL_MACHINE\\Software\\Classes\\Folder");
                    newSyscheck.addElement(windowsRegistry).setText("HKEY_LOCAL_MACHINE\\Software\\Classes\\Protocols");
                    newSyscheck.addElement(windowsRegistry).setText("HKEY_LOCAL_MACHINE\\Software\\Policies");
                    newSyscheck.addElement(windowsRegistry).setText("HKEY_LOCAL_MACHINE\\Security");
                    newSyscheck.addElement(windowsRegistry).setText("HKEY_LOCAL_MACHINE\\Software\\Microsoft\\Internet Explorer");
                    newSyscheck.addElement(windowsRegistry).setText("HKEY_LOCAL_MACHINE\\System\\CurrentControlSet\\Services");
                    newSyscheck.addElement(windowsRegistry).setText("HKEY_LOCAL_MACHINE\\System\\CurrentControlSet\\Control\\Session Manager\\KnownDLLs");
                    newSyscheck.addElement(windowsRegistry).setText("HKEY_LOCAL_MACHINE\\System\\CurrentControlSet\\Control\\SecurePipeServers\\winreg");
                    newSyscheck.addElement(windowsRegistry).setText("HKEY_LOCAL_MACHINE\\Software\\Microsoft\\Windows\\CurrentVersion\\Run");
                    newSyscheck.addElement(windowsRegistry).setText("HKEY_LOCAL_MACHINE\\Software\\Microsoft\\Windows\\CurrentVersion\\RunOnce");
                    newSyscheck.addElement(windowsRegistry).setText("HKEY_LOCAL_MACHINE\\Software\\Microsoft\\Windows\\CurrentVersion\\RunOnceEx");
                    newSyscheck.addElement(windowsRegistry).setText("HKEY_LOCAL_MACHINE\\Software\\Microsoft\\Windows\\CurrentVersion\\URL");
                    newSyscheck.addElement(windowsRegistry).setText("HKEY_LOCAL_MACHINE\\Software\\Microsoft\\Windows\\CurrentVersion\\Policies");
                    newSyscheck.addElement(windowsRegistry).setText("HKEY_LOCAL_MACHINE\\Software\\Microsoft\\Windows NT\\CurrentVersion\\Windows");
                    newSyscheck.addElement(windowsRegistry).setText("HKEY_LOCAL_MACHINE\\Software\\Microsoft\\Windows NT\\CurrentVersion\\Winlogon");
                    newSyscheck.addElement(windowsRegistry).setText("HKEY_LOCAL_MACHINE\\Software\\Microsoft\\Active Setup\\Installed Components");

                    // Server-supplied registry keys are added only while checking is enabled,
                    // after the fixed keys, e.g. "HKEY_LOCAL_MACHINE\Software\Foo\" is stored as
                    // "HKEY_LOCAL_MACHINE\Software\Foo".
                    if(iAgentConfig.getWindowsRegistryPath() !=null && checkEnabled){
                        String windowsRegistryList[] = iAgentConfig.getWindowsRegistryPath().split(";");
                        for(int i = 0 ;i< windowsRegistryList.length;i++){
                            String path = windowsRegistryList[i];
                            // A trailing backslash is removed from each registry key.
                            if(path.endsWith("\\")){
                                path =  path.substring(0,path.length()-1);
                            }
                            Element directories = newSyscheck.addElement(windowsRegistry);
                            directories.setText(path);
                        }
                    }
                }
                writeOssecConf(doc, ossecConfPath(config.getBaseDir(), true));
                restartOssec(true);
            } catch (Exception e) {
                log.error("ossec.conf-address update error: {}",ThrowableUtil.stackTraceToString(e));
                snapshotFile().delete();
            }
        }

        /**
         * 把checkcycle 转成秒
         * @param checkCycle
         * @return
         */
        private String timeChange(String checkCycle) {
            // Expects "count-unit": "30-mins" gives "1800", "2-hours" gives "7200", and any other
            // unit counts as days, so "1-days" gives "86400". A value with no dash is read as
            // hours, so "12" gives "43200".
            String [] arrs= checkCycle.split("-");
            String time;
            if(arrs.length >1){
                if(arrs[1].equals("mins")){
                    // A non-numeric count throws NumberFormatException to the caller.
                    time = String.valueOf(Integer.parseInt(arrs[0])*60);
                }else if(arrs[1].equals("hours")){
                    time = String.valueOf(Integer.parseInt(arrs[0])*60*60);
                }else{
                    // The product is int arithmetic, so a large count wraps around, e.g.
                    // "30000-days" gives -1702967296 instead of 2592000000.
                    time = String.valueOf(Integer.parseInt(arrs[0])*60*60*24);
                }
            }else{
                time = String.valueOf(Integer.parseInt(checkCycle)*60*60);
            }

            return time;
        }

        /**
         * windows 获取目录
         * @param newSyscheck
         * @param fileFullCheckPath
         * @return
         */
        private Element checkPath(Element newSyscheck, String fileFullCheckPath) {
            // Each ";"-separated path becomes a directories element with check_all="yes", in input
            // order.
            String list[] = fileFullCheckPath.split(";");
            for(int i = 0 ;i< list.length;i++){
                String pathOne = list[i];
                // 盘符根目录补 ".", 其它目录去掉末尾的 "\"
                if(pathOne.endsWith("\\")){
                    // Only drive letters C to J, in either case, count as roots: "D:\" becomes
                    // "D:\.", while "D:\logs\" becomes "D:\logs" and "K:\" becomes "K:".
                    if(pathOne.equals("c:\\") || pathOne.equals("C:\\") ||pathOne.equals("d:\\") ||pathOne.equals("D:\\") ||
                            pathOne.equals("e:\\") ||pathOne.equals("E:\\") || pathOne.equals("f:\\") ||pathOne.equals("F:\\") ||
                            pathOne.equals("g:\\") ||pathOne.equals("G:\\") ||pathOne.equals("h:\\") ||pathOne.equals("H:\\") ||
                            pathOne.equals("i:\\")|| pathOne.equals("I:\\") || pathOne.equals("j:\\") ||pathOne.equals("J:\\")){
                        pathOne = pathOne + ".";
                    }else {
                        pathOne =  pathOne.substring(0,pathOne.length()-1);
                    }
                }
                Element directories = newSyscheck.addElement(directoriesString);
                directories.addAttribute(checkAll,"yes");
                directories.setText(pathOne);
            }
            // The same element that was passed in is returned, with the new children added.
            return newSyscheck;
        }
    }
}
