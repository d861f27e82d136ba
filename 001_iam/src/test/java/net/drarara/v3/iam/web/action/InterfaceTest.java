/*
 * Integration tests that drive the interface-management actions through a browser logged in as
 * admin. Each typed test defines an interface (JDBC, WEBPOST, WEBSERVICE or MEMORY), calls the
 * unsaved definition through that type's test action, and then invokes the saved definition
 * through interfaceInvoke_invokeInterface, once by alias and once by ID. The targets are all
 * local: the application's own H2 database and actions, a stub SOAP server, a stub class, or a JDK
 * HttpServer; servers are started on free ports and stopped in finally blocks. Error replies, and
 * editing a saved definition through InterfaceService, are checked as well.
 */
package net.drarara.v3.iam.web.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import net.drarara.v3.iam.entity.IfaceDefine;
import net.drarara.v3.iam.service.InterfaceService;
import net.drarara.v3.stubs.StubSoapServer;
import net.drarara.v3.test.WebTestSupport;

import org.junit.Test;

/**
 * 接口管理：每种类型的接口定义、未保存定义的试调用、按别名/ID调用已保存的定义，以及调用的错误应答
 */
public class InterfaceTest extends WebTestSupport {

	/**
	 * A nanoTime suffix keeps aliases distinct, so repeated runs against the same database do not
	 * collide with aliases already saved.
	 */
	private static final String UNIQUE = Long.toString(System.nanoTime());

	/** 新增定义，再试调用未保存的定义，最后按别名与ID调用已保存的定义，各自应答须含expected */
	private void defineTestInvoke(String type, String testAction, String[] define, String[] testParams,
			String invokeArgs, String expected) throws Exception {
		Browser b = newBrowser().login("admin", "admin");
		String alias = "it-" + type + "-" + UNIQUE;
		// The define fields are appended after the data.* fields, so the same define array drives
		// both the add and the test call.
		String[] add = concat(new String[] { "data.title", "接口测试" + alias, "data.alias", alias, "data.type", type }, define);
		JSONObject added = JSONObject.parseObject(b.post("/iam/interfaceDefine_add.action", add));
		assertEquals("success", added.getString("result"));
		// Posting identical data a second time, with the same alias, must not succeed: the reply
		// starts with "ajax:" instead of being the success JSON.
		assertTrue(b.post("/iam/interfaceDefine_add.action", add).startsWith("ajax:"));

		// The test action receives only the define fields plus testParams, so it runs a definition
		// that is never saved.
		String tested = b.post("/iam/" + testAction + ".action", concat(define, testParams));
		assertTrue(tested, tested.contains(expected));

		// invokeArgs must start with a comma, because it is spliced into the JSON object right
		// after the first key.
		String byAlias = invoke("{\"_IFACE_ALIAS\":\"" + alias + "\"" + invokeArgs + "}");
		assertTrue(byAlias, byAlias.contains(expected));
		String byId = invoke("{\"_IFACE_ID\":" + added.getLong("id") + invokeArgs + "}");
		assertTrue(byId, byId.contains(expected));
	}

	@Test
	public void jdbcOnH2() throws Exception {
		// 查询程序自己的内存H2：按别名找接口定义本身
		String alias = "it-JDBC-" + UNIQUE;
		// The select runs against the application's own in-memory H2 database (jdbc:h2:mem:v3web),
		// so it finds the row just added. The expected text is that row's title, "接口测试" + alias,
		// and the local alias equals the one defineTestInvoke builds for type "JDBC".
		defineTestInvoke("JDBC", "jdbcInterfaceDefine_testJdbc",
				new String[] { "define.jdbc.driverclass", "org.h2.Driver", "define.jdbc.jdbcUrl", "jdbc:h2:mem:v3web",
						"define.jdbc.username", "sa", "define.jdbc.password", "",
						"define.jdbc.selectSql", "select TITLE_ from SEC_IFACE_DEFINE where ALIAS_ = ?",
						"define.jdbc.paraOradering", "alias" },
				new String[] { "map_key_hidden_input", alias }, ",\"alias\":\"" + alias + "\"", "接口测试" + alias);
	}

	@Test
	public void webpostOnTestWebpost1() throws Exception {
		// The target URL is another action of this same application. The repeated paraOradering
		// keys set the order aa, bb, and the test values x1, y2 are mapped onto them in that
		// order, producing the reply "aa=x1 bb=y2".
		defineTestInvoke("WEBPOST", "webpostInterfaceDefine_testWebpost",
				new String[] { "define.webpost.url", baseUrl + "/iam/webpostInterfaceDefine_testWebpost1.action",
						"define.webpost.keyValueType", "true", "define.webpost.paraOradering", "aa",
						"define.webpost.paraOradering", "bb" },
				new String[] { "define.webpost.test", "x1", "define.webpost.test", "y2" },
				",\"aa\":\"x1\",\"bb\":\"y2\"", "aa=x1 bb=y2");
	}

	@Test
	public void webserviceOnStub() throws Exception {
		// start(0) lets the system pick a free port; stopping in finally keeps a failed assertion
		// from leaving the server running.
		StubSoapServer stub = new StubSoapServer().start(0);
		try {
			// 读取WSDL，取服务与端口名称
			Browser b = newBrowser().login("admin", "admin");
			JSONObject wsdl = JSONObject.parseObject(b.post("/iam/webServiceInterfaceDefine_webserviceDefine.action", "wsdl", stub.getWsdlUrl()));
			assertEquals(wsdl.toJSONString(), "success", wsdl.getString("result"));
			// Takes the first service key, then the first port key under it, from the parsed
			// define tree. The next line requires sayHello to be listed under that port.
			String service = wsdl.getJSONObject("define").keySet().iterator().next();
			String port = wsdl.getJSONObject("define").getJSONObject(service).keySet().iterator().next();
			assertTrue(wsdl.getJSONObject("define").getJSONObject(service).getJSONObject(port).containsKey("sayHello"));

			defineTestInvoke("WEBSERVICE", "webServiceInterfaceDefine_testWebservice",
					new String[] { "define.webservice.wsdlUrl", stub.getWsdlUrl(), "define.webservice.serviceName", service,
							"define.webservice.portName", port, "define.webservice.methodName", "sayHello",
							"define.webservice.paraOradering", "name" },
					new String[] { "map_key_hidden_input", "ws" }, ",\"name\":\"ws\"", "Hello, ws");
		} finally {
			stub.stop();
		}
	}

