package de.lorberex.java.watchdog;

import de.lorberex.java.watchdog.client.WatchDogWebServiceService;

import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Titel: LiveSendThread</p>
 * <p>Beschreibung: ein fast abstracter Threadrohling.</p>
 */
public class LiveSendThread extends Thread
{
	// set the format of the date/time
	private DateFormat fmt = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss.SSS");

	/**
	 * Times for the controll
	 */
	// the time run the check for the clients / subsystems
	protected long WAIT_TIME = 120000; // 2 Minuten
	// the time wait after a start of the WatchDog
	protected long WAIT_START = 600000; // 10 Minuten

	// time between the detection of a client / subsystemn and the sending of the mail
	protected long WAIT_MESSAGE = 300000; // 5 Minuten
	// time between the first and second mail (still live)
	protected long WAIT_MESSAGE2 = 3600000;// 1 Stunde
	// the time for send the last waring mail with notice for the operator
	protected long WAIT_FINALMESSAGE = 14400000;// 4 Stunden
	// the retry for wait for the client / subsystem
	protected long WAIT_RETRY = 86400000;// 24 Stunden

	// the control variable for the runtime
	private boolean isRun = false;

	// the name of this system
	private String myName;

	// set the logger
	private Logger log = Logger.getLogger("WatchDog");

	/**
	 * Constructor
	 */
	public LiveSendThread(String name)
	{
		// save the name
		this.myName = name;
		// lets go, start the thread
		start();
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run()
	{
        // Give the Thread the class name as name
		this.setName(this.getClass().getSimpleName());
		// set the control to run the System
		isRun = true;

		// get the instance of the WatchDog
		WatchDog dog = WatchDog.getInstance();

		// set the run times
		WAIT_TIME = dog.getThreadWait() * 1000L;
		WAIT_START = dog.getThreadstart() * 1000L;
		WAIT_MESSAGE = dog.getMessage() * 1000L;
		WAIT_MESSAGE2 = dog.getMessage2() * 1000L;
		WAIT_FINALMESSAGE = dog.getMessagefinal() * 1000L;
		WAIT_RETRY = dog.getMessageretry() * 1000L;

		// holt sich alle Server
		final List<WatchDog.Server> server = dog.getServer();

		// check less than one Server living
		if (server == null || server.size() < 1)
			return;

		while (isRun)
		{
			// be live
			dog.isLive(this.getClass().getSimpleName());

			// all x seconds
			try
			{
				sleep(WAIT_TIME);
			}
			catch (Exception e)
			{
			}

			// lets go through
			for (WatchDog.Server s : server)
			{
				log.fine("Send: " + s.name);

				int state = 0;

				try
				{
					URL url = new URL(WatchDogWebServiceService.class.getResource("."), s.url);

					WatchDogWebServiceService service = new WatchDogWebServiceService(url);
					de.lorberex.java.watchdog.client.WatchDog watchDog = service.getWatchDogPort();

					GregorianCalendar gc = new GregorianCalendar();
					gc.setTimeInMillis(System.currentTimeMillis());

					XMLGregorianCalendar xml = DatatypeFactory.newInstance().newXMLGregorianCalendar(gc);


					state = 1;

					XMLGregorianCalendar live = watchDog.isLive(myName, xml);

					log.fine("return from " + s.name + ": " + fmt.format(live.toGregorianCalendar().getTime()));

					if (s.lastMessage >= live.toGregorianCalendar().getTimeInMillis())
					{
						s.lastError = "now Time error from " + s.name
											+ " (return from call: "
											+ fmt.format(live.toGregorianCalendar().getTime())
											+ " < "
											+ fmt.format(new Date(s.lastMessage))
											+ ")";
						s.lastErrorTime = System.currentTimeMillis();
						s.lastMessage = live.toGregorianCalendar().getTimeInMillis();
						log.log(Level.SEVERE, s.lastError);
						sendMail(dog, s);
					}
					else
					{
						s.lastMessage = live.toGregorianCalendar().getTimeInMillis();

						if (s.status != WatchDog.Status.OK)
						{
							s.status = WatchDog.Status.OK;
							s.lastError = "System is Live (WS-Call): " + s.name + "(return from call: " + fmt.format(live.toGregorianCalendar().getTime()) + ")";
							log.log(Level.INFO, s.lastError);
							dog.sendErrorMail(s);
							s.lastError = null;
						}
					}
				}
				catch (Exception e)
				{
					System.err.println(e);

					if (state > 0)
					{
						s.lastError = "from call to " + s.name + ": " + e.getMessage();
						s.lastErrorTime = System.currentTimeMillis();
						log.log(Level.SEVERE, s.lastError);
						sendMail(dog, s);
					}
					else
					{
						s.lastError = s.name + ": " + e.getMessage();
						s.lastErrorTime = System.currentTimeMillis();
						log.log(Level.SEVERE, s.name + ": " + e.getMessage());
						sendMail(dog, s);
					}
				}
			}
		}
	}

	/**
	 * Sendmail
	 *
	 * @param dog
	 * @param c
	 */
	protected void sendMail(WatchDog dog, WatchDog.Server c)
	{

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
		isRun = false;
	}
}
