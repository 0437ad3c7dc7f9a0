# texts of the change module
# the form of an RFC's task (JoinworkTask.getFormUri): the RFC with the task
itil.ticket.formUri.change=/change/updateRfc.action?command=doTicket&rfc.id=#ticketId&task.taskId=#taskId
# an RFC's result as shown (ChangeRfcBean.getChgResultInfo): 1 succeeded, 0 failed
itil.change.chgResult.success=成功
itil.change.chgResult.fail=失败
