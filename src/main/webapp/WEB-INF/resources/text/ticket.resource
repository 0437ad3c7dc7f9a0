# texts of the ticket core (itil.ticket): a task that is done or gone when its page is shown (TicketAwareAction), or taken
itil.ticket.exception.taskDone=该任务已经处理完毕或您无权处理。
itil.ticket.exception.noTaskInstanceExists=该任务不存在或已被取消。
# the page that creates a ticket of each type, under the web app (the help-desk home page, MainPageAction.getBaseUrl)
itil.ticket.baseUrl.incident=/incident/createIncident.action
itil.ticket.baseUrl.bulletin=/bulletin/bulletin.action?command=input&task.processName=bulletin
itil.ticket.baseUrl.job=/schedule/jobAction.action
itil.ticket.baseUrl.change=/change/createRfc.action?task.processName=change
itil.ticket.baseUrl.problem=/problem/problem.action?command=input&task.processName=problem
# the form of a business module's ticket's task (JoinworkTask.getFormUri): the ticket on its process's form, with the task
itil.ticket.formUri.processObject=/bizview/bizform.action?processObject.id=#ticketId&task.taskId=#taskId
# remote ticket assist (TicketAssistImpl, TicketAssistServiceImpl): the stage of the process log entries it writes, and
# the step of a rejected request
itil.ticket.assist.log.stage=远程协助
itil.ticket.assist.log.reject.submit=拒绝协助
