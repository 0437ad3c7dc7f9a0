/*
 * Loads the management-domain initialisation settings from WEB-INF/conf/domainInitConfig.xml under
 * the web app root: the built-in roles, the process engine config directory, and the process types
 * with their process definition files. getDomainInitConfig caches the parsed result in a static
 * field. If the file is missing or unreadable, the parser yields null, which the getter turns into
 * a RuntimeException, so a later call tries the parse again. Each process type is checked during
 * parsing so that every role it depends on is a built-in role, and a bad entry aborts loading with
 * a RuntimeException.
 */
package com.callaria.coss.user.acm.logic;

import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.ticket.logic.support.joinwork.EngineFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * @file com.callaria.coss.user.acm.logic.DomainInitConfig.java
 * @description 该文件的功能描述 ----
 *    管理域初始化配置文件
 */
public class DomainInitConfig {

    private static Log log = LogFactory.getLog(DomainInitConfig.class);
    /**
     * Stays null until a parse succeeds.
     */
    private static DomainInitConfig CONFIG = null;
    
    private List<Role> builtinRoles;
    private String engineConfigFileDir;
    private List<ProcessType> processeTypes;
    
    /**
     * Appends the platform separator when it is missing, so "engine/conf" becomes "engine/conf/"
     * on Unix and callers can append file names directly; a null directory throws
     * NullPointerException here.
     */
    public DomainInitConfig(List<Role> builtinRoles,String engineConfigFileDir, List<ProcessType> processeTypes){
        this.builtinRoles = builtinRoles;
        if(!engineConfigFileDir.endsWith(File.separator)){
            engineConfigFileDir+= File.separator;
        }
        this.engineConfigFileDir = engineConfigFileDir;
        this.processeTypes = processeTypes;
    }
    
    public List<Role> getBuiltinRoles() {
        return builtinRoles;
    }

    public List<ProcessType> getProcessTypes() {
        return processeTypes;
    }

    public String getEngineConfigFileDir() {
        return engineConfigFileDir;
    }

    /**
     * @description 获取所有流程定义配置文件
     * @return 流程定义配置文件列表
     */
    public List<String> getAllProcessFiles(){
        // Concatenates the file lists of all process types in configuration order; a null or empty
        // type list yields an immutable empty list.
        if(processeTypes == null || processeTypes.isEmpty()){
            return Collections.emptyList();
        }
        List<String> processFiles = new ArrayList<String>();
        for(ProcessType processType : processeTypes){
            processFiles.addAll(processType.getProcessFiles());
        }
        return processFiles;
    }
    
    /**
     * @description 获取配置信息
     * @return 配置信息
     * @exception 当读取配置失败时
     */
    public static DomainInitConfig getDomainInitConfig(){
        // Once the config is cached, this returns without parsing; the parser itself checks the
        // cache again before reading the file.
        if(CONFIG == null){
            CONFIG = parseFromXMLFile();
        }
        if(CONFIG == null){
            throw new RuntimeException("读取管理域初始化配置信息失败！");
        }else{
            return CONFIG;
        }
    }

