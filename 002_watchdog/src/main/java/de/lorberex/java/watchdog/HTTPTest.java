package de.lorberex.java.watchdog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.sql.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p>Titel: HTTPTest</p>
 * <p>Beschreibung: Test HTTP-Server</p>
 *
 */
public class HTTPTest extends Thread
{
	// Times
	protected long WAIT_TIME = 120000; // 2 Minuten
	protected long WAIT_START = 600000; // 10 Minuten
	protected long WAIT_MESSAGE = 300000; // 5 Minuten
	protected long WAIT_MESSAGE2 = 3600000;// 1 Stunde
	protected long WAIT_FINALMESSAGE = 14400000;// 4 Stunden
	protected long WAIT_RETRY = 86400000;// 24 Stunden

	protected boolean isRun = false;
	protected static final Logger log = Logger.getLogger("WatchDog");

	public HTTPTest()
	{
		// The thread starts from the constructor, so run() begins as soon as the object is built.
		// Its configured times replace these defaults there.
		start();
	}

	/**
	 * run
	 *
	 */
	public void run()
	{
		setName(this.getClass().getSimpleName());
		isRun = true;

		// get the instance of the WatchDog
		WatchDog dog = WatchDog.getInstance();

		// set the run times
		WAIT_TIME = dog.getThreadWait() * 1000L;
		// The configured values are in seconds. For example, a value of 600 gives 600000 ms, which
		// is 10 minutes.
		WAIT_START = dog.getThreadstart() * 1000L;
		WAIT_MESSAGE = dog.getMessage() * 1000L;
		WAIT_MESSAGE2 = dog.getMessage2() * 1000L;
		WAIT_FINALMESSAGE = dog.getMessagefinal() * 1000L;
		WAIT_RETRY = dog.getMessageretry() * 1000L;

		try
		{
			// wait before the first check
			Thread.sleep(WAIT_START);
		}
		catch (Exception e)
		{
		}

		// Hole die Clients
		final List<WatchDog.Server> clients = dog.getHTTPClients();


		while (isRun)
		{
			// all x seconds
			try
			{
				// The wait comes before each check. An interrupt only shortens the wait.
				sleep(WAIT_TIME);
			}
			catch (Exception e)
			{
			}

			if (clients != null && clients.size() > 0)
			{
				for (WatchDog.Server c: clients)
				{
					if (getURLandCheckStrings(c.url, c.minSize, c.strings))
					{
						// The recovery mail goes out only when the status changes to OK, not on
						// every successful check.
						if (c.status != WatchDog.Status.OK)
						{
							c.status = WatchDog.Status.OK;
							c.lastError = "The HTTP-Client '" + c.name + "' is live";
							log.log(Level.INFO, c.lastError);
							dog.sendErrorMail(c);
						}
						c.status = WatchDog.Status.OK;
					}
					else
					{
						// A failed check escalates only after timeout seconds have passed since
						// lastMessage. The timeout is converted to ms for the comparison.
						if (System.currentTimeMillis() - c.lastMessage > c.timeout * 1000d)
						{
							c.lastError = "The HTTP-Client '" + c.name + "' is dead";
							log.severe(c.lastError);
							this.sendMail(dog, c);
						}
					}
				}
			}
		}
	}

	/**
	 * Test all Strings inside the HTML return
	 *
	 */
	public static boolean getURLandCheckStrings (String httpPath, int minSize, String... strings)
	{
	    URL url = null;

	    // check we have a url
	    if (httpPath == null || httpPath.length() < 1)
	    	return false;

	    // create the header user-agent data
		String userAgent= "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.0; WOW64; Trident/4.0; SLCC1; .NET CLR 2.0.50727; Media Center PC 5.0; .NET CLR 3.5.30729; .NET CLR 3.0.30618)";
		// create the BufferedReader to read the HTML file
		BufferedReader br = null;
		// create the connection (with a user agent
		URLConnection connection = null;

		try
		{
			url = new URL(httpPath);

			// call and get the connection
			connection = url.openConnection();

			// limit connect and read to the configured check interval
			int timeout = (int) (WatchDog.getInstance().getThreadWait() * 1000L);
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);

			// put the user agent into the request header
			connection.addRequestProperty("User-Agent", userAgent);

			// open the stream
			br = new BufferedReader( new InputStreamReader(connection.getInputStream()));

			// insert the answer in the stringbuilder
			String line;
			// create a stringbuilder
			StringBuilder sb = new StringBuilder();

			// A read failure keeps the partial content, and the checks below then run on it.
			try
			{
				// read the answer line by line
				while( (line = br.readLine()) != null)
				{
					// readLine drops line breaks, so minSize counts characters without them. A
					// search string that spans a line break never matches.
					sb.append(line);
				}
			}
			catch (Exception e)
			{
				// keep what was read so far
			}

			// A minSize of zero or less skips the size check.
			if (minSize > 0)
				if (sb.length() < minSize)
					return (false);

			// if we have chars to check inside the return String
			// check all to exist, will return false max.
			if (strings != null && strings.length > 0)
			{
				// Every string must occur. A null entry throws, which leads to false below.
				for (String s:strings)
					if (sb.indexOf(s) < 0)
						return (false);
			}
		}
		catch(Exception e)
		{
			// Any failure, including a bad URL or a refused connection, counts as a failed check.
			return (false);
		}
		finally
		{
			// close the stream
    		if (br!=null)
    		{
    			try
    			{
    				// close
    				br.close();
    			}
    			catch(Exception e){}
    		}
		}

