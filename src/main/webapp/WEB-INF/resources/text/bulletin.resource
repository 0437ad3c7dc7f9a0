# bulletins: how many days after its release a bulletin is shown in the message centre; its read marks are kept as long
itil.bulletin.availableDay=30
# the form of a bulletin's task (JoinworkTask.getFormUri): the bulletin with the task
itil.ticket.formUri.bulletin=/bulletin/bulletin.action?command=doTicket&bulletin.id=#ticketId&task.taskId=#taskId
