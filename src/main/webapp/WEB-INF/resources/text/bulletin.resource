# bulletins: how many days after its release a bulletin is shown in the message centre; its read marks are kept as long
itil.bulletin.availableDay=30
