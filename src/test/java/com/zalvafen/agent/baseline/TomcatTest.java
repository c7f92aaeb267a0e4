/*
 * Writes a small Tomcat install once into a class-wide temporary directory, then tests two readers
 * of it. GetTomcatApps takes class paths ending in bin/bootstrap.jar and bin/tomcat-juli.jar, plus
 * a version command, and builds Rpc.Apps entries. The getTc methods of TomcatBaseLine take the
 * install path with a trailing slash and return BaseLineRequest lists. The tests only read the
 * shared layout, and the last one points at an empty directory instead.
 */
package com.zalvafen.agent.baseline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtaria.seccore.request.dto.BaseLineRequest;
import com.zalvafen.agent.util.GetTomcatApps;
import com.zalvafen.rpc.Rpc;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Tomcat app inventory, and the Tomcat baseline checks, on a Tomcat layout written here. */
class TomcatTest {

    @TempDir
    static Path tomcat;

    @BeforeAll
    static void writeTomcat() throws IOException {
        // The expected version is the text after the colon of the second line, with its leading
        // space kept.
        write("bin/version.sh", "echo 'Using CATALINA_BASE: x'\necho 'Server version: Apache Tomcat/9.0.1'\n");
        // There are four connectors: HTTP/1.1 with minThreads and a keystore, AJP, one whose
        // protocol is a class name, and one with no protocol. Together with the shutdown port they
        // give the five entries asserted below, in file order.
        write("conf/server.xml", "<Server port=\"8005\" shutdown=\"SHUTDOWN\"><Service name=\"Catalina\">"
                + "<Connector port=\"8081\" protocol=\"HTTP/1.1\" minThreads=\"25\" keystoreFile=\"/opt/keys/tc.jks\"/>"
                + "<Connector port=\"8009\" protocol=\"AJP/1.3\"/>"
                + "<Connector port=\"8443\" protocol=\"org.apache.coyote.http11.Http11NioProtocol\"/><Connector port=\"8082\"/>"
                + "<Engine name=\"Catalina\" defaultHost=\"localhost\"><Host name=\"localhost\" appBase=\"webapps\">"
                + "<Valve className=\"org.apache.catalina.valves.AccessLogValve\" directory=\"logs\"/>"
                + "</Host></Engine></Service></Server>");
        // Sets listings to false and readonly to true on the default servlet and adds a 404 error
        // page; these are the values the listing, getTcDisBadHttp and error-page checks are
        // asserted against.
        write("conf/web.xml", "<web-app><servlet><servlet-name>default</servlet-name>"
                + "<servlet-class>org.apache.catalina.servlets.DefaultServlet</servlet-class>"
                + "<init-param><param-name>listings</param-name><param-value>false</param-value></init-param>"
                + "<init-param><param-name>readonly</param-name><param-value>true</param-value></init-param>"
                + "</servlet><error-page><error-code>404</error-code><location>/404.html</location></error-page></web-app>");
        // The users check joins these two roles into manager-gui,admin-gui.
        write("conf/tomcat-users.xml", "<tomcat-users><user username=\"a\" roles=\"manager-gui\"/>"
                + "<user username=\"b\" roles=\"admin-gui\"/></tomcat-users>");
        // The jar is empty, so the name spring-core-5.3.9 and the version 5.3.9 asserted below
        // come from the file name alone.
        write("webapps/shop/WEB-INF/lib/spring-core-5.3.9.jar", "");
        // docs and manager have no WEB-INF/lib, and together with shop they are the three projects
        // counted, since ROOT is left out.
        Files.createDirectories(tomcat.resolve("webapps/docs"));
        Files.createDirectories(tomcat.resolve("webapps/ROOT"));
        Files.createDirectories(tomcat.resolve("webapps/manager"));
    }

    private static void write(String relative, String text) throws IOException {
        Files.createDirectories(tomcat.resolve(relative).getParent());
        Files.writeString(tomcat.resolve(relative), text);
    }

