/*
 * Downloads the agent's skill packages from the server, installs them on the device, and turns the
 * screen currently on display into chat tools. The install methods ask AgentService for a zip URL
 * and a version, unzip the package under the root path, and fill the shared static
 * fragmentOperations map. Page lookups run a Python detector over the detectors folder. The first
 * time an app is seen, a lookup installs that app's skills and then builds session tools from the
 * matching page entry. Complete-process install saves one .py script per user skill and records
 * each one in ObjectBox.
 */
package com.lorrabex.mobileagent.app.handler;

import com.lorrabex.io.Zip;
import com.lorrabex.log.ZLog;
import com.lorrabex.mobileagent.Pref;
import com.lorrabex.mobileagent.api.model.completion.chat.ChatFunction;
import com.lorrabex.mobileagent.api.model.completion.chat.ChatMessage;
import com.lorrabex.mobileagent.api.model.completion.chat.ChatMessageRole;
import com.lorrabex.mobileagent.api.model.completion.chat.ChatTool;
import com.lorrabex.mobileagent.app.agent.AgentSession;
import com.lorrabex.mobileagent.app.agent.service.AgentService;
import com.lorrabex.mobileagent.app.agent.service.model.AgentApiResult;
import com.lorrabex.mobileagent.app.agent.service.model.AgentSkill;
import com.lorrabex.mobileagent.dao.AgentFunction;
import com.lorrabex.mobileagent.dao.ObjectBox;
import com.lorrabex.mobileagent.pyapi.executor.PythonExecutor;
import com.lorrabex.pio.PFiles;
import com.lorrabex.util.EnvUtil;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every member is static, so the caches below are shared by all callers across the whole process.
 */
public class AgentHandler {

    /**
     * Holds the last user skill list fetched by installCompleteProcesses, and getAvailableSkills
     * filters it. It stays null until an install gets a non-empty list.
     */
    public static List<AgentSkill> cacheSkills;
    /**
     * Maps app name to page name to a list of tool descriptor maps, whose keys are the ones
     * toolListParser reads. Null means nothing is loaded yet. The page lookups create it empty
     * before adding an app's entry.
     */
    public static Map<String, Map<String, List<Map<String, String>>>> fragmentOperations;
    /**
     * Set to true only after installCompleteProcesses stores at least one function, and nothing
     * here sets it back to false.
     */
    public static boolean isCompleteProcessesInstalled;

    /**
     * Compares the server's detectors version with the version saved by the last install. A
     * missing response counts as no update. On a mismatch the in-memory map is also cleared, so
     * the next page lookup installs per-app skills again. For example, a stored "3" against a
     * server "4" returns true and sets fragmentOperations to null.
     */
    public static boolean isFragmentOperationsNeedUpdate() {
        AgentApiResult<Map<String, Object>> fileUrlRes = AgentService.getInstance().
                getFragmentOperationsInfo(
                        Map.of("appName", "detectors")
                );
        if (fileUrlRes == null || fileUrlRes.getData() == null) {
            ZLog.d("获取碎片技能基础依赖下载地址失败");
            return false;
        }
        String version = (String) fileUrlRes.getData().get("version");
        if (!version.equals(Pref.getFragmentOperationsVersions())) {
            fragmentOperations = null; //清空缓存
            return true;
        }
        return false;
    }

    /**
     * Deletes the old detectors folder first, so files from an older version do not survive the
     * unzip. The new version is saved only after download and unzip succeed, so after a failure
     * the old version string stays and the next check still reports an update.
     */
    public static void installOrUpdateDetectors() throws Exception {
        AgentApiResult<Map<String, Object>> fileUrlRes = AgentService.getInstance().
                getFragmentOperationsInfo(
                        Map.of("appName", "detectors")
                );
        if (fileUrlRes == null || fileUrlRes.getData() == null) {
            throw new Exception("获取碎片技能基础依赖下载地址失败");
        }
        String fileUrl = (String) fileUrlRes.getData().get("zipUrl");
        String version = (String) fileUrlRes.getData().get("version");

        String detectorsPath = EnvUtil.rootPathDir("detectors");
        File detectorsDir = new File(detectorsPath);
        if (detectorsDir.exists()) {
            PFiles.deleteRecursively(detectorsDir);
        }
        downloadAndUnzip(fileUrl, "detectors");
        Pref.setFragmentOperationsVersions(version);
    }

