<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %>
<html><head><title><s:property value="form.name"/></title>
<script type="text/javascript" src="../dwr/engine.js"></script><script type="text/javascript" src="../dwr/interface/ModelController.js"></script></head>
<body>
<form action="formManage.action" method="post">
<input type="hidden" name="command" value="update"/>
<input type="hidden" name="form.id" value="<s:property value="form.id"/>"/>
<input type="hidden" name="form.bizModuleId" value="<s:property value="form.bizModuleId"/>"/>
名称 <input name="form.name" value="<s:property value="form.name"/>"/>
<label><input type="checkbox" name="form.defaultForm" value="true"<s:if test="form.defaultForm"> checked="checked"</s:if>/>缺省表单</label>
<input type="submit" value="保存"/>
</form>
<h4>表单设计</h4>
<p>列数 <input id="cols" size="2" onchange="win.cols = parseInt(this.value, 10); changed()"/></p>
<table id="model"><tr><th>名称</th><th>显示</th><th>行</th><th>列</th><th></th></tr></table>
<p>字段 <select id="field"><s:iterator value="form.formVariables" id="v"><s:iterator value="@com.callaria.dynabiz.bizobject.logic.BizObjectFacadeMgr@getInstance().bizObjectFacade.loadBizClass(bizClsId).bizFields"><option value="<s:property value="#v.id"/>.<s:property value="code"/>"><s:property value="label"/></option></s:iterator></s:iterator>
<s:iterator value="@com.callaria.dynabiz.bizobject.logic.BizObjectFacadeMgr@getInstance().bizObjectFacade.loadBizClass('processObject').bizFields"><option value="processObject.<s:property value="code"/>"><s:property value="label"/></option></s:iterator></select>
<input type="button" value="添加" onclick="add()"/> <input type="button" value="保存设计" onclick="save()"/>
<a href="formManage!preview.action?form.id=<s:property value="form.id"/>">预览</a></p>
<script type="text/javascript">
var formId = '<s:property value="form.id"/>', win, types = { opitonal: '可选', required: '必填', readonly: '只读', hidden: '隐藏' };
// the preview shows the model as the designer holds it
function changed() { ModelController.updateCachedFormModel(formId, win); }
function input(row, obj, prop, number) {
  var i = document.createElement('input');
  i.value = obj[prop] == null ? '' : obj[prop];
  i.size = number ? 2 : 20;
  i.onchange = function() { obj[prop] = number ? parseInt(i.value, 10) : i.value; changed(); };
  row.insertCell(-1).appendChild(i);
}
function line(table, parent, id, depth) {
  var v = parent.childs[id], row = table.insertRow(-1), cell;
  input(row, v, v.childs ? 'title' : 'label');
  row.cells[0].insertBefore(document.createTextNode(new Array(depth + 1).join('　')), row.cells[0].firstChild);
  cell = row.insertCell(-1);
  if (!v.childs) {
    var s = document.createElement('select');
    for (var t in types) s.options[s.options.length] = new Option(types[t], t, false, v.displayType == t);
    s.onchange = function() { v.displayType = s.value; changed(); };
    cell.appendChild(s);
  }
  input(row, v.position, 'row', true);
  input(row, v.position, 'col', true);
  var b = document.createElement('input');
  b.type = 'button';
  b.value = '删除';
  b.onclick = function() { delete parent.childs[id]; show(); };
  row.insertCell(-1).appendChild(b);
  for (var c in v.childs) line(table, v, c, depth + 1);
}
function show() {
  var table = document.getElementById('model');
  while (table.rows.length > 1) table.deleteRow(1);
  document.getElementById('cols').value = win.cols;
  for (var id in win.childs) line(table, win, id, 0);
  changed();
}
function add() {
  var f = document.getElementById('field'), rows = 0;
  for (var id in win.childs) rows = Math.max(rows, win.childs[id].position.row);
  ModelController.createComponent(function(c) {
    c.bizClassVariableId = f.value.split('.')[0];
    c.bizFieldId = f.value.split('.')[1];
    c.label = f.options[f.selectedIndex].text;
    c.position.row = rows + 1;
    win.childs[c.id] = c;
    show();
  });
}
function save() {
  ModelController.updateFormModel(formId, win, function() { alert('已保存'); });
}
ModelController.loadWindow(formId, function(w) { win = w; show(); });
</script>
</body></html>
