# texts of the problem module
# the form of a problem's task (JoinworkTask.getFormUri): the generic step of the problem with the task (the problem action
# itself lets the web through to a new problem's form and a problem's view only)
itil.ticket.formUri.problem=/ticket/ticketStandard.action?ticketType=problem&ticketId=#ticketId&task.taskId=#taskId
# the priorities offered on the problem form (BaseProblemAction.getPriorityCode): code:name, comma separated
itil.problem.priorityCodes=1:极高,2:高,3:中,4:低
