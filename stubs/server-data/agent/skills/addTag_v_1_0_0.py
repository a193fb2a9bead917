zbot.localData.save("WeworkCustomerTag", json.dumps([args.get("tag", "")]))
