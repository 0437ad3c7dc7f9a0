# texts of the incident module (read through AppContextMgr.getText)
# the action an incident manager's interposition is recorded as (IncidentFacade.interpose)
itil.incident.interpose=介入
# the form of an incident's task (JoinworkTask.getFormUri): the incident with the task
itil.ticket.formUri.incident=/incident/updateIncident.action?incident.id=#ticketId&task.taskId=#taskId
