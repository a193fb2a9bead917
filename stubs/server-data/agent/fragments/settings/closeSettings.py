zbot.automator.back()
