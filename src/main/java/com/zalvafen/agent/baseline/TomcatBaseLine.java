/*
 * Finds running Tomcat installs from the process list and turns settings in each install's conf
 * files, webapps directory and process owner into BaseLineRequest records. getTomcatBaseLineInfo
 * picks the Linux or Windows path by system name. Each path collects install directories that end
 * in a path separator, then runs the per-install check methods and concatenates their lists. Each
 * check fills Check objects with a state of success, notfound or error plus a result, and
 * setBaselineInfo wraps them using elements 1 and 0 of Utils.listToJson. XML files are read with
 * readers from createSaxReader, and paths are built by appending conf or webapps straight onto the
 * install directory.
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
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

public class TomcatBaseLine {

    private static final Logger log = LoggerFactory.getLogger(TomcatBaseLine.class);
    /**
     * Marker in a process command line after which the instance directory follows; both the Linux
     * ps parser and dealBreader cut the path from just after it.
     */
    private static final String DCATALINA = "-Dcatalina.base=";
    private static final String SCHEME = "scheme";
    private static final String WEBFILENAME = "web.xml";
    private static final String FALSE = "false";
    private static final String SERVICE = "Service";
    private static final String SERVERXML = "server.xml";
    private static final String MAXTHREADS = "maxThreads";
    private static final String MINTHREADS = "minThreads";
    private static final String MAXSPARETHREADS = "maxSpareThreads";
    private static final String ACCEPTCOUNT = "acceptCount";
    /**
     * State strings written onto each Check: error when a file or command failed, success when a
     * value was found, notfound when it was absent.
     */
    private static final String ERROR = "error";
    private static final String SUCCESS = "success";
    private static final String NOTFOUND = "notfound";

    /**
     * 按操作系统获取tomcat基线检查项
     */
    public List<BaseLineRequest> getTomcatBaseLineInfo()  {
        List<BaseLineRequest> tomcatBaseLineList = new ArrayList<>();
        // Only a name equal to LINUX after trimming, or one containing WINDOWS, is scanned; any
        // other system returns the empty list.
        if(Utils.getSystemName().trim().equals("LINUX")){
        	tomcatBaseLineList = getTomcatBaseLineByLinux();
		}else if(Utils.getSystemName().indexOf("WINDOWS")!=-1) {
			tomcatBaseLineList = getTomcatBaseLineByWindows();
		}       
        return tomcatBaseLineList;
    }



    /**
     * windows下获取配置安全技术扫描项
     *
     * @return
     */
    public List<BaseLineRequest> getTomcatBaseLineByWindows()  {
        List<BaseLineRequest> lineList = new ArrayList<>();
        List<String> addressesByProcess = getTomcatAddressesByWindowsProcess();
        List<String> addressByJavaProcess = getTomcatAddressesByWindowsJavaProcess();
        // Paths found by executable path and by java.exe command line are concatenated without
        // removing duplicates, so an install found both ways is checked twice and its records
        // appear twice.
        addressesByProcess.addAll(addressByJavaProcess);
        // Each install gets the same checks as on Linux except the run-as-user one, appended in
        // this order; a check that throws before building its record contributes a null element.
        for (String address : addressesByProcess) {
            List<BaseLineRequest> usersInfoLine = getTcUsersInfo(address);
            lineList.addAll(usersInfoLine);

            List<BaseLineRequest> portAndConnNumLine = getTcPortAndConnCount(address);
            lineList.addAll(portAndConnNumLine);

            List<BaseLineRequest> logLine = getTcLog(address);
            lineList.addAll(logLine);

            List<BaseLineRequest> listingsLine = getTcListings(address);
            lineList.addAll(listingsLine);

            List<BaseLineRequest> httpsLine = getTcIsHttps(address);
            lineList.addAll(httpsLine);

            List<BaseLineRequest> errPLine = getTcErrorPage(address);
            lineList.addAll(errPLine);

            List<BaseLineRequest> badHttpLine = getTcDisBadHttp(address);
            lineList.addAll(badHttpLine);
        }
        return lineList;
    }

    /**
     * 通过windows进程获取tomcat安装路径
     * @return
     */
    public List<String> getTomcatAddressesByWindowsProcess() {
        List<String> addressList = new ArrayList<>();
        // Splitting on spaces keeps executablepath,name together as one argument, so wmic prints
        // both columns for every process.
        String cmd = "wmic process get executablepath,name";
        Utils.ExecReturn execReturn = null;
        Process proc = null;
        try {
            // The command is first run through Utils.exec only to test its exit code; the text
            // parsed below comes from a second run through Runtime.exec.
            execReturn = Utils.exec(cmd.split(" "));
            if (execReturn.exitCode != 0) {
                return addressList;
            }
            proc = Runtime.getRuntime().exec(cmd);
            // The process output is decoded as GBK.
            BufferedReader br = new BufferedReader(new InputStreamReader(proc.getInputStream(), Charset.forName("gbk")));
            StringBuilder stringBuffer = dealBr(br);
            br.close();
            proc.destroy();
            if (stringBuffer.toString().isEmpty()) {
                return addressList;
            }
            // dealBr ends every kept entry with a comma, so the last character is dropped before
            // splitting; a path that itself holds a comma would become two entries.
            String[] strs = stringBuffer.substring(0, stringBuffer.length() - 1).split(",");
            for (int i = 0; i < strs.length; i++) {
                addressList.add(strs[i]);
            }
        } catch (Exception e) {
            log.error("getTomcatAddressesByWindowsProcess error:{}", ThrowableUtil.stackTraceToString(e));
        }
        return addressList;
    }

    /**
     * 处理BufferedReader返回StringBuilder
     *
     * @param br
     * @return
     * @throws IOException
     */
    private StringBuilder dealBr(BufferedReader br) throws IOException {
        String line = null;
        StringBuilder sbline;
        StringBuilder stringBuffer = new StringBuilder();
        while ((line = br.readLine()) != null) {
            // Only rows that mention tomcat in any letter case are kept.
            if (line.toLowerCase().indexOf("tomcat") == -1) {
                continue;
            }
            // The row is split on single spaces; empty tokens from runs of spaces are skipped and
            // the rest joined with commas so that the last token, the name column, can be tested.
            String[] cnAry = line.trim().split(" ");
            sbline = new StringBuilder();
            for (int i = 0; i < cnAry.length; i++) {
                if (!cnAry[i].isEmpty()) {
                    sbline.append(cnAry[i]);
                    if (i != sbline.length() - 1) {
                        sbline.append(",");
                    }
                }
            }
            String[] splits = sbline.toString().split(",");
            // When the name column contains tomcat and the row contains bin, everything from the
            // last bin\ onward is cut, leaving the install directory with its trailing backslash.
            // Example: C:\tc\bin\tomcat9.exe   tomcat9.exe becomes C:\tc\.
            if (splits[splits.length - 1].toLowerCase().indexOf("tomcat") != -1 && line.indexOf("bin") != -1) {
                line = line.substring(0, line.lastIndexOf("bin\\"));
            }
            // Rows not cut by the bin rule are kept whole after trimming, path and name columns
            // included.
            stringBuffer.append(line.trim() + ",");
        }
        return stringBuffer;
    }

    /**
     * windows下获取java进程内容
     *
     * @param br
     * @return
     * @throws IOException
     */
    private StringBuilder dealBreader(BufferedReader br) throws IOException {
        String line = null;
        StringBuilder stringBuffer = new StringBuilder();
        while ((line = br.readLine()) != null) {
            // Blank rows are skipped; every other row contributes at most one entry, taken from
            // its first token holding -Dcatalina.base=.
            if (line.isEmpty()) {
                continue;
            }
            String[] cnAry = line.trim().split(" ");
            for (int i = 0; i < cnAry.length; i++) {
                if (!cnAry[i].isEmpty() && cnAry[i].indexOf(DCATALINA) != -1) {
                    // The text after -Dcatalina.base=, without double quotes. Example:
                    // -Dcatalina.base="C:\tc" and -Dcatalina.base=C:\tc give C:\tc.
                    line = cnAry[i].trim().substring(cnAry[i].indexOf(DCATALINA) + DCATALINA.length()).replace("\"", "");
                    // A backslash is added so checks can append conf directly, and a comma
                    // separates entries. Example: C:\tc is stored as C:\tc\, and the caller drops
                    // only the final comma.
                    stringBuffer.append(line.trim() + "\\,");
                    break;
                }
            }
        }
        return stringBuffer;
    }

    /**
     * 通过windows java进程获取tomcat安装路径
     * @return
     */
    public List<String> getTomcatAddressesByWindowsJavaProcess() {
        List<String> addressList = new ArrayList<>();
        String cmd = "wmic process where name=\"java.exe\"";
        Utils.ExecReturn execReturn = null;
        Process proc = null;
        try {
            // As above, the exit code of a first run decides whether the command is run again for
            // its output.
            execReturn = Utils.exec(cmd.split(" "));
            if (execReturn.exitCode != 0) {
                return addressList;
            }

            proc = Runtime.getRuntime().exec(cmd);
            BufferedReader br = new BufferedReader(new InputStreamReader(proc.getInputStream(), Charset.forName("gbk")));
            // Each row of the wmic output is scanned by dealBreader for a -Dcatalina.base= token.
            StringBuilder stringBuffer = dealBreader(br);
            br.close();
            proc.destroy();
            if (stringBuffer.toString().isEmpty()) {
                return addressList;
            }

            String[] strs = stringBuffer.substring(0, stringBuffer.length() - 1).split(",");
            for (int i = 0; i < strs.length; i++) {
                addressList.add(strs[i]);
            }
        } catch (Exception e) {
            log.error("getTomcatAddressesByWindowsJavaProcess exec cmd or read file error:{}", ThrowableUtil.stackTraceToString(e));
        }
        return addressList;
    }

    /**
     * linux下获取配置安全技术扫描项
     *
     * @return
     */
    public List<BaseLineRequest> getTomcatBaseLineByLinux() {
        List<BaseLineRequest> lineList = new ArrayList<>();
        // The pipe needs a shell, so the command runs through sh -c.
        String cmd = "/bin/ps -ef|grep tomcat";
        List<String> addresses = new ArrayList<>();
        try {
            Utils.ExecReturn res = Utils.exec(new String[]{"sh", "-c", cmd});
            if (res.exitCode != 0) {
                return lineList;
            }
            // Only lines holding -Dcatalina.base= yield an install; the grep process line itself
            // lacks that marker and is ignored.
            String[] lines = res.stdout.split("\\n");
            for (int i = 0; i < lines.length; i++) {
                if (lines[i].indexOf(DCATALINA) != -1) {
                	// The substring starts at the path after "-Dcatalina.base=". The line must also
                	// carry "-Dcatalina.home" after it; otherwise substring throws and the outer
                	// catch ends the whole scan. Example:
                	// "-Dcatalina.base=/opt/tc -Dcatalina.home=/opt/tc" gives "/opt/tc ", trimmed
                	// to "/opt/tc".
                	String substring = lines[i].substring(lines[i].indexOf(DCATALINA) + DCATALINA.length(), lines[i].indexOf("-Dcatalina.home"));
                    // The trailing slash lets each check build paths as address plus conf or
                    // webapps.
                    addresses.add(substring.trim() + "/");
                }
            }
            // Linux runs the seven shared checks and then getTcRunAsUserByLinux for each install,
            // appending records in that order.
            for (String address : addresses) {
                List<BaseLineRequest> usersInfoLine = getTcUsersInfo(address);
                lineList.addAll(usersInfoLine);

                List<BaseLineRequest> portAndConnNumLine = getTcPortAndConnCount(address);
                lineList.addAll(portAndConnNumLine);

                List<BaseLineRequest> logLine = getTcLog(address);
                lineList.addAll(logLine);

                List<BaseLineRequest> listingsLine = getTcListings(address);
                lineList.addAll(listingsLine);

                List<BaseLineRequest> httpsLine = getTcIsHttps(address);
                lineList.addAll(httpsLine);

                List<BaseLineRequest> errPLine = getTcErrorPage(address);
                lineList.addAll(errPLine);

                List<BaseLineRequest> badHttpLine = getTcDisBadHttp(address);
                lineList.addAll(badHttpLine);

                List<BaseLineRequest> runAsUser = getTcRunAsUserByLinux(address);
                lineList.addAll(runAsUser);
            }
        } catch (IOException e) {
            log.error("getTomcatBaseLineByLinux IO error:{}", ThrowableUtil.stackTraceToString(e));
        } catch (Exception e) {
            log.error("exec command error:{}", ThrowableUtil.stackTraceToString(e));
        }
        return lineList;
    }

    /**
     * 检查$TOMCAT_HOME/conf/web.xml文件中Tomcat错误页面配置（404页面、403页面和500页面）
     *
     * @return
     */
    public List<BaseLineRequest> getTcErrorPage(String address) {
        List<BaseLineRequest> lineList = new ArrayList<>();

        String sepa = File.separator;
        String errorCode = null;
        String result = null;
        SAXReader reader = createSaxReader();
        BaseLineRequest errPageLine = null;

        Check errPageLineCheck = new Check();
        errPageLineCheck.setCheckId("1");
        errPageLineCheck.setDesc("检查web.xml文件中是否存在Tomcat错误页面404,403,500重定向error-code配置；示例：<error-code>404</error-code>");
        try {
            // A missing or unparsable web.xml goes to the catch, which leaves errPageLine null, so
            // the returned list holds a single null.
            Document document = reader.read(new File(address + "conf" + sepa + "web.xml"));
            Element rootNode = document.getRootElement();

            // Every error-page is scanned and each error-code overwrites the previous one, so only
            // the last code is reported. Example: codes 404 then 500 give
            // <error-code>500</error-code>.
            Iterator<Element> errpIt = rootNode.elementIterator("error-page");
            while (errpIt.hasNext()) {
                Element connElem = errpIt.next();
                List<Element> elemList = connElem.elements();
                for (Element elem : elemList) {
                    if (elem.getName().equalsIgnoreCase("error-code")) {
                        errorCode = elem.getTextTrim();
                        result = "<error-code>" + errorCode + "</error-code>";
                    }
                }

            }
            // Any error-code at all counts as success; which codes are present is not checked.
            if (errorCode != null) {
                errPageLineCheck.setState(SUCCESS);
                errPageLineCheck.setCheckResult(result);
            } else {
                errPageLineCheck.setState(NOTFOUND);
                result = null;
                errPageLineCheck.setCheckResult(result);
            }
            // listToJson is called twice on the same Check; element 1 is passed as the state and
            // element 0 as the result.
            errPageLine = setBaselineInfo(CheckCategory.ERRORPAGE_REDIRECT, CheckItem.TC_ERROR_PAGE, Utils.listToJson(errPageLineCheck)[1],Utils.listToJson(errPageLineCheck)[0] , address);
        } catch (Exception e) {
            log.error("getTcErrorPage error:{}", ThrowableUtil.stackTraceToString(e));
        }

        lineList.add(errPageLine);
        return lineList;
    }

    /**
     * 获取日志信息
     *
     * @param path
     * @return
     * @throws DocumentException
     */

    private String getTcLogInfo(String path) throws DocumentException {

        File file = new File(path);
        Element root = this.readXml(file);

        // Only the first Service, Engine, Host and Valve are followed; a missing element gives
        // null and a NullPointerException, as does the null root readXml returns when the file
        // cannot be read.
        Element valve = root.element(SERVICE).element("Engine").element("Host").element("Valve");

        StringBuilder sb = new StringBuilder();
        @SuppressWarnings("unchecked")
        List<Attribute> list = valve.attributes();

        Iterator<Attribute> it = list.iterator();
        while (it.hasNext()) {
            Attribute attr = it.next();
            // Each attribute becomes name=value followed by a space. Example: className=A and
            // directory=logs give <className=A directory=logs />.
            sb.append(attr.getName() + "=" + attr.getValue() + " ");
        }

        String result = "<" + sb.toString() + "/>";

        return result;
    }

    /**
     * 读取xml文件并返回根节点
     *
     * @param file
     * @return
     */
    public Element readXml(File file) {

        // Any read or parse failure is logged and null is returned, so callers must expect a null
        // root.
        SAXReader sax = createSaxReader();
        try {
            Document document = sax.read(file);
            return document.getRootElement();

        } catch (Exception e) {
            log.error("read xml error: {}", ThrowableUtil.stackTraceToString(e));
        }
        return null;

    }

    /**
     * 创建不解析外部实体的SAXReader
     *
     * @return
     */
    private SAXReader createSaxReader() {
        SAXReader reader = new SAXReader();
        try {
            // The three features turn off external general entities, external parameter entities
            // and loading of external DTDs; if the parser rejects one, the error is logged and the
            // reader is still returned.
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (SAXException e) {
            log.error("set xml feature error: {}", ThrowableUtil.stackTraceToString(e));
        }
        return reader;
    }

    /**
     * 检查server.xml文件中<Valve>标签的属性配置
     *
     * @return
     */
    private List<BaseLineRequest> getTcLog(String addr) {
        List<BaseLineRequest> lineList = new ArrayList<>();

        String path = addr + "conf" + File.separator + SERVERXML;
        String result = null;

        // Two Checks with the same text are kept in step: they get the same result and state and
        // become the CUSTUM_LOG and ERROR_LOG records.
        Check logConfiglineCheck = new Check();
        logConfiglineCheck.setCheckId("1");
        logConfiglineCheck.setDesc("检查server.xml文件中<valve classname='org.apache.catalina.valves.AccessLogValve'" +
                "Directory='logs' prefix='localhost_access_log.' Suffix='.txt' Pattern='common' resloveHosts='false'/>" +
                "是否存在该内容；示例：<valve classname='org.apache.catalina.valves.AccessLogValve' Directory='logs' prefix='localhost_access_log.' Suffix='.txt' Pattern='common' resloveHosts='false'/>");
        logConfiglineCheck.setState(NOTFOUND);


        Check errorLogConfiglineCheck = new Check();
        errorLogConfiglineCheck.setCheckId("1");
        errorLogConfiglineCheck.setDesc("检查server.xml文件中<valve classname='org.apache.catalina.valves.AccessLogValve'" +
                "Directory='logs' prefix='localhost_access_log.' Suffix='.txt' Pattern='common' resloveHosts='false'/>" +
                "是否存在该内容；示例：<valve classname='org.apache.catalina.valves.AccessLogValve' Directory='logs' prefix='localhost_access_log.' Suffix='.txt' Pattern='common' resloveHosts='false'/>");
        errorLogConfiglineCheck.setState(NOTFOUND);

        try {
            // getTcLogInfo runs twice here. Its string is at least </>, so the length test never
            // yields null; a missing file or element throws instead, and both checks become error.
            result = getTcLogInfo(path).length() > 0 ? getTcLogInfo(path) : null;
            logConfiglineCheck.setCheckResult(result);
            errorLogConfiglineCheck.setCheckResult(result);
        } catch (Exception e) {
            logConfiglineCheck.setState(ERROR);
            errorLogConfiglineCheck.setState(ERROR);
            logConfiglineCheck.setCheckResult(null);
            errorLogConfiglineCheck.setCheckResult(null);
            log.error("read serverfile error , error: {}", ThrowableUtil.stackTraceToString(e));
        }

        // After a failure the result stays null, so error remains; otherwise both checks become
        // success.
        if (result != null) {
            logConfiglineCheck.setState(SUCCESS);
            errorLogConfiglineCheck.setState(SUCCESS);
        }
        BaseLineRequest logConfigline = null;
        BaseLineRequest logPatternLine = null;

        try {
            logConfigline = setBaselineInfo(CheckCategory.LOG, CheckItem.CUSTUM_LOG, Utils.listToJson(logConfiglineCheck)[1],Utils.listToJson(logConfiglineCheck)[0],addr);
            logPatternLine = setBaselineInfo(CheckCategory.LOG, CheckItem.ERROR_LOG, Utils.listToJson(errorLogConfiglineCheck)[1], Utils.listToJson(errorLogConfiglineCheck)[0], addr);
            // Unlike the other checks, these two records also receive the install path through
            // setIpAddr.
            logConfigline.setIpAddr(addr);
            logPatternLine.setIpAddr(addr);
            // Both records are added together; if building either one throws, the list comes back
            // empty.
            lineList.add(logConfigline);
            lineList.add(logPatternLine);
        } catch (Exception e) {
            log.error("read server file error , error: {}", ThrowableUtil.stackTraceToString(e));

        }
        return lineList;
    }


    /**
     * 检查server.xml文件中确认HTTP协议端口是否为8080端口 、检查最大和最小连接数
     *
     * @return
     */
    public List<BaseLineRequest> getTcPortAndConnCount(String address) {
        List<BaseLineRequest> lineList = new ArrayList<>();
        String sepa = File.separator;
        SAXReader reader = createSaxReader();


        BaseLineRequest portLine = null;
        String port = null;
        String min = null;
        String max = null;

        BaseLineRequest connCountLine = null;

        Check portCheck = new Check();
        portCheck.setCheckId("1");
        portCheck.setDesc("检查server.xml文件中HTTP协议的端口设置不为8080并返回；示例：8081");

        // The minimum and maximum thread checks share one CONN_COUNT record, with ids 2 and 1.
        Check minConnectCheck = new Check();
        Check maxConnectCheck = new Check();
        minConnectCheck.setCheckId("2");
        minConnectCheck.setDesc("检查server.xml文件中是否存在minThreads=\"25\"配置；示例：25");

        maxConnectCheck.setCheckId("1");
        maxConnectCheck.setDesc("检查server.xml文件中是否存在maxSpareThreads=\"75\"配置；示例：75");
        try {
            Document document = reader.read(new File(address + "conf" + sepa + SERVERXML));

            Element rootNode = document.getRootElement();
            // Every Service is scanned; in each, only the first HTTP Connector is read, and a
            // later Service overwrites port, min and max.
            Iterator<Element> serviceIt = rootNode.elementIterator(SERVICE);

            while (serviceIt.hasNext()) {

                Element serviceElem = serviceIt.next();

                Iterator<Element> connIt = serviceElem.elementIterator("Connector");

                while (connIt.hasNext()) {
                    Element connElem = connIt.next();
                    // This matches protocol values containing "http/", case-insensitive, such as
                    // "HTTP/1.1". A Connector without a protocol attribute speaks HTTP/1.1.
                    int protocolIndex = connElem.attributeValue("protocol", "HTTP/1.1").toLowerCase().indexOf("http/");
                    // Protocol class names such as org.apache.coyote.http11.Http11NioProtocol hold
                    // no http/ and are skipped, as AJP/1.3 is.
                    if (protocolIndex != -1) {
                        port = connElem.attributeValue("port");
                        // minThreads and maxSpareThreads are kept as raw strings; their values are
                        // not compared with anything.
                        min = connElem.attributeValue(MINTHREADS);
                        max = connElem.attributeValue(MAXSPARETHREADS);
                        // States set in this branch are interim, because foundState overwrites all
                        // three after the loop; every branch breaks, ending the scan of this
                        // Service's connectors.
                        if (min != null) {
                            minConnectCheck.setState(SUCCESS);
                            break;
                        } else if (max != null) {
                            maxConnectCheck.setState(SUCCESS);
                            break;
                        }
                        if (port != null) {
                            portCheck.setState(SUCCESS);
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            minConnectCheck.setState(ERROR);
            maxConnectCheck.setState(ERROR);
            portCheck.setState(ERROR);
            log.error("read server file error , error: {}", ThrowableUtil.stackTraceToString(e));
        }
        // The three states are recomputed from the captured values: SUCCESS when a value was
        // found, NOTFOUND when it is null, unless server.xml could not be read (ERROR).
        try {
            portCheck.setCheckResult(port);

            minConnectCheck.setCheckResult(min);
            maxConnectCheck.setCheckResult(max);
            portCheck.setState(foundState(port, portCheck));
            minConnectCheck.setState(foundState(min, minConnectCheck));
            maxConnectCheck.setState(foundState(max, maxConnectCheck));
            // Passing both thread checks to listToJson in one call puts them into a single record.
            portLine = setBaselineInfo(CheckCategory.MANAGER_PORT,CheckItem.HTTP_REQUEST_PROT,Utils.listToJson(portCheck)[1],Utils.listToJson(portCheck)[0],address);
            connCountLine = setBaselineInfo(CheckCategory.LINKNUM, CheckItem.CONN_COUNT,Utils.listToJson(minConnectCheck, maxConnectCheck)[1] , Utils.listToJson(minConnectCheck, maxConnectCheck)[0], address);
        } catch (Exception e) {
            log.error("getTcPortAndConnCount, error: {}", ThrowableUtil.stackTraceToString(e));
        }

        // A record that was not built stays null and is still added.
        lineList.add(portLine);
        lineList.add(connCountLine);
        return lineList;
    }

    /**
     * 检查server.xml文件中Connector、SSLHostConfig或Certificate是否配置了keystoreFile
     *
     * @return
     */
    public List<BaseLineRequest> getTcIsHttps(String address) {
        List<BaseLineRequest> lineList = new ArrayList<>();
        String sepa = File.separator;
        SAXReader reader = createSaxReader();

        // Collects keystoreFile=value text; two appended values are not separated.
        StringBuilder keystoreFile = new StringBuilder();
        String keystoreValue = null;

        Check httpscheck = new Check();
        httpscheck.setCheckId("1");
        httpscheck.setDesc("检查server.xml文件中是否配置keystoreFile SSL证书文件路径；示例：keystoreFile=”/path/to/my/keystore”");

        try {
            Document document = reader.read(new File(address + "conf" + sepa + SERVERXML));
            Element rootNode = document.getRootElement();

            Iterator<Element> serviceIt = rootNode.elementIterator(SERVICE);

            while (serviceIt.hasNext()) {
                Element serviceElem = serviceIt.next();
                Iterator<Element> connIt = serviceElem.elementIterator("Connector");
                // The value is looked for on the Connector, then on each SSLHostConfig, then on
                // each Certificate inside it; each break leaves only the innermost loop it sits
                // in.
                while (connIt.hasNext()) {
                    Element nextElem = connIt.next();
                    Iterator<Element> sslIt = nextElem.elementIterator("SSLHostConfig");
                    keystoreValue = nextElem.attributeValue("keystoreFile");

                    if (keystoreValue != "" && keystoreValue != null) {
                        keystoreFile.append("keystoreFile=").append(keystoreValue);
                        break;
                    } else {
                        while (sslIt.hasNext()) {
                            Element cerElem = sslIt.next();
                            Iterator<Element> cerElemIt = cerElem.elementIterator("Certificate");
                            keystoreValue = cerElem.attributeValue("keystoreFile");

                            if (keystoreValue != "" && keystoreValue != null) {
                                keystoreFile.append("keystoreFile=").append(keystoreValue);
                                break;
                            } else {
                                while (cerElemIt.hasNext()) {
                                    Element reElem = cerElemIt.next();
                                    keystoreValue = reElem.attributeValue("keystoreFile");
                                    if (keystoreValue != "" && keystoreValue != null) {
                                        keystoreFile.append("keystoreFile=").append(keystoreValue);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }

                // keystoreValue holds the result of the last attribute lookup, so the Service scan
                // stops once that lookup in a Service found a value.
                if (keystoreValue != null) {
                    break;
                }
            }
            // Success needs a / somewhere in the collected text, so a path written only with
            // backslashes counts as not found; with nothing collected the result is the text null.
            if (keystoreFile.toString().indexOf('/') != -1) {
                httpscheck.setState(SUCCESS);
            } else {
                keystoreFile.append("null");
                httpscheck.setState(NOTFOUND);
            }
            httpscheck.setCheckResult(keystoreFile.toString());
        } catch (Exception e) {
            httpscheck.setState(ERROR);
            httpscheck.setCheckResult(null);
            log.error("getTcIsHttps error , error: {}", ThrowableUtil.stackTraceToString(e));
        }
        try {
            lineList.add(setBaselineInfo(CheckCategory.HTTP_ENCRYPTION_PROTOCOL
                    , CheckItem.IS_HTTPS, Utils.listToJson(httpscheck)[1] , Utils.listToJson( httpscheck)[0], address));
        } catch (Exception e) {
            log.error("getTcIsHttps, error: {}", ThrowableUtil.stackTraceToString(e));

        }
        return lineList;
    }

    /**
     * SUCCESS for a value found, else NOTFOUND, unless the check already holds ERROR because its
     * file could not be read.
     */
    private String foundState(String value, Check check) {
        // Example: value 8081 gives success; null on a check already in error stays error; null
        // otherwise gives notfound.
        return value != null ? SUCCESS : ERROR.equals(check.getState()) ? ERROR : NOTFOUND;
    }

    /**
     * 检查$TOMCAT_HOME/conf/web.xml文件中Listings参数的配置
     *
     * @return
     */
    public List<BaseLineRequest> getTcListings(String address) {
        List<BaseLineRequest> lineList = new ArrayList<>();
        String sepa = File.separator;

        SAXReader reader = createSaxReader();
        String dirList = null;
        BaseLineRequest line = null;

        Check lineCheck = new Check();
        lineCheck.setCheckId("1");
        lineCheck.setDesc("检查web.xml文件中listings配置并返回；示例：false");
        try {
            Document document = reader.read(new File(address + "conf" + sepa + WEBFILENAME));
            Element rootNode = document.getRootElement();
            Iterator<Element> servletIt = rootNode.elementIterator("servlet");

            // Only the first servlet element is examined, so listings set on a later servlet is
            // not seen.
            if (servletIt.hasNext()) {
                Element servletElem = servletIt.next();
                Iterator<Element> initIt = servletElem.elementIterator("init-param");
                while (initIt.hasNext()) {
                    Element initElem = initIt.next();
                    // An init-param without param-name makes element return null; the resulting
                    // NullPointerException is not a DocumentException, so it leaves this method.
                    if (initElem.element("param-name").getTextTrim().equals("listings")) {
                        dirList = initElem.elementText("param-value");
                        break;
                    }
                }
                if (dirList==null){
                    lineCheck.setState(NOTFOUND);
                }
            }
        } catch (DocumentException e) {
            log.error("getTcListings error , error: {}", ThrowableUtil.stackTraceToString(e));
            lineCheck.setState(ERROR);
        }
        try {
            // The listings value is reported as written, such as false, without being parsed;
            // state then comes from foundState.
            lineCheck.setCheckResult(dirList);
            lineCheck.setState(foundState(dirList, lineCheck));
            line = setBaselineInfo(CheckCategory.DIR_LIST,CheckItem.IS_SHOW_DIR,Utils.listToJson(lineCheck)[1],Utils.listToJson(lineCheck)[0],address);
        } catch (Exception e) {
            log.error("getTcListings, error: {}", ThrowableUtil.stackTraceToString(e));
        }
        lineList.add(line);
        return lineList;
    }

    /**
     * 检查$TOMCAT_HOME/conf/web.xml文件中readonly参数的配置
     *
     * @return
     */
    public List<BaseLineRequest> getTcDisBadHttp(String address) {
        List<BaseLineRequest> lineList = new ArrayList<>();
        String sepa = File.separator;

        SAXReader reader = createSaxReader();
        String disBadHttpMethod = null;
        BaseLineRequest httpLine = null;

        Check httpLineCheck = new Check();
        httpLineCheck.setCheckId("1");
        httpLineCheck.setDesc("检查web.xml文件中readonly配置并返回；示例：true");
        try {
            Document document = reader.read(new File(address + "conf" + sepa + WEBFILENAME));
            Element rootNode = document.getRootElement();
            Iterator<Element> servletIt = rootNode.elementIterator("servlet");

            // Servlets are scanned until one whose servlet-class contains DefaultServlet yields a
            // readonly value; a servlet without servlet-class throws a NullPointerException that
            // leaves this method.
            while (servletIt.hasNext()) {
                Element servletElem = servletIt.next();
                if (servletElem.element("servlet-class").getTextTrim().indexOf("DefaultServlet") != -1) {
                    Iterator<Element> initIt = servletElem.elementIterator("init-param");
                    while (initIt.hasNext()) {
                        Element initElem = initIt.next();
                        if (initElem.element("param-name").getTextTrim().equals("readonly")) {
                            // The value is trimmed, so a missing param-value, which gives null,
                            // throws here.
                            disBadHttpMethod = initElem.elementText("param-value").trim();
                            break;
                        }
                    }
                    if (disBadHttpMethod != null) {
                        break;
                    }
                } else {
                    // This notfound is interim and is overwritten by foundState below.
                    httpLineCheck.setState(NOTFOUND);
                }
            }
        } catch (DocumentException e) {
            httpLineCheck.setState(ERROR);
            log.error("getTcDisBadHttp error , error: {}", ThrowableUtil.stackTraceToString(e));
        }
        try {
            httpLineCheck.setCheckResult(disBadHttpMethod);
            httpLineCheck.setState(foundState(disBadHttpMethod, httpLineCheck));
            httpLine = setBaselineInfo(CheckCategory.HTTP_METHOD,CheckItem.DIS_PUT_DELETE,Utils.listToJson(httpLineCheck)[1],Utils.listToJson(httpLineCheck)[0],address);
        } catch (Exception e) {
            log.error("getTcDisBadHttp error , error: {}", ThrowableUtil.stackTraceToString(e));
        }
        lineList.add(httpLine);
        return lineList;
    }

    /**
     * 检查webapps下是否存在manager目录，以及tomcat-users.xml文件中用户角色配置
     *
     * @return
     */
    public List<BaseLineRequest> getTcUsersInfo(String address) {
        List<BaseLineRequest> lineList = new ArrayList<>();

        String sepa = File.separator;
        SAXReader reader = createSaxReader();
        StringBuilder sbUsers = new StringBuilder();

        String managerExists = null;
        BaseLineRequest rolesLine = null;
        BaseLineRequest disManagerLine = null;

        // 判断是否存在manager目录
        Check disManagerLineCheck = new Check();
        disManagerLineCheck.setCheckId("1");
        disManagerLineCheck.setDesc("检查$CATALINA_HOME/webapps/目录中是否存在manager文件夹；示例：false");

        // Only the presence of webapps/manager under the install is tested: present gives success
        // with result true, absent gives notfound with false.
        File file = new File(address + "webapps" + sepa +"manager");
        if (file.exists()) {
            managerExists = "true";
            disManagerLineCheck.setState(SUCCESS);
        } else {
            managerExists = FALSE;
            disManagerLineCheck.setState(NOTFOUND);
        }

        String existJson = null;
        try {
            // managerExists holds no space, so the split returns it unchanged.
            existJson = managerExists.split(" ")[0];
            disManagerLineCheck.setCheckResult(existJson);
            disManagerLine = setBaselineInfo(CheckCategory.AUTHORIZATION, CheckItem.DIS_MGR,Utils.listToJson(disManagerLineCheck)[1],Utils.listToJson(disManagerLineCheck)[0],address);
        } catch (Exception e) {
            log.error("getDisManagerLineInfo error , error: {}", ThrowableUtil.stackTraceToString(e));
        }
        Check rolesLineCheck = new Check();
        rolesLineCheck.setCheckId("1");
        rolesLineCheck.setDesc("检查tomcat-users.xml文件中tomcat账号是否存在manager权限并返回；示例：admin,manager");
        // 判断用户角色
        try {
            Document document = reader.read(new File(address + "conf" + sepa +"tomcat-users.xml"));
            Element rootNode = document.getRootElement();
            Iterator<Element> userIt = rootNode.elementIterator("user");

            String role = null;
            while (userIt.hasNext()) {
                Element userElem = userIt.next();

                // Every user's roles attribute is appended with a comma, and users without roles
                // are skipped. Example: roles admin,manager and tomcat give admin,manager,tomcat
                // once the trailing comma is cut.
                role = userElem.attributeValue("roles");
                if (role != null && role != "") {
                    sbUsers.append(role).append(",");
                }
            }
            String result = sbUsers.toString();

            if (!result.isEmpty()) {
                rolesLineCheck.setCheckResult(result.substring(0, result.length() - 1));
                rolesLineCheck.setState(SUCCESS);
            } else {
                rolesLineCheck.setState(NOTFOUND);
                rolesLineCheck.setCheckResult(null);
            }

            rolesLine = setBaselineInfo(CheckCategory.AUTHORIZATION, CheckItem.ROLES_LIST,Utils.listToJson(rolesLineCheck)[1],Utils.listToJson(rolesLineCheck)[0],address);
        } catch (Exception e) {
            log.error("getTcUsersInfo error , error: {}", ThrowableUtil.stackTraceToString(e));
            // On any failure the roles record is still built, with state error and result error.
            rolesLineCheck.setState(ERROR);
            rolesLineCheck.setCheckResult("error");
            try {
                rolesLine = setBaselineInfo(CheckCategory.AUTHORIZATION, CheckItem.ROLES_LIST,Utils.listToJson(rolesLineCheck)[1],Utils.listToJson(rolesLineCheck)[0],address);
            } catch (Exception e1) {
                log.error("getTcUsersInfo error , error: {}", ThrowableUtil.stackTraceToString(e1));
            }

        }
        // The roles record comes first, then the manager record; either may be null if building it
        // threw.
        lineList.add(rolesLine);
        lineList.add(disManagerLine);

        return lineList;

    }

    /**
     * TC基线巡检结果封装
     *
     * @param ctg
     * @param item
     * @param state
     * @param result
     * @param uid
     * @return
     */
    public BaseLineRequest setBaselineInfo(CheckCategory ctg, CheckItem item, String state, String result, String uid) {
        BaseLineRequest baseLine = new BaseLineRequest();
        baseLine.setType("mw");
        // The install path serves as both the uid suffix and the base path, so records from one
        // install share a uid; type is always mw.
        baseLine.setUid("tomcat:"+uid);
        baseLine.setCheckCategory(ctg);
        baseLine.setCheckItem(item);
        baseLine.setBasePath(uid);
        baseLine.setState(state);
        baseLine.setCheckResult(result);
        return baseLine;
    }

    /**
     * 确认Tomcat使用非root权限，通过ps进程信息获取运行tomcat的用户
     *
     * @return
     */
    public List<BaseLineRequest> getTcRunAsUserByLinux(String address) {
        List<BaseLineRequest> lineList = new ArrayList<>();
        String checkResult = null;
        BaseLineRequest securityBaseLine = null;
        String sUser = null;

        Check securityBaseLineCheck = new Check();
        securityBaseLineCheck.setCheckId("1");
        securityBaseLineCheck.setDesc("查看当前系统的 tomcat 进程，确认程序启动时使用的身份不为root用户；示例：tomcat");
        try {
            // ps runs again for each install instead of reusing the output of the install scan.
            String cmd = "/bin/ps -ef | grep tomcat";
            Utils.ExecReturn execReturn = Utils.exec(new String[]{"sh", "-c", cmd});
            if (execReturn.exitCode == 0) {
                String[] lineAry = execReturn.stdout.split("\n");
                boolean bool = true;
                for (int i = 0; i < lineAry.length && bool; i++) {
                    if (lineAry[i].isEmpty()) {
                        continue;
                    }
                    // The first non-empty line containing the install path, trailing slash
                    // included, is used; for -Dcatalina.base=/opt/tc the text /opt/tc/ has to
                    // appear elsewhere on the line, for example in /opt/tc/bin/bootstrap.jar.
                    if (lineAry[i].indexOf(address) != -1) {
                        String[] inLineAry = lineAry[i].split(" ");
                        // 取该进程行的第一列作为运行用户
                        for (int j = 0; j < inLineAry.length && bool && !inLineAry[j].isEmpty(); j++) {
                            sUser = inLineAry[j];
                            bool = false;
                        }
                    }
                }
                // Success is set whenever ps exits with 0, even when no line matched and the user
                // is null; a non-zero exit leaves the state unset.
                checkResult = sUser;
                securityBaseLineCheck.setState(SUCCESS);
            }
        } catch (Exception e) {
            securityBaseLineCheck.setState(ERROR);
            log.error("getTcRunAsUserByLinux error , error: {}", ThrowableUtil.stackTraceToString(e));
        }
        try {
            securityBaseLineCheck.setCheckResult(checkResult);
            securityBaseLine = setBaselineInfo(CheckCategory.ACCOUNT, CheckItem.TC_RUN_USER,Utils.listToJson(securityBaseLineCheck)[1],Utils.listToJson(securityBaseLineCheck)[0],address);
        } catch (Exception e) {
            log.error("getTcRunAsUserByLinux error , error: {}", ThrowableUtil.stackTraceToString(e));
        }
        lineList.add(securityBaseLine);
        return lineList;
    }
}
