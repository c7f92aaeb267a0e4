/*
 * Collects MySQL security-baseline results on a Windows host and returns them as BaseLineRequest
 * entries of type "db". Connection settings (driver, username, password, url) come from
 * conf/mysql.ini under baseDir. getWinMysqlUserInfo logs in over JDBC, runs SHOW VARIABLES queries
 * and a user-table query through the exec*Sql helpers, and turns the rows into Check objects
 * grouped under the account, password and log categories. getWinRunMysqlUser reads the mysqld.exe
 * process owner from tasklist output. getMysqlForWindowsBaseInfo returns both results in one list.
 */
package com.zalvafen.agent.baseline;

import com.galtaria.seccore.request.dto.BaseLineRequest;
import com.galtaria.seccore.request.dto.Check;
import com.galtaria.seccore.request.dto.CheckCategory;
import com.galtaria.seccore.request.dto.CheckItem;
import com.zalvafen.agent.util.Utils;

import io.netty.util.internal.ThrowableUtil;

import java.io.File;
import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * windows操作系统上安装的MYSQL基线信息
 */
public class WindowsMysqlBaseLine {

	private static final Logger log = LoggerFactory.getLogger(WindowsMysqlBaseLine.class);

    /**
     * Joined to "conf" with no separator, so it must end in one: "C:\agent\" gives
     * "C:\agent\conf\mysql.ini".
     */
    private String baseDir = "";

	private static final String MYSQL = "MYSQL";
	private static final String MYSQLINI = "mysql.ini";

	public WindowsMysqlBaseLine(String baseDir) {
        this.baseDir = baseDir;
    }

	public List<BaseLineRequest> getMysqlForWindowsBaseInfo() {

		Properties props = new Properties();
		String path = this.baseDir + "conf" + File.separator + MYSQLINI;

		// 配置文件路径
		try (FileInputStream in = new FileInputStream(path)) {
			props.load(in);

		} catch (Exception e) {
			log.error("load mysql properties file error:{}", ThrowableUtil.stackTraceToString(e));
		}

		// Holds the three entries from getWinMysqlUserInfo first, then the run-user entry, which
		// is null when tasklist parsing fails.
		List<BaseLineRequest> winMysqlBaseLine = new ArrayList<BaseLineRequest>();
		// 通过mysql查询采集账号、密码、日志信息
		winMysqlBaseLine.addAll(getWinMysqlUserInfo());
		// 获取mysql运行用户
		winMysqlBaseLine.add(getWinRunMysqlUser());

		return winMysqlBaseLine;
	}

	/**
	 * Each row overwrites the single "currentVersion" key, so the last row's column 1 wins; no
	 * rows gives "".
	 */
	private String execVersionSql(Statement stmt,String sql) throws SQLException {
		String result = "";
		HashMap<String, String> hashMap = new HashMap<>();
		try(ResultSet rs = stmt.executeQuery(sql)){
			while (rs.next()) {
				hashMap.put("currentVersion",rs.getString(1));
			}
			if (!hashMap.isEmpty()){
				result = Utils.mapToJson(hashMap);
			}
		}
		return result;
	}

	/**
	 * Maps column 1 to column 2 for each row. A one-row SHOW VARIABLES result becomes one pair,
	 * such as {"log_bin":"ON"}, which the callers' string stripping depends on. No rows gives "".
	 */
	private String execMapSql(Statement stmt,String sql) throws SQLException {
		String result = "";
		HashMap<String, String> hashMap = new HashMap<>();
		try(ResultSet rs = stmt.executeQuery(sql)) {
			while (rs.next()) {
				hashMap.put(rs.getString(1),rs.getString(2));
			}
			if (!hashMap.isEmpty()){
				result = Utils.mapToJson(hashMap);
			}

		}
		return result;
	}

	/**
	 * Joins column 1 of every row with commas. An empty-string value leaves an empty segment
	 * between commas, first row included, which the anonymous-account count relies on.
	 */
	private String execSql(Statement stmt,String sql) throws SQLException {
		String result = "";
		try(ResultSet rs = stmt.executeQuery(sql)) {
			StringBuilder usersBuilder = new StringBuilder();
			while (rs.next()) {
				if (!rs.isFirst()){
					usersBuilder.append( "," + rs.getString(1));
				} else {
					usersBuilder.append(rs.getString(1));
				}
			}
			result = usersBuilder.toString();
		}

		return result;
	}

