/*
 * Runs one job as a child of dw-kitchen.exe in the ETL bin directory, passing job file, job name
 * and log level as options. It merges stderr into stdout, starts a drain thread, closes the
 * child's stdin, then blocks until the child exits.
 */
package com.callaria.coss.etl.kettle.kitchen;

import com.callaria.coss.etl.EtlUtil;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 负责执行Kitchen调度任务
 * 
 */
public class JobExecutor {
    private static final Logger logger = LoggerFactory.getLogger(JobExecutor.class);

    /**
     * 执行一个kettle调度任务
     * 
     * @param job 调度任务定义
     */
    public Process execute(JobDefinition job) {
        // 组织命令行参数，包括kitchen程序本身
        List<String> commandLine = new ArrayList<String>();
        commandLine.add(EtlUtil.getEtlBinDir() + "/dw-kitchen.exe");
        commandLine.add("/file");
        // The dw directory is joined directly with the job path, so the path needs its own leading
        // separator, e.g. "\fact\a.kjb".
        commandLine.add(EtlUtil.getEtlDwDir() + job.getPath());
        commandLine.add("/job");
        commandLine.add(job.getName());
        commandLine.add("/level");
        // Debug logging gives Debug. Otherwise any logger with error enabled gives Error, and
        // Basic is used only when error logging is off.
        if (logger.isDebugEnabled())
            commandLine.add("Debug");
        else if (logger.isErrorEnabled())
            commandLine.add("Error");
        else
            commandLine.add("Basic");

        logger.debug("ETL开始执行命令行：{}", commandLine);
        // 设置执行环境
        Process process = null;
        try {
            // 执行pdi程序
            ProcessBuilder pb = new ProcessBuilder(commandLine);

            // kitchen的输出从返回的process.getInputStream()中获取
            pb.redirectErrorStream(true);

            // 工作目录为ETL的bin目录
            pb.directory(new File(EtlUtil.getEtlBinDir()));

            // 设置kitchen所需的环境变量
            setEnvp(pb.environment());

            process = pb.start();
            // The drain thread starts before waitFor and is not joined, so it may still be logging
            // when this returns.
            new JobExecuteResultOutputThread(process, job).start();

            PrintStream print = new PrintStream(process.getOutputStream());
            print.flush();
            print.close();
        }
        catch (IOException e) {
            logger.debug("子进程执行io异常", e);
            logger.warn("子进程执行io异常：" + e.getMessage());
            // Null means the child never started, and JobScheduler checks for it.
            return null;
        }

        logger.debug("等待ETL子进程执行完毕");

        // 等待子进程执行结束
        try {
            process.waitFor();
        }
        catch (InterruptedException e) {
            // After an interrupt the child may still be running when the process is returned;
            // JobScheduler then destroys it.
            logger.debug("等待子进程结束时被打断。");
        }

        logger.debug("ETL执行命令完成");
        return process;
    }

    /**
     * 设置ETL子进程的环境变量
     * 
     * @param environment 子进程的环境变量
     */
    private void setEnvp(Map<String, String> environment) {
        if (environment == null)
            return;

        // 清空从父进程继承的环境变量
        environment.clear();

        // 为ETL进程设置下面的环境变量
        environment.put("ETL_HOME", EtlUtil.getEtlHome());
        // The child sees only these two variables. SystemRoot comes from the system.root property,
        // else c:\windows.
        environment.put("SystemRoot", System.getProperty("system.root", "c:\\windows"));

        if (logger.isDebugEnabled()) {
            logger.debug("执行PDI进程环境变量为：");
            int i = 1;
            for (Map.Entry<String, String> entry : environment.entrySet())
                logger.debug(String.format("%d: %s=%s", i++, entry.getKey(), entry.getValue()));
        }
    }
}
