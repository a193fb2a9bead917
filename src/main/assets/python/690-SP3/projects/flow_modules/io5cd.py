# -*- coding: utf-8 -*-
from __future__ import unicode_literals

import json

from com.lorrabex.mobileagent.engine.execution import ExecutionConfig
from com.lorrabex.mobileagent.pyapi import Mobile

# The job's code sees zbot (the script runtime), config (its ExecutionConfig) and args (its input).
zbot = Mobile.getScriptRuntime()
config = zbot.getTag(ExecutionConfig.getTag())
args = json.loads(config.getArgument("rpa.inputStreamString"))


def main():
    """The job's code is injected below."""
    ### CODE_RUNNING_INJECT ###
