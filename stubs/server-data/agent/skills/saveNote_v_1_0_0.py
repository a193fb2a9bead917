zbot.localData.save("note", args.get("text", ""))
