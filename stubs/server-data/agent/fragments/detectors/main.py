# -*- coding: utf-8 -*-
# The page detector: names the app and page in front from its package.
from __future__ import unicode_literals

PAGES = {"com.android.settings": {"name": "settings", "page": "home", "nameCn": "设置", "pageCn": "首页"}}

page_info = PAGES.get(zbot.getCurrentPackage(), {"name": None, "page": "unknown", "nameCn": None, "pageCn": None})
