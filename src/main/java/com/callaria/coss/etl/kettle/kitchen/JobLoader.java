/*
 * Reads the job index XML once and caches the definitions in a static list, which JobScheduler
 * runs in file order. If the file is missing or unparsable, or has no <kjb> children, the cache
 * stays null. This call then returns an empty list, and the next call tries again.
 */
package com.callaria.coss.etl.kettle.kitchen;

import com.callaria.coss.etl.EtlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JobLoader {
    private static final Logger logger = LoggerFactory.getLogger(JobLoader.class);
    private static List<JobDefinition> jobList;

    public static List<JobDefinition> loadJobs() {
        load();
        return jobList != null ? jobList : new ArrayList<JobDefinition>(0);
    }

    /**
     * 装载调度任务
     */
    @SuppressWarnings("unchecked")
    private static void load() {
        // A loaded list is kept for the JVM's life and index edits are not re-read, even when the
        // list is empty because every entry failed to parse.
        if (jobList != null)
            return;

        String jobFile = EtlUtil.getEtlJobIndexFile();
        logger.debug("从文件[{}]解析kjb任务信息。", jobFile);
        File file = new File(jobFile);
        if (!file.exists()) {
            logger.error("找不到ETL调度任务定义文件[{}]。", jobFile);
            return;
        }

        // 解析作业定义文件
        SAXReader reader = new SAXReader();
        Document domcument = null;
        try {
            domcument = reader.read(file);
        }
        catch (DocumentException e) {
            logger.error("解析ETL调度任务定义文件[{}]失败。", new String[] { jobFile }, e);
            return;
        }

        Element root = domcument.getRootElement();
        List<Element> kjbs = root.elements("kjb");
        if (kjbs == null || kjbs.isEmpty()) {
            logger.error("解析ETL调度任务定义文件[{}]失败，没有找到<kjb>节点。", new String[] { jobFile });
            return;
        }

        List<JobDefinition> jobs = new ArrayList<JobDefinition>();
        // A path lacking ".kjb" makes the JobDefinition constructor throw
        // IllegalArgumentException, which escapes loadJobs and leaves the cache unset.
        for (Iterator<Element> it = kjbs.iterator(); it.hasNext();) {
            JobDefinition jd = parse(it.next());
            if (jd != null)
                jobs.add(jd);
        }

        jobList = jobs;
    }

    /**
     * 解析&lt;kjb&gt;节点
     * 
     * @param kjbEl XML DOM对象
     * @return 作业定义，如果参数节点信息不完整，返回<code>null</code>
     */
    private static JobDefinition parse(Element kjbEl) {
        String seq = kjbEl.attributeValue("seq");
        String path = kjbEl.attributeValue("path");
        String name = kjbEl.attributeValue("name");
        String descr = kjbEl.attributeValue("descr");
        // name is optional: <kjb seq="1" path="\fact\a.kjb" descr="x"/> takes the name "a" from
        // the path. A missing seq, path or descr drops only that entry.
        if (seq == null || path == null || descr == null) {
            logger.warn("节点信息不完整：[{}]，将被忽略。", kjbEl.asXML());
            return null;
        }

        return (name != null) ? new JobDefinition(seq, name, path, descr) : new JobDefinition(seq, path, descr);
    }
}
