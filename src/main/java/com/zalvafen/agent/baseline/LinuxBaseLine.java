/*
 * Runs a fixed set of Linux security-baseline probes as `sh -c` shell commands through Utils.exec
 * and turns their output into BaseLineRequest records. Each probe fills one or more Check objects
 * with an id, a description, a state (SUCCESS, NOTFOUND or ERROR) and a result. It serializes them
 * with Utils.listToJson and wraps the two returned strings via setBaselineInfo. getLinuxBaseInfo
 * calls nineteen probes in a fixed order and returns one request per probe. Several probes share
 * helpers: getLinuxVersion with majorVersion picks how service status output is parsed, getUsers
 * with getFalseUser combines /etc/shadow and /etc/passwd, and handleString joins matched lines.
 * Command output is split on newlines and index 1 is read as its first line.
 */
package com.zalvafen.agent.baseline;

import com.galtaria.seccore.request.dto.BaseLineRequest;
import com.galtaria.seccore.request.dto.Check;
import com.galtaria.seccore.request.dto.CheckCategory;
import com.galtaria.seccore.request.dto.CheckItem;
import com.zalvafen.agent.util.Utils;

import io.netty.util.internal.StringUtil;
import io.netty.util.internal.ThrowableUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Has no instance fields, only constants, so each probe builds its own commands and Check objects.
 * Calls do not depend on each other and can be made in any order or repeated.
 */
public class LinuxBaseLine {

    private static final Logger log = LoggerFactory.getLogger(LinuxBaseLine.class);

    private static final String COMMAND = "cat /etc/login.defs";
    /**
     * SLF4J template with one {} placeholder, which is filled with the stack trace text from
     * ThrowableUtil; getLockUser and ftpAnonymousEnable both log through it.
     */
    private static final String ERROR_MESSAGE = "get FtpRoot  at linux faild, error: {}";
    /**
     * State strings put on Check objects: SUCCESS when output was read, NOTFOUND when a command
     * failed or matched nothing, and ERROR when reading threw an exception.
     */
    private static final String SUCCESS = "success";
    private static final String ERROR = "error";
    private static final String NOTFOUND = "notfound";
    /**
     * Values stored in the user map built by getUsers; getLockUser compares against these, so any
     * other or missing value is reported as a nonexistent user.
     */
    private static final String TRUE = "true";
    private static final String FALSE = "false";


    /**
     * The list order is the call order below, so consumers that index into it depend on it. A
     * probe whose serialization fails contributes null, or an empty request in the case of
     * getLockUser. An exception that escapes a probe ends the whole collection.
     */
    public List<BaseLineRequest> getLinuxBaseInfo(){
        List<BaseLineRequest> linuxBaseLineList = new ArrayList<BaseLineRequest>();
        linuxBaseLineList.add(getPatch());
        linuxBaseLineList.add(getControlDir());
        linuxBaseLineList.add(getAuthControl());
        linuxBaseLineList.add(getControlFtpService());
        linuxBaseLineList.add(getCommandAge());
        linuxBaseLineList.add(getPAM());
        linuxBaseLineList.add(getSSH());
        linuxBaseLineList.add(getPermissions());
        linuxBaseLineList.add(getSyslog());
        linuxBaseLineList.add(getRemoteLog());
        linuxBaseLineList.add(getTimeout());
        linuxBaseLineList.add(getCronlog());
        linuxBaseLineList.add(getDangerfile());
        linuxBaseLineList.add(getFtpRoot());
        linuxBaseLineList.add(ftpAnonymousEnable());
        linuxBaseLineList.add(getLockUser());
        linuxBaseLineList.add(checkSshTelnet());
        linuxBaseLineList.add(passwd());
        linuxBaseLineList.add(serverOrport());
        return linuxBaseLineList;
    }

    /***
     *  处理命令返回信息，从第三行起去掉空行，用,拼接
     */
    private String dealCmdMsg(String msg){
        // Elements 0 and 1 are skipped, and the trimmed non-blank rest are joined with commas. For
        // example "\nhead\n a \n\n b" splits into "", "head", " a ", "", " b" and gives "a,b".
        // Input with fewer than three elements gives "".
        String[] temp = msg.split("\n");
        StringBuilder sb =new StringBuilder();
        for(int i=2;i<temp.length;i++){
            if(!temp[i].trim().equals("")){
                if(sb.length()==0){
                    sb.append(temp[i].trim());
                }else{
                    sb.append(","+temp[i].trim());
                }
            }
        }
        return sb.toString();
    }

    /***
     * 检查/etc/shadow文件中listen，gdm，webservd，nobody，nobody4，
     * noaccess，用户是否存在以及是否锁定
     */
    private BaseLineRequest getLockUser(){
        // baseLine starts as an empty request rather than null, so if listToJson throws, this
        // probe returns a blank BaseLineRequest while most others return null.
        BaseLineRequest baseLine= new  BaseLineRequest();
        // Maps each shadow account name to "false" (locked or restricted) or "true"; accounts
        // absent from /etc/shadow have no entry.
        HashMap<String ,String> map =getUsers();
        String[] checkId = new String[]{"1","2","3","4","5","6"};
        String[] checkName= new String[]{"listen","gdm","webservd","nobody","nobody4","noaccess"};
        Check[] checkList = new Check[checkId.length];
        String[] checkdesc = new String[]{"检查listen用户状态,0:已锁定;1正常;2不存在；示例：1"
                                            ,"检查gdm用户状态,0:已锁定;1正常;2不存在；示例：1",
                                          "检查webservd用户状态,0:已锁定;1正常;2不存在；示例：1",
                                          "检查nobody用户状态,0:已锁定;1正常;2不存在；示例：1",
                                          "检查nobody4用户状态,0:已锁定;1正常;2不存在；示例：1",
                                          "检查noaccess用户状态,0:已锁定;1正常;2不存在；示例：1"};
        for(int j =0;j<checkId.length;j++){
            Check check = new Check();
            check.setCheckId(checkId[j]);
            check.setDesc(checkdesc[j]);
            try{
                // The map value selects the code: "false" gives 0, "true" gives 1, and a missing
                // key gives 2. For example, with no gdm line in /etc/shadow, check 2 gets "2".
                if (FALSE.equals(map.get(checkName[j]))){
                    check.setCheckResult("0");
                }else if (TRUE.equals(map.get(checkName[j]))){
                    check.setCheckResult("1");
                }else{
                    check.setCheckResult("2");
                }
                check.setState(SUCCESS);
            }catch (Exception e){
                check.setState(ERROR);
                check.setCheckResult(null);
                log.error(ERROR_MESSAGE, ThrowableUtil.stackTraceToString(e));
            }
            checkList[j] = check;
        }
        try {
            // listToJson runs twice on the same array; element 1 of its result becomes the request
            // state and element 0 becomes the check result.
            baseLine = setBaselineInfo(CheckCategory.ACCOUNT,
                    CheckItem.LINUX_USERS, Utils.listToJson(checkList)[1], Utils.listToJson(checkList)[0]);
        }catch(Exception e){
            log.error("get getLockUser  at linux faild baseLine error: {}", ThrowableUtil.stackTraceToString(e));
        }
        return  baseLine;
    }

    /****
     *
     *获取/etc/shadow对应的用户是否被锁定
     */
    private HashMap<String, String> getUsers(){
        HashMap<String, String> hashMap = new HashMap<>();
        String[] usersArr =null;
        String commands= "cat /etc/shadow";
        String[] command = {"sh", "-c", commands};
        try {
            Utils.ExecReturn usersInfo = Utils.exec(command);
            // With a nonzero exit status the map stays empty, so getLockUser reports all six users
            // as "2".
            if (usersInfo.exitCode == 0) {
                usersArr = usersInfo.stdout.split("\n");
                for (int i =0; i<usersArr.length;i++){
                    // Field 0 of a shadow line is the user name. A user counts as locked when its
                    // passwd login shell ends in "false" or when "!!" appears anywhere in the
                    // shadow line. For example "gdm:!!:17000::::::" maps gdm to "false". getResult
                    // rereads /etc/passwd for every shadow line.
                    if (getResult(usersArr[i].split(":")[0]) || usersArr[i].contains("!!")){
                        hashMap.put(usersArr[i].split(":")[0],"false");
                    }else{
                        hashMap.put(usersArr[i].split(":")[0],"true");
                    }
                }
            }
        }catch (Exception e){
        log.error("get runuser  at linux faild, error: {}", ThrowableUtil.stackTraceToString(e));
    }
        return hashMap;
    }

    /**
     * 获取用户是否被限定登录
     * @param key
     * @return
     */
    private boolean getResult(String key){
        // Looks key up among the passwd entries and returns true only when that user's value is
        // exactly "false". Unknown users leave result null and give false.
        String result=null;
        boolean status=false;
        Map<String, String> map=getFalseUser();
        for (Map.Entry<String, String> str : map.entrySet()) {
            if(key.equals(str.getKey())){
                result=str.getValue();
            }
        }
        // The null and empty tests are redundant with equals("false"), but they keep the check
        // independent of getFalseUser ever storing null.
        if(!"".equals(result)&&result!=null&&result.equals("false")){
            status=true;
        }
        return status;
    }

