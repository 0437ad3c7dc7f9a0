<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>下级机构管理</title></head>
<frameset cols="30%,*"><frame name="tree" src="registerNode.action?command=subNodeManage"/><frame name="detail" src="about:blank"/></frameset>
</html>
