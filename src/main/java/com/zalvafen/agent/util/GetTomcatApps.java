/*
 * Builds one Rpc.Apps record for each Tomcat path string whose conf/server.xml can be parsed.
 * getTmcatApps drives the work: it derives the base directory from the path text, runs cmd in bin
 * through getTomcatVersion, and reads server.xml through readXml and getNodeValue to get the
 * shutdown, HTTP and AJP ports. The ports are joined with handleString, and each HTTP Connector
 * adds a localhost URL. It then lists the web app directories under the Host appBase as projects,
 * each carrying the jars found in its WEB-INF/lib.
 */
package com.zalvafen.agent.util;

import com.zalvafen.rpc.Rpc;

import io.netty.util.internal.StringUtil;
import io.netty.util.internal.ThrowableUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetTomcatApps {
	private static final Logger log = LoggerFactory
			.getLogger(GetTomcatApps.class);

	/**
	 * Each path must contain bootstrap.jar followed by one separator character and the base
	 * directory, or the split indexing throws. webpropath is declared outside the loop and is not
	 * reset for each path.
	 */
	public List<Rpc.Apps> getTmcatApps(List<String> tomcatPaths, String cmd) {
		List<Rpc.Apps> appsList = new ArrayList<Rpc.Apps>();
		Rpc.Jars.Builder jar = null;
		Rpc.Apps.Builder app = null;

		Process pr = null;
		BufferedReader br = null;
		String line = null;
		String webpropath = null;
		List<Rpc.Projects> projectsList = null;
		for (String path : tomcatPaths) {
			projectsList = new ArrayList<Rpc.Projects>();
			List<Rpc.KeyUrls> keyList = new ArrayList<>();
			Rpc.KeyUrls.Builder keyUrls = Rpc.KeyUrls.newBuilder();
			app = Rpc.Apps.newBuilder();
			app.setAssetType("mw");
			app.setName("tomcat");
			String port = null;
			// the base directory follows bootstrap.jar and precedes tomcat-juli.jar in the path
			String[] strings = path.split("tomcat-juli.jar");
			String[] stringsList = strings[0].split("bootstrap.jar");
			// For example, "/a/bin/bootstrap.jar:/opt/tc/bin/tomcat-juli.jar" splits to
			// ":/opt/tc/bin/". substring(1) drops the ':', and removing every "/bin/" leaves
			// "/opt/tc".
			String baseDir = stringsList[1].substring(1)
					.replace(File.separator + "bin" + File.separator, "");
			String binDir = baseDir + File.separator + "bin";
			String configDir = baseDir + File.separator + "conf";
			app.setVersion(getTomcatVersion(pr, br, binDir, line, cmd));
			Element rootDocument = readXml(new File(configDir + File.separator
					+ "server.xml"));
			// A Tomcat whose server.xml cannot be read is left out; the others are still reported.
			if (rootDocument == null) {
				continue;
			}
			// The root Server's port attribute becomes the shutdown port; a missing attribute
			// gives "shutdown:null".
			port = "shutdown:" + getNodeValue(rootDocument,"port");
			Element hostDocument = null;

			List<Element> serviceDocument = rootDocument.elements("Service");
			for (int j = 0; j < serviceDocument.size(); j++) {
				List<Element> connectorDocument = serviceDocument.get(j)
						.elements("Connector");
				for (int x = 0; x < connectorDocument.size(); x++) {
					// Without a protocol a Connector speaks HTTP/1.1. The protocol may also be a
					// class name, such as org.apache.coyote.http11.Http11NioProtocol.
					String protocol = connectorDocument.get(x).attributeValue("protocol", "HTTP/1.1").toUpperCase();
					if (protocol.indexOf("HTTP") != -1) {
						// port already holds the shutdown entry, so each connector is appended.
						// Ports 8005, 8080 and 8009 give "shutdown:8005;Connector:8080;AJP:8009".
						port = handleString(port, "Connector:"
								+ connectorDocument.get(x)
										.attributeValue("port"), ";");
						// The builder is reused, but each build() takes a snapshot, so every HTTP
						// connector adds its own URL.
						keyUrls.setUrl("http://localhost:"+connectorDocument.get(x)
								.attributeValue("port"));
						keyList.add(keyUrls.build());

					} else if (protocol.indexOf("AJP") != -1) {
						port = handleString(port, "AJP:"
								+ connectorDocument.get(x)
										.attributeValue("port"), ";");
					}
				}
				// Engine and Host must exist, otherwise this throws NullPointerException. With
				// several Services, the last Service's appBase is the one kept.
				hostDocument = serviceDocument.get(j).element("Engine");
				hostDocument = hostDocument.element("Host");
				webpropath = baseDir + File.separator
						+ getNodeValue(hostDocument,"appBase");
			}
			Rpc.Projects.Builder project = null;
			List<Rpc.Jars> jarsList = new ArrayList<>();
			// No Service, or no appBase directory, leaves the Tomcat without projects.
			File[] tempList = webpropath == null ? null : new File(webpropath).listFiles();
			for (File fil : tempList == null ? new File[0] : tempList) {
				project = Rpc.Projects.newBuilder();
				project.setLang("JAVA");

				jar = Rpc.Jars.newBuilder();
				// A new jar list is started for each project, so jars do not leak between apps.
				jarsList = new ArrayList<>();

				// The ROOT web app is never reported as a project.
				if ("ROOT".equals(fil.getName())) {

					continue;
				}
				if (fil.isDirectory()) {
					project.setName(fil.getName());
					project.setPath(webpropath + File.separator + fil.getName());
					File[] fileList = new File(webpropath + File.separator
							+ fil.getName() + File.separator + "WEB-INF"
							+ File.separator + "lib").listFiles();
					// A web app without WEB-INF/lib is still reported, with no jars.
					if (fileList == null) {
						projectsList.add(project.build());
						continue;
					} else {
						for (File jarFile : fileList) {
							if (jarFile.getName().indexOf("jar") != -1) {
								String[] unitList = jarFile.getName().split(
										".jar");
								String[] strings1List = unitList[0].split("-");
								if (unitList.length != 0) {
									jar.setName(unitList[0]);
									// The version is the text after the last '-'. For
									// "spring-core-5.3.1.jar", name is "spring-core-5.3.1" and
									// version is "5.3.1".
									jar.setVersion(strings1List[strings1List.length - 1]);
									jarsList.add(jar.build());
								}
							}
						}
						project.addAllJars(jarsList);
						projectsList.add(project.build());
					}
				}
			}

			app.addAllProjects(projectsList);
			app.setPort(port);
			app.setBasePath(baseDir);
			app.addAllKeyUrls(keyList);
			appsList.add(app.build());
		}
		return appsList;
	}

	/**
	 * Runs cmd with s as the working directory and reads its output as GBK. It returns the text
	 * after the first ':' on the first line containing "Server version", keeping the leading
	 * space. It returns null when no such line appears, or after logging any exception. The pr, br
	 * and line arguments are only overwritten.
	 */
	public String getTomcatVersion(Process pr, BufferedReader br, String s,
			String line, String cmd) {
		try {
			String tomcatVersion = null;
			pr = Runtime.getRuntime().exec(cmd, null, new File(s));
			br = new BufferedReader(new InputStreamReader(pr.getInputStream(),
					Charset.forName("GBK")));
			while ((line = br.readLine()) != null) {
				if (line.indexOf("Server version") != -1) {
					String[] version = line.split(":");
					tomcatVersion = version[1];
					break;
				}
			}
			br.close();
			pr.destroy();
			return tomcatVersion;
		} catch (Exception e) {
			log.error("getToncatVersion xml error: {}", ThrowableUtil.stackTraceToString(e));
		}
		return null;

	}

	/**
	 * Joins with symbol; an empty stra yields strb, and an empty strb leaves stra unchanged.
	 */
	public static String handleString(String stra, String strb, String symbol) {
		if (!StringUtil.isNullOrEmpty(stra)) {
			if (!StringUtil.isNullOrEmpty(strb)) {
				stra = stra + symbol + strb;
			}
		} else {
			stra = strb;
		}
		return stra;
	}
	
	/**
	 * Returns the value of the named attribute, or null if the element has none.
	 */
	private String getNodeValue(Element element,String name) {
		String value=null;
		List<Attribute> listAttr = element.attributes();
		for (Attribute attribute : listAttr) {
			if(name.equals(attribute.getName())){
				value=attribute.getValue();
			}
		}
		return value;
		
	}

	/**
	 * Returns the document's root element, or null after logging any failure, such as a missing
	 * file or malformed XML.
	 */
	public Element readXml(File file) {
		SAXReader sax = new SAXReader();
		Document document;
		try {
			// external entities are not resolved
			sax.setFeature("http://xml.org/sax/features/external-general-entities", false);
			sax.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			document = sax.read(file);

			return document.getRootElement();
		} catch (Exception e) {
			log.error("read xml error: {}", ThrowableUtil.stackTraceToString(e));
		}
		return null;
	}

}
