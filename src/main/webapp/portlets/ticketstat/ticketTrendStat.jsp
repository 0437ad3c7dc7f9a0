<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %><%@ taglib prefix="itil" uri="/itil-tags" %>
<%-- per ticket type chosen in the preferences, the tickets created, solved and closed each day up to endTime --%>
<s:iterator value="#{'incident':'事件','problem':'问题','change':'变更'}"><s:if test="#request[key] != null">
<itil:simpleChart id="${key}Trend" dataset="${key}" type="LineChart" title="${value}" width="${chartWidth}" height="${chartHeight}" vertical="true"/>
<itil:simpleChartImage chartId="${key}Trend"/></s:if></s:iterator>
