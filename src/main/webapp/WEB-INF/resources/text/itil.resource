# texts of the web plumbing (read through AppContextMgr.getText)
# largest upload of one request, in MB (FileUploadCheckInterceptor)
itil.fileUpload.totalSize=20
# how long the system has run (AppContextMgr.getSystemRunTime); the $ keeps the holders for it
itil.system.runTime=${day}天${hour}小时${minute}分${second}秒
# the copyright line under an exported report (LogAction, KnowledgeStatAction, ExportIncidentStatInfoAction, DataExportAction,
# RotalogStatAction); the exporter writes &copy; as the sign
itil.copyright.cn=版权所有 &copy; 保留一切权利
# the field types whose values a ticket template keeps (ProcessObject.getTracedDynaProperties), for the fields flagged
# "用于模板" (templetUsed)
itil.dynamodel.dataType.templetUsed=text,textarea,number,date,select,radiogroup,checkbox,bizCode,fckEditor,userSelect,departmentSelect
