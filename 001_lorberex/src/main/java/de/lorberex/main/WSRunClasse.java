package de.lorberex.main;

import de.lorberex.ws.PVService;

import javax.xml.ws.Endpoint;

public class WSRunClasse {

	public static void main(String[] args) {
		Endpoint.publish("http://localhost:8080/WebService/pv", new PVService());
	}
}
