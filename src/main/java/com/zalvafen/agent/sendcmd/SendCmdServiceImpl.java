/*
 * Polls a command service from the Spring context once a minute for tasks addressed to this agent.
 * Each task runs as an sh -c or cmd /c command, its output is parsed into newline-joined summary
 * lines, and the results are sent back. The command text is classified by substring: view reads a
 * file, port state lists sockets, service state lists services and regedit queries the registry. A
 * type code from 1 to 4 then picks the matching parser. init loads the config, OS name and
 * context, waits until the agent is connected, and then schedules the poller. On Linux, a release
 * number containing 7 switches between systemctl and the older service or chkconfig commands and
 * their column layouts.
 */
package com.zalvafen.agent.sendcmd;

import com.galtaria.seccore.request.dto.Hearbeat;
import com.galtaria.seccore.request.dto.Msg;
import com.galtaria.seccore.request.dto.SendCmd;
import com.galtaria.seccore.service.ReturnSendCmdService;
import com.google.inject.Inject;
import com.zalvafen.agent.config.Config;
import com.zalvafen.agent.config.IConfigService;
import com.zalvafen.agent.threadpool.IThreadPoolService;
import com.zalvafen.agent.util.Utils;

import io.netty.util.internal.ThrowableUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

public class SendCmdServiceImpl implements ISendCmdService {
	private static final Logger log = LoggerFactory.getLogger(SendCmdServiceImpl.class);
	@Inject
	private IThreadPoolService threadPoolService;
	@Inject
	private IConfigService configService;

	private Config config;
	private String osName;
	private ApplicationContext context;
	/**
	 * Exit marker used when a command fails; executeCmd maps it to the error state.
	 */
	private static final String ERROR = "error";
	private static final String LINUX = "LINUX";
	private static final String ESTAB = "ESTAB";
	/**
	 * Matched anywhere in the major number from getVersion; for example " 7" contains it and
	 * selects the systemctl-style commands and parsing.
	 */
	private static final String SEVEN = "7";

	@Override
	public void init(String baseDir) {
		config = configService.getConfig();
		osName = Utils.getSystemName();
		context = config.getApplicationContext();
		// busy-wait until the agent is connected
		while (true) {
			if (config.isConnect()) {
				break;
			}
		}
		// The first run starts at once and each later run starts one minute after the previous one
		// ends; init does not return until the loop above sees isConnect true.
		threadPoolService.getScheduledService().scheduleWithFixedDelay(new ImplementCmd(), 0, 1, TimeUnit.MINUTES);
	}

	/**
	 * True only for null or ""; a string holding only whitespace counts as non-empty.
	 */
	public boolean stringIsNullOrEmpty(String str) {
		boolean boo = false;
		if (str == null || "".equals(str)) {
			boo = true;
		}
		return boo;
	}

	/**
	 * getMsg
	 * 
	 * @param service
	 * @return msgs
	 */
	public List<Msg> getMsg(ReturnSendCmdService service) {
		List<Msg> msgs = new ArrayList<>();
		Msg msg = new Msg();
		Hearbeat hearbeat = new Hearbeat();
		hearbeat.setSaid(config.getSaid());
		hearbeat.setAppID(config.getSaid());
		hearbeat.setTraceLogID(UUID.randomUUID().toString());
		// With no said configured, no request is sent and the list stays empty, so ImplementCmd
		// sends nothing.
		if (!stringIsNullOrEmpty(config.getSaid())) {
			List<SendCmd> sendCmdList = service.getSendCmd(hearbeat);
			if (sendCmdList != null && !sendCmdList.isEmpty()) {
				for (SendCmd sendCmds : sendCmdList) {
					msg = new Msg();
					try {
						// executeCmd returns a fresh Msg that replaces the one created above; if
						// it throws, the catch block fills in the pre-created Msg instead, so each
						// received task adds one entry to msgs.
						msg = this.executeCmd(sendCmds);
						msg.setAppID(config.getSaid());
						msg.setTraceLogID(UUID.randomUUID().toString());
					} catch (Exception e) {
						msg.setAppID(config.getSaid());
						msg.setTraceLogID(UUID.randomUUID().toString());
						msg.setTaskId(sendCmds.getTaskId());
						msg.setCheckResult("");
						msg.setState(ERROR);
						msg.setSaid(config.getSaid());
						log.error("collect sendmysqlinfo need to login  faild getMsg error: {}",
								ThrowableUtil.stackTraceToString(e));
					}
					msgs.add(msg);
				}
			}
		}
		return msgs;
	}

