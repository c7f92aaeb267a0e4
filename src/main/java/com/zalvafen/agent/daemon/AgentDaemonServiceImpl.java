/*
 * Watchdog that, on a schedule, reports the agent's said to a remote service bean taken from the
 * Spring context and receives CPU and memory limits back. After a 20-second pause it measures the
 * agent process, through ps and top on Linux or Sigar and wmic on Windows. It force-kills that
 * process when either reading exceeds its limit. init reads Config from IConfigService, so the
 * config service must be initialised first.
 */
package com.zalvafen.agent.daemon;

import com.galtaria.seccore.request.dto.AgentDaemonResponse;
import com.galtaria.seccore.request.dto.AgentIDs;
import com.galtaria.seccore.service.AgentDaemonIDService;
import com.google.inject.Inject;
import com.zalvafen.agent.config.Config;
import com.zalvafen.agent.config.IConfigService;
import com.zalvafen.agent.threadpool.IThreadPoolService;
import com.zalvafen.agent.util.Utils;

import io.netty.util.internal.ThrowableUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.hyperic.sigar.ProcCpu;
import org.hyperic.sigar.Sigar;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

public class AgentDaemonServiceImpl implements IAgentDaemonService{

    private static final Logger log = LoggerFactory.getLogger(AgentDaemonServiceImpl.class);
    @Inject
    private IConfigService configService;
    @Inject
    private IThreadPoolService threadPoolService;
    private Config config;
    private ApplicationContext context;



    @Override
    public void init(String baseDir) throws Exception {
        config = configService.getConfig();
        context = config.getApplicationContext();
        // The first run comes after 5 seconds, then each later run starts 10 seconds after the
        // previous one ends. Since a run sleeps 20 seconds, runs are at least 30 seconds apart.
        threadPoolService.getScheduledService().scheduleWithFixedDelay(new SendAgentIdWorker(), 5, 10, TimeUnit.SECONDS);

    }
    private class SendAgentIdWorker implements Runnable {
        public void run() {
            // Catching here matters: an exception escaping a scheduleWithFixedDelay task cancels
            // all of its later runs.
            try {
                sendAgentID();
            } catch (Exception e) {
                log.error("send agentIP faild, error: {}", ThrowableUtil.stackTraceToString(e));
            }
        }
    }

    public void sendAgentID() throws InterruptedException {
        AgentDaemonIDService service = (AgentDaemonIDService) context.getBean("agentDaemonIDService");
        AgentIDs agentIDs = new AgentIDs();
        // App ID and agent ID both carry said; only the trace ID is new on each call.
        agentIDs.setAppID(config.getSaid());
        agentIDs.setTraceLogID(UUID.randomUUID().toString());
        agentIDs.setAgentID(config.getSaid());

        AgentDaemonResponse response = service.sendAgentID(agentIDs);
        Thread.sleep(20000);
        // Limits are applied only when the response has both values and the OS name contains LINUX
        // or WINDOWS; otherwise nothing is measured.
        if (hasContent(response.getCpuInfo()) && hasContent(response.getMemoryInfo()) && (Utils.getSystemName().indexOf("LINUX") != -1)) {
            getMemAndCpu(response.getCpuInfo(), response.getMemoryInfo());
        } else if(hasContent(response.getCpuInfo()) && hasContent(response.getMemoryInfo()) && (Utils.getSystemName().indexOf("WINDOWS") != -1)){

            Double cpu = getUseCpu();
            Double memInfo = getMemoryInfo();
            if (cpu > Double.parseDouble(response.getCpuInfo()) || memInfo > Double.parseDouble(response.getMemoryInfo())) {
                killWinAgent();
            }
        }
    }

    public String getAgentPid() {
        String commands = "ps -ef|grep agent.jar|grep -v grep";
        String[] command = {"sh", "-c", commands};
        String result = "";
        try {

            Utils.ExecReturn pidInfo = Utils.exec(command);
            if(pidInfo.stdout != null && !"".equals(pidInfo.stdout)) {
                // Takes the second matching line and its second whitespace field, the PID column
                // of ps -ef. With fewer than two lines, the index error is logged and an empty PID
                // is returned.
                result = pidInfo.stdout.split("\n")[1].split("\\s+")[1];
            }
        } catch (Exception e) {
            log.error("get AgentPid faild, error: {}", ThrowableUtil.stackTraceToString(e));
        }
        return result;
    }

