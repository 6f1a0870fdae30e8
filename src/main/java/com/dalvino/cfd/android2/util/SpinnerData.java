package com.dalvino.cfd.android2.util;

/**
 * The SpinnerData Helper class is a simple model class to simplify the creation spinner data.
 * 
 */
public class SpinnerData {
	
	/** The spinner text. */
	private String spinnerText;
	
	/** The value. */
	private Enum value;
	
	/**
	 * Instantiates a new spinner data.
	 * 
	 * @param spinnerText the spinner text
	 * @param value the value
	 */
	public SpinnerData(String spinnerText, Enum value) {
		this.spinnerText = spinnerText;
		this.value = value;
	}

	/**
	 * Gets the spinner text.
	 * 
	 * @return the spinner text
	 */
	public String getSpinnerText() {
		return spinnerText;
	}

	/**
	 * Gets the value.
	 * 
	 * @return the value
	 */
	public Enum getValue() {
		return value;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Returns the label, so anything that renders the item through toString shows the text,
		// not the enum value.
		return spinnerText;
	}
}