	/**
	 * For release 7 the systemctl output is parsed directly. Otherwise the first column of each
	 * line is taken as a service name, and its status is queried again with a separate service
	 * command. cmd[2], the shell text, decides whether lines split on tabs (chkconfig output) or
	 * on spaces.
	 */
	public StringBuilder getLinuxSer(StringBuilder result, String[] cmd, String stdout) {
		if (getVersion().lastIndexOf(SEVEN) != -1) {
			result = this.getLinuxService(result, stdout);
		} else {
			for (String str : stdout.split("\n")) {
				List<String> stringList = null;
				if (cmd[2].indexOf("chkconfig --list") != -1) {
					stringList = this.getValue(str.split("\t"));
				} else {
					stringList = this.getValue(str.split(" "));
				}
				if (!stringList.isEmpty() && !this.stringIsNullOrEmpty(stringList.get(0))) {
					result = this.getServiceState(result, stringList.get(0));
				}
			}
		}
		return result;
	}

	/**
	 * Keeps netstat lines whose protocol column contains TCP or UDP and whose fourth column is
	 * LISTENING or ESTABLISHED, and emits the port, the protocol, the local and foreign address,
	 * the state and the last column.
	 */
	public StringBuilder getWindowsPort(StringBuilder result, String stdout, String[] command) {
		for (String str : this.getValue(stdout.split("\n"))) {
			String[] port = str.split(" ");
			List<String> portList = this.getValue(port);
			if (portList.size() >= 3 && (portList.get(0).indexOf("UDP") != -1 || portList.get(0).indexOf("TCP") != -1)
					&& (portList.get(3).indexOf("LISTENING") != -1 || portList.get(3).indexOf("ESTABLISHED") != -1)) {
				// For "netstat -ano | findstr 8080" the shell text has four words and its last
				// word, 8080, is the requested port, so lines with a different local port are
				// skipped. The bare "netstat -ano " splits into two words, so no filter applies.
				int size = command[command.length - 1].split(" ").length;
				if (size > 2) {
					String num = command[command.length - 1].split(" ")[command[command.length - 1].split(" ").length
							- 1];
					if (!num.equals(portList.get(1).split(":")[portList.get(1).split(":").length - 1].trim())) {
						continue;
					}
				}
				result = this.getStrBuild(result,
						portList.get(1).split(":")[portList.get(1).split(":").length - 1] + " " + portList.get(0) + " "
								+ portList.get(1) + " " + portList.get(2) + " " + portList.get(3) + " "
								+ portList.get(4));
			}
		}
		return result;
	}

	/**
	 * Scheduled poller that fetches the command service bean on each run, builds results through
	 * getMsg and sends them only when there is at least one. Exceptions are caught so the
	 * fixed-delay schedule keeps running.
	 */
	public class ImplementCmd implements Runnable {
		@Override
		public void run() {
			try {
				ReturnSendCmdService service = (ReturnSendCmdService) context.getBean("returnSendCmdService");
				List<Msg> msg = getMsg(service);
				if (msg != null && !msg.isEmpty()) {
					service.SendCmd(msg);
				}
			} catch (Exception e) {
				log.error("collect baseline faild, error: {}", ThrowableUtil.stackTraceToString(e));
			}
		}

	}

