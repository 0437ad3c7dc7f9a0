<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>选择视图</title>
<script>
var tree = <s:property value="viewTreeData" escape="false"/>;
function render(nodes) {
	var html = "<ul>";
	for (var i = 0; i < nodes.length; i++) {
		var n = nodes[i];
		html += "<li>" + (n.type == "view" ? "<input type='<s:if test="multiSelect">checkbox</s:if><s:else>radio</s:else>' name='viewId' value='" + n.id + "'/>" : "")
				+ n.text + (n.children.length ? render(n.children) : "") + "</li>";
	}
	return html + "</ul>";
}
</script></head>
<body onload="document.getElementById('tree').innerHTML = render(tree)">
<h3>选择视图</h3><div id="tree"></div>
</body></html>
