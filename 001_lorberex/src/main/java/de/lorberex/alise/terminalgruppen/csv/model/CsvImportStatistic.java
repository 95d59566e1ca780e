/*
 * Serializable result of one CSV import. It holds a message buffer and counts of rows before and
 * after, plus inserts, updates, deletes and invalid rows. All counters start at 0.
 */
package de.lorberex.alise.terminalgruppen.csv.model;

import java.io.Serializable;

/**
 * Ergebnis eines CSV-Imports (wird über den Steuerungsdienst übertragen): Meldungen und Zeilenzahlen.
 */
public class CsvImportStatistic implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts as an empty builder, so callers can append without a null check. setMessage may
	 * replace it, including with null.
	 */
	private StringBuilder message = new StringBuilder();

	private int rowsBefore;

	private int rowsAfter;

	private int inserts;

	private int updates;

	private int deletes;

	private int invalid;

	public StringBuilder getMessage() {
		return message;
	}

	public void setMessage(StringBuilder message) {
		this.message = message;
	}

	public int getRowsBefore() {
		return rowsBefore;
	}

	public void setRowsBefore(int rowsBefore) {
		this.rowsBefore = rowsBefore;
	}

	public int getRowsAfter() {
		return rowsAfter;
	}

	public void setRowsAfter(int rowsAfter) {
		this.rowsAfter = rowsAfter;
	}

	public int getInserts() {
		return inserts;
	}

	public void setInserts(int inserts) {
		this.inserts = inserts;
	}

	public int getUpdates() {
		return updates;
	}

	public void setUpdates(int updates) {
		this.updates = updates;
	}

	public int getDeletes() {
		return deletes;
	}

	public void setDeletes(int deletes) {
		this.deletes = deletes;
	}

	public int getInvalid() {
		return invalid;
	}

	public void setInvalid(int invalid) {
		this.invalid = invalid;
	}
}
