# texts of the incident module (read through AppContextMgr.getText)
# the action an incident manager's interposition is recorded as (IncidentFacade.interpose)
itil.incident.interpose=介入