	/**
	 * The same hashMap is reused for every row, but all four keys are rewritten each time, so each
	 * row's JSON holds only its own privileges. Rows with a blank column 1 are skipped, and
	 * privsRsMap keeps them in row order.
	 */
	private String controlSql(Statement stmt,String sql) throws SQLException {
		String result = "";
		HashMap<String, String> hashMap = new HashMap<>();
		Map<String, String> privsRsMap = new LinkedHashMap<>();
		try(ResultSet rs = stmt.executeQuery(sql)) {
			String keyInfo = null;
			while (rs.next()) {
				if (!rs.getString(1).trim().equals("")){
					hashMap.put("selectPrivs",rs.getString(2));
					hashMap.put("insertPrivs",rs.getString(3));
					hashMap.put("updatePrivs",rs.getString(4));
					hashMap.put("deletePrivs",rs.getString(5));
					if (!hashMap.isEmpty()){
						keyInfo = Utils.mapToJson(hashMap);
					}
					privsRsMap.put(rs.getString(1),keyInfo);
				}

			}
			if (!privsRsMap.isEmpty()){
				result = Utils.mapToJson(privsRsMap);
			}
		}
		return result;
	}


	/**
	 * Keeps row order and skips rows whose column 1 is blank; a repeated column 1 keeps its first
	 * position but takes the later column 2.
	 */
	private String trustIpSql(Statement stmt,String sql) throws SQLException {
		String result = "";
		Map<String,String> map = new LinkedHashMap<>();
		try(ResultSet rs = stmt.executeQuery(sql)) {
			while (rs.next()) {
				if (!rs.getString(1).trim().equals("")){
					map.put(rs.getString(1),rs.getString(2));
				}
			}
			if (!map.isEmpty()){
				result = Utils.mapToJson(map);
			}

		}
		return result;
	}

