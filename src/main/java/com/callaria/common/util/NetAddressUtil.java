package com.callaria.common.util;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NetAddressUtil {
    private static final Log logger = LogFactory.getLog(NetAddressUtil.class);

    /**
     * 判断 ipAddr 是否是本地 ip 地址
     *
     * @param ipAddr 待判断的 ip 地址
     * @return 是否是本地的ip
     */
    public static boolean isLocalAddress(String ipAddr) {
        if (ipAddr != null) {
            // The loopback text is matched first, without listing any interfaces.
            if (ipAddr.trim().equals("127.0.0.1"))
                return true;

            Enumeration nis = null;
            try {
                nis = NetworkInterface.getNetworkInterfaces();
            } catch (SocketException e) {
                logger.error("获取本地所有网卡异常.", e);
                return false;
            }
            while (nis.hasMoreElements()) {
                NetworkInterface ni = (NetworkInterface) nis.nextElement();
                Enumeration ias = ni.getInetAddresses();
                while (ias.hasMoreElements()) {
                    InetAddress ia = (InetAddress) ias.nextElement();
                    // The match is exact string equality with getHostAddress, so a hostname, or
                    // the same address written another way, does not match.
                    if (ipAddr.trim().equals(ia.getHostAddress())) {
                        return true;
                    }
                }
            }

        }
        return false;
    }
}
