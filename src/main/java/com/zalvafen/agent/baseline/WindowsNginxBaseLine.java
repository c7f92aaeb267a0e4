/*
 * Collects Nginx security baseline settings on a Windows host and wraps each one as a
 * BaseLineRequest. The constructor runs the wmic probe in getNginxVersionAndInstalled and, if
 * Nginx is running, stores its directory and the path of conf\nginx.conf. getNginxBaseLineInfo
 * then calls each collector. Most collectors read the config file line by line and join matching
 * text with handleString; collectModule instead parses the output of "nginx -V". Each result goes
 * through setBaselineInfo, which substitutes default text for an empty result, and any exception
 * is logged so that collector returns whatever it built before failing.
 */
package com.zalvafen.agent.baseline;

import com.galtaria.seccore.request.dto.BaseLineRequest;
import com.galtaria.seccore.request.dto.CheckCategory;
import com.galtaria.seccore.request.dto.CheckItem;
import com.zalvafen.agent.util.Utils;

import io.netty.util.internal.StringUtil;
import io.netty.util.internal.ThrowableUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WindowsNginxBaseLine {
	private static final Logger log = LoggerFactory
			.getLogger(WindowsNginxBaseLine.class);
	/**
	 * Both stay empty unless the constructor finds Nginx; with config empty, opening the file
	 * fails and each file collector logs and returns its initial value.
	 */
	private String baseDir = "";
	private String config = "";
	private boolean install;
	private static final String NGINX = "nginx.exe";
	private static final char RBRACES = '}';
	private static final char LBRACES = '{';

	public WindowsNginxBaseLine() {
		// The probe runs only when the system name contains "2008"; on any other system install is
		// false without running wmic.
		if (Utils.getSystemName().indexOf("2008") != -1) {
			Map<String, Object> map = getNginxVersionAndInstalled();
			install = (boolean) map.get("nginxIsInstall");
			if (install) {
				// The map always holds nginxIsInstall but holds baseDir only when that flag is
				// true, so baseDir is read only inside this branch.
				baseDir = ((String) map.get("baseDir")).trim();
				config = baseDir.trim() + File.separator + "conf"
						+ File.separator + "nginx.conf";
			}

		} else {
			install = false;
		}
	}

	public boolean windowsNginxInstall() {
		return install;
	}

	public List<BaseLineRequest> getNginxBaseLineInfo() {
		List<BaseLineRequest> nginxBaseLineList = new ArrayList<BaseLineRequest>();
		// Results are appended in a fixed order; the list collectors add zero entries if they
		// fail, so list positions are not stable.
		nginxBaseLineList.add(collectLog());
		nginxBaseLineList.addAll(collectLimitIP());
		nginxBaseLineList.add(collectTimeout());
		nginxBaseLineList.addAll(collectModule());
		nginxBaseLineList.add(collectBurglarProof());
		nginxBaseLineList.addAll(collectHideServerHeader());
		return nginxBaseLineList;
	}

	private List<BaseLineRequest> collectHideServerHeader() {
		List<BaseLineRequest> hideServerHeader = new ArrayList<BaseLineRequest>();
		try (InputStreamReader reader = new InputStreamReader(
				new FileInputStream(config.trim()));
				BufferedReader br = new BufferedReader(reader)) {
			String line = null;
			// Because serverheader starts as the default text, each match is appended after it on
			// a new line rather than replacing it.
			String serverheader = "未设置";
			String serverHeaderVersion = "未开启";
			while ((line = br.readLine()) != null) {
				if (line.indexOf("static char ngx_http_server_string[]") != -1
						|| line
								.indexOf("static char ngx_http_server_full_string[]") != -1) {
					if (!line.trim().startsWith("#")) {
						serverheader = handleString(serverheader,
								getStr(line), "\n");
					}
				}
				if (line.indexOf("server_tokens") != -1) {
					if (!line.trim().startsWith("#")) {
						// Only the last uncommented server_tokens line is kept, as the whole line
						// before any '#', directive name included.
						serverHeaderVersion = getStr(line);
					}
				}
			}
			hideServerHeader.add(setBaselineInfo(CheckCategory.HIDE_SERVER_HEADER,
					CheckItem.CURRENT_HIDE_SERVER_HEADER,
					serverheader, "未设置"));
			hideServerHeader.add(setBaselineInfo(CheckCategory.HIDE_SERVER_HEADER,
					CheckItem.HIDE_SENSITIVE_INFORMATION,
					serverHeaderVersion, "未开启"));
		} catch (Exception ex) {
			log.error("get Nginx  for windows HideServerHeader error: {}",
					ThrowableUtil.stackTraceToString(ex));
		}
		return hideServerHeader;
	}

	private BaseLineRequest collectBurglarProof() {
		BaseLineRequest burglarProof = new BaseLineRequest();
		try (InputStreamReader reader = new InputStreamReader(
				new FileInputStream(config.trim()));
				BufferedReader br = new BufferedReader(reader)) {
			String line = null;
			// Brace depth is tracked as separate open and close counts, which only start once the
			// matching location line is found.
			int openBraces = 0;
			int closeBraces = 0;
			int found = 0;
			String locationBlock = "";
			while ((line = br.readLine()) != null) {
				if (line.replace(" ", "").indexOf(
						"location~*^.+\\.(gif|jpg|png|swf|flv|rar|zip)${") != -1) {
					if (!line.trim().startsWith("#")) {
						found = 1;
						openBraces += 1;
					}
				} else if (line.lastIndexOf(LBRACES) != -1) {
					if (openBraces != 0 && !line.trim().startsWith("#")) {
						openBraces += 1;
					}
				} else if (line.lastIndexOf(RBRACES) != -1) {
					if (openBraces != 0 && !line.trim().startsWith("#")) {
						closeBraces += 1;
					}
				}
				// Lines are collected while the counts differ, which includes the location line
				// itself. Example: "location ~* ... {", "expires 30d;", "}" gives open 1, then
				// close 1, producing "location ~* ... {,expires 30d;,}".
				if (openBraces != closeBraces) {
					locationBlock = handleString(locationBlock, getStr(line), ",");
				}
				// The closing line is not added above because the counts are already equal, so a
				// literal "}" is appended here and reading stops at the first such block.
				if (closeBraces == openBraces && found == 1) {
					locationBlock = handleString(locationBlock, "}", ",");
					break;
				}
			}
			// A result of three characters or fewer is cleared so setBaselineInfo reports the
			// default text.
			if (locationBlock.length() <= 3) {
				locationBlock = "";
			}
			burglarProof = setBaselineInfo(CheckCategory.BURGLAROOF,
					CheckItem.CURRENT_BURGLAROOF,
					locationBlock, "未设置");
		} catch (Exception ex) {
			log.error("get Nginx  for windows BurglarProof error: {}",
					ThrowableUtil.stackTraceToString(ex));
		}
		return burglarProof;
	}

	private List<BaseLineRequest> collectModule() {
		List<BaseLineRequest> module = new ArrayList<BaseLineRequest>();
		try {
			String[] cmd = new String[] { "cmd", "/c", "nginx -V" };
			Utils.ExecReturn ret = pathtoexec(cmd, baseDir);
			// "nginx -V" writes its version and build details to standard error, which is why
			// stderr is parsed.
			String[] moduleLines = ret.stderr.split("\n");
			String moduleSum = "";
			String version = "";
			int s = 0;
			for (String line : moduleLines) {
				if (line.indexOf("configure arguments") != -1) {
					// The flag is never reset, so every line from "configure arguments" onward is
					// treated as argument text.
					s = 1;
				}
				if (s == 1) {
					// Only the text between the first and second ':' is used, split on spaces.
					// Example: "configure arguments: --with-http_ssl_module" yields ["",
					// "--with-http_ssl_module"]; the leading empty piece is dropped once moduleSum
					// is non-empty.
					if (line.split(":")[1].length() > 1) {
						for (String argument : line.split(":")[1].split(" ")) {
							moduleSum = handleString(moduleSum, argument, ",");
						}
					}
				}
				if (line.indexOf("nginx version:") != -1) {
					// The version keeps the text after the colon, including its leading space.
					version = line.split(":")[1];
				}
			}
			module.add(setBaselineInfo(CheckCategory.MODULE,
					CheckItem.CURRENT_MODULE, moduleSum, "未设置"));
			module.add(setBaselineInfo(CheckCategory.PATCH,
					CheckItem.PATCH_VER, version, "未设置"));
		} catch (Exception ex) {
			log.error("get Nginx  for windows Module error: {}",
					ThrowableUtil.stackTraceToString(ex));
		}
		return module;
	}

	private BaseLineRequest collectTimeout() {
		BaseLineRequest timeOut = new BaseLineRequest();
		try (InputStreamReader reader = new InputStreamReader(
				new FileInputStream(config.trim()));
				BufferedReader br = new BufferedReader(reader)) {
			String line = null;
			String timeouts = "";
			while ((line = br.readLine()) != null) {
				// The else-if chain records a line once even if it names several timeout
				// directives. Each entry is the whole line before any '#'.
				if (line.indexOf("client_body_timeout") != -1) {
					if (!line.trim().startsWith("#")) {
						timeouts = handleString(timeouts, getStr(line), ",");
					}
				} else if (line.indexOf("client_header_timeout") != -1) {
					if (!line.trim().startsWith("#")) {
						timeouts = handleString(timeouts, getStr(line), ",");
					}
				} else if (line.indexOf("keepalive_timeout") != -1) {
					if (!line.trim().startsWith("#")) {
						timeouts = handleString(timeouts, getStr(line), ",");
					}
				} else if (line.indexOf("send_timeout") != -1) {
					if (!line.trim().startsWith("#")) {
						timeouts = handleString(timeouts, getStr(line), ",");
					}
				}
			}
			timeOut = setBaselineInfo(CheckCategory.CONN_TIMEOUT,
					CheckItem.CURRENT_CLIENT_TIME,
					timeouts, "未设置");
		} catch (Exception ex) {
			log.error("get Nginx  for windows Timeout error: {}",
					ThrowableUtil.stackTraceToString(ex));
		}
		return timeOut;
	}

	private List<BaseLineRequest> collectLimitIP() {
		List<BaseLineRequest> limit = new ArrayList<BaseLineRequest>();
		try (InputStreamReader reader = new InputStreamReader(
				new FileInputStream(config.trim()));
				BufferedReader br = new BufferedReader(reader)) {

			String line = null;
			String ip = "";
			String downLimit = "";
			boolean inLocation = false;

			while ((line = br.readLine()) != null) {
				// The scope state is updated before the line is tested, so the opening "location /
				// {" line turns it on and the first '}' turns it off.
				inLocation = getRequirements(line, inLocation);
				// The closing line of the scope is skipped because inLocation is already false for
				// it.
				if (inLocation && line.indexOf(RBRACES) == -1) {

					if (line.indexOf("deny") != -1
							|| line.indexOf("allow") != -1) {
						ip = handleString(ip, getStr(line), ",");
					}
				}
				// getLimit runs for every line but appends only while inside the scope, using the
				// same state as the allow/deny check.
				downLimit = getLimit(line, downLimit, inLocation);
			}
			limit.add(setBaselineInfo(CheckCategory.IP_LIMIT,
					CheckItem.CURRENT_IP_LIMIT, ip, "未设置"));
			limit.add(setBaselineInfo(CheckCategory.DOWN_LIMIT,
					CheckItem.CURRENT_DOWN_LIMIT, downLimit,
					"未设置"));
		} catch (Exception ex) {
			log.error("get Nginx  for windows LimitIP error: {}",
					ThrowableUtil.stackTraceToString(ex));
		}
		return limit;
	}

	/**
	 * Returns limit unchanged unless the line is an uncommented limit_conn or limit_rate directive
	 * inside the location scope, in which case the text before '#' is appended with a comma.
	 */
	private String getLimit(String line, String limit, boolean inLocation) {
		if (line.indexOf("limit_conn") != -1
				|| line.indexOf("limit_rate") != -1) {
			if (!line.trim().startsWith("#")) {
				if (inLocation) {
					limit = handleString(limit, getStr(line), ",");
				}
			}
		}
		return limit;
	}

	private boolean getRequirements(String line, boolean inLocation) {
		// Spaces are removed before matching, so "location  /  {" also opens the scope, but only
		// for the root path "/".
		if (line.replace(" ", "").indexOf("location/{") != -1) {
			if (!line.trim().startsWith("#")) {
				inLocation = true;
			}
		}
		// Any uncommented line containing '}' closes the scope, including the end of a nested
		// block.
		if (line.lastIndexOf(RBRACES) != -1 && !line.trim().startsWith("#")) {
			inLocation = false;
		}
		return inLocation;
	}

	private BaseLineRequest collectLog() {
		BaseLineRequest logAudit = new BaseLineRequest();
		try (InputStreamReader reader = new InputStreamReader(
				new FileInputStream(config.trim()));
				BufferedReader br = new BufferedReader(reader)) {
			String line = null;
			String logs = "";
			while ((line = br.readLine()) != null) {
				if (line.indexOf("error_log") != -1
						|| line.indexOf("access_log") != -1) {
					// Commented lines are not skipped here. A line that starts with '#', indented
					// or not, yields "" from getStr and trim, which handleString drops.
					logs = handleString(logs, getStr(line).trim(), ",");
				}
			}
			logAudit = setBaselineInfo(CheckCategory.LOG,
					CheckItem.CURRENT_CONFIGURATION_AUDITING,
					logs, "未设置");
		} catch (Exception ex) {
			log.error("get Nginx  for windows Log error: {}",
					ThrowableUtil.stackTraceToString(ex));
		}
		return logAudit;
	}

	public BaseLineRequest setBaselineInfo(CheckCategory category,
			CheckItem item, String result, String defaultValue) {
		BaseLineRequest baseLine = new BaseLineRequest();
		// Every request from this class is tagged with type "mw" and uid "nginx"; only category,
		// item and result vary.
		baseLine.setType("mw");
		baseLine.setUid("nginx");
		baseLine.setCheckCategory(category);
		baseLine.setCheckItem(item);
		// Only null or "" is replaced; a whitespace-only result is kept as is.
		if (stringIsNullOrEmpty(result)) {
			result = defaultValue;
		}
		baseLine.setCheckResult(result);
		return baseLine;

	}

	public Map<String, Object> getNginxVersionAndInstalled() {
		Map<String, Object> map = new HashMap<String, Object>();
		Utils.ExecReturn ret = null;
		boolean installed = false;
		try {
			ret = Utils.exec(new String[] { "cmd", "/c",
					"wmic process | findstr nginx.exe" });
			// Both checks are needed: the output must contain "nginx.exe" and also begin with it
			// after trimming, so the first wmic row must be an Nginx process.
			if (ret.stdout.indexOf("nginx.exe") != -1
					&& ret.stdout.trim().startsWith("nginx.exe")) {
				String[] temp = ret.stdout.split("nginx.exe");
				// temp[3] exists only when the output holds "nginx.exe" at least three times with
				// text after the third; its last character is cut off before it is stored as the
				// base directory. Without it nginx counts as not installed.
				map.put("baseDir", temp[3].substring(0, temp[3].length() - 1));
				installed = true;
			}
		} catch (Exception ex) {
			log.error("get Nginx  for windows error: {}",
					ThrowableUtil.stackTraceToString(ex));
		}
		map.put("nginxIsInstall", installed);
		return map;
	}

	/**
	 * Example: ("a", "b", ",") gives "a,b". An empty first takes second as is, and an empty
	 * second is ignored.
	 */
	public static String handleString(String first, String second,
			String separator) {
		if (!StringUtil.isNullOrEmpty(first)) {
			if (!StringUtil.isNullOrEmpty(second)) {
				first += separator + second;
			}
		} else {
			first = second;
		}
		return first;
	}

	/**
	 * Utils.exec in the working directory path.
	 */
	public Utils.ExecReturn pathtoexec(String[] cmd, String path)
			throws IOException, InterruptedException {
		return Utils.exec(cmd, new File(path));
	}

	/**
	 * Unlike handleString's check, this is used only by setBaselineInfo to decide when to apply
	 * the default text.
	 */
	private boolean stringIsNullOrEmpty(String str) {
		boolean flag = false;
		if (str == null || "".equals(str)) {
			flag = true;
		}
		return flag;
	}

	/**
	 * Returns the text before the first '#', or the whole string if there is none. Example: "
	 * send_timeout 10; # note" gives "  send_timeout 10; ", with indentation and trailing space
	 * kept.
	 */
	private String getStr(String str) {
		if (str.indexOf('#') != -1) {
			String[] parts = str.split("#");
			return parts[0];
		} else {
			return str;
		}
	}
}
