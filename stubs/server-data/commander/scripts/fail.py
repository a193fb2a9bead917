# -*- coding: utf-8 -*-
# A commander work that fails: the phone reports RUN_FAIL.
raise ValueError("no such order")