    private static synchronized DomainInitConfig parseFromXMLFile(){
        if(CONFIG != null){
            return CONFIG;
        }
        //读取管理域初始化配置文件
        String baseDir = AppContextMgr.getWebAppRoot();
        String configFileUrl = baseDir + "/WEB-INF/conf/domainInitConfig.xml";
    
        File configFile = new File(configFileUrl);
        if (!configFile.exists()) {
            log.error("初始化管理域失败，找不到管理域初始化配置文件：" + configFileUrl);
            return null;
        }
        SAXReader reader = new SAXReader();
        //禁止解析外部实体
        try {
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (SAXException e) {
            log.warn("禁用XML外部实体失败： " + e.getMessage(), e);
        }
        List<Role> builtinRoles = new ArrayList<Role>();
        List<ProcessType> processTypes = new ArrayList<ProcessType>();
        String engineConfigFileDir = "";
        try {
            reader.setEncoding("UTF-8");
            Document doc = reader.read(configFile);
            Element root = doc.getRootElement();
            
            //1、解析内置角色
            List roleEls = root.selectNodes("builtinRoles/role");
            Element roleEl = null;
            for(Iterator it = roleEls.iterator();it.hasNext();){
                roleEl = (Element)it.next();
                builtinRoles.add(new Role(roleEl.attributeValue("referId"),roleEl.attributeValue("name"),roleEl.attributeValue("desc")));
            }
            //2、解析flow配置
            Element processEngineEl = root.element("processEngine");
            engineConfigFileDir = EngineFactory.getInstance().getEngineHome() + "/" + processEngineEl.attributeValue("configFileDir");
            List processTypels = processEngineEl.selectNodes("processTypes/processType");
            Element processTypeEl = null;
            ProcessType processType = null;
            List processEls = null;
            for(Iterator p = processTypels.iterator();p.hasNext();){
                processTypeEl = (Element)p.next();
                processType = new ProcessType(processTypeEl.attributeValue("id"), processTypeEl.attributeValue("name"),
                        processTypeEl.attributeValue("depandRoleRefIds"));
                // Every child element of a processType is read as a process file through its file
                // attribute, in document order.
                processEls = processTypeEl.elements();
                for(Iterator i = processEls.iterator();i.hasNext();){
                    processType.addProcessFile(((Element)i.next()).attributeValue("file"));
                }
                //验证流程的角色依赖是否正确配置
                validateProcessType(processType,builtinRoles);
                processTypes.add(processType);
            }
        } catch (DocumentException e) {
            log.error("读取管理域初始化配置文件时发生错误： " + e.getMessage(), e);
            return null;
        }
        return new DomainInitConfig(builtinRoles, engineConfigFileDir, processTypes);
    }
    
    /**
     * A type with no dependencies passes. A type with dependencies but no built-in roles fails.
     * Otherwise every dependency must equal some role's referId; for example, depandRoleRefIds
     * "r1, r2" with only r1 built in fails on r2.
     */
    private static void validateProcessType(ProcessType processType,List<Role> builtinRoles){
        if(processType.id == null || processType.name == null){
            throw new RuntimeException("管理域初始化配置文件存在错误，processType节点的id和name属性必须不为空！");
        }
        List<String> depandRoles = processType.getDepandRoleRefIds();
        if(depandRoles == null || depandRoles.isEmpty()){
            return;
        }
        if(builtinRoles == null || builtinRoles.isEmpty()){
            throw new RuntimeException("管理域初始化配置文件存在错误，流程'"+processType.getId()+"'所依赖的角色未定义为内置角色！");
        }
        // Keyed by referId; only the keys are checked, so a duplicate referId simply keeps the
        // last name.
        Map<String,String> builtinRoleMap = new HashMap<String,String>();
        for(Role role : builtinRoles){
            builtinRoleMap.put(role.getReferId(), role.getName());
        }
        for(String refId : depandRoles){
            if(!builtinRoleMap.containsKey(refId)){
                StringBuilder builder = new StringBuilder("管理域初始化配置文件存在错误，流程'"
                        ).append(processType.getId()).append("'所依赖的角色'").append(refId
                        ).append("'未定义为内置角色！");
                throw new RuntimeException(builder.toString());
            }
        }
    }
    
    /**
     * @description 该文件的功能描述 ----
     *    角色配置信息
     */
    public static class Role{
        /**
         * referId and name are required and trimmed, while desc may be null.
         */
        private String referId;
        private String name;
        private String desc;
        
        public Role(String referId,String name,String desc){
            this.referId = referId.trim();
            this.name = name.trim();
            this.desc = desc !=null ? desc.trim(): null;
        }

        public String getReferId() {
            return referId;
        }

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }
    }
    
    /**
     * @description 该文件的功能描述 ----
     *    流程配置信息
     */
    public static class ProcessType{
        private String id;
        private String name;
        private List<String> depandRoleRefIds;
        /**
         * Filled through addProcessFile in document order; the getter returns this same list
         * rather than a copy.
         */
        private List<String> processFiles = new ArrayList<String>();
                
        public ProcessType(String id,String name,String depandRoleRefIds){
            this.id = id.trim();
            this.name = name.trim();
            this.depandRoleRefIds = convert2List(depandRoleRefIds);
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<String> getDepandRoleRefIds() {
            return depandRoleRefIds;
        }
        
        /**
         * Splits on commas and trims each piece, so " a , b " gives ["a", "b"] and "a,,b" keeps an
         * empty string in the middle; a null or blank input gives an immutable empty list.
         */
        public List<String> convert2List(String str){
            if(str==null||str.trim().length()==0){
                return Collections.emptyList();
            }
            List<String> list = new ArrayList<String>();
            String[] temp= str.trim().split(",");
            for(String s:temp){
                list.add(s.trim());
            }
            return list;
        }
        public void addProcessFile(String name){
            processFiles.add(name);
        }
        public List<String> getProcessFiles(){
            return processFiles;
        }
    }
}