    /**
     * Unzips one app's package into the shared package folder without clearing that folder, then
     * stores the response's skillConfigs under the app name. If skillConfigs is missing, null is
     * stored, so later lookups treat the app as not installed and fetch it again.
     */
    public static void installOrUpdateAppFragmentSkill(String appName) throws Exception {
        AgentApiResult<Map<String, Object>> fileUrlRes = AgentService.getInstance().
                getFragmentOperationsInfo(
                        Map.of("appName", appName)
                );
        if (fileUrlRes == null || fileUrlRes.getData() == null) {
            throw new Exception(appName + "应用的技能文件不存在，请先配置好技能文件再使用");
        }
        String fileUrl = (String) fileUrlRes.getData().get("zipUrl");
        downloadAndUnzip(fileUrl, "package");  //只下载和解压package

        Map<String, List<Map<String, String>>> skillConfigs = (Map<String, List<Map<String, String>>>) fileUrlRes.getData().get("skillConfigs");
        if (fragmentOperations == null) {
            fragmentOperations = new HashMap<>();
        }
        fragmentOperations.put(appName, skillConfigs);
    }

    /**
     * Saves the zip as the given name plus ".zip" in the root package folder and extracts it into
     * the root path folder of the same name. It throws when the download reports failure, and
     * unzip errors also reach the caller.
     */
    private static void downloadAndUnzip(String fileUrl, String fileName) throws Exception {
        String savePath = PFiles.join(EnvUtil.rootPackageDir(), fileName + ".zip");
        boolean downloadSuccess = AgentService.getInstance().downloadAndSave(fileUrl, savePath);
        if (!downloadSuccess) {//技能基础依赖下载失败，停止安装
            throw new Exception("下载碎片技能基础依赖失败");
        }
        String targetDirectory = EnvUtil.rootPathDir(fileName);
        Zip.unzip(new File(savePath), new File(targetDirectory));
    }

    public static boolean isFragmentSkillInstalled() {
        File file = new File(EnvUtil.detectorsPath());
        // True only when the detectors folder exists and has at least one entry.
        return file.exists() && file.listFiles().length != 0;
    }

    /**
     * Installs the combined package in this order: download it, clear and unzip it, ask Python for
     * the skill config JSON, cache that config in memory and in Pref, then copy the detectors and
     * skills folders to where they are used at runtime. Only a failed URL fetch or download
     * throws. Unzip, parse and layout errors are logged, and the method returns normally.
     */
    public static void installFragmentOperations() throws Exception {
        //获取碎片技能基础依赖下载url
        AgentApiResult<Map<String, String>> fileUrlRes = AgentService.getInstance().getFragmentOperationsUrl();
        if (fileUrlRes == null || fileUrlRes.getData() == null) {
            throw new Exception("获取碎片技能基础依赖下载地址失败");
        }
        String fileUrl = fileUrlRes.getData().get("zipUrl");
        String version = fileUrlRes.getData().get("version");
        String savePath = PFiles.join(EnvUtil.rootPackageDir(), "fragment_operations.zip");
        boolean downloadSuccess = AgentService.getInstance().downloadAndSave(fileUrl, savePath);
        if (!downloadSuccess) {//技能基础依赖下载失败，停止安装
            throw new Exception("下载碎片技能基础依赖失败");
        }

        //解压下载的依赖
        String targetDirectory = EnvUtil.rootPathDir("fragment_operations/");
        File targetDirFile = new File(targetDirectory);
        // The target is cleared before extraction so that a previous package's files do not mix
        // with the new one.
        if (targetDirFile.exists()) {
            PFiles.deleteRecursively(targetDirFile);
        }
        try {
            Zip.unzip(new File(savePath), new File(targetDirectory));
        } catch (IOException e) {
            ZLog.e("解压失败", e);
            return;
        }

        //执行skill config获得config
        String skillPath = PFiles.join(targetDirectory, "skills");
        // The Python helper reads the unzipped skills folder and returns the config as a JSON
        // string in the app to page to tools shape.
        String fragmentSkillConfig = PythonExecutor.getFragmentSkillConfig(skillPath);
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            JsonNode rootNode = objectMapper.readTree(fragmentSkillConfig);
            fragmentOperations = objectMapper.convertValue(rootNode, Map.class);
            // The version is saved only after the config parses, so a config that fails to parse
            // leaves the version stored earlier.
            Pref.setFragmentOperations(fragmentSkillConfig);
            Pref.setFragmentOperationsVersions(version);
        } catch (IOException e) {
            ZLog.e("解析碎片技能配置失败", e);
            return;
        }

