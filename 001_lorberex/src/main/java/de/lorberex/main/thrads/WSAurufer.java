package de.lorberex.main.thrads;

import de.lorberex.ws.PVServiceInterface;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;

public class WSAurufer implements Runnable {
	private PVServiceInterface pvServiceInterface;

	public WSAurufer() throws Throwable {
		String url = "http://localhost:8080/WebService/pv";
		// create a service element to connect to webservice
		Service service = Service.create(new URL(url
				+ "?wsdl"), new QName("http://ws.lorberex.de/", "PVServiceService"));
		// get service interface (proxy) from this service
		pvServiceInterface = service.getPort(PVServiceInterface.class);
	}

	@Override
	public void run() {
	}
}
