[工单通知]${(ticket.title)!}