	/**
	 * Maps the exit string from getCmd to a state: "0" is success, ERROR stays error, and any
	 * other exit code is reported as notfound. The parsed output becomes the check result.
	 */
	public Msg executeCmd(SendCmd sendCmds) {
		Msg msg = new Msg();
		msg.setTaskId(sendCmds.getTaskId());
		String[] result = this.getCmd(sendCmds.getCmd());
		String state = "";
		if ("0".equals(result[0])) {
			state = "success";
		} else if ("error".equals(result[0])) {
			state = "error";
		} else {
			state = "notfound";
		}
		msg.setCheckResult(result[1]);
		msg.setState(state);
		msg.setSaid(config.getSaid());
		return msg;
	}

	/**
	 * get cmd
	 * 
	 * @param cmd
	 * @return exit state and output
	 */
	private String[] getCmd(String cmd) {

		String[] result = new String[2];
		// Only the exact name LINUX takes the sh path; every other name is run through cmd /c.
		if (LINUX.equals(osName)) {

			// Registry queries are not run on Linux; they report success with a fixed text.
			if (cmd.indexOf("regedit") == -1) {
				String[] type = this.resultCmd(cmd, osName);
				String[] command = { "sh", "-c", type[0] };
				result = this.getLinuxOrWindowsCmd(command, cmd, type[1]);
			} else {
				result[0] = "0";
				result[1] = "Linux regedit";
			}
		} else {
			String[] type = this.resultCmd(cmd, osName);
			String[] command = { "cmd", "/c", type[0] };
			result = this.getLinuxOrWindowsCmd(command, cmd, type[1]);
		}
		return result;
	}

	/**
	 * Returns the command text and the type code. The checks run in order, so text containing both
	 * view and port state is treated as a view, and text matching none leaves both entries null.
	 * For example, "port state 22" splits so that the argument sits at index 2.
	 */
	private String[] resultCmd(String str, String osName) {
		String[] cmd = new String[2];
		if (str.indexOf("view") != -1) {
			cmd[1] = "1";
			String[] cmdList = str.split(" ");
			cmd[0] = this.runViewCmd(cmdList, osName);
		} else if (str.indexOf("port state") != -1) {
			cmd[1] = "2";
			String[] cmdList = str.split(" ");
			cmd[0] = this.runPortCmd(cmdList, osName);
		} else if (str.indexOf("service state") != -1) {
			cmd[1] = "3";
			String[] cmdList = str.split(" ");
			cmd[0] = this.runServiceCmd(cmdList, osName);
		} else if (str.indexOf("regedit") != -1) {
			cmd[1] = "4";
			String[] cmdList = str.split(" ");
			cmd[0] = this.runRegeditCmd(cmdList, osName);
		}

		return cmd;
	}

	/**
	 * Expects "regedit <key> <value>". Single quotes are removed and cmd metacharacters are
	 * escaped; when the OS name lacks WINDOWS the command stays empty.
	 */
	private String runRegeditCmd(String[] cmdList, String osName) {
		String cmd = "";
		if (osName.indexOf("WINDOWS") != -1) {
			cmd = "reg query " + cmdEscape(cmdList[1].replaceAll("'", "")) + " /v "
					+ cmdEscape(cmdList[2].replaceAll("'", ""));
		}
		return cmd;
	}

	/**
	 * With a third word, as in "port state 22", the output is filtered by that word; otherwise all
	 * sockets are listed. The trailing space keeps the bare Windows command at two words for
	 * getWindowsPort.
	 */
	private String runPortCmd(String[] cmdList, String osName) {
		String cmd = "";
		if (LINUX.equals(osName)) {
			if (cmdList.length > 2) {
				cmd = "ss -antup | grep " + shellQuote(cmdList[2]);
			} else {
				cmd = "ss -antup ";
			}
		} else {
			if (cmdList.length > 2) {
				cmd = "netstat -ano | findstr " + cmdEscape(cmdList[2]);
			} else {
				cmd = "netstat -ano ";
			}
		}
		return cmd;
	}