	@Test
	public void memoryOnClass() throws Exception {
		Browser b = newBrowser().login("admin", "admin");
		// Methods are listed by signature, such as "sayHello(String)", which is the same form that
		// define.memory.methodName takes.
		JSONObject methods = JSONObject.parseObject(b.post("/iam/memoryInterfaceDefine_memoryDefine.action",
				"beanType", "classname", "className", "net.drarara.v3.stubs.StubHelloService"));
		assertTrue(methods.toJSONString(), methods.getJSONObject("define").containsKey("sayHello(String)"));

		defineTestInvoke("MEMORY", "memoryInterfaceDefine_testMemory",
				new String[] { "define.memory.beanType", "classname", "define.memory.className",
						"net.drarara.v3.stubs.StubHelloService", "define.memory.methodName", "sayHello(String)",
						"define.memory.paraOradering", "name" },
				new String[] { "map_key_hidden_input", "mem" }, ",\"name\":\"mem\"", "Hello, mem");
	}

	@Test
	public void invokeErrors() throws Exception {
		String unknown = "it-unknown-" + UNIQUE;
		// Three error replies are checked: an alias with no definition, a body that has neither
		// _IFACE_ID nor _IFACE_ALIAS, and an empty body.
		assertTrue(invoke("{\"_IFACE_ALIAS\":\"" + unknown + "\"}").contains("InterfaceDefine not found in alias[" + unknown + "]"));
		assertTrue(invoke("{\"x\":\"1\"}").contains("无参数:_IFACE_ID"));
		assertTrue(invoke("").contains("请求数据为空"));
	}

	@Test
	public void memoryListedTypesAndServiceEdit() throws Exception {
		// synchronized方法、Object参数
		Browser b = newBrowser().login("admin", "admin");
		// StringBuffer.append(Object) returns the buffer itself, so the reply is the JSON string
		// "abc" with its quotes.
		assertEquals("\"abc\"", b.post("/iam/memoryInterfaceDefine_testMemory.action", "define.memory.beanType", "classname",
				"define.memory.className", "java.lang.StringBuffer", "define.memory.methodName", "append(Object)",
				"define.memory.paraOradering", "s", "map_key_hidden_input", "abc"));
		// 已保存的定义按别名调用int参数的方法；经服务修改定义后按新定义调用
		String alias = "it-MEMORY-add-" + UNIQUE;
		JSONObject added = JSONObject.parseObject(b.post("/iam/interfaceDefine_add.action", "data.title", alias, "data.alias", alias,
				"data.type", "MEMORY", "define.memory.beanType", "classname", "define.memory.className", "net.drarara.v3.stubs.StubHelloService",
				"define.memory.methodName", "add(int,int)", "define.memory.paraOradering", "a", "define.memory.paraOradering", "b"));
		// The JSON numbers 40 and 2 are bound to add(int,int) in paraOradering order, giving 42.
		assertEquals("42", invoke("{\"_IFACE_ALIAS\":\"" + alias + "\",\"a\":40,\"b\":2}"));
		InterfaceService service = bean("interfaceService", InterfaceService.class);
		IfaceDefine define = service.getInterfaceDefine(added.getLong("id"));
		// Edits the raw define JSON text. This only works if paraOradering is serialized as
		// "a","b" with no spaces; the method is swapped for sayHello and b is dropped.
		define.setDefine(define.getDefine().replace("add(int,int)", "sayHello(String)").replace("\"a\",\"b\"", "\"a\""));
		service.updateInterfaceDefine(define);
		// The assertion requires the next invoke by alias to use the definition as updated through
		// the service.
		assertEquals("Hello, x", invoke("{\"_IFACE_ALIAS\":\"" + alias + "\",\"a\":\"x\"}"));
	}

	@Test
	public void webpostResponseCharset() throws Exception {
		// 应答按Content-Type声明的GBK解码
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		// The length sent is the byte length of the GBK body, and the header declares charset=GBK.
		// The action must decode with that charset to give back "你好GBK".
		server.createContext("/gbk", ex -> {
			byte[] body = "你好GBK".getBytes("GBK");
			ex.getResponseHeaders().add("Content-Type", "text/plain; charset=GBK");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		try {
			String tested = newBrowser().login("admin", "admin").post("/iam/webpostInterfaceDefine_testWebpost.action",
					"define.webpost.url", "http://localhost:" + server.getAddress().getPort() + "/gbk");
			assertEquals("你好GBK", tested);
		} finally {
			server.stop(0);
		}
	}

	/** 以管理员身份向interfaceInvoke_invokeInterface提交JSON请求体 */
	private static String invoke(String json) throws Exception {
		// Each call logs in with a new browser, so invocations share no session state.
		return newBrowser().login("admin", "admin").postJson("/iam/interfaceInvoke_invokeInterface.action", json);
	}

	private static String[] concat(String[] a, String[] b) {
		String[] r = new String[a.length + b.length];
		System.arraycopy(a, 0, r, 0, a.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}
}
