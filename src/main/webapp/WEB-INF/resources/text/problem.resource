# texts of the problem module
# the form of a problem's task (JoinworkTask.getFormUri): the generic step of the problem with the task
itil.ticket.formUri.problem=/ticket/ticketStandard.action?ticketType=problem&ticketId=#ticketId&task.taskId=#taskId
# the priorities offered on the problem form (BaseProblemAction.getPriorityCode): code:name, comma separated
itil.problem.priorityCodes=1:极高,2:高,3:中,4:低
