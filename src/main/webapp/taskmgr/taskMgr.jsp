<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title>待办任务</title><script src="../dwr/engine.js"></script><script src="../dwr/interface/TaskMgrFacade.js"></script></head>
<body>
<h3>待办任务</h3>
<table class="tasks"><tr><th>任务</th><th>名称</th><th>流程实例</th><th>处理人</th><th>创建时间</th><th></th></tr><tbody id="rows"></tbody></table>
<p id="paging"></p>
<script type="text/javascript">
function reload() { location.reload(); }
var req = new XMLHttpRequest();
req.open("GET", "taskMgr.action?command=taskJson&ticketType=<s:property value="ticketType"/>&page.curPage=<s:property value="page.curPage"/>", true);
req.onload = function() {
  var data = JSON.parse(req.responseText), html = "";
  for (var i = 0; i < data.tasks.length; i++) {
    var t = data.tasks[i];
    html += "<tr><td>" + t.id + "</td><td>" + t.name + "</td><td>" + t.processId + "</td><td>" + t.actor + "</td><td>" + t.createTime + "</td><td>"
      + "<a href=\"#\" onclick=\"TaskMgrFacade.cancelTask('" + t.id + "', reload)\">取消</a> "
      + "<a href=\"#\" onclick=\"TaskMgrFacade.reallocateTask('" + t.id + "', prompt('改派给（用户ID）'), reload)\">改派</a></td></tr>";
  }
  document.getElementById("rows").innerHTML = html;
  document.getElementById("paging").innerHTML = "共 " + data.totalRecords + " 条";
};
req.send();
</script>
</body></html>
