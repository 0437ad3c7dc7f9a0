<%@ page contentType="text/html;charset=UTF-8" %>
<html><head><title>常用链接</title>
<script type="text/javascript" src="../dwr/engine.js"></script><script type="text/javascript" src="../dwr/interface/ConfigItemLogic.js"></script>
<script type="text/javascript">
function item(f) { return { type: 'favoriteLink', key: f.key.value, value: f.value.value }; }
function reload() { location.reload(); }
</script></head>
<body>
<form onsubmit="ConfigItemLogic.addItem(item(this), reload); return false;">名称 <input type="text" name="key"/> 地址 <input type="text" name="value"/>
<input type="submit" value="添加"/> <input type="button" value="修改" onclick="ConfigItemLogic.updateItemValue(item(this.form), reload)"/>
<input type="button" value="删除" onclick="ConfigItemLogic.removeItem(item(this.form), reload)"/></form>
<p><a href="manageAction!favoriteLinkJson.action">常用链接列表</a></p>
</body></html>
