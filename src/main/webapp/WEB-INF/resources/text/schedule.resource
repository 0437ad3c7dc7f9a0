# the form of a job's or a job run's task (JoinworkTask.getFormUri), under the web app; #taskId and #ticketId are replaced
itil.ticket.formUri.job=/schedule/jobAction.action?command=doTicket&job.id=#ticketId&task.taskId=#taskId
itil.ticket.formUri.jobRun=/schedule/jobRunAction.action?command=doTicket&jobRun.id=#ticketId&task.taskId=#taskId
