/*
 * Declares a single no-argument test call that returns a string.
 */
package com.callaria.icoss.organization.service;

public interface ServiceTest {

	public String test();
}
