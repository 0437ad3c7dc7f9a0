<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="s" uri="/struts-tags" %>
<%-- today's rota by day or by month (curDay yyyy-MM-dd) --%>
<s:form action="rotaView!shiftDay" method="get">日期 <s:textfield name="curDay" theme="simple"/> <s:submit value="当日值班" theme="simple"/></s:form>
<s:form action="rotaView!shiftMonth" method="get">月份中的一天 <s:textfield name="curDay" theme="simple"/> <s:submit value="当月值班" theme="simple"/></s:form>
