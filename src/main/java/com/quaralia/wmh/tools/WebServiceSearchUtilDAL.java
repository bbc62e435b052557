/*
 * Forwards the URL, method, namespace, parameters and start call to a wrapped WebServiceUtilDAL
 * and returns its result string unchanged.
 */
package com.quaralia.wmh.tools;

/**
 * 全文检索 WebService 调用，与 WebServiceUtilDAL 相同的 SOAP 调用
 */
public class WebServiceSearchUtilDAL {

	private WebServiceUtilDAL webservice;

	public WebServiceSearchUtilDAL(String url, String methodName, String namespace) {
		webservice = new WebServiceUtilDAL(url, methodName, namespace);
	}

	/**
	 * String values reach the wrapped Object overload, which treats null as "".
	 */
	public void addProperty(String name, String value) {
		webservice.addProperty(name, value);
	}

	public String start() {
		return webservice.start();
	}
}
