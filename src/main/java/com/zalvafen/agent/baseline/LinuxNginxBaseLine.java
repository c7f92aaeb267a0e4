/*
 * Finds a running nginx master process on Linux, works out its binary and configuration file, and
 * scans that one file line by line to build baseline check results. The constructor fills the
 * shared state (nginxExists, basePath, baseDir), and every check method reads baseDir again on its
 * own. Each check turns what it finds into Check objects and wraps them into BaseLineRequest
 * records through addBaselineInfo or setBaselineInfo, and getNginxForLinuxBaseLineInfo runs the
 * five check groups in order. Each record's basePath comes from running the binary's config test
 * again. File read failures become ERROR checks rather than exceptions.
 */
package com.zalvafen.agent.baseline;

import com.galtaria.seccore.request.dto.BaseLineRequest;
import com.galtaria.seccore.request.dto.Check;
import com.galtaria.seccore.request.dto.CheckCategory;
import com.galtaria.seccore.request.dto.CheckItem;
import com.zalvafen.agent.util.Utils;

import io.netty.util.internal.StringUtil;
import io.netty.util.internal.ThrowableUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LinuxNginxBaseLine {

    private static final Logger log = LoggerFactory.getLogger(LinuxNginxBaseLine.class);
    private boolean nginxExists;

    private String basePath = "";

    private String baseDir = "";

    private final String SUCCESS = "success";

    private final String ERROR = "error";

    private final String TRUE = "true";

    private final String FALSE = "false";


    /**
     * Reports only what the constructor found; nothing later updates the flag.
     */
    public boolean isExistNginx() {
        return nginxExists;
    }

    /**
     * The state is filled here and read by every check. nginxExists says whether a master process
     * was found. basePath holds the nginx binary and baseDir the config file path. When nothing
     * matches, baseDir stays "" and every file read fails.
     */
    public LinuxNginxBaseLine() {
        nginxExists = false;
        try {
            // Detection runs only when the system name contains LINUX; otherwise every field keeps
            // its initial value and nginxExists stays false.
            if (Utils.getSystemName().indexOf("LINUX") != -1) {
                // The pipe needs a shell, and the grep command itself shows up in the ps output,
                // which is why each line is later tested against this exact command text.
                Utils.ExecReturn ret = Utils.exec(new String[]{"sh", "-c", "ps -ef | grep nginx | grep 'master process'"});
                if (ret.exitCode == 0) {
                    String[] strs = ret.stdout.split("\n");
                    String url = "";
                    // Element 0 is the empty text before the first line of the ps output.
                    for (int i = 1; i < strs.length; i++) {
                        String str = strs[i];
                        // Takes the text after the first "process"; for example "... nginx: master
                        // process /usr/sbin/nginx -c /etc/nginx/nginx.conf" gives "/usr/sbin/nginx
                        // -c /etc/nginx/nginx.conf".
                        String path = str.split("process")[1].trim();
                        // A bare path with no "./" and no "-c" is taken as the binary, its config
                        // file is found by running it with -t, and the return stops at this first
                        // match.
                        if (str.indexOf("sh -c ps -ef | grep nginx | grep 'master process'") == -1 && path.indexOf("./") == -1 && path.indexOf("-c") == -1) {
                            basePath = path;
                            nginxExists = true;
                            url = getNginxConf();
                            baseDir = url;
                            return;
                        } else {
                            // Lines with "-c" are handled here without leaving the loop, so a
                            // later matching line can overwrite basePath and baseDir.
                            nginxService(path, str);
                        }
                    }
                }
            }
        } catch (Exception e) {
            log.error("[isExistNginx] error: {}", ThrowableUtil.stackTraceToString(e));
        }
    }

    public String getNginxConf() {
        String url = "";
        try {
            // nginx -t writes its report to stderr, so both exit codes parse stderr the same way.
            Utils.ExecReturn ret1 = Utils.exec(new String[]{"sh", "-c", basePath + " -t"});
            if (ret1.exitCode == 0) {
                String[] arr = ret1.stderr.split("\n");
                // Takes the fourth space-separated word of the last stderr line; "nginx:
                // configuration file /etc/nginx/nginx.conf test is successful" yields
                // "/etc/nginx/nginx.conf". Any failure is logged and "" is returned.
                url = arr[arr.length - 1].split(" ")[3];
            } else {
                String[] arr = ret1.stderr.split("\n");
                url = arr[arr.length - 1].split(" ")[3];
            }
        } catch (Exception e) {
            log.error("getNginxConf error: {}", ThrowableUtil.stackTraceToString(e));
        }
        return url;
    }


    public void nginxService(String path, String str) {
        try {
            if (path.indexOf("-c") > -1 && path.indexOf("./") == -1 && str.indexOf("sh -c ps -ef | grep nginx | grep 'master process'") == -1) {
                nginxExists = true;
                // For "/usr/sbin/nginx -c /etc/nginx/nginx.conf" the words are the binary, "-c"
                // and the config path. With fewer than three words, the next line throws after
                // basePath and nginxExists are already set, so baseDir stays unchanged.
                basePath = path.split(" ")[0];
                baseDir = path.split(" ")[2];
            }
        } catch (Exception e) {
            log.error("nginxService error: {}", ThrowableUtil.stackTraceToString(e));
        }
    }


    /**
     * 获取LinuxNginx基线检查信息
     */
    public List<BaseLineRequest> getNginxForLinuxBaseLineInfo() {
        // Each group adds one record when wrapping succeeds and none when it throws, except the
        // hidden-version check, which always adds one.
        List<BaseLineRequest> nginxBaseLineList = new ArrayList<>();
        nginxBaseLineList.addAll(getLinuxNginxLog());
        nginxBaseLineList.addAll(getLinuxNginxLimitTime());
        nginxBaseLineList.addAll(getLinuxNginxLimitDownload());
        nginxBaseLineList.add(getLinuxNginxHiddenVersion());
        nginxBaseLineList.addAll(getErrorPage());
        return nginxBaseLineList;
    }


    /**
     * 审计配置是否为access error_log开启，开启为true，关闭/缺失为false
     */
    public List<BaseLineRequest> getLinuxNginxLog() {
        List<BaseLineRequest> baseLineRequests = new ArrayList<>();
        File file = new File(baseDir);
        Check accessCheck = new Check();
        Check errorCheck = new Check();

        accessCheck.setCheckId("2");
        accessCheck.setState(SUCCESS);
        errorCheck.setState(SUCCESS);
        errorCheck.setDesc("检查nginx.conf文件中是否存在error_log配置；示例：true");
        errorCheck.setCheckId("1");
        accessCheck.setDesc("检查nginx.conf文件中是否存在access_log配置；示例：true");

        try (FileReader fr = new FileReader(file);
             BufferedReader br = new BufferedReader(fr)) {
            StringBuilder getLog = new StringBuilder();
            String str;
            while ((str = br.readLine()) != null) {
                // The keyword test looks at the raw line, but the final test looks at the text
                // left after getStr drops any trailing comment. So "root x; # access_log y" adds
                // only "root x;" and does not count.
                if ((str.indexOf("error_log") != -1 || str.indexOf("access_log") != -1) && !str.trim().startsWith("#")) {
                    str = getStr(str);
                    getLog.append(str.trim()).append(",");

                }
            }
            // The placeholder contains neither keyword, so an empty scan gives false for both
            // checks.
            if (getLog.length() == 0) {
                getLog.append("未开启");
            }

            // This checks only whether the directive is present; its arguments are not inspected.
            if (getLog.toString().indexOf("access_log") != -1) {
                accessCheck.setCheckResult(TRUE);
            } else {
                accessCheck.setCheckResult(FALSE);
            }
            if (getLog.toString().indexOf("error_log") != -1) {
                errorCheck.setCheckResult(TRUE);
            } else {
                errorCheck.setCheckResult(FALSE);
            }
        } catch (Exception e) {
            // Reached when baseDir cannot be opened, for example when it is "" because no config
            // file was found. Both checks then carry a null result with ERROR state.
            accessCheck.setCheckResult(null);
            accessCheck.setState(ERROR);
            errorCheck.setCheckResult(null);
            errorCheck.setState(ERROR);
            log.error("getLinuxNginxLog error: {}", ThrowableUtil.stackTraceToString(e));
        }

        try {
            // Element 1 of listToJson's array goes in as the state and element 0 as the result. An
            // exception here leaves the list empty, so this group adds nothing.
            baseLineRequests = addBaselineInfo(CheckCategory.LOG, CheckItem.CURRENT_CONFIGURATION_AUDITING, Utils.listToJson(accessCheck, errorCheck)[1],
                    Utils.listToJson(accessCheck, errorCheck)[0], baseLineRequests);
        } catch (Exception e) {
            log.error("getLinuxNginxLog error: {}", ThrowableUtil.stackTraceToString(e));
        }

        return baseLineRequests;
    }

    private String getInstallPath() {
        String path = getNginxConf();
        // Keeps everything before the first "/nginx"; "/usr/local/nginx/conf/nginx.conf" gives
        // "/usr/local". If the path is "" or lacks "/nginx", indexOf returns -1 and substring
        // throws, which the callers catch.
        return path.substring(0, path.indexOf("/nginx"));
    }


    /**
     * 检查配置文件中是否配置了以下超时时间
     * client_body_timeout
     * client_header_timeout
     * keepalive_timeout
     * send_timeout
     */
    public List<BaseLineRequest> getLinuxNginxLimitTime() {
        List<BaseLineRequest> requestList = new ArrayList<>();
        String line = "";
        StringBuilder str = new StringBuilder();
        File file = new File(baseDir);

        Check bodyCheck = new Check();
        Check headCheck = new Check();
        Check keepCheck = new Check();
        Check sendCheck = new Check();

        bodyCheck.setCheckId("1");
        bodyCheck.setDesc("是否配置client_body_timeout超时时间；示例：true");
        bodyCheck.setState(SUCCESS);

        keepCheck.setCheckId("3");
        keepCheck.setDesc("是否配置keepalive_timeout超时时间；示例：true");
        keepCheck.setState(SUCCESS);

        headCheck.setState(SUCCESS);
        headCheck.setDesc("是否配置client_header_timeout超时时间；示例：true");
        headCheck.setCheckId("2");

        sendCheck.setCheckId("4");
        sendCheck.setDesc("是否配置send_timeout超时时间；示例：true");
        sendCheck.setState(SUCCESS);
        try (FileReader fr = new FileReader(file);
             BufferedReader br = new BufferedReader(fr)) {
            while ((line = br.readLine()) != null) {
                // Matching is by substring anywhere in the uncommented part of the line, so any
                // directive whose name contains one of these words also counts.
                if ((line.indexOf("client_body_timeout") != -1 || line.indexOf("client_header_timeout") != -1
                        || line.indexOf("keepalive_timeout") != -1 || line.indexOf("send_timeout") != -1) && !line.trim().startsWith("#")) {
                    line = getStr(line);
                    str.append(line.trim()).append(",");
                }
            }
            br.close();

            if (str.length() == 0) {
                str.append("未设置");
            }
            if (str.toString().indexOf("client_body_timeout") != -1) {
                bodyCheck.setCheckResult(TRUE);
            } else {
                bodyCheck.setCheckResult(FALSE);
            }
            if (str.toString().indexOf("client_header_timeout") != -1) {
                headCheck.setCheckResult(TRUE);
            } else {
                headCheck.setCheckResult(FALSE);
            }
            if (str.toString().indexOf("keepalive_timeout") != -1) {
                keepCheck.setCheckResult(TRUE);
            } else {
                keepCheck.setCheckResult(FALSE);
            }
            if (str.toString().indexOf("send_timeout") != -1) {
                sendCheck.setCheckResult(TRUE);
            } else {
                sendCheck.setCheckResult(FALSE);
            }
        } catch (Exception e) {
            bodyCheck.setCheckResult(null);
            bodyCheck.setState(ERROR);
            keepCheck.setCheckResult(null);
            keepCheck.setState(ERROR);
            sendCheck.setCheckResult(null);
            sendCheck.setState(ERROR);
            headCheck.setCheckResult(null);
            headCheck.setState(ERROR);
            log.error("getLinuxNginxLimitTime error: {}", ThrowableUtil.stackTraceToString(e));
        }
        try {
            // The checks are passed in the order body, keepalive, send, header, so their ids read
            // 1, 3, 4, 2.
            requestList = addBaselineInfo(CheckCategory.CONN_TIMEOUT, CheckItem.CURRENT_CLIENT_TIME, Utils.listToJson(bodyCheck, keepCheck,
                    sendCheck, headCheck)[1], Utils.listToJson(bodyCheck, keepCheck, sendCheck, headCheck)[0], requestList);
        } catch (Exception e) {
            log.error("getLinuxNginxLimitTime error: {}", ThrowableUtil.stackTraceToString(e));
        }

        return requestList;
    }

    /**
     * 检查配置文件中limit_conn和limit_rate是否存在
     */
    public List<BaseLineRequest> getLinuxNginxLimitDownload() {

        List<BaseLineRequest> getNginxLimitDownload = new ArrayList<>();

        String line = "";
        StringBuilder str = new StringBuilder();
        File file = new File(baseDir);

        String[] desc = {"检查配置文件中是否存在limit_conn设置；示例：true",
                "检查配置文件中是否存在limit_rate设置；示例：true"};

        String[] result = {"limit_conn", "limit_rate"};

        Check[] checkList = new Check[2];
        String[] checkId = {"1", "2"};
        try (FileReader fr = new FileReader(file);
             BufferedReader br = new BufferedReader(fr)) {
            while ((line = br.readLine()) != null) {
                // The "#" test here looks at the collected text rather than the current line.
                // Comments are still dropped by getStr, so "#limit_conn 10;" adds only an empty
                // entry and fails the later keyword test.
                if ((line.indexOf("limit_conn") != -1 || line.indexOf("limit_rate") != -1) && !str.toString().trim().startsWith("#")) {
                    line = getStr(line);
                    str.append(line.trim()).append(",");
                }
            }
            br.close();
            if (str.length() == 0) {
                str.append("未设置");
            }
            // desc, result and checkId are parallel arrays, and index i builds check i + 1.
            for (int i = 0; i <= 1; i++) {
                Check check = new Check();
                check.setCheckId(checkId[i]);
                check.setDesc(desc[i]);
                check.setState(SUCCESS);
                if (str.toString().indexOf(result[i]) != -1) {
                    check.setCheckResult(TRUE);
                } else {
                    check.setCheckResult(FALSE);
                }
                checkList[i] = check;
            }
        } catch (Exception e) {
            for (int i = 0; i <= 1; i++) {
                Check check = new Check();
                check.setCheckId(checkId[i]);
                check.setDesc(desc[i]);
                check.setState(ERROR);
                check.setCheckResult(null);
                checkList[i] = check;
            }
            log.error("getLinuxNginxLimitDownload error: {}", ThrowableUtil.stackTraceToString(e));
        }

        try {
            getNginxLimitDownload = addBaselineInfo(CheckCategory.DOWN_LIMIT, CheckItem.CURRENT_DOWN_LIMIT, Utils.listToJson(checkList)[1],
                    Utils.listToJson(checkList)[0], getNginxLimitDownload);
        } catch (Exception e) {
            log.error("getLinuxNginxLimitDownload error: {}", ThrowableUtil.stackTraceToString(e));
        }

        return getNginxLimitDownload;
    }

    /**
     * 检查配置文件中是否存在隐藏Nginx版本开启的配置
     */
    public BaseLineRequest getLinuxNginxHiddenVersion() {

        BaseLineRequest getNginxServerHead = new BaseLineRequest();

        String line = "";
        StringBuilder str = new StringBuilder();
        File file = new File(baseDir);
        Check versionCheck = new Check();
        versionCheck.setCheckId("1");
        versionCheck.setState(SUCCESS);
        versionCheck.setDesc("检查server_tokens设置是否为off；示例：off");
        try (FileReader fr = new FileReader(file);
             BufferedReader br = new BufferedReader(fr)) {
            while ((line = br.readLine()) != null) {
                // Only space characters are removed before matching, so "server_tokens off;" and
                // "server_tokens   off;" both match. The commented test still applies: "x;
                // #server_tokens off" matches here, but getStr reduces it to "x;", so the result
                // is "on".
                if (line.replace(" ", "").indexOf("server_tokensoff") != -1 && !line.trim().startsWith("#")) {
                    line = getStr(line);
                    str.append(line.trim()).append(",");
                }
            }
            br.close();
            if (str.length() == 0) {
                str.append("未开启");
            }
            // The result is the string "off" or "on", not TRUE or FALSE as in the other checks.
            if (str.toString().indexOf("server_tokens") != -1) {
                versionCheck.setCheckResult("off");
            } else {
                versionCheck.setCheckResult("on");
            }
        } catch (Exception e) {
            versionCheck.setState(ERROR);
            versionCheck.setCheckResult(null);
            log.error("getLinuxNginxHiddenVersion error: {}", ThrowableUtil.stackTraceToString(e));
        }

        try {
            // If wrapping throws, the empty BaseLineRequest created above is returned and is still
            // added to the combined list.
            getNginxServerHead = setBaselineInfo(CheckCategory.HIDE_SERVER_HEADER, CheckItem.HIDE_SENSITIVE_INFORMATION, Utils.
                    listToJson(versionCheck)[1], Utils.listToJson(versionCheck)[0]);
        } catch (Exception e) {
            log.error("getLinuxNginxHiddenVersion error: {}", ThrowableUtil.stackTraceToString(e));
        }

        return getNginxServerHead;
    }

    /**
     * 检查nginx 错误页面配置
     */
    private List<BaseLineRequest> getErrorPage() {
        List<BaseLineRequest> lineRequests = new ArrayList<>();
        Check[] check = new Check[5];
        String[] desc = {"检查配置文件中是否存在 error_page 400；示例：true",
                "检查配置文件中是否存在 error_page 404；示例：true",
                "检查配置文件中是否存在 error_page 413；示例：true",
                "检查配置文件中是否存在 error_page 502；示例：true",
                "检查配置文件中是否存在 error_page 504；示例：true"};
        String[] num = {"400", "404", "413", "502", "504"};
        try {
            ArrayList<String> arrayList = new ArrayList<>();
            // getErrorNum wraps any exception in IllegalStateException, which the catch below
            // turns into five ERROR checks.
            arrayList = getErrorNum();
            // Both null and empty mean that no status codes were found. All five checks are then
            // false with SUCCESS state; a file that could not be read throws, and they are ERROR.
            if (arrayList != null && !arrayList.isEmpty()) {
                for (int j = 0; j < 5; j++) {
                    check[j] = new Check();
                    check[j].setDesc(desc[j]);
                    check[j].setState(SUCCESS);
                    // Integer addition runs before string concatenation, so j = 0 gives "1" and j
                    // = 4 gives "5".
                    check[j].setCheckId(j + 1 + "");
                    // This is an exact token match, so "404" must appear as its own token in the
                    // list from getErrorNum.
                    if (arrayList.contains(num[j])) {
                        check[j].setCheckResult(TRUE);
                    } else {
                        check[j].setCheckResult(FALSE);
                    }
                }
            } else {
                for (int i = 0; i < 5; i++) {
                    check[i] = new Check();
                    check[i].setCheckResult(FALSE);
                    check[i].setState(SUCCESS);
                    check[i].setDesc(desc[i]);
                    check[i].setCheckId(i + 1 + "");
                }
            }
        } catch (Exception e) {
            for (int i = 0; i < 5; i++) {
                check[i] = new Check();
                check[i].setCheckResult(null);
                check[i].setState(ERROR);
                check[i].setDesc(desc[i]);
                check[i].setCheckId(i + 1 + "");
            }
            log.error("getLinuxNginxErrorPage error: {}", ThrowableUtil.stackTraceToString(e));
        }

        try {
            lineRequests = addBaselineInfo(CheckCategory.ERROR_PAGE, CheckItem.ERROR_NUM, Utils.listToJson(check)[1],
                    Utils.listToJson(check)[0], lineRequests);
        } catch (Exception e) {
            log.error("getLinuxNginxErrorPage error: {}", ThrowableUtil.stackTraceToString(e));
        }

        return lineRequests;
    }

    /**
     * Returns the status-code tokens from error_page lines in the first server block, or null when
     * there are none; throws when the file cannot be read.
     */
    public ArrayList<String> getErrorNum() {
        try {
            String rbrackets = "}";
            String lbrackets = "{";
            File file = new File(baseDir);
            String line = "";
            ArrayList<String> list = new ArrayList<>();
            FileReader fr = new FileReader(file);
            BufferedReader br = new BufferedReader(fr);
            String[] result;
            int i = 0;
            int j = 0;
            int x = 0;
            String serverBlock = "";
            // 只收集第一个 server 块的内容，按花括号计数判断块结束
            while ((line = br.readLine()) != null) {
                // Only the literal text "server {" with a single space opens the block. Braces
                // before that line are ignored because i is still 0, so "http {" is not counted.
                if (line.trim().indexOf("server {") != -1 && !line.trim().startsWith("#")) {
                    x = 1;
                    i++;
                } else if ((line.lastIndexOf(lbrackets) != -1) && i != 0) {
                    if (!line.trim().startsWith("#")) {
                        i++;
                    }
                } else if ((line.lastIndexOf(rbrackets) != -1) && i != 0) {
                    if (!line.trim().startsWith("#")) {
                        j++;
                    }
                }
                // Lines are kept while the counts differ, each one stripped of comments by getStr.
                // handleString skips lines that become empty, so no empty entries are joined in.
                if (i != j) {
                    serverBlock = handleString(serverBlock, getStr(line), ",");
                }
                // The closing line of the first server block makes j equal i. x ensures that this
                // happens only after a server block has been seen, and the scan stops there.
                if (j == i && x == 1) {
                    serverBlock = handleString(serverBlock, "}", ",");
                    break;
                }
            }
            br.close();
            result = serverBlock.split(",");
            for (String strs : result) {
                if (strs.indexOf("error_page") != -1) {
                    // Splitting on whitespace keeps a leading empty token when the line is
                    // indented; "    error_page 502 504 /50x.html;" gives "", "error_page", "502",
                    // "504", "/50x.html;".
                    String tokens[] = strs.split("\\s+");
                    for (String token : tokens) {
                        list.add(token);
                    }
                }
            }

            for (int index = 0; index < list.size(); index++) {
                // Codes such as "502" never match these tests and so always stay in the list,
                // while a URI like "/50x.html;" or a named location with "@" is dropped when
                // tested.
                if (list.get(index).equals("error_page") || list.get(index).contains("@") || list.get(index).contains("/") || "".equals(list.get(index))) {
                    list.remove(list.get(index));
                }
            }
            if (!list.isEmpty()) {
                return list;
            } else {
                return null;
            }
        } catch (Exception e) {
            // A file that cannot be read ends up here, so the caller sees an exception rather than
            // null.
            throw new IllegalStateException(e);
        }
    }

    // 用分隔符拼接两个字符串
    public static String handleString(String stra, String strb, String symbol) {
        // 如果A为空，A="B" else 判断B是否为空
        if (StringUtil.isNullOrEmpty(stra)) {
            // An empty or null first string is replaced by the second: ("", "a", ",") gives "a",
            // ("a", "", ",") gives "a", and ("a", "b", ",") gives "a,b".
            stra = strb;
            return stra;
        } else {
            if (!StringUtil.isNullOrEmpty(strb)) {
                stra = stra + symbol + strb;
            }
            return stra;
        }
    }

    private String getStr(String str) {
        //去掉配置文件中的注释
        if (str.indexOf('#') != -1) {
            // Keeps the text before the first "#", so "listen 80; # note" becomes "listen 80; "
            // and a line starting with "#" becomes "".
            str = str.split("#")[0];
            return str;
        } else {
            return str;
        }
    }

    /**
     * set实体类的方法
     */
    public BaseLineRequest setBaselineInfo(CheckCategory ctg, CheckItem item, String state, String result) {
        BaseLineRequest baseLine = new BaseLineRequest();
        baseLine.setType("mw");
        // This single-record path uses the lowercase uid "nginx", while addBaselineInfo uses
        // "NGINX".
        baseLine.setUid("nginx");
        baseLine.setState(state);
        baseLine.setCheckCategory(ctg);
        baseLine.setCheckItem(item);
        baseLine.setCheckResult(result);
        // getInstallPath runs the binary's -t test again each time, and its exception leaves the
        // caller's fallback in place.
        baseLine.setBasePath(getInstallPath());
        baseLine.setPort("");
        return baseLine;
    }

    /**
     * add实体类的方法
     */
    public List<BaseLineRequest> addBaselineInfo(CheckCategory ctg, CheckItem item, String state, String result, List<BaseLineRequest> list) {
        BaseLineRequest baseLine = new BaseLineRequest();
        baseLine.setType("mw");
        baseLine.setUid("NGINX");
        baseLine.setState(state);
        baseLine.setCheckCategory(ctg);
        baseLine.setCheckItem(item);
        baseLine.setCheckResult(result);
        baseLine.setBasePath(getInstallPath());
        baseLine.setPort("");
        // Appends to the caller's list and returns that same list. Every caller passes a new empty
        // list, so the result holds exactly one record.
        list.add(baseLine);
        return list;
    }
}
