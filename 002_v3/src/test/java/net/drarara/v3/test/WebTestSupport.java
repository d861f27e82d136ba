/*
 * Starts the whole web application once per JVM in an embedded Jetty server on a free port, backed
 * by an in-memory H2 database. Subclasses get the servlet context, beans of the running Spring
 * root context, and Browser instances. Each Browser wraps an Apache HttpClient with its own cookie
 * store and lax redirect handling, so one instance acts as one user session. After every request
 * it stores status, content type and final URL in public fields that tests read. All state is
 * static, so every subclass shares one server and one database.
 */
package net.drarara.v3.test;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContext;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.client.LaxRedirectStrategy;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.BeforeClass;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * 测试基类：每个JVM启动一次整个Web应用(内存H2)，并提供保存Cookie的浏览器
 */
public abstract class WebTestSupport {

	/**
	 * Non-null once the server has been started, which makes it the once-per-JVM guard.
	 */
	private static Server server;
	private static WebAppContext webApp;
	protected static String baseUrl;

	@BeforeClass
	public static synchronized void startServer() throws Exception {
		if (server != null) {
			return;
		}
		// Set before server.start(), so the value is in place while the application starts.
		// DB_CLOSE_DELAY=-1 keeps the in-memory H2 database alive while no connection is open.
		System.setProperty("v3.jdbc.url", "jdbc:h2:mem:v3web;DB_CLOSE_DELAY=-1");
		// Port 0 asks for any free port; the real one can only be read after start().
		server = new Server(0);
		webApp = new WebAppContext();
		webApp.setContextPath("/");
		// This relative path resolves against the working directory, so tests must run from the
		// directory that contains 002_v3.
		webApp.setResourceBase(new File("002_v3/src/main/webapp").getAbsolutePath());
		// Classes on the test classpath take priority over the webapp's own loader.
		webApp.setParentLoaderPriority(true);
		// A failure during application startup is thrown from start() instead of only being
		// logged, so the tests stop at once.
		webApp.setThrowUnavailableOnStartupException(true);
		server.setHandler(webApp);
		server.start();
		baseUrl = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	protected static ServletContext servletContext() {
		return webApp.getServletContext();
	}

	/** 运行中的程序里的Bean */
	protected static <T> T bean(String name, Class<T> type) {
		// getRequiredWebApplicationContext throws IllegalStateException if the root context is
		// missing, e.g. when startup failed.
		return WebApplicationContextUtils.getRequiredWebApplicationContext(webApp.getServletContext()).getBean(name, type);
	}

	protected static Browser newBrowser() {
		return new Browser();
	}

	/** 保存Cookie、跟随重定向的简单浏览器 */
	public static class Browser {
		/**
		 * The cookie store keeps the session cookie between requests. LaxRedirectStrategy also
		 * follows redirects after POST, which login relies on.
		 */
		private final CloseableHttpClient client = HttpClients.custom().setDefaultCookieStore(new BasicCookieStore())
				.setRedirectStrategy(new LaxRedirectStrategy()).build();
		/** 最后一次请求的状态码与最终地址(重定向之后) */
		public int status;
		public String url;
		/** 最后一次响应的Content-Type */
		public String contentType;

		public Browser login(String username, String password) throws Exception {
			// Returns this so calls can chain, e.g. newBrowser().login(...).path() gives the page
			// the login redirect landed on.
			post("/j_spring_security_check", "j_username", username, "j_password", password);
			return this;
		}

		public String get(String path) throws Exception {
			return execute(new HttpGet(baseUrl + path));
		}

		public String post(String path, String... nameValues) throws Exception {
			HttpPost post = new HttpPost(baseUrl + path);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// nameValues must hold name/value pairs. An odd length throws
			// ArrayIndexOutOfBoundsException when reading nameValues[i + 1].
			for (int i = 0; i < nameValues.length; i += 2) {
				params.add(new BasicNameValuePair(nameValues[i], nameValues[i + 1]));
			}
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			return execute(post);
		}

		/** 以JSON请求体提交 */
		public String postJson(String path, String json) throws Exception {
			HttpPost post = new HttpPost(baseUrl + path);
			post.setEntity(new StringEntity(json, ContentType.create("application/json", "UTF-8")));
			return execute(post);
		}

		/** 最终地址(去掉baseUrl与新会话时重定向地址里的;jsessionid) */
		public String path() {
			// For example, baseUrl + "/login.action;jsessionid=abc?error=true" becomes
			// "/login.action?error=true". url must start with baseUrl.
			return url.substring(baseUrl.length()).replaceFirst(";jsessionid=[^?]*", "");
		}

		public String upload(String path, String field, File file) throws Exception {
			HttpPost post = new HttpPost(baseUrl + path);
			post.setEntity(MultipartEntityBuilder.create().addBinaryBody(field, file).build());
			return execute(post);
		}

		private String execute(HttpUriRequest request) throws Exception {
			// A fresh context per request means getRedirectLocations lists only this request's
			// redirects.
			HttpClientContext context = HttpClientContext.create();
			HttpResponse response = client.execute(request, context);
			status = response.getStatusLine().getStatusCode();
			contentType = response.getEntity() == null || response.getEntity().getContentType() == null ? null : response.getEntity().getContentType().getValue();
			List<java.net.URI> redirects = context.getRedirectLocations();
			// The last redirect target is the final address; with no redirect, the requested URI
			// is used.
			url = redirects == null || redirects.isEmpty() ? request.getURI().toString()
					: redirects.get(redirects.size() - 1).toString();
			// Reads the whole entity as UTF-8, and returns an empty string when the response has
			// no entity.
			return response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
		}
	}
}
