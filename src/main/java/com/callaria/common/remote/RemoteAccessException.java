package com.callaria.common.remote;

/**
 * 远程访问失败。
 */
@SuppressWarnings("serial")
public class RemoteAccessException extends RuntimeException {
}
