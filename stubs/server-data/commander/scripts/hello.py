# -*- coding: utf-8 -*-
# A commander work: greets whom the work's input names, on the phone's console.
import json

from com.lorrabex.mobileagent.engine.execution import ExecutionConfig

args = json.loads(zbot.getTag(ExecutionConfig.getTag()).getArgument("rpa.inputStreamString"))
zbot.console.log(u"hello, %s" % args["who"])
