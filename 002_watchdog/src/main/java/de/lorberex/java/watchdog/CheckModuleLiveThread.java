package de.lorberex.java.watchdog;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>Titel: CheckModuleLiveThread</p>
 * <p>Beschreibung: der CheckModuleLiveThread im WatchDog System</p>
 */
public class CheckModuleLiveThread extends CheckThread implements WatchDogInterface
{
	private long lastRun = System.currentTimeMillis();
	private final long LIVE_TIMEOUT = 2000;
	// set the logger
	Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * Default Constructor
	 */
	public CheckModuleLiveThread ()
	{
		super();
	}

	/**
	 *
	 * run() - this is the code of the CheckModuleLiveThread
	 *
	 */
	public void run ()
	{
		// Give the Thread the same name as the class
		this.setName(this.getClass().getSimpleName());
		// set the control to run the System
		isRun = true;

		// set the poll time
		WAIT_TIME = 1000;

		// fire the time control
		lastRun = System.currentTimeMillis();

		// get the instance of the WatchDog
		WatchDog dog = WatchDog.getInstance();

		dog.registerReCall(getClass().getSimpleName(), this);

		// the time for the start won't be set by a config, its the doubel live check time
		WAIT_START = dog.getThreadWait();
		WAIT_START *= 2;
		WAIT_START *= 1000;

		WAIT_MESSAGE = 1000 * 60;// 1 Minute
		WAIT_MESSAGE2 = 1000 * 60 * 5;// 5 Minuten
		WAIT_FINALMESSAGE = 1000 * 60 * 10;// 10 Minuten

		try
		{
			// wait before the first check
			Thread.sleep(WAIT_START);
		}
		catch (Exception e)
		{
			logger.error(e.getMessage(), e);
		}

		// get alls modules
		Map<String, WatchDog.Server> modules = dog.getReCallSystems();

		while (isRun)
		{
			// let live the WatchDog
			dog.isLive(this.getClass().getSimpleName());

			// wait for the next run
			try
			{
				sleep(WAIT_TIME);
			}
			catch (Exception e)
			{

			}

			// set fire, thread is running
			lastRun = System.currentTimeMillis();

			// check we have modules for a check
			if (modules !=null && modules.size() > 0)
			{
				// get all keys (module names)
				String[] keys = modules.keySet().toArray(new String[0]);

				// create a string for answers / messages from the isLife()
				String live = null;

				// run loop all modules
				for (String key:keys)
				{
					// get the current module structure
					WatchDog.Server s = modules.get(key);

					// check we have a calling pointer
					if (s.reCall == null)
					{
						s.lastError = "The ReCallSystem '" + s.name + "' is not register";
						this.log.severe(s.lastError);
						// if the error we need a mail and reset the fire to prevent mail event
						this.sendMail(dog, s);
						lastRun = System.currentTimeMillis();
						continue;
					}

					if (System.currentTimeMillis() - s.lastMessage >= s.timeout)
					{
						s.lastMessage = System.currentTimeMillis();
						// reset the last return string
						live = null;

						try
						{
							// call the live from the registered module
							// leave if an answer, this is an error
							live = s.reCall.isLife();
						}
						catch (Exception e)
						{
							s.lastError = "The ReCallSystem '" + s.name + ".isLive()', Exception: " + e.getMessage();
							this.log.severe(s.lastError);
							this.sendMail(dog, s);
							// refresh the fire, so this thread is not reported as dead
							lastRun = System.currentTimeMillis();
							continue;
						}

						if (live != null)
						{
							// is an answer, should be an error
							s.lastError = "The ReCallSystem '" + s.name + ".isLive()', Mesage: " + live;
							this.log.severe("The ReCallSystem '" + s.name + ".isLive()', Mesage: " + live);
							this.sendMail(dog, s);
							// refresh the fire, so this thread is not reported as dead
							lastRun = System.currentTimeMillis();
						}
						else
						{
							// the module has no error work ok, no problem
							s.status = WatchDog.Status.OK;
						}
					}
				}
			}
		}
	}

	/**
	 *
	 * isLife() - interface implementation, will called from the main WatchDog
	 * to check the CheckCall it isnt dead
	 *
	 * @return null or the error text
	 */
	@Override
	public String isLife()
	{
		String ret = null;

		if (System.currentTimeMillis() - lastRun > LIVE_TIMEOUT)
			ret = "Thread is not Running";

		return (ret);
	}
}
