/*
 * Runs a self-starting background check that watches clients and subsystems registered with the
 * WatchDog singleton. On start it loads its intervals from WatchDog, given in seconds and turned
 * into milliseconds, and waits the start delay. Each loop pass then reports itself live, sleeps,
 * and compares every server's last message time with its timeout. Silent servers escalate through
 * the status ladder in sendMail. Servers heard from again while not OK are reset to OK with one
 * mail. stopThread clears the flag, so the loop ends after the current pass.
 */
package de.lorberex.java.watchdog;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p>Titel: CheckThread</p>
 * <p>Beschreibung: ein fast abstracte Superklasse.</p>
 */
public class CheckThread extends Thread
{
	// Times
	protected long WAIT_TIME = 120000; // 2 Minuten
	/**
	 * Defaults in milliseconds; run overwrites all of them from WatchDog before the first check.
	 */
	protected long WAIT_START = 600000; // 10 Minuten
	protected long WAIT_MESSAGE = 300000; // 5 Minuten
	protected long WAIT_MESSAGE2 = 3600000;// 1 Stunde
	protected long WAIT_FINALMESSAGE = 14400000;// 4 Stunden
	protected long WAIT_RETRY = 86400000;// 24 Stunden

	protected boolean isRun = false;
	final protected Logger log = Logger.getLogger("WatchDog");

	public CheckThread()
	{
		// The thread starts as soon as the object is built, so run reads WatchDog settings at that
		// moment.
		start();
	}

	public void run()
	{
        // Give the Thread the class name as name
		setName(this.getClass().getSimpleName());
		// set the control to run the System
		isRun = true;

		// get the instance of the WatchDog
		WatchDog dog = WatchDog.getInstance();

		// set the run times
		WAIT_TIME = dog.getThreadWait() * 1000L;
		// Seconds become milliseconds; for example 600 gives 600000. The L suffix keeps the
		// product long.
		WAIT_START = dog.getThreadstart() * 1000L;
		WAIT_MESSAGE = dog.getMessage() * 1000L;
		WAIT_MESSAGE2 = dog.getMessage2() * 1000L;
		WAIT_FINALMESSAGE = dog.getMessagefinal() * 1000L;
		WAIT_RETRY = dog.getMessageretry() * 1000L;

		// An interrupt only cuts the start delay short; checking begins anyway.
		try
		{
			// wait before the first check
			Thread.sleep(WAIT_START);
		}
		catch (Exception e)
		{
		}

		// The flag is read once per pass, so a stop waits for the current sleep and checks to
		// finish.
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

			// Hole die Clients
			final List<WatchDog.Server> clients = dog.getServerClients();

			if (clients != null && clients.size() > 0)
			{
				for (WatchDog.Server c: clients)
				{
					// The timeout is in seconds and the comparison is done in double; with timeout
					// 300 and a last message 400000 ms ago, 400000 > 300000 marks the client dead.
					if (System.currentTimeMillis() - c.lastMessage > c.timeout * 1000d)
					{
						c.lastError = "The Client '" + c.name + "' is dead";
						this.log.severe(c.lastError);
						// Called on every pass while the client is silent; sendMail decides
						// whether a mail actually goes out.
						this.sendMail(dog, c);
					}
					else
					{
						// A status other than OK means an earlier escalation, so recovery sends
						// exactly one "live" mail.
						if (c.status != WatchDog.Status.OK)
						{
							c.status = WatchDog.Status.OK;
							c.lastError = "The Client '" + c.name + "' is live";
							log.log(Level.INFO, c.lastError);
							dog.sendErrorMail(c);
						}
					}
				}
			}

			// Hole die SubSysteme
			final List<WatchDog.Server> subSystems = dog.getSubSystems();

			if (subSystems != null && subSystems.size() > 0)
			{
				for (WatchDog.Server c: subSystems)
				{
					if (System.currentTimeMillis() - c.lastMessage > c.timeout * 1000d)
					{
						c.lastError = "The SubSystem '" + c.name + "' is dead";
						this.log.severe(c.lastError);
						this.sendMail(dog, c);
					}
					else
					{
						if (c.status != WatchDog.Status.OK)
						{
							c.status = WatchDog.Status.OK;
							c.lastError = "The SubSystem '" + c.name + "' is live";
							log.log(Level.INFO, c.lastError);
							dog.sendErrorMail(c);
						}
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
		// OK, INIT or no mail yet starts the ladder and stamps lastErrorSend. The later steps
		// measure from that stamp, not from the previous step: with the defaults, Message comes
		// after 5 minutes, Message2 after 1 hour and FinalMessage after 4 hours. After that a mail
		// goes out every 24 hours.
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
			// Statuses not handled above: after WAIT_RETRY, jump to FinalMessage and mail.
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
			c.lastError = "Dead Code";
			dog.sendErrorMail(c);
			// Setting lastMessage starts the timeout count from now.
			c.lastMessage = System.currentTimeMillis();
		}
	}

	/**
	 * stopThread
	 *
	 */
	public void stopThread()
	{
		this.isRun = false;
	}
}
