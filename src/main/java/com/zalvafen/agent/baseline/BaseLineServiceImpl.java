/*
 * init reads the config and the Spring context, then puts two workers on the shared pool: one
 * sends the full baseline 5 s after start and again one day after each run ends, the other polls
 * the platform every 10 s for a real-time request. Both paths end in sendBaseLineInfo, which
 * builds the list with getBaseLineInfo and hands it to the baseLineService bean. The collectors
 * run are chosen by the upper-cased os.name, and the Tomcat collector runs on every system.
 */
package com.zalvafen.agent.baseline;

import com.galtaria.seccore.request.dto.BaseLineRequest;
import com.galtaria.seccore.service.BaseLineService;
import com.google.inject.Inject;
import com.zalvafen.agent.config.Config;
import com.zalvafen.agent.config.IConfigService;
import com.zalvafen.agent.threadpool.IThreadPoolService;
import com.zalvafen.agent.util.Utils;

import io.netty.util.internal.ThrowableUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * Collects the security baseline of this system and sends it: once after start, then once a day,
 * and at once when the platform asks for it in real time.
 */
public class BaseLineServiceImpl implements IBaseLineService {

    private static final Logger log = LoggerFactory.getLogger(BaseLineServiceImpl.class);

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
        // TimeUnit.DAYS.toSeconds(1) is 86400, and with SECONDS as the unit that makes the delay
        // between runs one day.
        threadPoolService.getScheduledService().scheduleWithFixedDelay(new CollectBaseLineWorker(), 5,
                TimeUnit.DAYS.toSeconds(1), TimeUnit.SECONDS);
        threadPoolService.getScheduledService().scheduleWithFixedDelay(new RealTimeWorker(), 5, 10, TimeUnit.SECONDS);
    }

    private class CollectBaseLineWorker implements Runnable {
        @Override
        public void run() {
            // An escaping exception would stop every later run of this daily task, so it is logged
            // here instead.
            try {
                sendBaseLineInfo();
            } catch (Exception e) {
                log.error("collect baseline faild, error: {}", ThrowableUtil.stackTraceToString(e));
            }
        }
    }

    private class RealTimeWorker implements Runnable {
        @Override
        public void run() {
            // A failed poll, such as one made while the platform is unreachable, is only logged;
            // the next poll follows 10 s later.
            try {
                realTimeBaseLine();
            } catch (Exception e) {
                log.error("real-time baseline faild, error: {}", ThrowableUtil.stackTraceToString(e));
            }
        }
    }

    /**
     * The baseline of this system; groups that could not be built are left out.
     */
    public List<BaseLineRequest> getBaseLineInfo() {
        String systemName = Utils.getSystemName();
        // an ArrayList: Dubbo refuses immutable lists
        List<BaseLineRequest> list = new ArrayList<>();
        // A system name containing neither LINUX nor WINDOWS gets only the Tomcat entries.
        if (systemName.indexOf("LINUX") != -1) {
            list.addAll(new LinuxBaseLine().getLinuxBaseInfo());
            LinuxNginxBaseLine nginx = new LinuxNginxBaseLine();
            if (nginx.isExistNginx()) {
                list.addAll(nginx.getNginxForLinuxBaseLineInfo());
            }
        } else if (systemName.indexOf("WINDOWS") != -1) {
            list.addAll(new WindowsBaseLine().getWindowsBaseLineInfo());
            WindowsNginxBaseLine nginx = new WindowsNginxBaseLine();
            if (nginx.windowsNginxInstall()) {
                list.addAll(nginx.getNginxBaseLineInfo());
            }
            // Unlike the nginx collectors, this one runs without an install check and is given the
            // base directory.
            list.addAll(new WindowsMysqlBaseLine(config.getBaseDir()).getMysqlForWindowsBaseInfo());
        }
        list.addAll(new TomcatBaseLine().getTomcatBaseLineInfo());
        // Null entries from the collectors are dropped here, before the loop below calls methods
        // on each entry.
        list.removeIf(Objects::isNull);
        for (BaseLineRequest baseLine : list) {
            baseLine.setAppID(config.getSaid());
            baseLine.setTraceLogID(UUID.randomUUID().toString());
        }
        return list;
    }

    public void sendBaseLineInfo() {
        BaseLineService service = (BaseLineService) context.getBean("baseLineService");
        service.sendBaseLineInfo(getBaseLineInfo());
    }

    /**
     * When the platform's real-time list names this agent, the baseline is sent at once and the
     * agent is taken off the list.
     */
    public void realTimeBaseLine() {
        BaseLineService service = (BaseLineService) context.getBean("baseLineService");
        String saids = service.getRealTimeSaids(config.getSaid());
        // The reply is a comma-separated list, and the regex trims spaces around the commas, so
        // "002, 001" matches said 001. A null reply sends nothing.
        if (saids != null && Arrays.asList(saids.split("\\s*,\\s*")).contains(config.getSaid())) {
            sendBaseLineInfo();
            // The said leaves the list only after a send that did not throw; if sending throws,
            // delSaid is skipped and the next poll tries again.
            service.delSaid(config.getSaid());
        }
    }
}
