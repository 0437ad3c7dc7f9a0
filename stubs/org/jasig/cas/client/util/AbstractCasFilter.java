// Stand-in for the single sign-on client's AbstractCasFilter (outside code): the program calls only
// its address conversion. The published CAS client lacks this member, so it is not on the class path.
package org.jasig.cas.client.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

public abstract class AbstractCasFilter {

	/**
	 * 把主机名换成IP地址；无法解析时原样返回。
	 */
	public static String convert2IpAddr(String address) {
		if (address == null || address.trim().length() == 0)
			return address;
		try {
			return InetAddress.getByName(address.trim()).getHostAddress();
		} catch (UnknownHostException e) {
			return address;
		}
	}
}
