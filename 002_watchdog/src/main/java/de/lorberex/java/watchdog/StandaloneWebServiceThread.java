package de.lorberex.java.watchdog;

import javax.xml.ws.Endpoint;

/**
 * <p>Titel: StandaloneWebServiceThread</p>
 * <p>Beschreibung: ein fast abstract Threadrohling fx die WebService</p>
 */
public class StandaloneWebServiceThread extends Thread
{
	private boolean  isRun = false;
	private final int serverPort;

	public StandaloneWebServiceThread (int serverPort)
	{
		this.serverPort = serverPort;
		start();
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 *
	 */
	public void run()
	{
		this.setName("StandaloneWebServiceThread");
		isRun = true;

		Endpoint myService = null;

		try
		{
			// If publishing fails, the thread prints the trace and ends without looping.
			myService = Endpoint.publish("http://localhost:" + this.serverPort + "/watchdog", new WatchDogWebService());
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return;
		}

		while (isRun)
		{
			try
			{
				// The flag is polled each second, so stopping takes up to a second.
				sleep(1000);
			}
			catch (Exception e)
			{
			}
		}
		myService.stop();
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
