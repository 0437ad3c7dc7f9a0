package com.callaria.component.bizcode;

/**
 * Thrown when a new code repeats the label of a sibling under the same parent.
 */
public class DuplicateBizCodeException extends Exception {
	/**
	 * Kept fixed so serialized instances stay readable when the class changes compatibly.
	 */
	private static final long serialVersionUID = 1L;

	public DuplicateBizCodeException(String message) {
		super(message);
	}
}
