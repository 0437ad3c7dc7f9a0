package com.callaria.infoshare.common.service;

/**
 * 共享对象的提供者：CossShareObjectFactory 为之生成 web 服务代理的服务接口都继承它。
 */
public interface ShareObjectProvider {
}
