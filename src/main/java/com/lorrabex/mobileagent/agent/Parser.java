package com.lorrabex.mobileagent.agent;

import java.util.Map;

public interface Parser {
    /**
     * Takes plain base64 PNG and returns som_image_base64 and parsed_content_list.
     */
    Map<String, Object>parse(String base64);
}
