/*
 * Runs the watchdog inside a web container: the servlet is loaded at startup, reads a context file
 * name from a context init parameter in init, obtains the WatchDog instance for it and shuts that
 * instance down in destroy. GET and POST both return the same small HTML page showing whether a
 * watchdog was started and which context file it uses.
 */
package de.lorberex.java.watchdog;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(description = "Start Watchdog Standalone as Web-Applikation", 
            urlPatterns = { "/WatchDogServlet" }, 
            loadOnStartup=1)
public class WatchDogServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;
	private String contextFile = null;
	private WatchDog dog = null;
    /**
     * @see HttpServlet#HttpServlet()
     */
    public WatchDogServlet() {
        super();
    }   	

	/**
	 * @see Servlet#init(ServletConfig)
	 */
	public void init(ServletConfig config) throws ServletException {
		String para = config.getServletContext().getInitParameter("de.lorberex.java.watchdog.WatchDog");
		// Without the parameter, init returns early and both fields stay null, so the page reports
		// "Stop" with no context file and destroy does nothing.
		if (para==null || para.length()<1) {
			System.err.println("Watchdog: No Context for de.lorberex.java.watchdog.WatchDog");
			return;
		}
		// Laufzeitparameter aus der Web.xml auswerten
		contextFile = para;
		dog = WatchDog.getInstance(para);
	}

	/**
	 * @see HttpServlet#doGet(HttpServletRequest request, HttpServletResponse
	 *      response)
	 */
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		makeOut(request, response);
	}

	/**
	 * @see HttpServlet#doPost(HttpServletRequest request, HttpServletResponse
	 *      response)
	 */
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		makeOut(request, response);
	}

	private void makeOut(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		ServletOutputStream out = response.getOutputStream();

		out.print("<html>");
		out.print("<body>");
		out.print("<h1>Watchdog</h1>");
		// The shown status depends only on whether init obtained an instance, not on any check of
		// the WatchDog itself.
		out.print("Web-Status: "+(dog==null?"Stop":"Start")+"<br>");
		out.print("ContextFile: "+(contextFile==null?"nicht vorhanden":contextFile)+"<br>");
		out.print("</body>");
		out.print("</html>");
	}
	public void destroy() {
		if (dog!=null)
			dog.shutdown();
	}

	public String getServletName() {
		return "WatchDogServlet";
	}
}
