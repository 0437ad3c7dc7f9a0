<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %><%@ taglib prefix="itil" uri="/itil-tags" %>
<%-- per status chosen in the preferences, the ticket types' counts each day up to endTime --%>
<s:iterator value="selectedStatuses" id="status">
<itil:simpleChart id="trend${status}" dataset="${status}" type="LineChart" title="${status}" width="${chartWidth}" height="${chartHeight}" vertical="true"/>
<itil:simpleChartImage chartId="trend${status}"/></s:iterator>