        //复制detectors和skill到package目录
        String detectorsPath = EnvUtil.detectorsPath();
        String packagePath = EnvUtil.rootPackageDir();
        File detectorsDir = new File(PFiles.join(targetDirectory, "detectors"));
        File skillsDir = new File(PFiles.join(targetDirectory, "skills"));
        // Both folders must be present, or no copy happens at all, even though the config and
        // version are already saved by this point.
        if (detectorsDir.exists() && skillsDir.exists()) {
            PFiles.copyDir(PFiles.join(targetDirectory, "detectors"), detectorsPath);
            PFiles.copyDir(PFiles.join(targetDirectory, "skills"), packagePath);
        }else{
            ZLog.e("碎片技能基础依赖格式错误");
            return;
        }

    }

    /**
     * Runs the Python page detector and returns name, page, nameCn and pageCn. It returns an empty
     * map when the page is unknown or any step fails. The first time an app name is seen, it also
     * downloads that app's skill config over the network. If that install fails, the error is
     * logged and the map stays empty, because the puts come after the install.
     */
    public static Map<String, String> getCurrentPageInfo() {
        Map<String, String> pageInfo = new HashMap<>();
        String detectorsPath = EnvUtil.detectorsPath();
        String currentPageInfo = PythonExecutor.getCurrentPageInfo(detectorsPath);
        ZLog.d("执行获取当前页面信息结果：" + currentPageInfo);
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            JsonNode rootNode = objectMapper.readTree(currentPageInfo);
            // A JSON null comes back from asText as the text "null", which is why the check below
            // compares against that literal. A missing field makes get return null, so the call
            // throws NullPointerException, which is caught below.
            String name = rootNode.get("name").asText();
            String page = rootNode.get("page").asText();
            String nameCn = rootNode.get("nameCn").asText();
            String pageCn = rootNode.get("pageCn").asText();
            // 输出结果
            ZLog.d("currentPageInfo name:" + name + " page:" + page);
            // Rejects empty values, the page "unknown" and the text "null" in either field. For
            // example, {"name":"null",...} returns an empty map.
            if (name == null || name.isEmpty() || page == null || page.isEmpty() || "unknown".equals(page) || "null".equals(name) || "null".equals(page)) {
                return pageInfo;
            }
            if (fragmentOperations == null) {
                fragmentOperations = new HashMap<>();
            }
            if (fragmentOperations.get(name) == null) {//没有获取到对应app的技能文件，需要下载对应的文件然后再更新fragmentOperations
                installOrUpdateAppFragmentSkill(name); //安装对应名字的skill
            }
            pageInfo.put("name", name);
            pageInfo.put("page", page);
            pageInfo.put("nameCn", nameCn);
            pageInfo.put("pageCn", pageCn);

        } catch (IOException e) {
            ZLog.e("解析当前页面信息失败", e);
        } catch (NullPointerException e) {
            ZLog.e("当前页面信息为空", e);
        } catch (IllegalArgumentException e) {
            ZLog.e("当前页面信息格式错误", e);
        } catch (Exception e) {
            ZLog.e("解析当前页面信息失败", e);
        }
        return pageInfo;
    }

    /**
     * Does the same lookup as getCurrentPageInfo, but also adds the page's tools and page system
     * message to the session and returns a page description, which stays the default when
     * detection fails. refreshTools runs before detection, so an early return adds no page tools.
     * An app-install failure or any other unexpected exception is rethrown here, not logged.
     */
    public static String refreshCurrentPageInfo(AgentSession session) {
        String currentPageDesc = "未知页面";
        session.refreshTools();
        String detectorsPath = EnvUtil.detectorsPath();
        String currentPageInfo = PythonExecutor.getCurrentPageInfo(detectorsPath);

        ObjectMapper objectMapper = new ObjectMapper();
        try {
            JsonNode rootNode = objectMapper.readTree(currentPageInfo);
            String name = rootNode.get("name").asText();
            String page = rootNode.get("page").asText();
            String nameCn = rootNode.get("nameCn").asText();
            String pageCn = rootNode.get("pageCn").asText();
            // A page whose text is "null" passes this check and is then used as a page key.
            if (name == null || name.isEmpty() || page == null || page.isEmpty() || "unknown".equals(page) || "null".equals(name)) {
                return currentPageDesc;
            }
            if (fragmentOperations == null) {
                fragmentOperations = new HashMap<>();
            }
            if (fragmentOperations.get(name) == null) {//没有获取到对应app的技能，需要下载对应的文件然后再更新fragmentOperations
                installOrUpdateAppFragmentSkill(name); //安装对应名字的skill
            }
            //更新Tools
            List<ChatTool> tools = toolListParser(fragmentOperations.get(name).get(page), nameCn, pageCn);
            session.addTools(tools);

            //更新session message
            List<ChatMessage> messages = session.getMessages();
            // nameCn and pageCn are joined with no separator, so app "Mail" and page "Inbox" give
            // "MailInbox".
            String addContent = "当前手机页面是：" + nameCn + pageCn;
            currentPageDesc = nameCn + pageCn;
            // Index 1 is the page message (AgentTars adds it); a session without one gets it there.
            if (messages.size() > 1 && messages.get(1).getRole() == ChatMessageRole.SYSTEM) {
                // The existing system message is edited in place, so the message list keeps its
                // size and order.
                ChatMessage context = messages.get(1);
                context.setContent(addContent);
            } else {
                messages.add(1, ChatMessage.builder().role(ChatMessageRole.SYSTEM).content(addContent).build());
            }
        } catch (
                IOException e) {
            ZLog.e("解析当前页面信息失败", e);
        } catch (
                NullPointerException e) {
            ZLog.e("当前页面信息为空", e);
        } catch (
                IllegalArgumentException e) {
            ZLog.e("当前页面信息格式错误", e);
        } catch (
                Exception e) {
            // Every other exception, including one from installing the app's skills, goes up to
            // the caller as an unchecked exception.
            throw new RuntimeException(e);
        }
        return currentPageDesc;
    }

    /**
     * Builds one function tool for each descriptor map. The display name is app name, then page,
     * then "-", then skill name: name "Mail", page "Inbox" and skillName "Reply" give
     * "MailInbox-Reply". A missing or empty skillName uses a fixed placeholder. A missing
     * functionId, description or parameters value goes to the builder as null.
     */
    public static List<ChatTool> toolListParser(List<Map<String, String>> toolList, String name, String page) {
        if (toolList == null) {
            return new ArrayList<>();
        }
        List<ChatTool> chatTools = new ArrayList<>();
        for (Map<String, String> tool : toolList) {
            // 从Map中获取参数
            String skillName = tool.get("skillName");
            if (skillName == null || skillName.isEmpty()) {
                skillName = "未知技能";
            }
            String chName = name + page + "-" + skillName;
            String functionId = tool.get("functionId");
            String description = tool.get("description");
            String parameters = tool.get("parameters");

            // 创建ChatFunction对象
            ChatFunction chatFunction = new ChatFunction.Builder()
                    .name(functionId, chName)
                    .description(description)
                    .parameters(parameters)
                    .build();

            // 创建ChatTool对象
            ChatTool chatTool = new ChatTool("function", chatFunction);

            // 将ChatTool对象添加到列表中
            chatTools.add(chatTool);
        }
        return chatTools;
    }

    public static boolean isCompleteProcessesInstalled() {
        // Needs both stored functions in ObjectBox and the in-memory flag. After a process restart
        // this returns false until installCompleteProcesses runs again, even if the database still
        // has rows.
        return !ObjectBox.queryAgentFunction().isEmpty() && isCompleteProcessesInstalled;
    }

    /**
     * Keeps only the cached skills whose tags string equals the given tag exactly. It returns null
     * when nothing is cached, but an empty list when skills exist and none match.
     */
    public static List<AgentSkill> getAvailableSkills(String tag) {
        List<AgentSkill> agentSkills = AgentHandler.cacheSkills;
        List<AgentSkill> availableSkills = new ArrayList<>();
        if (agentSkills == null || agentSkills.isEmpty()) {
            ZLog.d("用户技能列表为空");
            return null;
        }
        for (AgentSkill skill : agentSkills) {
            if (skill.getTags().equals(tag)){
                availableSkills.add(skill);
            }
        }
        return availableSkills;
    }

    /**
     * Rebuilds the stored function list from the server. ObjectBox is cleared first, so after any
     * early return the store stays empty and isCompleteProcessesInstalled() reports false. Skills
     * with no file URL, or whose download fails, are skipped, and the rest continue. The flag is
     * set only when at least one function was saved.
     */
    public static void installCompleteProcesses() throws Exception {
        ObjectBox.clearAgentFunction();
        AgentApiResult<List<AgentSkill>> userSkillList = AgentService.getInstance().getAllUserSkill();
        // Any code other than 0 means the query failed, and cacheSkills keeps its earlier value.
        if (userSkillList.getCode() != 0) {
            //执行失败，终止安装
            ZLog.d("查询用户技能列表失败，终止安装");
            return;
        }
        List<AgentSkill> skillList = userSkillList.getData();
        List<AgentFunction> agentFunctions = new ArrayList<>();
        if (skillList == null || skillList.isEmpty()) {
            ZLog.d("用户技能列表为空，终止安装");
            return;
        }
        // Caches every returned skill, including the ones skipped below for a missing or failed
        // file.
        cacheSkills = skillList;
        for (AgentSkill skill : skillList) {
            ZLog.d("skill: " + skill);
            String fileUrl = skill.getFileUrl();
            if (fileUrl == null || fileUrl.isEmpty()) {
                ZLog.d("流程文件地址为空，跳过,functionId: " + skill.getFunctionId());
                continue;
            }
            // The same versioned id names both the saved script and the stored functionId, so a
            // record and its script share one name.
            String functionFileNameWithExtension = AgentFunction.getRealFunctionId(skill.getFunctionId(), skill.getVersion()) + ".py";
            String targetFile = EnvUtil.rootPackageFilePath(functionFileNameWithExtension);
            boolean downloadSuccess = AgentService.getInstance().downloadAndSave(fileUrl, targetFile);
            if (!downloadSuccess) {
                ZLog.e("下载技能“" + skill.getFunctionId() + " " + skill.getVersion() + "”流程文件失败，跳过该流程");
                continue;
            }
            AgentFunction agentFunction = new AgentFunction();
            agentFunction.functionId = AgentFunction.getRealFunctionId(skill.getFunctionId(), skill.getVersion());
            agentFunction.description = skill.getDescription();
            agentFunction.jsonParameters = skill.getParameters();
            agentFunction.chName = skill.getSkillName();
            agentFunctions.add(agentFunction);
        }
        if (agentFunctions.isEmpty()) {
            return;
        }
        ObjectBox.insertAgentFunctionList(agentFunctions);
        AgentHandler.isCompleteProcessesInstalled = true;
    }


}
