/*
 * Describes one function a chat model may call. The Builder turns a JSON array of
 * AgentFunctionParameter entries into a Parameters schema (a properties map, the required names
 * and type "object") and stores it as a JsonNode. As side effects, Builder.name and build fill two
 * static maps keyed by function name: one holds the display name and the other the raw parameter
 * JSON, which getParamJsonById reads back. Call name before build, because build uses the stored
 * name as the key. parameters is optional.
 */
package com.lorrabex.mobileagent.api.model.completion.chat;

import com.lorrabex.log.ZLog;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.volcengine.ark.runtime.utils.JacksonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Unknown JSON fields are skipped rather than failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChatFunction {

    /**
     * Function name to display name, shared across the process and never cleared; a later
     * registration under the same name replaces the earlier one.
     */
    public static final Map<String, String> FUNCTION_ID_MAP = new HashMap<>();

    /**
     * 操作agent 某个function对应的参数json
     */

    private static final Map<String, String> FUNCTION_PARAM_JSON_MAP = new HashMap<>();

    /**
     * The name of the function to be called.
     */
    String name;
    /**
     * The parameters the function accepts, described as a JSON object.
     */
    @JsonProperty(value = "parameters")
    JsonNode parameters;
    /**
     * A description of what the function does.
     */
    String description;

    /**
     * Returns null for an unknown id, and also for a function built without a parameters call,
     * whose entry holds null.
     */
    public static String getParamJsonById(String functionId) {
        ZLog.d("获取functionId对应的参数json：" + functionId);
        return FUNCTION_PARAM_JSON_MAP.get(functionId);
    }

    public static void setParamJsonById(String id, String paramJson) {
        ZLog.d("设置functionId对应的参数json：" + id + ":" + paramJson);
        FUNCTION_PARAM_JSON_MAP.put(id, paramJson);
    }

    /**
     * Returns null when the text is not valid JSON. If the JSON is valid but not an array of
     * parameter objects, Jackson's convertValue throws IllegalArgumentException instead. For
     * example, State.FUNCTION_SWIPE_PARAM_JSON yields one element with name "direction", type
     * "string" and isRequired 0.
     */
    public static ChatFunction.AgentFunctionParameter [] fromJson(String jsonStr) {

        ObjectMapper objectMapper = new ObjectMapper();
        JsonNode jsonNode = null;
        try {
             jsonNode = objectMapper.readTree(jsonStr);
        } catch (JsonProcessingException e) {
            ZLog.e("json转换失败");
            return null;
        }
        // 将jsonNode转换为AgentFunctionParameter列表
        return objectMapper.convertValue(jsonNode, ChatFunction.AgentFunctionParameter[].class);
    }


    public <T> T getParameters (Class<T> cls) {
        return JacksonUtil.jsonNodeToCls(parameters, cls);
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public JsonNode getParameters() {
        return parameters;
    }

    public void setParameters(JsonNode parameters) {
        this.parameters = parameters;
    }

    @Override
    public String toString() {
        return "ChatFunction{" +
                "name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", parameters=" + parameters +
                '}';
    }


    public static class Builder {
        private String name;
        private String description;
        private JsonNode parameters;
        private String parameterJson;

        /**
         * Records the display mapping immediately, even if build is never called.
         */
        public Builder name(String name, String displayName) {
            this.name = name;
            FUNCTION_ID_MAP.put(name, displayName);
            return this;
        }

        public Builder description(String description) {
            this.description = description;
            return this;
        }

        /**
         * Null, empty or the literal "null" skip parsing, so null is passed to clsToJsonNode.
         * Malformed JSON makes fromJson return null, and requireNonNull then throws
         * NullPointerException. The raw string is kept unchanged in every case, for build to
         * register.
         */
        public Builder parameters(String parameterJson) {
            Parameters parameters = null;
            if (parameterJson != null && !parameterJson.isEmpty() && !"null".equals(parameterJson)) {
                AgentFunctionParameter[] agentFunctionParameters =  ChatFunction.fromJson(parameterJson);
                parameters = new Parameters(Objects.requireNonNull(agentFunctionParameters));
            }
            this.parameterJson = parameterJson;
            this.parameters = JacksonUtil.clsToJsonNode(parameters);
            return this;
        }

        /**
         * Registers parameterJson under the name. It stays null if parameters was never called,
         * and the key is null if name was never called, which HashMap accepts.
         */
        public ChatFunction build() {
            ChatFunction chatFunction = new ChatFunction();
            chatFunction.setName(this.name);
            chatFunction.setDescription(this.description);
            chatFunction.setParameters(this.parameters);
            ChatFunction.setParamJsonById(this.name, this.parameterJson);
            return chatFunction;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Parameters {
        private Map<String, ParameterProperty> properties;
        private String[] required;
        private String type;

        /**
         * isRequired 0 means required, and any other value means optional. For example, the
         * openApp entry {"appName", isRequired 0} gives properties {appName: string, "应用名称"} and
         * required ["appName"]. A duplicate name replaces its property but appears twice in
         * required.
         */
        public Parameters(AgentFunctionParameter[] agentFunctionParameters) {
            properties = new HashMap<>();
            List<String> requiredList = new ArrayList<>();
            for (AgentFunctionParameter param : agentFunctionParameters) {
                // 处理每个对象
                properties.put(param.name, new ParameterProperty(param.type, param.description));
                if (param.isRequired == 0) {
                    requiredList.add(param.name);
                }
            }
            required = requiredList.toArray(new String[0]);
            type = "object";
        }

        /**
         * A fixed three-property schema in which all three are required. Map.of is immutable, so
         * the only way to change these properties is setProperties.
         */
        public Parameters() {
            properties = Map.of("appName",
                new ParameterProperty("string", "应用名称，表示要在哪个应用中发消息"),
                "message",
                new ParameterProperty("string", "表示要发送的消息内容"),
                "receiver",
                new ParameterProperty("string", "表示消息接收者")
            );

            required = new String[] {"appName", "message", "receiver"};
            type = "object";
        }

        // Getters and Setters
        public Map getProperties() {
            return properties;
        }

        public void setProperties(Map properties) {
            this.properties = properties;
        }

        public String[] getRequired() {
            return required;
        }

        public void setRequired(String[] required) {
            this.required = required;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    public static class ParameterProperty {
        private String type;
        private String description;

        // Constructors
        public ParameterProperty(String type, String description) {
            this.type = type;
            this.description = description;
        }

        // Getters and Setters
        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }

    /**
     * chName and maxLength are read from the JSON but are not carried into Parameters.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class AgentFunctionParameter {
        public String       name;
        public String       type;
        public String       description;
        public String       chName;
        public int          maxLength;
        public int          isRequired;
    }
}