    /****
     *
     * 获取/etc/passwd对应的用户是否被限定登录
     */
    private HashMap<String,String> getFalseUser(){
        // Builds user name to login-shell basename from /etc/passwd. Each line's name is field 0,
        // and its value is the text after the last '/', so "daemon:x:1:1::/:/bin/false" maps
        // daemon to "false".
        String commands = "cat /etc/passwd";
        String[] userArray = null;
        String[] command = {"sh", "-c", commands};
        HashMap<String,String> map =new HashMap<String,String>();
        try {
            Utils.ExecReturn userInfo = Utils.exec(command);
            if (userInfo.exitCode == 0) {
                userArray = userInfo.stdout.split("\n");
                for (int i =0 ;i<userArray.length;i++){
                    // The empty leading element is also stored, under the key "" with value "". A
                    // later duplicate name would overwrite an earlier one.
                    map.put(userArray[i].split(":")[0],getValues(userArray[i]));
                }
            }
        }catch (Exception e) {
            log.error("get falseUser  at linux faild, error: {}", ThrowableUtil.stackTraceToString(e));
        }
        return map;
    }

    /***
     * 截取最后一个/与最后一个:之间的内容
     */
    public String  getValue(String value){
        // Returns the text after the last '/' up to the last ':'. For example
        // "/etc/xinetd.d/daytime-dgram:" gives "daytime-dgram". If the last ':' comes before the
        // last '/', substring throws StringIndexOutOfBoundsException.
        int lastIndexOf = value.lastIndexOf('/');
        int indexOf = value.lastIndexOf(':');
        String result = value.substring(lastIndexOf + 1, indexOf);
        return result;
    }

    /***
     * 截取最后一个/之后的内容
     */
    public String  getValues(String value){
        // With no '/' at all, lastIndexOf gives -1, so substring(0) returns the whole string; a
        // value ending in '/' gives "".
        int lastIndexOf = value.lastIndexOf('/');
        String result = value.substring(lastIndexOf + 1);
        return result;
    }

    /***
     * 检查/etc/ftpaccess， /etc/vsftpd/ftpusers， /etc/ftpusers， /etc/vsftpd.ftpusers， /etc/pam.d/vsftpd，/etc/pam.d/ftp文件中root用户
     * 是否配置为禁止登录ftp服务
     */
    private BaseLineRequest getFtpRoot(){
        BaseLineRequest baseLine = null;
        // Each command keeps only lines whose first non-blank word starts with root. grep exits 0
        // only when a line matched, and the pipeline's exit status is grep's, so a missing file
        // also ends non-zero.
        String[] baseCommands = {"cat /etc/ftpaccess|grep -E '^\\s*root'",
                                "cat /etc/vsftpd/ftpusers|grep -E '^\\s*root'",
                                "cat /etc/ftpusers|grep -E '^\\s*root'",
                                "cat /etc/vsftpd.ftpusers|grep -E '^\\s*root'",
                                "cat /etc/pam.d/vsftpd|grep -E '^\\s*root'",
                                "cat /etc/pam.d/ftp|grep -E '^\\s*root'"};
        String[] checkId = new String[]{"1","2","3","4","5","6"};
        String[] checkDesc = new String[]{"获取/etc/ftpaccess文件中符合正则^\\s*root的内容；示例：root",
                                          "获取/etc/vsftpd/ftpusers文件中符合正则^\\s*root的内容；示例：root",
                                          "获取/etc/ftpusers文件中符合正则^\\s*root的内容；示例：root",
                                          "获取/etc/vsftpd.ftpusers文件中符合正则^\\s*root的内容；示例：root",
                                          "获取/etc/pam.d/vsftpd文件中符合正则^\\s*root的内容；示例：root",
                                          "获取/etc/pam.d/ftp文件中符合正则^\\s*root的内容；示例：root"};
        Check[] checkList = new Check[checkId.length];
        for(int j = 0;j < baseCommands.length;j++){
        	Check check = new Check();
            try{
                check.setCheckId(checkId[j]);
                check.setDesc(checkDesc[j]);
                Utils.ExecReturn ftpInfo = Utils.exec(new String[]{"sh","-c",baseCommands[j]});
                // On a match, the first matching line is stored as the result. Otherwise the state
                // is NOTFOUND and no result is set on the check.
                if(ftpInfo.exitCode == 0){
                	check.setState(SUCCESS);
                    check.setCheckResult(ftpInfo.stdout.split("\n")[1]);
                }else{
					check.setState(NOTFOUND);
                }
            }catch(Exception e){
            	check.setState(ERROR);
            	check.setCheckResult(null);
                log.error("get ftpInfo faild,error:{}", ThrowableUtil.stackTraceToString(e));
            }
            checkList[j] = check;
        }
        try {
            // The six checks are serialized together, so one BaseLineRequest covers all six FTP
            // files.
            baseLine = setBaselineInfo(CheckCategory.FTP,
                                      CheckItem.FTP_ROOT,
                                      Utils.listToJson(checkList)[1],
                                      Utils.listToJson(checkList)[0]);
        }catch(Exception e){
            log.error("get ftpInfo faild,error:{}", ThrowableUtil.stackTraceToString(e));
        }
        return baseLine;
    }

    /***
     * 检查/etc/vsftd.conf，/etc/vsftpd/vsftpd.conf文件中anonymous_enable参数是否被设置为NO(禁止)
     */
    private BaseLineRequest ftpAnonymousEnable(){
        BaseLineRequest baseLine = null;
        // One grep per vsftpd configuration path; a line that only mentions anonymous_enable in a
        // comment also matches.
        String[] commond = {"cat /etc/vsftd.conf |grep anonymous_enable",
					        "cat /etc/vsftpd/vsftpd.conf|grep anonymous_enable"};
	    String[] checkId = new String[]{"1","2"};
	    String[] checkDesc = new String[]{"获取/etc/vsftd.conf文件中anonymous_enable的配置；示例：NO",
	                                      "获取/etc/vsftpd/vsftd.conf文件中anonymous_enable的配置；示例：NO"};
	    Check[] checkList = new Check[checkId.length];
        String ftpInfo =null;
        String result ="";
        for(int j =0;j<commond.length;j++){
        	Check check = new Check();
        	// result is reset for every file so the second check cannot inherit the value found in
        	// the first file.
        	result = "";
            try{
                check.setCheckId(checkId[j]);
                check.setDesc(checkDesc[j]);
                String[] commonds = {"sh", "-c", commond[j]};
                Utils.ExecReturn ftpRootInfo = Utils.exec(commonds);
				if (ftpRootInfo.exitCode == 0) {
					// Only the first matching line is used, and the value is everything after its
					// first '='. For example "anonymous_enable=NO" gives "NO", but
					// "anonymous_enable = NO" gives " NO" with the space kept, because nothing is
					// trimmed.
					ftpInfo = ftpRootInfo.stdout.split("\n")[1];
					if (ftpInfo.contains("anonymous_enable")) {
						result = ftpInfo.split("=")[1];
					}
				}
				// An empty value, or no match, gives NOTFOUND with a null result; any non-empty
				// text after '=' is reported as SUCCESS.
				if (!"".equals(result)&&result!=null){
					check.setCheckResult(result);
					check.setState(SUCCESS);
				}else {
					check.setCheckResult(null);
					check.setState(NOTFOUND);
				}
            }catch (Exception e){
            	check.setState(ERROR);
            	check.setCheckResult(null);
                log.error(ERROR_MESSAGE, ThrowableUtil.stackTraceToString(e));
            }
            checkList[j] = check;
        }
        try {
            baseLine = setBaselineInfo(CheckCategory.FTP,
                                      CheckItem.FTP_ANONYMOUS_ENABLE,
                                      Utils.listToJson(checkList)[1],
                                      Utils.listToJson(checkList)[0]);
        }catch(Exception e){
            log.error("get FtpRoot  at linux faild baseLine error: {}", ThrowableUtil.stackTraceToString(e));
        }
        return  baseLine;
    }

