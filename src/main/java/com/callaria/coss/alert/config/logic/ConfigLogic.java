/*
 * Declares no methods; ConfigLogicImpl implements it only as a type.
 */
package com.callaria.coss.alert.config.logic;

public interface ConfigLogic {
}
