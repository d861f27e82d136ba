package net.drarara.v3.stubs;

/**
 * 替身SOAP服务的实现类（仅供试用与测试，见 {@link StubSoapServer}）。
 */
public class StubHelloService {

	/**
	 * 问候
	 * 
	 * @param name 名称
	 * @return "Hello, " + name
	 */
	public String sayHello(String name) {
		return "Hello, " + name;
	}

	/**
	 * 两数相加
	 */
	public int add(int a, int b) {
		return a + b;
	}
}