	public List<BaseLineRequest> getWinMysqlUserInfo(){

		List<BaseLineRequest> userInfo = new ArrayList<BaseLineRequest>();

		String path = this.baseDir + "conf" + File.separator
				+ MYSQLINI;
		Properties prop = new Properties();
		
		//校验项--错误日志配置
		Check errorCheck = new Check();
		errorCheck.setCheckId("2");
		errorCheck.setDesc("检测mysql数据库中log_error配置，使用show variables like 'log_error'语句；示例：mysql.err");

		// Check ids are numbered within their output group: log uses 1 to 3, password 1 and 2,
		// account 1.
		Check binCheck = new Check();
		binCheck.setCheckId("1");
		binCheck.setDesc("检测mysql数据库中log_bin配置，使用show variables like 'log_bin'语句；示例：mysql-bin");

		Check updatesCheck = new Check();
		updatesCheck.setCheckId("3");
		updatesCheck.setDesc("检测mysql数据库中log_slave_updates配置，使用show variables like 'log_slave_updates'语句；示例：1");

		Check passLenCheck = new Check();
		passLenCheck.setCheckId("1");
		passLenCheck.setDesc("检查MySQL用户密码长度至少 8 位；show variables like 'validate_password_length'，返回值大于等于8;示例：validate_password_length=8");

		Check passComCheck = new Check();
		passComCheck.setCheckId("2");
		passComCheck.setDesc("检查MySQL用户密码包括小写字母、大写字母和特殊符号4 类中至少 3 类；show variables like 'validate_password_policy'返回值1或2;示例：validate_password_policy=1");

		//校验项--匿名账号个数
		Check amUserCheck = new Check();
		amUserCheck.setCheckId("1");
		amUserCheck.setDesc("检测mysql的用户账号，使用SELECT user,host FROM mysql.user语句，不存在匿名账户,返回匿名账号个数；示例：0");

		// If the file cannot be read, prop stays empty, username is null, and every check takes
		// the "notfound" branch below.
		try (FileInputStream in = new FileInputStream(path)) {

			prop.load(in);

			
		} catch (Exception e) {
			log.error(
					"collect mysqlinfo need to login  faild, error: {}", ThrowableUtil.stackTraceToString(e));
			
		}
		String driverName = prop.getProperty("driver");
		String userName = prop.getProperty("username");
		String passInfo = prop.getProperty("password");
		String url = prop.getProperty("url");
		String selectAmUserSql = "select user,host from mysql.user;"; //用户账号
		String selectErrorLogSql = "show variables like 'log_error';"; //错误日志所在路径
		String selectBinLogSql = "show variables like 'log_bin';"; //二进制日志是否开启
		String selectUpdatesSql = "show variables like 'log_slave_updates';"; //当前二进制日志同时也作为从属的更新日志
		String selectPassLenSql = "show variables like 'validate_password_length';"; //用户密码长度
		String selectPassComSql = "show variables like 'validate_password_policy';"; //用户密码复杂度策略
		
		// Without both credentials, no connection is tried and every check gets state "notfound"
		// and a null result.
		if (userName == null || "".equals(userName) || passInfo == null || "".equals(passInfo)) {

				amUserCheck.setCheckResult(null);
				binCheck.setCheckResult(null);
				errorCheck.setCheckResult(null);
				updatesCheck.setCheckResult(null);
				passComCheck.setCheckResult(null);
				passLenCheck.setCheckResult(null);

				amUserCheck.setState("notfound");
				errorCheck.setState("notfound");
				binCheck.setState("notfound");
				updatesCheck.setState("notfound");
				passComCheck.setState("notfound");
				passLenCheck.setState("notfound");
		} else {

			try {
				
				// A failed driver load is only logged; getConnection still runs, and its failure
				// goes to the "error" branch.
				Class.forName(driverName);
				
			} catch (Exception e) {
				log.error(
						"collect mysqlinfo need to login  faild, error: {}", ThrowableUtil.stackTraceToString(e));
			}

			try  (Connection conn = DriverManager.getConnection(url, userName, passInfo);
				  Statement stmt = conn.createStatement(); ) {
					// All states are set to "success" before any query. Any exception later in the
					// block, including a parse failure, resets every check to "error" and clears
					// its result.
					amUserCheck.setState("success");
					errorCheck.setState("success");
					binCheck.setState("success");
					updatesCheck.setState("success");
					passComCheck.setState("success");
					passLenCheck.setState("success");

					String bin = execMapSql(stmt,selectBinLogSql);
					// From {"log_bin":"ON"}, removing braces leaves "log_bin":"ON", element 1
					// after the colon split is "ON" with quotes, and removing quotes gives ON. If
					// the variable does not exist, execMapSql returns "", the split has no index
					// 1, and the exception sends all checks to "error".
					binCheck.setCheckResult(bin.replace("{", "").replace("}", "").split(":")[1].replace("\"",""));

					String error =execMapSql(stmt,selectErrorLogSql);
					// split in two, so that a path with a drive letter (C:\...) stays whole
					errorCheck.setCheckResult(error.replace("{", "").replace("}", "").split(":", 2)[1].replace("\"",""));

					String updates =execMapSql(stmt,selectUpdatesSql);
					updatesCheck.setCheckResult(updates.replace("{", "").replace("}", "").split(":")[1].replace("\"",""));

					int count = 0;
					String str = execSql(stmt,selectAmUserSql);
					// The positive limit keeps trailing empty strings, so users "", "root", ""
					// join to ",root," and split into three parts, giving a count of 2. An empty
					// result yields [""] and a count of 1.
					String[] s = str.split(",",1000);
					for (String string : s) {
						if (string == null || "".equals(string)){
							count += 1;
						}
					}
					amUserCheck.setCheckResult(String.valueOf(count));

					passComCheck.setCheckResult(execMapSql(stmt,selectPassComSql));
					int pass  = 0;
					String com1 = execMapSql(stmt,selectPassComSql);
					String passCom = com1.replace("{", "").replace("}", "").split(":")[1].replace("\"","");
					// Matches are case-sensitive and exact. Any value other than the six listed
					// keeps pass at 0, so "MEDIUM" or "1" gives 1 and "LOW" gives 0.
					if ("low".equals(passCom) || "0".equals(passCom)){
						pass = 0;
					}
					if ("MEDIUM".equals(passCom) || "1".equals(passCom)){
						pass = 1;
					}
					if ("STRONG".equals(passCom) || "2".equals(passCom)){
						pass = 2;
					}
					passComCheck.setCheckResult(String.valueOf(pass));

					passLenCheck.setCheckResult(execMapSql(stmt,selectPassLenSql));
					String len = execMapSql(stmt,selectPassLenSql);
					passLenCheck.setCheckResult(len.replace("{", "").replace("}", "").split(":")[1].replace("\"",""));

				
			} catch (Exception e) {
						
							amUserCheck.setState("error");
							errorCheck.setState("error");
							binCheck.setState("error");
							updatesCheck.setState("error");
							passComCheck.setState("error");
							passLenCheck.setState("error");

							amUserCheck.setCheckResult(null);
							binCheck.setCheckResult(null);
							errorCheck.setCheckResult(null);
							updatesCheck.setCheckResult(null);
							passComCheck.setCheckResult(null);
							passLenCheck.setCheckResult(null);

					log.error("mysql collectDbInfo faild, error: {}", ThrowableUtil.stackTraceToString(e));
				
			}
			
		}

		// Element 1 of listToJson is passed as the state and element 0 as the result. The account,
		// password and log entries are added in that order. An exception leaves any entries
		// already added in the list and returns it.
		try {
			userInfo = addSecurityBaseLine(CheckCategory.ACCOUNT, CheckItem.AMUSER,
					Utils.listToJson(amUserCheck)[1], Utils.listToJson(amUserCheck)[0], userInfo);
			userInfo = addSecurityBaseLine(CheckCategory.PASSWD, CheckItem.PWD_COMPLEX,
					Utils.listToJson(passLenCheck,passComCheck)[1], Utils.listToJson(passLenCheck,passComCheck)[0], userInfo);
			userInfo = addSecurityBaseLine(CheckCategory.LOG, CheckItem.LOG_BIN,
					Utils.listToJson(binCheck,errorCheck,updatesCheck)[1], Utils.listToJson(binCheck,errorCheck,updatesCheck)[0], userInfo);

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return userInfo;
	}




	/**
	 * windows平台获取MYSQL运行用户
	 */
	public BaseLineRequest getWinRunMysqlUser() {

		// 获取MYSQL运行用户
		BaseLineRequest myBaseLine = null;

		// Stays "" unless parsing succeeds; the result is only built after the split works.
		String runUser = "";

		// The pipe works only because cmd /c runs the whole line, so findstr keeps just the
		// tasklist /v rows that contain mysqld.exe.
		String[] command = new String[] { "cmd", "/c", "tasklist", "/v", "|", "findstr", "mysqld.exe" };

		try {

			// 执行命令并返回结果对象
			Utils.ExecReturn msg = Utils.exec(command);

			// The "\\\\" regex splits on one backslash, and the user name ends before the CPU
			// time. From a tasklist /v line ending "NT AUTHORITY\NETWORK SERVICE 0:00:01 N/A",
			// this yields "NETWORK SERVICE". With no mysqld line there is no index 1, so the
			// method returns null.
			runUser = msg.stdout.split("\\\\")[1].split("\\s+\\d+:\\d+:\\d+")[0].trim();

			myBaseLine = setBaselineInfo(CheckCategory.ACCOUNT, CheckItem.RUN_USER, runUser);

		} catch (Exception e) {
			log.error("get user run mysql at windows faild, error: {}", ThrowableUtil.stackTraceToString(e));
		}

		// Null when the command or the split throws, and the caller adds that null to its list.
		return myBaseLine;
	}

	/**
	 * 构建base对象
	 */
	public BaseLineRequest setBaselineInfo(CheckCategory ctg, CheckItem item, String result) {

		// Builds the same fields as addSecurityBaseLine but sets no state.
		BaseLineRequest baseLine = new BaseLineRequest();

		baseLine.setType("db");
		baseLine.setUid(MYSQL);
		baseLine.setCheckCategory(ctg);
		baseLine.setCheckItem(item);
		baseLine.setCheckResult(result);

		return baseLine;
	}

	/**
	 * 封装安全基线并加入列表
	 */
	public List<BaseLineRequest> addSecurityBaseLine(CheckCategory ctg, CheckItem item, String state, String result,
			List<BaseLineRequest> list) {

		// Appends to the caller's list and returns that same list, so assigning the return value
		// back, as getWinMysqlUserInfo does, changes nothing.
		BaseLineRequest baseLine = new BaseLineRequest();

		baseLine.setType("db");
		baseLine.setUid(MYSQL);
		baseLine.setCheckCategory(ctg);
		baseLine.setCheckItem(item);
		baseLine.setCheckResult(result);
		baseLine.setState(state);

		list.add(baseLine);

		return list;
	}

	
}
