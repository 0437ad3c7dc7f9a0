package org.pentaho.di.kitchen;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.pentaho.di.core.logging.LogChannel;

/**
 * Stand-in for Kettle's Kitchen, the command-line runner of a job file (.kjb). Arguments come in
 * pairs: /file (or -file) the job file, /job the job's name, /level Error, Basic or Debug. It
 * reads the job's entries and hops and walks them from START along the enabled hops, logging each
 * entry it reaches; the entries' work (transformations, SQL, ...) belongs to the ETL engine, which
 * the stand-in doesn't hold, and is not done. Exits with 0, or 1 when the job file can't be read
 * or has no START entry.
 */
public class Kitchen {
    public static void main(String[] args) throws Exception {
        Map<String, String> options = new HashMap<String, String>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].startsWith("/") || args[i].startsWith("-"))
                options.put(args[i].substring(1).toLowerCase(), args[i + 1]);
        }
        LogChannel.setLevel(options.get("level"));
        LogChannel log = new LogChannel("Kitchen");
        log.logBasic("Start of run.");
        int result = runJob(options.get("file"), options.get("job"), log);
        log.logBasic("Finished!");
        System.exit(result);
    }

    private static int runJob(String fileName, String jobName, LogChannel log) {
        if (fileName == null) {
            log.logError("No job file given (/file)");
            return 1;
        }
        File file = new File(fileName);
        // A job file that can't be loaded exits 1 here; Kitchen exits 7.
        if (!file.exists()) {
            log.logError("Could not load the job file [" + file.getAbsolutePath() + "]: it doesn't exist");
            return 1;
        }
        Document doc;
        try {
            doc = new SAXReader().read(file);
        } catch (Exception e) {
            log.logError("Could not load the job file [" + file.getAbsolutePath() + "]: " + e);
            return 1;
        }
        Element job = doc.getRootElement();
        LogChannel jobLog = new LogChannel(jobName != null ? jobName : job.elementTextTrim("name"));
        Map<String, String> types = new LinkedHashMap<String, String>();
        Element entries = job.element("entries");
        if (entries != null) {
            for (Object o : entries.elements("entry")) {
                Element entry = (Element) o;
                types.put(entry.elementTextTrim("name"), entry.elementTextTrim("type"));
            }
        }
        if (!types.containsKey("START")) {
            jobLog.logError("The job has no START entry");
            return 1;
        }
        Map<String, List<String>> next = new HashMap<String, List<String>>();
        Element hops = job.element("hops");
        if (hops != null) {
            for (Object o : hops.elements("hop")) {
                Element hop = (Element) o;
                if ("N".equalsIgnoreCase(hop.elementTextTrim("enabled")))
                    continue;
                String from = hop.elementTextTrim("from");
                if (!next.containsKey(from))
                    next.put(from, new ArrayList<String>());
                next.get(from).add(hop.elementTextTrim("to"));
            }
        }
        jobLog.logBasic("Start of job execution");
        List<String> reached = new ArrayList<String>();
        reached.add("START");
        // Every enabled hop is followed whatever its condition, where Kitchen takes a hop by the
        // result of the entry it leaves.
        for (int i = 0; i < reached.size(); i++) {
            String name = reached.get(i);
            jobLog.logBasic("Job entry [" + name + "] (" + types.get(name) + ")");
            List<String> targets = next.get(name);
            if (targets == null)
                continue;
            for (String target : targets) {
                if (types.containsKey(target) && !reached.contains(target))
                    reached.add(target);
            }
        }
        jobLog.logBasic("Job finished: " + reached.size() + " of " + types.size() + " entries reached");
        return 0;
    }
}
