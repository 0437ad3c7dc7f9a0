package com.callaria.utils;

/**
 * 同com.callaria.common.util.UUID。
 */
public class UUID extends com.callaria.common.util.UUID {
}