    /***
     * 检查/etc/pam.d/su文件中禁止程序的auth，wheel组
     */
    private BaseLineRequest getPAM(){
        BaseLineRequest baseLine = null;
        String result = "";
        // The first pattern finds an auth sufficient pam_rootok.so line and the second finds auth
        // required pam_wheel.so with group=wheel, each allowing free spacing between words.
        String[] commands = {"cat /etc/pam.d/su | grep -E \"^\\s*auth\\s*sufficient\\s*.*pam_rootok\\.so\"",
                             "cat /etc/pam.d/su | grep -E \"^\\s*auth\\s*required\\s*.*pam_wheel.so\\s*group\\s*\\=\\s*wheel\""};
        String[] checkId = new String[]{"1","2"};
        String[] checkDesc = new String[]{"获取/etc/pam.d/su文件中符合正则^\\s*auth\\s*sufficient\\s*.*pam_rootok\\.so的内容；示例：auth sufficient pam_rootok.so",
                                          "获取/etc/pam.d/su文件中符合正则^\\s*auth\\s*required\\s*.*pam_wheel.so\\s*group\\s*\\=\\s*wheel的内容；示例：auth required pam_wheel.so group=wheel"};
        Check[] checkList = new Check[checkId.length];
        for(int j = 0;j < commands.length;j++){
            Check check = new Check();
            try{
                check.setCheckId(checkId[j]);
                check.setDesc(checkDesc[j]);
                // The exit status is not checked, so no match still gives SUCCESS with the raw
                // stdout, empty or otherwise, as the result; only an exception gives ERROR.
                Utils.ExecReturn pamfileInfo = Utils.exec(new String[]{"sh","-c",commands[j]});
                result =pamfileInfo.stdout;
                check.setState(SUCCESS);
                check.setCheckResult(result);
            }catch(Exception e){
                check.setState(ERROR);
                check.setCheckResult(null);
                log.error("get PAMFILE INFO  at linux faild, error: {}", ThrowableUtil.stackTraceToString(e));
            }
            checkList[j] = check;
        }
        try {
            baseLine = setBaselineInfo(CheckCategory.ACCOUNT,
						               CheckItem.SET_ACCOUNT_SU,
						               Utils.listToJson(checkList)[1],
						               Utils.listToJson(checkList)[0]);
        }catch(Exception e){
			log.error("get PAM  at linux faild, error: {}", ThrowableUtil.stackTraceToString(e));
        }
        return baseLine;
    }

    /***
     * 获取uname -a输出中的内核版本
     */
    private BaseLineRequest getPatch(){
        BaseLineRequest baseLine = null;
        String patch = "";
        // uname -a prints kernel name, host name and kernel release as its first three words.
        String commands = "uname -a";
        String[] command = {"sh", "-c", commands};
        Check checkPatch =new Check();
        checkPatch.setCheckId("1");
        checkPatch.setDesc("执行#uname –a命令查看版本是否为最新版本；示例：3.10.0-693.1.1.el7");
        try {
            Utils.ExecReturn patchInfo = Utils.exec(command);
            if (patchInfo.exitCode == 0) {
				// Splitting on whitespace keeps the empty element before the leading line break,
				// so index 3 is the third word. For example "\nLinux host 3.10.0-693.1.1.el7 #1
				// ..." gives "3.10.0-693.1.1.el7".
				patch = patchInfo.stdout.split("\\s+")[3].trim();
            }
            // When uname exits non-zero, the state is still SUCCESS with an empty result; only an
            // exception from exec or the split gives ERROR.
            checkPatch.setState(SUCCESS);
            checkPatch.setCheckResult(patch);
        }catch(Exception e){
        	checkPatch.setState(ERROR);
        	checkPatch.setCheckResult(null);
            log.error("get this linux version faild, error: {}", ThrowableUtil.stackTraceToString(e));
        }
        try {
            baseLine = setBaselineInfo(CheckCategory.PATCH,
                                       CheckItem.PATCH_VER,
                                       Utils.listToJson(checkPatch)[1],
                                       Utils.listToJson(checkPatch)[0]);
        }catch(Exception e){
            log.error("get this linux version faild, error: {}", ThrowableUtil.stackTraceToString(e));
        }
        return baseLine;
    }

    /**
     * 设置检查项信息
     */
    private BaseLineRequest setBaselineInfo(CheckCategory ctg, CheckItem item, String state, String result){
        // Every probe funnels through here, so the type "os" and uid "LINUX" are the same on all
        // requests. Callers pass listToJson element 1 as state and element 0 as result.
        BaseLineRequest baseLine = new BaseLineRequest();
        baseLine.setType("os");
        baseLine.setUid("LINUX");
        baseLine.setCheckCategory(ctg);
        baseLine.setCheckItem(item);
        baseLine.setState(state);
        baseLine.setCheckResult(result);
        return baseLine;
    }

    /**
     * 对于多个查询字符串检查结果的拼接，字符串用,隔开
     */
    private static String handleString(String stra, String strb){
        // Joins with a comma only when both are non-empty. ("", "a") gives "a", ("a", "b") gives
        // "a,b", and ("a", "") keeps "a". An empty stra always returns strb as given, even if strb
        // is null.
        if(!StringUtil.isNullOrEmpty(stra)){
            if(!StringUtil.isNullOrEmpty(strb)){
                stra = stra + ","+strb;
            }
        }else{
            stra = strb;
        }
        return stra;
    }

    /**
     *检查登录密码有效期“/etc/login.defs”的值
     */
    private BaseLineRequest getCommandAge(){
        BaseLineRequest baseLine = null;
        String result ="";
        // grep returns every line containing PASS_MAX_DAYS, including commented ones, so the code
        // picks a line by how many elements the split gives.
        String commands = "cat /etc/login.defs|grep PASS_MAX_DAYS";
        String[] command = {"sh", "-c", commands};
        Check checkCommandAge = new Check();
        checkCommandAge.setCheckId("1");
        checkCommandAge.setDesc("检查/etc/login.defs文件中配置PASS_MAX_DAYS=90的内容；示例：90");
        try{
            Utils.ExecReturn commandAgeInfo = Utils.exec(command);
            if (("".equals(commandAgeInfo.stdout))||(commandAgeInfo.stdout.split("\n").length!=3)){
                result = commandAgeInfo.stdout.split("\n")[1].split("\\s+")[1];
            }else{
                result = commandAgeInfo.stdout.split("\n")[2].split("\\s+")[1];
            }
            checkCommandAge.setState(SUCCESS);
            checkCommandAge.setCheckResult(result);
        }catch(Exception e){
            checkCommandAge.setState(ERROR);
            checkCommandAge.setCheckResult(null);
            log.error("get command age faild, error: {}", ThrowableUtil.stackTraceToString(e));
        }
        try{
            baseLine = setBaselineInfo(CheckCategory.PASSWD,
                    CheckItem.PWD_AGE,
                    Utils.listToJson(checkCommandAge)[1],
                    Utils.listToJson(checkCommandAge)[0]);
        }catch (Exception e){
            log.error("get command age faild, error: {}", ThrowableUtil.stackTraceToString(e));
        }
        return baseLine;
    }

    /***
     * 检查/etc/pam.d/common-password文件以及/etc/login.defs文件参数的配置
     */
    private BaseLineRequest passwd(){
        BaseLineRequest baseLine = null;
        // Checks 1 and 2 match a pam_cracklib.so requisite line with retry, minlen of at least 8
        // and minclass 3 or 4, in either order. "password requisite pam_cracklib.so retry=3
        // minlen=8 minclass=3" matches. The trailing line break in those strings just ends the
        // shell command.
        String[] controlDirCommand = {"cat /etc/pam.d/common-password|grep -P '^password\\s+requisite\\s+pam_cracklib\\.so\\s+.*retry=\\d\\s+.*((minlen=([8-9]|[1-9]\\d)+\\s+.*minclass=[3-4])|(minclass=[3-4]\\s+.*minlen=([8-9]|[1-9]\\d+)))'\n",
                "cat /etc/pam.d/system-auth|grep -P '^password\\s+requisite\\s+pam_cracklib\\.so\\s+.*retry=\\d\\s+.*((minlen=([8-9]|[1-9]\\d)+\\s+.*minclass=[3-4])|(minclass=[3-4]\\s+.*minlen=([8-9]|[1-9]\\d+)))'\n",
                "cat /etc/login.defs|grep -E '^[^#].*'|grep 'PASS_MIN_LEN'",
                "cat /etc/pam.d/system-auth|grep 'pam_passwdqc.so'"};
        String[] checkId = new String[]{"1","2","3","4"};
        String[] desc = new String[]{"检查/etc/pam.d/common-password文件中符合正则^password\\s+requisite\\s+pam_cracklib\\.so\\s+.*retry=\\d\\s+.*((minlen=([8-9]|[1-9]\\d)+\\s+.*minclass=[3-4])|(minclass=[3-4]\\s+.*minlen=([8-9]|[1-9]\\d+)))",
                                     "检查/etc/pam.d/system-auth文件中符合正则^password\\s+requisite\\s+pam_cracklib\\.so\\s+.*retry=\\d\\s+.*((minlen=([8-9]|[1-9]\\d)+\\s+.*minclass=[3-4])|(minclass=[3-4]\\s+.*minlen=([8-9]|[1-9]\\d+)))",
                                     "检查/etc/login.defs文件中配置PASS_MIN_LEN=8的内容；示例：PASS_MIN_LEN=8",
                                     "检查/etc/pam.d/system-auth 是否启用 pam_passwdqc.so"};
        Check[] checkList = new Check[checkId.length];
        // Check 3 keeps lines whose first character is not '#' and that contain PASS_MIN_LEN;
        // check 4 looks for pam_passwdqc.so anywhere in system-auth.
        for(int a = 0;a < controlDirCommand.length;a++){
            Check check = new Check();
            try{
                check.setCheckId(checkId[a]);
                check.setDesc(desc[a]);
                Utils.ExecReturn controlDirInfo = Utils.exec(new String[]{"sh","-c",controlDirCommand[a]});
                if(controlDirInfo.exitCode == 0){
                    // A zero exit with only the empty leading element still counts as NOTFOUND;
                    // otherwise the first matching line is the result.
                    if(controlDirInfo.stdout.split("\n").length>1){
                        check.setCheckResult(controlDirInfo.stdout.split("\n")[1]);
                        check.setState(SUCCESS);
                    }else {
                        check.setCheckResult(null);
                        check.setState(NOTFOUND);
                    }
                }else {
                    check.setCheckResult(null);
                    check.setState(NOTFOUND);
                }
            }catch(Exception e){
                check.setState(ERROR);
                check.setCheckResult(null);
                log.error("get pssswd faild, error: {}", ThrowableUtil.stackTraceToString(e));
            }
            checkList[a] = check;
        }
        try {
            baseLine = setBaselineInfo(CheckCategory.PASSWD,
                    CheckItem.PWD_COMPLEX,
                    Utils.listToJson(checkList)[1],
                    Utils.listToJson(checkList)[0]);
        }catch(Exception e){
            log.error("get controlDirInfo faild baseLine error: {}", ThrowableUtil.stackTraceToString(e));
        }
        return baseLine;
    }

