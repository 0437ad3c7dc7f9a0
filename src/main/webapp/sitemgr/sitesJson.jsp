<%@ page contentType="application/json;charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %><s:property value="@net.sf.json.JSONArray@fromObject(sitesList)" escape="false"/>
