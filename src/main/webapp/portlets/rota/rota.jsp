<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %>
<%-- today's rota by day or by month (curDay yyyy-MM-dd, today to begin with; a bad date brings the form back) --%>
<s:fielderror/><s:set name="today" value="@com.callaria.common.util.DateUtil@format(new java.util.Date(), 'yyyy-MM-dd')"/>
<s:form action="rotaView!shiftDay" method="post">日期 <s:textfield name="curDay" value="%{#today}" theme="simple"/> <s:submit value="当日值班" theme="simple"/></s:form>
<s:form action="rotaView!shiftMonth" method="post">月份中的一天 <s:textfield name="curDay" value="%{#today}" theme="simple"/> <s:submit value="当月值班" theme="simple"/></s:form>