    @Test
    void inventoriesTheAppsOfATomcat(@TempDir Path unreadable) throws IOException {
        // Only the paths matter here: neither jar is ever written.
        String classPath = tomcat + "/bin/bootstrap.jar:" + tomcat + "/bin/tomcat-juli.jar";
        // a Tomcat without server.xml is left out, and the others are still reported
        Files.createDirectories(unreadable.resolve("bin"));
        Files.copy(tomcat.resolve("bin/version.sh"), unreadable.resolve("bin/version.sh"));
        String unreadablePath = unreadable + "/bin/bootstrap.jar:" + unreadable + "/bin/tomcat-juli.jar";
        // The install without server.xml comes first, so a count of one shows that a failing entry
        // does not stop the next one.
        List<Rpc.Apps> apps = new GetTomcatApps().getTmcatApps(List.of(unreadablePath, classPath), "sh version.sh");

        assertEquals(1, apps.size());
        Rpc.Apps app = apps.get(0);
        assertEquals(" Apache Tomcat/9.0.1", app.getVersion());
        // a protocol given as a class name, or none (HTTP/1.1), counts too
        assertEquals("shutdown:8005;Connector:8081;AJP:8009;Connector:8443;Connector:8082", app.getPort());
        assertEquals(tomcat.toString(), app.getBasePath());
        // The URL is localhost with 8081, the port of the first connector.
        assertEquals("http://localhost:8081", app.getKeyUrls(0).getUrl());
        // ROOT is never reported; an app without WEB-INF/lib has no jars
        assertEquals(3, app.getProjectsCount());
        Rpc.Projects shop = app.getProjectsList().stream().filter(p -> p.getName().equals("shop")).findFirst().get();
        assertEquals("spring-core-5.3.9", shop.getJars(0).getName());
        assertEquals("5.3.9", shop.getJars(0).getVersion());
    }

    @Test
    void checksTheTomcatConfiguration() {
        TomcatBaseLine baseLine = new TomcatBaseLine();
        String address = tomcat + "/";

        // The first record holds the port, 8081, and the second the connection count, 25 from
        // minThreads.
        List<BaseLineRequest> port = baseLine.getTcPortAndConnCount(address);
        assertResult(port.get(0), "success", "\"8081\"");
        assertResult(port.get(1), "success", "\"25\"");
        assertEquals("tomcat:" + address, port.get(0).getUid());
        assertResult(baseLine.getTcIsHttps(address).get(0), "success", "keystoreFile=/opt/keys/tc.jks");
        assertResult(baseLine.getTcErrorPage(address).get(0), "success", "<error-code>404</error-code>");
        assertResult(baseLine.getTcListings(address).get(0), "success", "\"checkResult\":\"false\"");
        assertResult(baseLine.getTcDisBadHttp(address).get(0), "success", "\"checkResult\":\"true\"");
        List<BaseLineRequest> users = baseLine.getTcUsersInfo(address);
        assertResult(users.get(0), "success", "manager-gui,admin-gui");
        assertResult(users.get(1), "success", "\"checkResult\":\"true\"");
    }

    @Test
    void aTomcatWithoutConfigurationGivesErrorsOrNoRecord(@TempDir Path empty) {
        TomcatBaseLine baseLine = new TomcatBaseLine();
        String address = empty + "/";
        // Without web.xml the error-page check gives a list holding a single null, not an error
        // record.
        assertEquals(Arrays.asList((BaseLineRequest) null), baseLine.getTcErrorPage(address));
        // Only the users check puts error into the result itself; the next three give a null
        // result.
        assertResult(baseLine.getTcUsersInfo(address).get(0), "error", "\"checkResult\":\"error\"");
        assertResult(baseLine.getTcPortAndConnCount(address).get(0), "error", "\"checkResult\":null");
        assertResult(baseLine.getTcListings(address).get(0), "error", "\"checkResult\":null");
        assertResult(baseLine.getTcDisBadHttp(address).get(0), "error", "\"checkResult\":null");
    }

    private static void assertResult(BaseLineRequest record, String state, String resultPart) {
        assertEquals(state, record.getState(), record.toString());
        assertTrue(record.getCheckResult().contains(resultPart), record.getCheckResult());
    }
}