    /***
     * 检查daytime\time\echo\discard\chargen以及tftp服务以及服务的开启状态
     */
    private BaseLineRequest serverOrport(){
        BaseLineRequest baseLine = null;
        // grep over several files prefixes each hit with its file name and a colon. Only lines
        // containing "disable" in any letter case are returned.
        String commands = "grep -i 'disable' /etc/xinetd.d/*";
        String[] command = {"sh", "-c", commands};
        String[] arrayinfo =null;
        HashMap<String ,String> hashMap =new HashMap<String,String >();
        ArrayList<String> idList =new ArrayList<String>();
        // Ids 1 to 10 plus 15 label the eleven xinetd services in serverNames order, so tftp gets
        // id 15; the second block uses the ids 11 to 14 and 16 to 22.
        for (int i=1;i<=10;i++){
            idList.add(String.valueOf(i));
        }
        idList.add("15");
        ArrayList<String> listdesc =new ArrayList<>();
        listdesc.add("检查daytime服务,on:运行;off:关闭");
        listdesc.add("检查daytime-udp服务,on:运行;off:关闭");
        listdesc.add("检查time服务,on:运行;off:关闭");
        listdesc.add("检查time-udp服务,on:运行;off:关闭");
        listdesc.add("检查echo服务,on:运行;off:关闭");
        listdesc.add("检查echo-udp服务,on:运行;off:关闭");
        listdesc.add("检查discard服务,on:运行;off:关闭");
        listdesc.add("检查discard-udp服务,on:运行;off:关闭");
        listdesc.add("检查chargen服务,on:运行;off:关闭");
        listdesc.add("检查chargen-udp服务,on:运行;off:关闭");
        listdesc.add("检查tftp服务,on:运行;off:关闭");
        // Slots 0 to 10 hold the xinetd checks and slots 11 to 21 hold the service checks written
        // by the second loop.
        Check[] checks =new Check[22];
        String[] serverNames= new String[] {"daytime","daytime-udp","time","time-udp","echo","echo-udp","discard",
                "discard-udp","chargen","chargen-udp","tftp"};
        try{
            Utils.ExecReturn timeoutInfo = Utils.exec(command);
            if (timeoutInfo.stdout.length()>0){
                arrayinfo= timeoutInfo.stdout.split("\n");
                // Element 0 is the empty text before the first line; without any line, all eleven
                // xinetd services are reported NOTFOUND.
                if(arrayinfo.length>1){
                    for(int i=1;i<arrayinfo.length;i++){
                        // Field 1 after '=' decides the state: "disable = yes" means off, and any
                        // other value means on. A line with no '=' throws here, skipping the rest
                        // of this block.
                        if ("yes".equals(arrayinfo[i].split("=")[1].trim())){
                            // Example: "/etc/xinetd.d/daytime-dgram:   disable = yes" gives token
                            // 0 "/etc/xinetd.d/daytime-dgram:". getValue turns that into
                            // "daytime-dgram", and convert turns it into "daytime-udp", which
                            // matches serverNames.
                            hashMap.put((convert(getValue(arrayinfo[i].split("\\s+")[0]))),"off");
                        }else {
                            hashMap.put((convert(getValue(arrayinfo[i].split("\\s+")[0]))),"on");
                        }
                    }
                    // Services with no disable line stay NOTFOUND. A service listed in several
                    // files keeps the value of the last line read.
                    for(int j=0;j<serverNames.length;j++){
                        Check check =new Check();
                        check.setCheckId(idList.get(j));
                        check.setDesc(listdesc.get(j));
                        if (hashMap.get(serverNames[j])!=null){
                            check.setCheckResult(hashMap.get(serverNames[j]));
                            check.setState(SUCCESS);
                        }else {
                            check.setCheckResult(null);
                            check.setState(NOTFOUND);
                        }
                        checks[j]=check;
                    }
                }else {
                    for (int y =0;y<serverNames.length;y++){
                        Check nocheck =new Check();
                        nocheck.setCheckId(idList.get(y));
                        nocheck.setCheckResult(null);
                        nocheck.setDesc(listdesc.get(y));
                        nocheck.setState(NOTFOUND);
                        checks[y]=nocheck;
                    }
                }
            }else{
                for (int y =0;y<serverNames.length;y++){
                    Check nocheck =new Check();
                    nocheck.setCheckId(idList.get(y));
                    nocheck.setCheckResult(null);
                    nocheck.setDesc(listdesc.get(y));
                    nocheck.setState(NOTFOUND);
                    checks[y]=nocheck;
                }
            }
        }catch (Exception e){
          // After an exception here, slots 0 to 10 stay null, and the second block below still
          // runs and fills slots 11 to 21.
          log.error("get serverPort faild, error: {}", ThrowableUtil.stackTraceToString(e));
        }
        /***
         * 第二次检查 ntalk、ident、printer、bootps、kshell、klogin、lpd、nfs、nfs.lock、sendmail、ypbind
         */
        String[] portname =new String[]{"ntalk","ident","printer","bootps","kshell","klogin","lpd",
                                        "nfs","nfs.lock","sendmail","ypbind"};
        // Ids pair with portname and desc by position; all three arrays have eleven entries.
        String[] checkId =new String[]{"11","12","13","14","16","17","18","19","20","21","22"};
        String[] desc =new String[]{"检查ntalk服务,on:运行;off:关闭","检查ident服务,on:运行;off:关闭",
                                    "检查printer服务,on:运行;off:关闭","检查bootps服务,on:运行;off:关闭",
                                    "检查kshell服务,on:运行;off:关闭","检查klogin服务,on:运行;off:关闭",
                                    "检查lpd服务,on:运行;off:关闭","检查nfs服务,on:运行;off:关闭",
                                    "检查nfs.lock服务,on:运行;off:关闭","检查sendmail,on:运行;off:关闭",
                                    "检查ypbind服务,on:运行;off:关闭"};
        String sresult ="";
        // getLinuxVersion returns "" when /etc/redhat-release cannot be read; "" has no
        // "release", so num stays null and each service check below is reported as ERROR.
        String version =getLinuxVersion();
        String[] strInfo = null;
        strInfo = version.split("\\s+");
        // num is the major release as text, for example "7", or null; it decides below which
        // output format is parsed.
        String num = majorVersion(strInfo);
        for (int y = 0;y<portname.length;y++){
            Check portcheck =new Check();
            // The service name is appended directly into the shell command, so names such as
            // nfs.lock are passed as written.
            String portcommands ="service "+portname[y]+" status";
            String [] execCommand ={"sh","-c",portcommands};
            try {
                Utils.ExecReturn portInfo = Utils.exec(execCommand);
                if (Integer.parseInt(num) >= 7) {
                    if (portInfo.stdout.split("\n").length > 3) {
                        String resultInfo = portInfo.stdout.split("\n")[3].split("\\s+")[3];
                        if ("(running)".equals(resultInfo)) {
                            sresult = "on";
                            portcheck.setState(SUCCESS);
                        } else {
                            sresult = "off";
                            portcheck.setState(SUCCESS);
                        }
                    } else {
                        // Three or fewer elements means no status line was printed, so the service
                        // is NOTFOUND with a null result.
                        sresult = null;
                        portcheck.setState(NOTFOUND);
                    }
                    portcheck.setCheckResult(sresult);
                    portcheck.setCheckId(checkId[y]);
                    portcheck.setDesc(desc[y]);
                }else{
                    // Before release 7 the whole output is searched. "running" is tested first, so
                    // output containing both words reports on; output with neither is NOTFOUND.
                    String serverInfo =portInfo.stdout;
                    if(serverInfo.indexOf("running")!=-1){
                        sresult = "on";
                        portcheck.setState(SUCCESS);
                    }else if(serverInfo.indexOf("stopped")!=-1){
                        sresult = "off";
                        portcheck.setState(SUCCESS);
                    }else {
                        sresult = null;
                        portcheck.setState(NOTFOUND);
                    }
                    portcheck.setCheckId(checkId[y]);
                    portcheck.setDesc(desc[y]);
                    portcheck.setCheckResult(sresult);
                }
            }catch (Exception e){
				portcheck.setState(ERROR);
				portcheck.setCheckResult(null);
				log.error("get serverPort faild, error: {}", ThrowableUtil.stackTraceToString(e));
            }
            // y+11 places these checks after the eleven xinetd slots, filling slots 11 to 21.
            checks[y+11]=portcheck;
        }
        try {
            baseLine = setBaselineInfo(CheckCategory.SERV_AND_PORT,
                                       CheckItem.SERVER_OR_PORT,
                                       Utils.listToJson(checks)[1],
                                       Utils.listToJson(checks)[0]);
        }catch(Exception e){
            // If serialization fails, the trace goes to standard error and the method returns
            // null.
            e.printStackTrace();
        }
        return baseLine;
    }

