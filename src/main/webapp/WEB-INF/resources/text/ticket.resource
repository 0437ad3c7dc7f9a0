# texts of the ticket core (itil.ticket): a task that is done or gone when its page is shown (TicketAwareAction), or taken
itil.ticket.exception.taskDone=该任务已经处理完毕或您无权处理。
itil.ticket.exception.noTaskInstanceExists=该任务不存在或已被取消。