	    return (true);

	}


	/**
	 * Sendmail
	 *
	 * @param dog
	 * @param c
	 */
	protected void sendMail(WatchDog dog, WatchDog.Server c)
	{
		// Escalation starts here. Every later step is measured from lastErrorSend, which is set
		// only on the first mail, so the delays are totals since that mail (for example 5 min,
		// then 1 h, then 4 h), not gaps between steps.
		if ((c.status == WatchDog.Status.OK) || (c.status == WatchDog.Status.INIT) || (c.lastErrorSend == 0))
		{
			c.status = WatchDog.Status.FirstMessage;
			c.lastErrorSend = System.currentTimeMillis();
			dog.sendErrorMail(c);
		}
		else if (c.status == WatchDog.Status.FirstMessage && c.lastErrorSend != 0)
		{
			if (System.currentTimeMillis() - c.lastErrorSend > WAIT_MESSAGE)
			{
				c.status = WatchDog.Status.Message;
				dog.sendErrorMail(c);
			}
		}
		else if (c.status == WatchDog.Status.Message && c.lastErrorSend != 0)
		{
			if (System.currentTimeMillis() - c.lastErrorSend > WAIT_MESSAGE2)
			{
				c.status = WatchDog.Status.Message2;
				dog.sendErrorMail(c);
			}
		}
		else if (c.status == WatchDog.Status.Message2 && c.lastErrorSend != 0)
		{
			if (System.currentTimeMillis() - c.lastErrorSend > WAIT_FINALMESSAGE)
			{
				c.status = WatchDog.Status.FinalMessage;
				dog.sendErrorMail(c);
			}
		}
		else if (c.status == WatchDog.Status.FinalMessage && c.lastErrorSend != 0)
		{
			// In FinalMessage the mail repeats once per WAIT_RETRY, because lastErrorSend is reset
			// after each send.
			if (System.currentTimeMillis() - c.lastErrorSend > WAIT_RETRY)
			{
				dog.sendErrorMail(c);
				c.lastErrorSend = System.currentTimeMillis();
			}
		}
		else if (c.lastMessage != 0)
		{
			if (System.currentTimeMillis() - c.lastErrorSend > WAIT_RETRY)
			{
				c.status = WatchDog.Status.FinalMessage;
				dog.sendErrorMail(c);
				c.lastErrorSend = System.currentTimeMillis();
			}
		}
		else if (c.lastMessage == 0)
		{
			c.status = WatchDog.Status.FirstMessage;
			dog.sendErrorMail(c);
			c.lastMessage = System.currentTimeMillis();
		}
	}

	/**
	 * stopThread
	 *
	 */
	public void stopThread()
	{
		// The loop ends only after the current wait and check pass have finished.
		this.isRun = false;
	}

	/**
	 * main - fuer den Test
	 *
	 * @param args
	 */
	public static void main(String[] args)
	{
		log.info("Start");

		log.info(new Date(System.currentTimeMillis()).toString());

		// This check reads its timeout from WatchDog.getInstance(), so a WatchDog must be
		// available here too.
		log.info(Boolean.toString(getURLandCheckStrings("https://portal.example/AAP/", 10, "<html", "</html>")));
		log.info(Boolean.toString(getURLandCheckStrings("https://portal.example/AAP/aap/aap.nocache.js", 1000, "function", "__gwt_scriptsLoaded")));

		log.info(Boolean.toString(getURLandCheckStrings("https://portal.example/AAP_TEST/", 10, "<html", "</html>")));
		log.info(Boolean.toString(getURLandCheckStrings("https://portal.example/AAP_TEST/aap/aap.nocache.js", 1000, "function", "__gwt_scriptsLoaded")));

		log.info(Boolean.toString(getURLandCheckStrings("https://portal.example/AAPConsole_TEST/console", 10, "<html", "</html>", "<frameset rows", "<frameset cols")));

		log.info(Boolean.toString(getURLandCheckStrings("https://portal.example/AAPConsole/console", 10, "<html", "</html>", "<frameset rows", "<frameset cols")));

		log.info(Boolean.toString(getURLandCheckStrings("https://portal.example/AAP/", 10, "<html", "</html>")));
		log.info(Boolean.toString(getURLandCheckStrings("https://portal.example/AAP/aap/aap.nocache.js", 1000, "function", "__gwt_scriptsLoaded")));

		log.info(Boolean.toString(getURLandCheckStrings("https://portal.example/AAP_TEST/", 10, "<html", "</html>")));
		log.info(Boolean.toString(getURLandCheckStrings("https://portal.example/AAP_TEST/aap/aap.nocache.js", 1000, "function", "__gwt_scriptsLoaded")));
	}
}