    /***
     * 检查点转换
     */
    private String convert(String string){
        // Maps xinetd file names to serverNames keys. "echo-dgram" becomes "echo-udp",
        // "echo-stream" becomes "echo", and "tftp" is unchanged. "dgram" is tested first, so a
        // name containing both keeps "-stream".
        String result="";
        if (string.contains("dgram")){
            result=string.replace("dgram","udp");
        }else if (string.contains("-stream")){
            result=string.replace("-stream","");
        }else{
            result=string;
        }
        return  result;
    }

    private static boolean isNumber(String str) {
        boolean isInt = false;
        // Matches an optional minus followed by a non-zero digit and more digits, after trimming.
        // "42" and "-12" give true; "0", "007" and "" give false.
        isInt = Pattern.compile("^-?[1-9]\\d*$" ).matcher(str.trim()).find();
        return isInt;
    }

    /***
     * 检查/etc/passwd以及/etc/group以及/etc/shadow文件的权限是否正确
     */
    private BaseLineRequest getControlDir(){
        BaseLineRequest baseLine = null;
        // stat -c %a prints the permission bits in octal, for example 644.
        String[] controlDirCommand = {"stat -c %a  /etc/passwd",
                                      "stat -c %a  /etc/group",
                                      "stat -c %a  /etc/shadow"};
        String[] checkId = new String[]{"1","2","3"};
        String[] checkDesc = new String[]{"checkInfo\": \"检查/etc/passwd文件权限；示例：644",
                                          "checkInfo\": \"检查/etc/group文件权限；示例：644",
                                          "checkInfo\": \"检查/etc/shadow文件权限；示例：600",
                                         };
        Check[] checkList = new Check[checkId.length];
        for(int a = 0;a < controlDirCommand.length;a++){
        	Check check = new Check();
            try{
            	check.setCheckId(checkId[a]);
            	check.setDesc(checkDesc[a]);
                Utils.ExecReturn controlDirInfo = Utils.exec(new String[]{"sh","-c",controlDirCommand[a]});
                // The exit status is not checked. A missing file leaves stdout empty, the split
                // has one element, index 1 throws, and the check becomes ERROR instead of
                // NOTFOUND.
                check.setCheckResult(controlDirInfo.stdout.split("\n")[1]);
                check.setState(SUCCESS);
            }catch(Exception e){
                check.setState(ERROR);
                check.setCheckResult(null);
                log.error("get controlDirInfo faild, error: {}", ThrowableUtil.stackTraceToString(e));
            }
            checkList[a] = check;
        }
        try {
            baseLine = setBaselineInfo(CheckCategory.AUTHORIZATION,
                                      CheckItem.SET_DIR_CONTROL,
                                      Utils.listToJson(checkList)[1],
                                      Utils.listToJson(checkList)[0]);
        }catch(Exception e){
            log.error("get controlDirInfo faild baseLine error: {}", ThrowableUtil.stackTraceToString(e));
        }
        return baseLine;
    }

    /***
     * 检查/etc/login.defs以及/etc/profile文件中umask的设置是否合理
     */
    private BaseLineRequest getAuthControl(){
        BaseLineRequest baseLine = null;
        String result ="";
        // Only umask or UMASK lines with one of the listed three-digit values match, so a line
        // with an unlisted value such as 022 counts as not found.
        String[] commands ={"cat /etc/login.defs | grep -E '^\\s*(umask|UMASK)\\s+(027|037|077|127|137|177|327|337|377|777|067|167|367|767)'",
                            "cat /etc/profile | grep -E '^\\s*(umask|UMASK)\\s+(027|037|077|127|137|177|327|337|377|777|067|167|367|767)'"};
        String[] checkId = new String[]{"1","2"};
        String[] checkDesc = new String[]{"获取/etc/login.defs文件中符合正则^\\s*(umask|UMASK)\\s+(027|037|077|127|137|177|327|337|377|777|067|167|367|767)的内容；示例：umask 027",
                                          "获取/etc/profile文件中符合正则^\\s*(umask|UMASK)\\s+(027|037|077|127|137|177|327|337|377|777|067|167|367|767)的内容；示例：umask 027"};
        Check[] checkList = new Check[checkId.length];
        for(int a = 0;a < commands.length;a++){
        	Check check = new Check();
            try{
            	check.setCheckId(checkId[a]);
            	check.setDesc(checkDesc[a]);
                String[] commond = {"sh","-c",commands[a]};
                Utils.ExecReturn authControlInfo = Utils.exec(commond);
                if(authControlInfo.exitCode == 0){
                    // The first matching line is the result; the result variable is shared but
                    // reassigned before each use.
                    result = authControlInfo.stdout.split("\n")[1];
                    check.setCheckResult(result);
					check.setState(SUCCESS);
                }else{
					check.setCheckResult(null);
					check.setState(NOTFOUND);
                }
            }catch(Exception e){
				check.setState(ERROR);
				check.setCheckResult(null);
                log.error("get controlfile faild, error: {}", ThrowableUtil.stackTraceToString(e));
            }
            checkList[a] = check;
        }
        try {
            baseLine = setBaselineInfo(CheckCategory.AUTHORIZATION,
                                      CheckItem.SET_CONFIG_FILE,
                                      Utils.listToJson(checkList)[1],
                                      Utils.listToJson(checkList)[0]);
        }catch(Exception e){
            log.error("get control faild, error: {}", ThrowableUtil.stackTraceToString(e));
        }
        return baseLine;
    }

    /***
     * 检查/etc/vsftpd.chroot_list以及/etc/vsftpd/ftpusers文件中root用户是否出现在非登录用户
     */
    private BaseLineRequest getControlFtpService(){
        BaseLineRequest baseLine  =null;
        // Each grep keeps lines starting with root, after optional blanks, in the vsftpd chroot
        // list and the ftpusers file.
        String[] baseCommands = {"cat /etc/vsftpd.chroot_list|grep -E '^\\s*root'",
                                "cat /etc/vsftpd/ftpusers|grep -E '^\\s*root'"};
        String[] checkId = new String[]{"1","2"};
        String[] checkDesc = new String[]{"检查/etc/vsftpd.chroot_list文件中符合正则^[^#].*的全部内容；示例：root",
                                        "返回/etc/vsftpd/ftpusers文件中符合正则^[^#].*的全部；示例：root"};
        Check[] checkList = new Check[checkId.length];
        for(int j = 0;j < baseCommands.length;j++){
        	Check check = new Check();
            try{
            	check.setCheckId(checkId[j]);
            	check.setDesc(checkDesc[j]);
                Utils.ExecReturn ftpIntelInfo = Utils.exec(new String[]{"sh","-c",baseCommands[j]});
                // A zero exit means root appears in the file, and that first line becomes the
                // result; otherwise the check is NOTFOUND.
                if(ftpIntelInfo.exitCode == 0){
                	check.setState(SUCCESS);
                    check.setCheckResult(ftpIntelInfo.stdout.split("\n")[1]);
                }else{
					check.setState(NOTFOUND);
					check.setCheckResult(null);
                }
            }catch(Exception e){
				check.setState(ERROR);
				check.setCheckResult(null);
                log.error("get ftpIntelInfo faild, error: {}", ThrowableUtil.stackTraceToString(e));
            }
            checkList[j] = check;
        }
        try {
            baseLine = setBaselineInfo(CheckCategory.AUTHORIZATION,
                                      CheckItem.SET_FTPSERVICE_CONTROL,
                                      Utils.listToJson(checkList)[1],
                                      Utils.listToJson(checkList)[0]);
        }catch(Exception e){
            // If serialization fails, the trace goes to standard error and the method returns
            // null.
            e.printStackTrace();
        }
        return baseLine;
    }

