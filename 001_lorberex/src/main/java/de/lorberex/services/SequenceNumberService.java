package de.lorberex.services;

public interface SequenceNumberService {
	/** 
	 * in der PVLight-Umgebung, wird idealerweise
	 * zusammen mit durchPVLight erstellten Datensatzern 
	 * verwendet.
	 * @return Die Nachfolgerseqnr
	 */
	public long getNextNumber();	
}
