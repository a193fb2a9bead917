zbot.localData.delete("WeworkCustomerTag")
