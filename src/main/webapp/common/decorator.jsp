<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="decorator" uri="http://www.opensymphony.com/sitemesh/decorator" %>
<html>
<head>
<meta http-equiv="Content-Type" content="text/html; charset=UTF-8"/>
<title><decorator:title/></title>
<decorator:head/>
</head>
<body>
<div class="itsm-page">
<decorator:body/>
</div>
</body>
</html>
