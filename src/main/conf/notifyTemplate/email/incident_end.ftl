<p>${_module}：工单“${(title)!}”已于${_date?string("yyyy-MM-dd")}解决。</p>
<p><a href="${_path}">查看工单</a></p>
