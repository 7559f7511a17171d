/*
 * Stand-in for the web-service host of CodeConvertService and InputMethodService (rpc/encoded SOAP
 * through Axis). Listens on loopback; a request is routed by the namespace of its operation, so
 * any path works, e.g. http://127.0.0.1:PORT/ws/services/InputMethodService?wsdl.
 *
 * java cnsws.CnsWebServices PORT RADIX_SERVLET_URL
 */
package cnsws;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.apache.axis.configuration.SimpleProvider;
import org.apache.axis.handlers.soap.SOAPService;
import org.apache.axis.providers.java.RPCProvider;
import org.apache.axis.transport.http.SimpleAxisServer;

public class CnsWebServices
{
	public static SimpleAxisServer start(int port, String radixServlet) throws Exception
	{
		if (radixServlet != null)
			System.setProperty("cnsws.radixServlet", radixServlet);
		SimpleProvider config = new SimpleProvider();
		deploy(config, "http://www.draradex.gov.tw/services/CodeConvert", CodeConvertService.class, "convert");
		deploy(config, "http://www.draradex.gov.tw/services/InputMethodService", InputMethodService.class, "getCNS");
		SimpleAxisServer server = new SimpleAxisServer();
		server.setMyConfig(config);
		server.setServerSocket(new ServerSocket(port, 50, InetAddress.getLoopbackAddress()));
		server.start(true);
		return server;
	}

	private static void deploy(SimpleProvider config, String namespace, Class c, String method)
	{
		SOAPService service = new SOAPService(new RPCProvider());
		service.setOption("className", c.getName());
		service.setOption("allowedMethods", method);
		service.getServiceDescription().setDefaultNamespace(namespace);
		config.deployService(namespace, service); // found by the namespace of the request's operation
	}

	public static void main(String[] args) throws Exception
	{
		SimpleAxisServer s = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : null);
		System.out.println("CodeConvertService and InputMethodService on http://127.0.0.1:" + s.getServerSocket().getLocalPort() + "/ws/services/");
		Thread.currentThread().join();
	}
}
