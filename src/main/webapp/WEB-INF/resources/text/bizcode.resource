# code types whose values carry extension fields, and for each the fields' indexes (dsExtend1..5) and captions
itil.bizcode.extendInfo.confiscate=rota_category
itil.bizcode.extendInfo.confiscate.rota_category.index=1,5
itil.bizcode.extendInfo.confiscate.rota_category.text=值班电话,授予角色
