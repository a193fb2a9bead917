/*
 * Sends a base64 image to ParseService and returns its parse result as a map. It also reports the
 * service's probe response as JSON.
 */
package com.lorrabex.mobileagent.app.agent.explorer;

import com.lorrabex.mobileagent.agent.Parser;
import com.lorrabex.mobileagent.app.agent.service.ParseService;
import com.lorrabex.mobileagent.app.agent.service.model.ParseRequest;
import com.lorrabex.mobileagent.util.GsonUtil;

import java.util.Map;

// 解析器实现
public class ParserImpl implements Parser {

    @Override
    public Map<String, Object> parse(String base64) {
        ParseRequest request = new ParseRequest();
        // The base64 argument is passed as given into the request's base64_image field.
        request.setBase64_image(base64);
        return ParseService.getInstance().parse(request);
    }

    /**
     * Serializes the probe result with GsonUtil so AutoAgent.testParseService can log it.
     */
    public String probe() {
        return GsonUtil.toJson(ParseService.getInstance().probe());
    }
}
