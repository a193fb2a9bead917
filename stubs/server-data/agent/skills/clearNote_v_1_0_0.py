zbot.localData.delete("note")
