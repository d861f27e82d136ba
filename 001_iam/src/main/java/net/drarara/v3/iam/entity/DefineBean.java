/*
 * Carries one optional settings object per interface type for a batch update.
 * InterfaceDefineManagerImpl.updateBatch reads the webservice, jdbc and webpost parts, and when
 * one is non-null it copies its connection fields into every selected definition of that type. A
 * null part leaves definitions of that type with their define text unchanged. The socket and
 * memory parts are held here, but that method does not read them.
 */
package net.drarara.v3.iam.entity;

import net.drarara.v3.iam.utils.jdbc.Jdbc;
import net.drarara.v3.iam.utils.memory.Memory;
import net.drarara.v3.iam.utils.webpost.Webpost;
import net.drarara.v3.iam.utils.webservice.WebService;

public class DefineBean {
	private WebService webservice;
	
	private Jdbc jdbc;
	
	private Webpost webpost;
	
	private net.drarara.v3.iam.utils.socket.Socket socket;
	
	private Memory memory;

	public Memory getMemory() {
		return memory;
	}

	public void setMemory(Memory memory) {
		this.memory = memory;
	}

	public net.drarara.v3.iam.utils.socket.Socket getSocket() {
		return socket;
	}

	public void setSocket(net.drarara.v3.iam.utils.socket.Socket socket) {
		this.socket = socket;
	}

	public Webpost getWebpost() {
		return webpost;
	}

	public void setWebpost(Webpost webpost) {
		this.webpost = webpost;
	}

	public WebService getWebservice() {
		return webservice;
	}

	public void setWebservice(WebService webservice) {
		this.webservice = webservice;
	}

	public Jdbc getJdbc() {
		return jdbc;
	}

	public void setJdbc(Jdbc jdbc) {
		this.jdbc = jdbc;
	}

}