    /***
     * 检查/etc/ssh/sshd_config 文件 禁止root远程登录
     */
    private BaseLineRequest getSSH(){
        BaseLineRequest baseLine = null;
        String result ="";
        // Matches only an uncommented "PermitRootLogin" at the start of a line followed by
        // whitespace and "no".
        String commands = "cat /etc/ssh/sshd_config |grep -E '^PermitRootLogin\\s+no'";
        String[] command = {"sh", "-c", commands};
        Check checkssh = new Check();
        checkssh.setCheckId("1");
        checkssh.setDesc("检查/etc/ssh/sshd_config文件中PermitRootLogin配置；示例：no");
        try{
            Utils.ExecReturn sshInfo = Utils.exec(command);
            // Empty output, meaning no such line, is reported as "yes", and any matching output as
            // "no". An exec failure gives ERROR.
            if(sshInfo.stdout == null || "".equals(sshInfo.stdout)){
                result = "yes";
                checkssh.setCheckResult(result);
            }else{
                result = "no";
                checkssh.setCheckResult(result);
            }
            checkssh.setState(SUCCESS);
        }catch(Exception e){
            checkssh.setState(ERROR);
            checkssh.setCheckResult(null);
            log.error("get SSH faild, error: {}", ThrowableUtil.stackTraceToString(e));
        }
        try {
            baseLine = setBaselineInfo(CheckCategory.REMOTE_LOGIN,
                                       CheckItem.LIMIT_SSH,
                                       Utils.listToJson(checkssh)[1],
                                       Utils.listToJson(checkssh)[0]);
        }catch (Exception e){
            log.error("get SSH faild, error: {}", ThrowableUtil.stackTraceToString(e));
        }
        return baseLine;
    }

    /***
     * 检查sshd服务状态
     */
    private boolean getSshStatus(){
        // result starts true and is only changed after a successful parse, so an exception,
        // including one from a null stdout, reports sshd as running.
        boolean result = true;
        String commands = "service sshd status";
        String[] command = {"sh", "-c", commands};
        String resultInfo =null;
        String version =getLinuxVersion();
        String[] strInfo = null;
        strInfo = version.split("\\s+");
        String num=null;
        num = majorVersion(strInfo);
        try{
            Utils.ExecReturn sshInfo = Utils.exec(command);
            // Below major 7 or without a release string, or on empty output, the whole stdout is
            // searched for "running". Otherwise only the fourth token of the fourth line is
            // searched, as in serverOrport.
            if(sshInfo.stdout == null||"".equals(sshInfo.stdout)||num == null||(Integer.parseInt(num) < 7)){
                resultInfo = sshInfo.stdout;
            }else{
                // On release 7 and above only the fourth token of the fourth line is searched.
                // "(running)" contains "running", so true; an output of four or fewer elements
                // throws and leaves true.
                resultInfo =sshInfo.stdout.split("\n")[3].split("\\s+")[3];
            }
            if(resultInfo.indexOf("running")!=-1){
                //ssh服务开启
                result = true;
            }else{
                result = false;
            }
        }catch(Exception e){
            log.error("get service sshd faild, error: {}", ThrowableUtil.stackTraceToString(e));
        }
        return result;
    }

    /**
    * 获取linux系统版本信息
    */
    private String getLinuxVersion(){
        // Returns the first line of /etc/redhat-release, or "" when the command exits non-zero or
        // throws.
        String linuxVersion = "";
        String commands = "cat /etc/redhat-release";
        String[] command = {"sh", "-c", commands};
        try {
            Utils.ExecReturn linuxVersionInfo = Utils.exec(command);
            if (linuxVersionInfo.exitCode == 0) {
                // Index 1 is the first output line; other lines of the file are ignored.
                linuxVersion = linuxVersionInfo.stdout.split("\n")[1];
            }
        }catch (Exception e){
            log.error("get linuxVersion  faild, error: {}", ThrowableUtil.stackTraceToString(e));
        }
        return linuxVersion;
    }

    /**
     * The major version from the words of the release line: the word after "release" up to its
     * first dot. "CentOS Linux release 7.9.2009 (Core)" and "Red Hat Enterprise Linux Server
     * release 7.9 (Maipo)" give "7", "CentOS release 6.10 (Final)" gives "6"; null without it.
     */
    private String majorVersion(String[] strInfo) {
        // indexOf gives -1 when there is no "release" word, so release becomes 0 and null is
        // returned. "release" as the last word gives release equal to the length, which is also
        // null. A word without a dot, such as "8", is returned whole.
        int release = Arrays.asList(strInfo).indexOf("release") + 1;
        return release > 0 && release < strInfo.length ? strInfo[release].split("\\.")[0] : null;
    }

    /***
     * 检查telnet以及ssh
     */
    private BaseLineRequest checkSshTelnet(){
        BaseLineRequest baseLine = null;
        String version =getLinuxVersion();
        String[] strInfo = null;
        strInfo = version.split("\\s+");
        // telnetcheck and telnet cover the two telnet start methods; which one gets id 2 or 3 and
        // which is NOTFOUND depends on the branch below.
        Check telnetcheck = new Check();
        Check telnet = new Check();
        Check sshcheck = new Check();
        String num=majorVersion(strInfo);
        // parseInt runs outside any try. A version whose word after "release" does not start
        // with digits throws NumberFormatException out of checkSshTelnet; without a release
        // string (num null) the checks for releases before 7 run.
        if(num != null && Integer.parseInt(num) >= 7){
            // getSshStatus is true on any internal exception, so a failed status call still
            // reports "true".
            if (getSshStatus()){
                sshcheck.setCheckResult("true");
                sshcheck.setDesc("检查是否存在ssh进程，返回true或false；示例：true");
                sshcheck.setCheckId("1");
                sshcheck.setState(SUCCESS);
            }else {
                sshcheck.setCheckResult("false");
                sshcheck.setDesc("检查是否存在ssh进程，返回true或false；示例：true");
                sshcheck.setCheckId("1");
                sshcheck.setState(SUCCESS);
            }
            // telnetStatus returns false when telnet.socket is listening, so true here leads to
            // the "false" result, meaning not present.
            if(telnetStatus()){
                telnet.setCheckId("2");
                telnet.setDesc("检查是否存在telnet服务(xinetd方法启动服务)，返回true或false；示例：false");
                telnet.setCheckResult(null);
                telnet.setState(NOTFOUND);
                // In this branch the systemd check is reported with id 3, and the xinetd check
                // with id 2 is always NOTFOUND.
                telnetcheck.setDesc("检查是否存在telnet服务(systemd方法启动服务)，返回true或false；示例：false");
                telnetcheck.setCheckResult("false");
                telnetcheck.setCheckId("3");
                telnetcheck.setState(SUCCESS);
            }else {
                telnet.setCheckId("2");
                telnet.setDesc("检查是否存在telnet服务(xinetd方法启动服务)，返回true或false；示例：false");
                telnet.setCheckResult(null);
                telnet.setState(NOTFOUND);
                telnetcheck.setDesc("检查是否存在telnet服务(systemd方法启动服务)，返回true或false；示例：false");
                telnetcheck.setCheckResult("true");
                telnetcheck.setCheckId("3");
                telnetcheck.setState(SUCCESS);
            }
        }else{
            // Before release 7, or without a release line, the xinetd check is measured (id 2) and
            // the systemd check (id 3) is always NOTFOUND.
            if (getSshStatus()){
                sshcheck.setCheckResult("true");
                sshcheck.setDesc("检查是否存在ssh进程，返回true或false；示例：true");
                sshcheck.setCheckId("1");
                sshcheck.setState(SUCCESS);
            }else {
                sshcheck.setCheckResult("false");
                sshcheck.setDesc("检查是否存在ssh进程，返回true或false；示例：true");
                sshcheck.setCheckId("1");
                sshcheck.setState(SUCCESS);
            }
            if(xinetdTelnet()){
                telnet.setCheckId("3");
                telnet.setDesc("检查是否存在telnet服务(systemd方法启动服务)，返回true或false；示例：false");
                telnet.setCheckResult(null);
                telnet.setState(NOTFOUND);
                telnetcheck.setDesc("检查是否存在telnet服务(xinetd方法启动服务)，返回true或false；示例：false");
                telnetcheck.setCheckResult("true");
                telnetcheck.setCheckId("2");
                telnetcheck.setState(SUCCESS);
            }else {
                telnet.setCheckId("3");
                telnet.setDesc("检查是否存在telnet服务(systemd方法启动服务)，返回true或false；示例：false");
                telnet.setCheckResult(null);
                telnet.setState(NOTFOUND);
                telnetcheck.setDesc("检查是否存在telnet服务(xinetd方法启动服务)，返回true或false；示例：false");
                telnetcheck.setCheckResult("false");
                telnetcheck.setCheckId("2");
                telnetcheck.setState(SUCCESS);
            }
        }
        try {
            // The checks are serialized in the order ssh, telnetcheck, telnet, so the ids appear
            // as 1,3,2 on release 7 and above and 1,2,3 otherwise.
            baseLine =setBaselineInfo(CheckCategory.REMOTE_LOGIN,
                                      CheckItem.SSH_TELNET,
                                      Utils.listToJson(sshcheck,telnetcheck,telnet)[1],
                                      Utils.listToJson(sshcheck,telnetcheck,telnet)[0]);
        }catch (Exception e){
            e.printStackTrace();
        }
        return baseLine;

    }

