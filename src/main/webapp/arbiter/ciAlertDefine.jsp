<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>告警：<s:property value="instanceName"/></title>
<script>
function loadAlerts(page) {
	var req = new XMLHttpRequest();
	req.open("GET", "alertView.action?command=ciAlertJson&instanceId=<s:property value="instanceId"/>&queryInstanceIds="
			+ encodeURIComponent(document.getElementById("queryInstanceIds").value) + "&page.curPage=" + page, true);
	req.onload = function() {
		var data = eval("(" + req.responseText + ")"), rows = "";
		for (var i = 0; i < data.list.length; i++) {
			var a = data.list[i];
			rows += "<tr><td>" + [a.name, a.typeName, a.severityName, a.entityName, a.occurTime, a.count, a.processStatu, a.comfirmInfo].join("</td><td>") + "</td></tr>";
		}
		document.getElementById("alerts").tBodies[0].innerHTML = rows;
		document.getElementById("total").innerHTML = data.totalCount;
	};
	req.send();
}
</script></head>
<body onload="loadAlerts(0)">
<h3>告警：<s:property value="instanceName"/></h3>
配置项 <input id="queryInstanceIds" value="<s:property value="instanceId"/>" size="60"/> <input type="button" value="查询" onclick="loadAlerts(0)"/>
<table id="alerts"><thead><tr><th>名称</th><th>类型</th><th>级别</th><th>配置项</th><th>首次发生</th><th>次数</th><th>处理</th><th>确认</th></tr></thead><tbody></tbody></table>
<p>共 <span id="total">0</span> 条</p>
</body></html>