	/**
	 * Any exception is logged and yields an empty command text.
	 */
	private String runServiceCmd(String[] cmdList, String osName) {
		String cmd = "";
		try {
			if (LINUX.equals(osName)) {
				cmd = getCentos(cmdList);
			} else {
				if (cmdList.length > 2) {
					cmd = "sc  query " + cmdEscape(cmdList[2]);
				} else {
					cmd = "sc  query state= all";
				}
			}
		} catch (Exception e) {
			log.error("collect os users faild runServiceCmd error: {}", ThrowableUtil.stackTraceToString(e));
		}
		return cmd;

	}

	/**
	 * getCentos
	 * 
	 * @param cmdList
	 * @return cmd
	 */
	private String getCentos(String[] cmdList) {
		// If the version read fails, getVersion returns "", which contains no 7, so the older
		// service and chkconfig commands are chosen.
		String centos = getVersion();
		String cmd = "";
		if (centos.lastIndexOf(SEVEN) != -1) {
			if (cmdList.length > 2) {
				cmd = "systemctl  list-units --type=service | grep " + shellQuote(cmdList[2]);
			} else {
				cmd = "systemctl  list-units --type=service";
			}
		} else {
			if (cmdList.length > 2) {
				cmd = "service " + shellQuote(cmdList[2]) + " status";
			} else {
				cmd = "chkconfig --list";
			}
		}
		return cmd;
	}

	/**
	 * getVersion: major release number from /etc/redhat-release
	 * 
	 * @return version, or empty on failure
	 */
	private String getVersion() {
		String result = "";
		try {
			String[] version = { "sh", "-c", "cat /etc/redhat-release" };
			Utils.ExecReturn releaseInfo = Utils.exec(version);
			// Takes the text between "release" and the first dot, so "X release 7.9 (Core)" gives
			// " 7". A missing file, or a line without "release", throws and leaves the result
			// empty. A process is started on every call, and getPID calls this once per socket
			// line.
			result = releaseInfo.stdout.split("release")[1].split("\\.")[0];
		} catch (Exception e) {
			log.error("collect os users faild getVersion error: {}", ThrowableUtil.stackTraceToString(e));
		}
		return result;

	}

	/**
	 * Expects "view <path> [regex]"; the path is quoted for sh or escaped for cmd.
	 */
	private String runViewCmd(String[] cmdList, String osName) {
		String cmd = "";
		if (LINUX.equals(osName)) {
			cmd = "cat " + shellQuote(cmdList[1]);
		} else {
			cmd = "type " + cmdEscape(cmdList[1]);
		}
		return cmd;
	}

	/**
	 * Wraps the text in single quotes and turns each embedded quote into '\'' so the shell sees
	 * one literal word; for example, it's becomes 'it'\''s'.
	 */
	private static String shellQuote(String s) {
		return "'" + s.replace("'", "'\\''") + "'";
	}

