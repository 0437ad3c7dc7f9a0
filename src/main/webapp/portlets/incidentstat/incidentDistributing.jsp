<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %><%@ taglib prefix="itil" uri="/itil-tags" %>
<%-- the incidents of the last days (or startTime to endTime) by kind and by category --%>
<s:property value="messageInfo"/>
<p class="title"><s:property value="title"/></p>
<itil:simpleChart id="kindChart" dataset="kind" type="PieChart" title="按类型" width="${chartWidth}" height="${chartHeight}"/><itil:simpleChartImage chartId="kindChart"/>
<itil:simpleChart id="categoryChart" dataset="category" type="PieChart" title="按分类" width="${chartWidth}" height="${chartHeight}"/><itil:simpleChartImage chartId="categoryChart"/>
