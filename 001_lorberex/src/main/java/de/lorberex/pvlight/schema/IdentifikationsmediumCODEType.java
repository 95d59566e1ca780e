/*
 * Maps the ten code strings "0" to "9" to constants, and back, through value() and fromValue().
 */
package de.lorberex.pvlight.schema;

/**
 * Typ des Identifikationsmediums (EFS-Identifikationsmedium).
 */
public enum IdentifikationsmediumCODEType {

	VALUE_0("0"),
	VALUE_1("1"),
	VALUE_2("2"),
	VALUE_3("3"),
	VALUE_4("4"),
	VALUE_5("5"),
	VALUE_6("6"),
	VALUE_7("7"),
	VALUE_8("8"),
	VALUE_9("9");

	private final String value;

	IdentifikationsmediumCODEType(String value) {
		this.value = value;
	}

	public String value() {
		return value;
	}

	/** @throws IllegalArgumentException fuer einen ungueltigen Code (auch null) */
	public static IdentifikationsmediumCODEType fromValue(String value) {
		for (IdentifikationsmediumCODEType c : values()) {
			// equals is called on the constant's value, so a null argument matches nothing instead
			// of throwing NullPointerException. For example, "7" returns VALUE_7, while "07"
			// matches nothing.
			if (c.value.equals(value)) {
				return c;
			}
		}
		throw new IllegalArgumentException(value);
	}
}
