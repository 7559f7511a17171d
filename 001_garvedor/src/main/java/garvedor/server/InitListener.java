/*
 * Runs configuration when the web application starts. It resolves the initPropertiesFile context
 * parameter to a real file path and passes it to InitSetup.init. Shutdown only logs a message.
 */
package garvedor.server;

import garvedor.GarvedorLogger;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.http.HttpServlet;

public class InitListener extends HttpServlet implements ServletContextListener
{
	public void contextInitialized(ServletContextEvent sce)
	{
		init(sce);
	}
	public void contextDestroyed(ServletContextEvent sce)
	{
		GarvedorLogger.info("Context is Destroyed.");
	}

	private  void init(ServletContextEvent sce)
	{
		ServletContext context = sce.getServletContext();
		// The parameter is taken relative to the web-application root.
		String initPropertiesFile = context.getRealPath("/" + context.getInitParameter("initPropertiesFile"));

		InitSetup.init(initPropertiesFile);
	}
}
