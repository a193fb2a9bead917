# -*- coding: utf-8 -*-
# Entry of the template project: runs the flow module that holds the job's code.
from projects.flow_modules import io5cd

io5cd.main()
