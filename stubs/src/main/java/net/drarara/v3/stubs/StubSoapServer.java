/*
 * Publishes StubHelloService over SOAP with Axis's SimpleAxisServer on a local port; getWsdlUrl
 * needs start first, since only start sets port, and main then blocks forever.
 */
package net.drarara.v3.stubs;

import java.net.ServerSocket;

import org.apache.axis.configuration.SimpleProvider;
import org.apache.axis.handlers.soap.SOAPService;
import org.apache.axis.providers.java.RPCProvider;
import org.apache.axis.transport.http.SimpleAxisServer;

/**
 * 替身：一个供试用与测试的小SOAP服务，不是程序的一部分。
 * <p>
 * 以Axis 1.4自带的SimpleAxisServer在本机端口上发布 {@link StubHelloService}（方法 sayHello(String)、add(int,int)），
 * 供接口管理中WebService类型的接口定义试调用。端口取系统属性 {@value #PORT_PROPERTY}，默认 {@value #DEFAULT_PORT}。
 * </p>
 * <ul>
 * <li>WSDL：http://localhost:端口/axis/services/StubHelloService?wsdl</li>
 * <li>启动：mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=net.drarara.v3.stubs.StubSoapServer -Dstub.soap.port=8089</li>
 * </ul>
 */
public class StubSoapServer {

	public static final String PORT_PROPERTY = "stub.soap.port";

	public static final int DEFAULT_PORT = 8089;

	public static final String SERVICE_NAME = "StubHelloService";

	private SimpleAxisServer server;

	private int port;

	/**
	 * 在指定端口启动服务（0表示任取一个空闲端口）
	 */
	public StubSoapServer start(int port) throws Exception {
		SOAPService service = new SOAPService(new RPCProvider());
		service.setOption("className", StubHelloService.class.getName());
		service.setOption("allowedMethods", "*");
		SimpleProvider config = new SimpleProvider();
		config.deployService(SERVICE_NAME, service);

		server = new SimpleAxisServer();
		server.setMyConfig(config);
		ServerSocket socket = new ServerSocket(port);
		this.port = socket.getLocalPort();
		server.setServerSocket(socket);
		server.start(true);
		return this;
	}

	/** WSDL地址 */
	public String getWsdlUrl() {
		return "http://localhost:" + port + "/axis/services/" + SERVICE_NAME + "?wsdl";
	}

	public void stop() {
		if (server != null) {
			server.stop();
		}
	}

	public static void main(String[] args) throws Exception {
		int port = Integer.getInteger(PORT_PROPERTY, DEFAULT_PORT);
		StubSoapServer stub = new StubSoapServer().start(port);
		System.out.println("替身SOAP服务已启动：" + stub.getWsdlUrl());
		Thread.currentThread().join();
	}
}