    /***
     * 检查 telnet.socket服务是否开启
     */
    private boolean telnetStatus(){
        // bool starts true, which means not listening. Output of three or fewer elements, or an
        // exception, leaves it true.
        boolean bool = true;
        String result="";
        String   commands  ="service telnet.socket status";
        String[]  command ={"sh","-c",commands};
        try{
            Utils.ExecReturn telnet = Utils.exec(command);
            if(!"".equals(telnet.stdout)&&(telnet.stdout !=null)&&(telnet.stdout.split("\n").length>2)){
                result =telnet.stdout.split("\n")[3].split("\\s+")[3];
                if("(listening)".equals(result)){
                    bool = false;

                }else {
                    bool = true;
                }
            }else{
                // no telnet.socket: not listening
                bool = true;
            }
        }catch (Exception e){
            log.error("get systemd faild, error: {}", ThrowableUtil.stackTraceToString(e));
        }
        return bool;
    }

    /***
     * 检查 xinetd服务是否开启telnet服务
     */
    private boolean xinetdTelnet(){
        // Returns true only when an xinetd telnet line has a disable value other than "yes". An
        // exception leaves the initial true.
        boolean bool  = true;
        String commands = "grep -i 'disable' /etc/xinetd.d/* |grep telnet";
        String[] command = {"sh", "-c", commands};
        HashMap<String ,String> map=new HashMap<String ,String>();
        try{
            Utils.ExecReturn telnet = Utils.exec(command);
            if(!"".equals(telnet.stdout)&&(telnet.stdout!=null)){
                // Takes the text after the first '=' of the whole output, trimmed. For example
                // "/etc/xinetd.d/telnet: disable = yes" gives "yes" and therefore false.
                map.put("telnet",telnet.stdout.split("=")[1].trim());
                if("yes".equals(map.get("telnet"))){
                    bool =false;
                }else {
                    bool =true;
                }
            }else {
                // No telnet disable line means telnet is not configured under xinetd, so false is
                // returned.
                bool =false;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return  bool;
    }

    /***
     * 检查/etc/syslog.conf|rsyslog.conf文件配置cron日志
     */
    private BaseLineRequest getCronlog(){
        BaseLineRequest  baseLine =null;
        // Each grep keeps lines beginning with cron.* after optional blanks, such as "cron.*
        // /var/log/cron".
        String[] commands = {"cat /etc/syslog.conf | grep -E '^\\s*cron\\.\\*'",
                             "cat /etc/rsyslog.conf | grep -E '^\\s*cron\\.\\*'"};
        String[] checkId = new String[]{"1","2"};
        String[] checkDesc =new String[]{"获取/etc/syslog.conf文件中符合正则^\\s*cron\\.\\*的内容；示例：cron.* /var/log/cron",
                                         "获取/etc/rsyslog.conf文件中符合正则^\\s*cron\\.\\*的内容；示例：cron.* /var/log/cron"};
        Check[] checkList = new Check[checkId.length];
        String[] arrInfo = null;
        for(int j = 0;j < commands.length;j++){
            Check check = new Check();
            String result ="";
            check.setCheckId(checkId[j]);
            check.setDesc(checkDesc[j]);
            try{
                String[] command = {"sh", "-c",commands[j]};
                Utils.ExecReturn syslogInfo = Utils.exec(command);
                if(syslogInfo.exitCode == 0){
                    arrInfo = syslogInfo.stdout.split("\n");
                    // Each element overwrites state and result, so the final state is that of the
                    // last element. The empty element 0 first sets NOTFOUND; each later cron line
                    // appends to result and sets SUCCESS.
                    for(int i =0; i<arrInfo.length;i++){
                        if(arrInfo[i].indexOf("cron")!=-1){
							result = handleString(result, arrInfo[i]);
							check.setCheckResult(result);
							check.setState(SUCCESS);
                        }else{
							check.setCheckResult(null);
							check.setState(NOTFOUND);
                        }
					}
				}else{
					check.setCheckResult(null);
					check.setState(NOTFOUND);
                }
            }catch (Exception e){
            	check.setState(ERROR);
            	check.setCheckResult(null);
                log.error("get syslog faild, error: {}", ThrowableUtil.stackTraceToString(e));
            }
            checkList[j] = check;
        }
        try{
            baseLine = setBaselineInfo(CheckCategory.LOG,
                                       CheckItem.CRON_LOG,
                                       Utils.listToJson(checkList)[1],
                                       Utils.listToJson(checkList)[0]);
        }catch (Exception e){
            log.error("get cronlog faild baseLine error: {}", ThrowableUtil.stackTraceToString(e));
        }
        return baseLine;
    }




    /****
     *
     * 检查/etc/syslog.conf|rsyslog.conf文件配置 ssh telnet 日志
     */
    private BaseLineRequest getSyslog(){
        BaseLineRequest baseLine = null;
        // ssh telnet日志
        String[] commands ={"cat /etc/syslog.conf | grep -E '^authpriv\\.\\*\\s+\\/var\\/log\\/secure\\s*$'",
                            "cat /etc/rsyslog.conf | grep -E '^authpriv\\.\\*\\s+\\/var\\/log\\/secure\\s*$'"};
        String[] checkId = new String[]{"1","2"};
        String[] checkDesc = new String[]{"获取/etc/syslog.conf文件中符合正则^authpriv\\.\\*\\s+\\/var\\/log\\/secure\\s*$的内容；示例：authpriv.* /var/log/secure",
                                          "获取/etc/rsyslog.conf文件中符合正则^authpriv\\.\\*\\s+\\/var\\/log\\/secure\\s*$的内容；示例：authpriv.* /var/log/secure"};
        Check[] checkList = new Check[checkId.length];
        for(int j = 0;j < commands.length;j++){
            String[] arrInfo = null;
            Check check = new Check();
            String result ="";
            check.setCheckId(checkId[j]);
            check.setDesc(checkDesc[j]);
            try{
                String[] command = {"sh", "-c",commands[j]};
                Utils.ExecReturn syslogInfo = Utils.exec(command);
                if(syslogInfo.exitCode == 0){
                    arrInfo = syslogInfo.stdout.split("\n");
                    // The same overwrite rule as getCronlog applies: the last element decides the
                    // state, while matching lines accumulate into result with commas.
                    for(int i =0; i<arrInfo.length;i++){
                        if(arrInfo[i].indexOf("secure")!=-1){
							result = handleString(result, arrInfo[i]);
							check.setCheckResult(result);
							check.setState(SUCCESS);
                        }else{
							check.setCheckResult(null);
							check.setState(NOTFOUND);
                        }
					}
				}else{
					check.setCheckResult(null);
					check.setState(NOTFOUND);
                }
            }catch (Exception e){
            	check.setState(ERROR);
            	check.setCheckResult(null);
                log.error("get syslog faild, error: {}", ThrowableUtil.stackTraceToString(e));
            }
            checkList[j] = check;
        }
        try{
            baseLine = setBaselineInfo(CheckCategory.LOG,
                                       CheckItem.SYSLOG,
                                       Utils.listToJson(checkList)[1],
                                       Utils.listToJson(checkList)[0]);
        }catch (Exception e){
            log.error("get syslog faild baseLine error: {}", ThrowableUtil.stackTraceToString(e));
        }
        return baseLine;
    }

    /**
    * 检查/etc/syslog.conf|rsyslog.conf文件配置远程日志
    */
    private BaseLineRequest getRemoteLog(){
        BaseLineRequest baseLine = null;
        // Matches uncommented lines containing a dot and then '@' followed by an IPv4 address or
        // other text, which is how forwarding to a remote log host is written.
        String[] commands ={"cat /etc/syslog.conf | grep -E '^[^#].*\\..*\\s*\\@((((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}" +
                            "(2[0-4]\\d|25[0-5]|[01]?\\d\\d?))|.*\\.*)'",
                            "cat /etc/rsyslog.conf | grep -E '^[^#].*\\..*\\s*\\@((((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}" +
                            "(2[0-4]\\d|25[0-5]|[01]?\\d\\d?))|.*\\.*)'"};
        String[] checkId = new String[]{"1","2"};
        String[] checkDesc =new String[]{"获取/etc/syslog.conf文件中符合正则^[^#].*\\..*\\s*\\@((((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}" +
                                         "(2[0-4]\\d|25[0-5]|[01]?\\d\\d?))|.*\\.*)的内容；示例：*.* @ip",
                "获取/etc/rsyslog.conf文件中符合正则^[^#].*\\..*\\s*\\@((((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}" +
                "(2[0-4]\\d|25[0-5]|[01]?\\d\\d?))|.*\\.*)的内容；示例：*.* @ip"};
        Check[] checkList = new Check[checkId.length];
        for(int j = 0;j < commands.length;j++){
            String[] arrInfo = null;
            Check check = new Check();
            String result ="";
            check.setCheckId(checkId[j]);
            check.setDesc(checkDesc[j]);
            try{
                String[] command = {"sh", "-c",commands[j]};
                Utils.ExecReturn syslogInfo = Utils.exec(command);
                // The exit status is ignored; empty stdout means NOTFOUND, and anything else is
                // SUCCESS.
                if("".equals(syslogInfo.stdout)){
					check.setState(NOTFOUND);
					check.setCheckResult(null);
                }else{
                    arrInfo = syslogInfo.stdout.split("\n");
                    if(arrInfo != null&&arrInfo.length > 0){
                        for(int i =0; i<arrInfo.length;i++){
							// The empty element 0 yields "" through handleString, so the result is
							// the matched lines joined with commas, for example "*.* @host".
							result = handleString(result, arrInfo[i]);
							check.setState(SUCCESS);
							check.setCheckResult(result);
                        }
					}
				}
            }catch (Exception e){
            	check.setState(ERROR);
            	check.setCheckResult(null);
                log.error("get syslog faild, error: {}", ThrowableUtil.stackTraceToString(e));
            }
            checkList[j] = check;
        }
        try{
            baseLine = setBaselineInfo(CheckCategory.LOG,
                                       CheckItem.REMOTE_LOG,
                                       Utils.listToJson(checkList)[1],
                                       Utils.listToJson(checkList)[0]);
        }catch (Exception e){
            log.error("get syslog faild baseLine error: {}", ThrowableUtil.stackTraceToString(e));
        }
        return baseLine;
    }

    /**
     * 检查/var/log下相应日志文件的权限
     */
    private BaseLineRequest getPermissions(){
        BaseLineRequest baseLine = null;
        // Each command prints the octal permission bits of one log file, for example 600.
        String[] baseCommands = {"stat -c %a  /var/log/messages",
                                "stat -c %a  /var/log/secure",
                                "stat -c %a  /var/log/maillog",
                                "stat -c %a  /var/log/cron",
                                "stat -c %a  /var/log/spooler",
                                "stat -c %a  /var/log/boot.log"};
        String[] checkId = new String[]{"1","2","3","4","5","6"};
        String[] checkDesc = new String[]{"检测/var/log/messages文件权限，示例：775",
                                          "检测/var/log/secure文件权限文件权限，示例：775",
                                          "检测/var/log/maillog文件权限，示例：775",
                                          "检测/var/log/cron文件权限，示例：775",
                                          "检测/var/log/spooler文件权限，示例：775",
                                          "检测/var/log/boot.log文件权限，示例：775"};
        Check[] checkList = new Check[checkId.length];
        for(int j = 0;j < baseCommands.length;j++){
        	Check check = new Check();
            try{
            	check.setCheckId(checkId[j]);
            	check.setDesc(checkDesc[j]);
                Utils.ExecReturn permissionsInfo = Utils.exec(new String[]{"sh","-c",baseCommands[j]});
                // A missing file makes stat exit non-zero, giving NOTFOUND with a null result.
                if(permissionsInfo.exitCode == 0){
                	check.setState(SUCCESS);
                    check.setCheckResult(permissionsInfo.stdout.split("\n")[1]);
                }else{
					check.setCheckResult(null);
					check.setState(NOTFOUND);
                }
            }catch(Exception e){
				check.setState(ERROR);
				check.setCheckResult(null);
                log.error("get permissions faild, error: {}", ThrowableUtil.stackTraceToString(e));
            }
            checkList[j] = check;
        }
        try {
            baseLine = setBaselineInfo(CheckCategory.LOG,
				                       CheckItem.CHECK_LOG_CONTROL,
				                       Utils.listToJson(checkList)[1],
				                       Utils.listToJson(checkList)[0]);
        }catch(Exception e){
            log.error("get permissions faild baseLine error: {}", ThrowableUtil.stackTraceToString(e));
        }
        return baseLine;
    }

    /**
     * 检查操作系统是否对空闲设置超时自动退出
     */
    private BaseLineRequest getTimeout(){
        BaseLineRequest baseLine = null;
        String result = "";
        // Returns every /etc/profile line that mentions TMOUT; only the first is used.
        String commands = "cat /etc/profile|grep TMOUT";
        String[] command ={"sh","-c",commands};
        Check checkTimeout =new Check();
        checkTimeout.setCheckId("1");
        checkTimeout.setDesc("检查/etc/profile文件中TMOUT的配置；示例：300");
        try{
			Utils.ExecReturn timeoutInfo = Utils.exec(command);
			if (timeoutInfo.exitCode == 0) {
				String timeout = "";
				// The value is the text after the first '=' on the first line. For example
				// "TMOUT=300" gives "300". A TMOUT line without '=' makes index 1 throw, and the
				// check becomes ERROR.
				timeout = timeoutInfo.stdout.split("\n")[1].split("=")[1];
				if (!StringUtil.isNullOrEmpty(timeout)) {
					result = timeout;
					checkTimeout.setCheckResult(result);
					checkTimeout.setState(SUCCESS);
				} else {
					checkTimeout.setCheckResult(null);
					checkTimeout.setState(NOTFOUND);
				}
			}else{
				checkTimeout.setCheckResult(null);
				checkTimeout.setState(NOTFOUND);
            }
        }catch (Exception e){
        	checkTimeout.setState(ERROR);
        	checkTimeout.setCheckResult(null);
            log.error("get timeout faild, error: {}", ThrowableUtil.stackTraceToString(e));
        }
        try{
            baseLine = setBaselineInfo(CheckCategory.AUTO_DISCONNECT,
                                       CheckItem.CHECK_LOGIN_TIMEOUT,
                                       Utils.listToJson(checkTimeout)[1],
                                       Utils.listToJson(checkTimeout)[0]);
        }catch (Exception e){
            log.error("get timeout faild, error: {}", ThrowableUtil.stackTraceToString(e));
        }
        return baseLine;
    }

    /**
     * 是否开启openssh
     */
    private BaseLineRequest isOpenSSH(){
        return null;
    }

    /**
     * /.rhost，/.netrc，/etc/hosts.equiv文件是否存在
     */
    private BaseLineRequest getDangerfile(){
        BaseLineRequest baseLine = null;
        // The first two commands search the whole tree from / for names ending in .rhost or
        // .netrc, and the third searches /etc for names ending in .equiv. The escaped asterisk
        // reaches find as a pattern rather than being expanded by the shell.
        String[] baseCommands = {"find / -name \\*.rhost",
                                "find / -name \\*.netrc",
                                "find /etc -name \\*.equiv"};
        String[] checkId = new String[]{"1","2","3"};
        String[] checkDesc = new String[]{"检查/.rhost文件是否存在，返回true或false；示例：false",
                                          "检查/.netrc文件是否存在，返回true或false；示例：false",
                                          "检查/etc/hosts.equiv文件是否存在，返回true或false；示例：false"};
        Check[] checkList = new Check[checkId.length];
        for(int j = 0;j < baseCommands.length;j++){
        	Check check = new Check();
            try{
                check.setCheckId(checkId[j]);
                check.setDesc(checkDesc[j]);
                Utils.ExecReturn dangerfileInfo = Utils.exec(new String[]{"sh","-c",baseCommands[j]});
                    // Only standard output is tested, not the exit status, so any printed path
                    // means "true".
                    if (!"".equals(dangerfileInfo.stdout) && dangerfileInfo.stdout != null){
                        check.setCheckResult("true");
						check.setState(SUCCESS);
                    }else {
                        check.setCheckResult("false");
						check.setState(SUCCESS);
                    }
            }catch(Exception e){
            	// On an exception the state becomes ERROR, but any result set earlier in this
            	// iteration is kept.
            	check.setState(ERROR);
                log.error("get dangerfile faild, error: {}", ThrowableUtil.stackTraceToString(e));
            }
            checkList[j] = check;
        }
        try {
            baseLine = setBaselineInfo(CheckCategory.POTENTIAL_DANGER_FILE,
                                       CheckItem.CHECK_DANER_FILE,
                                       Utils.listToJson(checkList)[1],
                                       Utils.listToJson(checkList)[0]);
        }catch(Exception e){
            log.error("get dangerfile faild baseLine error: {}", ThrowableUtil.stackTraceToString(e));
        }
        return baseLine;
    }

}
