# -*- coding: utf-8 -*-
# A commander work that waits about ten seconds, long enough to be stopped.
import time

for i in range(100):
    time.sleep(0.1)
