package de.lorberex.pvlight.schema;

/**
 * Geschlecht des Fahrgasts (EFS-Fahrgastdaten), Codes 0 bis 3.
 */
public enum GeschlechtCODEType {

	VALUE_0(0),
	VALUE_1(1),
	VALUE_2(2),
	VALUE_3(3);

	private final int value;

	GeschlechtCODEType(int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}

	/** @throws IllegalArgumentException fuer einen ungueltigen Code */
	public static GeschlechtCODEType fromValue(int value) {
		for (GeschlechtCODEType c : values()) {
			if (c.value == value) {
				return c;
			}
		}
		throw new IllegalArgumentException(String.valueOf(value));
	}
}
