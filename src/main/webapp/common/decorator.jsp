<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="decorator" uri="http://www.opensymphony.com/sitemesh/decorator" %>
<html>
<head>
<title><decorator:title/></title>
<decorator:head/>
</head>
<body>
<div class="itsm-page">
<decorator:body/>
</div>
</body>
</html>