    public void getMemAndCpu(String cpuVal, String memVal) {
        String pidInfo = getAgentPid();
        // Batch mode for one iteration, so the output is a fixed snapshot whose last line is the
        // process row.
        String commands = "top -b -p " + pidInfo + " -n 1";
        String[] command = {"sh", "-c", commands};
        String result = "";
        String cpuInfo = "";
        String memory = "";
        try {
            Utils.ExecReturn resources = Utils.exec(command);
            int size = resources.stdout.split("\n").length;
            int length = resources.stdout.split("\n")[size - 1].split("\\s+").length;
            // the process line of top may start with a blank column, shifting %CPU and %MEM by one
            if (length == 13) {
                cpuInfo =  resources.stdout.split("\n")[size - 1].split("\\s+")[9];
                memory = resources.stdout.split("\n")[size - 1].split("\\s+")[10];
            } else {

                cpuInfo = resources.stdout.split("\n")[size - 1].split("\\s+")[8];
                memory = resources.stdout.split("\n")[size - 1].split("\\s+")[9];
            }
            // getValues pulls the number between the colon and the word total from the fifth
            // output line, which is read as the total memory figure.
            result = getValues(resources.stdout.split("\n")[4]);
            // Total divided by 1024, times the process's memory share: a total of 2048000 with
            // %MEM 5.0 gives 2000 * 0.05 = 100.
            double memoryinfo = Double.parseDouble(result) / 1024 * (Double.parseDouble(memory) / 100);
            if (Double.parseDouble(cpuInfo) > Double.parseDouble(cpuVal) || memoryinfo > Double.parseDouble(memVal)) {
                killAgent();
            }
        } catch (Exception e) {
            log.error("get MemAndCpu faild, error: {}", ThrowableUtil.stackTraceToString(e));
        }
    }

    private void killAgent() {
        String pidInfo = getAgentPid();
        // Looks the PID up again rather than reusing the one measured; an empty PID leaves kill
        // with no target.
        String commands = "kill -9 " + pidInfo;
        String[] command = {"sh", "-c", commands};
        try{
            Utils.exec(command);
        } catch (Exception e) {
            log.error("killAgent faild, error: {}", ThrowableUtil.stackTraceToString(e));
        }
    }

    private String getValues(String line) {
        String result = "";
        int colon = line.indexOf(":");
        int total = line.indexOf("total");
        // For a line like 'Mem : 2048000 total, ...' this returns 2048000. If total comes before
        // the colon or is absent, substring throws.
        result = line.substring(colon + 1, total).replaceAll("\\s+", "");
        return result;
    }

    private boolean hasContent(String string) {
        if (string == null || "".equals(string)) {
            return false;
        } else {
            return true;
        }
    }

    private Double getUseCpu(){
        double percent = 0.0;
        Sigar sigar = new Sigar();
        // Parsed outside the try, so an empty PID from getWinPid throws NumberFormatException up
        // to the worker's catch.
        Long pid = Long.parseLong(getWinPid());
        ProcCpu cpu = new ProcCpu();
        try {

            // The percent is taken over the second between two samples.
            cpu.gather(sigar, pid);
            Thread.sleep(1000);
            cpu.gather(sigar, pid);
            // Sigar's getPercent is a fraction, so multiplying by 100 puts it on the same percent
            // scale as the CPU limit.
            percent = cpu.getPercent() * 100;
        } catch (Exception e) {
            log.error("getCpuTime, error: {}", ThrowableUtil.stackTraceToString(e));
        }
        sigar.close();
        return percent;
    }

    private Double getMemoryInfo(){
        String[] commandNames = {"cmd", "/C", "wmic process where name=\"javaw.exe\" get workingsetsize/value"};
        List<String> list = new ArrayList<>();
        Double result = 0.0;
        try {
            Utils.ExecReturn resources = Utils.exec(commandNames);

            for (int i = 0; i < resources.stdout.split("\n").length; i++) {
                list.add(resources.stdout.split("\n")[i]);
            }
            // wmic's /value output is padded with blank lines. Dropping them leaves the Name=value
            // line first, and only the first process named javaw.exe is counted.
            list.removeAll(Collections.singleton(""));
            Double memInfo  = Double.parseDouble(list.get(0).split("=")[1]);
            // Working set is in bytes, so 52428800 becomes 50.0 here.
            result = memInfo / 1024 / 1024;
        } catch (Exception e) {
            log.error("getMemoryInfo, error: {}", ThrowableUtil.stackTraceToString(e));
        }
        return result;
    }

    private String getWinPid(){
        String[] commandNames = {"cmd", "/C", "wmic process where name=\"javaw.exe\" get processid/value"};
        List<String> list = new ArrayList<>();
        String result = "";
        try{

            Utils.ExecReturn resources = Utils.exec(commandNames);
            for (int i = 0; i < resources.stdout.split("\n").length; i++) {
                list.add(resources.stdout.split("\n")[i]);
            }
            list.removeAll(Collections.singleton(""));
            // Same parsing as getMemoryInfo, but reading the ProcessId value; an empty string is
            // returned on any failure.
            result = list.get(0).split("=")[1];

        } catch (Exception e) {
            log.error("getMemoryInfo, error: {}", ThrowableUtil.stackTraceToString(e));
        }
        return result;
    }

    private void killWinAgent(){
        String pidInfo = getWinPid();
        // -F forces termination of that PID.
        String command = "taskkill /pid " + pidInfo + " -F";
        String[] commandNames = {"cmd", "/C", command};
        try {
            Utils.exec(commandNames);
        } catch (Exception e) {
            log.error("killWinAgent, error: {}", ThrowableUtil.stackTraceToString(e));
        }
    }
}
