<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>申报成功</title></head>
<body><p>您的申报已提交，编号 <span class="flowno"><s:property value="flowno"/></span>。</p>
<p><a href="appealAction!queryAppeal.action">申报查询</a> <a href="overviewAction.action">返回</a></p></body></html>