	/**
	 * Puts a caret before each listed cmd.exe special character so it is taken literally, leaving
	 * other characters unchanged; for example, a&b becomes a^&b.
	 */
	private static String cmdEscape(String s) {
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			if ("^&|<>()%!\"".indexOf(c) != -1) {
				sb.append('^');
			}
			sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * getLinuxOrWindowsCmd
	 * 
	 * @param command
	 * @return exit code and parsed output
	 */
	private String[] getLinuxOrWindowsCmd(String[] command, String cmd, String type) {
		// The exit code is reported as text. Any exec or parse exception sets result[0] to ERROR
		// and leaves result[1] null.
		String result[] = new String[2];
		try {
			Utils.ExecReturn cmdInfo = Utils.exec(command);
			result[0] = String.valueOf(cmdInfo.exitCode);
			result[1] = this.getResult(command, cmdInfo.stdout, cmd, type);

		} catch (Exception e) {
			result[0] = ERROR;
			log.error("collect os users faild getCmd error: {}", ThrowableUtil.stackTraceToString(e));
		}
		return result;
	}

	/**
	 * getResult
	 * 
	 * @return result
	 */
	private String getResult(String[] command, String stdout, String cmd, String type) {
		// Type codes come from resultCmd; an unknown code yields empty output.
		String result = "";
		if ("1".equals(type)) {
			result = this.getRegular(cmd, stdout);
		} else if ("2".equals(type)) {
			result = this.getPort(stdout, command);
		} else if ("3".equals(type)) {
			result = this.getService(stdout, command);
		} else if ("4".equals(type)) {
			result = this.getRegedit(stdout);
		}
		return result;

	}

	/**
	 * getRegedit
	 * 
	 * @param stdout
	 * @return
	 */
	private String getRegedit(String stdout) {
		// Each line is split on runs of four spaces, and lines with more than two non-empty fields
		// contribute their last field.
		StringBuilder result = new StringBuilder();

		String[] strings = stdout.split("\n");
		for (String str : strings) {
			List<String> stringList = this.getValue(str.split("    "));
			if (stringList.size() > 2) {
				result = this.getStrBuild(result, stringList.get(stringList.size() - 1));
			}

		}
		return result.toString();
	}

	/**
	 * getService
	 * 
	 * @param stdout
	 * @return
	 */
	private String getService(String stdout, String[] cmd) {
		// In sc output, a SERVICE_NAME line sets the name and a later STATE line sets the state.
		// Once both are set, "name on|off" is emitted and the pair is reset. A STATE line whose
		// last word contains RUNNING gives on.
		StringBuilder result = new StringBuilder();
		String[] service;
		if (LINUX.equals(osName)) {
			result = this.getLinuxSer(result, cmd, stdout);

		} else {
			service = new String[2];
			for (String str : stdout.split("\n")) {
				if (str.indexOf("SERVICE_NAME") != -1) {
					service[0] = str.split(":")[1].replaceAll("\r|\n", "");
				} else if (str.indexOf("STATE") != -1) {
					service[1] = this.getWinState(str.split(":")[1].split(" ")[str.split(":")[1].split(" ").length - 1]);
				}
				if (!this.stringIsNullOrEmpty(service[0]) && !this.stringIsNullOrEmpty(service[1])) {
					result = this.getStrBuild(result, service[0] + " " + service[1]);
					service = new String[2];
				}

			}
		}
		return result.toString();

	}

	/**
	 * Only lines containing .service are used; each yields "unit on|off".
	 */
	private StringBuilder getLinuxService(StringBuilder result, String stdout) {
		for (String str : stdout.split("\n")) {
			if (str.indexOf(".service") != -1) {
				String[] service = str.split(" ");
				String[] stringList = this.getServiceValue(service);
				result = this.getStrBuild(result, stringList[0] + " " + stringList[1]);
			}
		}
		return result;
	}

	/**
	 * getServiceValue
	 * 
	 * @param service
	 * @return service name and on/off state
	 */
	private String[] getServiceValue(String[] service) {
		// The name is the token containing .service, and the state is the third non-empty column
		// (the fourth after the marker). For "sshd.service loaded active running" that column is
		// active, which gives on.
		String[] ser = new String[2];
		for (String str : service) {
			if (str.indexOf(".service") != -1) {
				ser[0] = str;
			}

			List<String> stringList = this.getValue(service);
			int i = 2;
			// a leading status marker shifts the columns by one
			if (service[0].lastIndexOf((char) 9679) != -1) {
				i = 3;
			}
			ser[1] = this.getServiceStatus(stringList.get(i));
		}
		return ser;
	}

	/**
	 * Only a state containing RUNNING counts as on.
	 */
	private String getWinState(String s) {
		String status = "off";
		if (s.indexOf("RUNNING") != -1) {
			status = "on";
		}
		return status;
	}

	/**
	 * getServiceState
	 * 
	 * @param result
	 * @param s
	 * @return
	 */
	private StringBuilder getServiceState(StringBuilder result, String s) {
		try {
			// The service name is trimmed and quoted for the shell before it is queried.
			String[] command = { "sh", "-c", "service " + shellQuote(s.trim()) + " status" };
			Utils.ExecReturn serviceInfo = Utils.exec(command);
			String status = "on";
			// a stopped service exits non-zero, in any locale
			if (serviceInfo.exitCode != 0 || serviceInfo.stdout.indexOf("\u5df2\u505c") != -1) {
				status = "off";
			}
			result = this.getStrBuild(result, s.trim() + " " + status);
		} catch (Exception e) {
			log.error("collect os users faild getServiceState error: {}", ThrowableUtil.stackTraceToString(e));
		}
		return result;
	}

	/**
	 * Only an exact "active" counts as on; inactive, failed or any other value is off.
	 */
	private String getServiceStatus(String s) {
		String status = "";
		if ("active".equals(s)) {
			status = "on";
		} else {
			status = "off";
		}
		return status;
	}

	private String getPort(String stdout, String[] command) {
		StringBuilder result = new StringBuilder();
		if (LINUX.equals(osName)) {
			for (String str : stdout.split("\n")) {
				String[] port = str.split(" ");
				List<String> portList = this.getValue(port);

				if (!portList.isEmpty()) {
					if (portList.get(0).indexOf("udp") != -1 || portList.get(0).indexOf("tcp") != -1) {
						if (portList.get(1).indexOf("LISTEN") != -1 || portList.get(1).indexOf(ESTAB) != -1) {
							result = this.getStrBuild(result,
									portList.get(4).split(":")[portList.get(4).split(":").length - 1] + " "
											+ portList.get(0) + " " + portList.get(4) + " " + portList.get(5) + " "
											+ this.getStatus(portList.get(1)) + " " + this.getPID(portList.get(6)));
						}
					}
				}
			}
		} else {
			result = this.getWindowsPort(result, stdout, command);
		}
		return result.toString();
	}

	/**
	 * Drops null and empty tokens so runs of separators collapse, and keeps the order.
	 */
	private List<String> getValue(String[] split) {
		List<String> stringList = new ArrayList<String>();
		for (String string : split) {
			if (!stringIsNullOrEmpty(string)) {
				stringList.add(string);
			}
		}
		return stringList;
	}

	/**
	 * getPID
	 * 
	 * @param s
	 * @return pid
	 */
	private String getPID(String s) {
		// For release 7, users:(("sshd",pid=1234,fd=3)) gives 1234 from the pid= field; otherwise
		// the second comma field is taken as it is, so users:(("sshd",1234,3)) also gives 1234.
		String pid = "";
		if (this.getVersion().lastIndexOf(SEVEN) != -1) {
			pid = s.split(":")[1].split(",")[1].split("=")[1];
		} else {
			pid = s.split(":")[1].split(",")[1];
		}
		return pid;
	}

	/**
	 * Maps ss states to netstat wording; anything without ESTAB becomes LISTENING.
	 */
	private String getStatus(String s) {
		String status = "LISTENING";
		if (s.indexOf(ESTAB) != -1) {
			status = "ESTABLISHED";
		}
		return status;
	}

	/**
	 * With a third word, as in "view /etc/passwd ^root.*", only lines that match that regular
	 * expression in full are kept, because String.matches anchors to the whole line. Otherwise
	 * every line is returned.
	 */
	private String getRegular(String cmd, String stdout) {
		StringBuilder result = new StringBuilder();
		String[] strings = cmd.split(" ");
		String[] content = stdout.split("\n");
		if (strings.length > 2) {

			for (String str : content) {
				if (str.matches(strings[2])) {
					result = this.getStrBuild(result, str);
				}
			}
		} else {
			for (String str : content) {
				result = this.getStrBuild(result, str);
			}
		}
		return result.toString();

	}

	/**
	 * getStrBuild
	 * 
	 * @param line
	 * @return result
	 */
	private StringBuilder getStrBuild(StringBuilder result, String line) {
		// Joins lines with newlines. The first line replaces an empty builder and later lines are
		// appended after a separator, so callers must keep the returned builder. Empty lines that
		// come before any content are dropped this way.
		StringBuilder stringBuilder = new StringBuilder();
		if (!this.stringIsNullOrEmpty(result.toString())) {
			result.append('\n');
			result.append(line);
		} else {
			stringBuilder.append(line);
			result = stringBuilder;
		}
		return result;
	}
}
