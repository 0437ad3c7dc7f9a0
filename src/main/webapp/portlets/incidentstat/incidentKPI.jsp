<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %><%@ taglib prefix="itil" uri="/itil-tags" %>
<%-- the incidents of the last days (or startTime to endTime) solved in time and solved at once --%>
<s:property value="messageInfo"/>
<p class="title"><s:property value="title"/></p>
<itil:simpleChart id="intimeChart" dataset="intimesolve" type="meterPlot" title="及时解决" width="${chartWidth}" height="${chartHeight}"/><itil:simpleChartImage chartId="intimeChart"/>
<itil:simpleChart id="onetimeChart" dataset="onetimesolve" type="meterPlot" title="一次解决" width="${chartWidth}" height="${chartHeight}"/><itil:simpleChartImage chartId="onetimeChart"/>
<p class="rates">及时解决率 <span class="intime"><s:property value="#request.intimesolve.value"/></span> 一次解决率 <span class="onetime"><s:property value="#request.onetimesolve.value"/></span></p>
