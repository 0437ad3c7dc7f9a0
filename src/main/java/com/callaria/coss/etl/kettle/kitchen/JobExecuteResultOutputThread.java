/*
 * Runs beside a kitchen child process and drains its merged output until the process closes it. It
 * passes the start message and every line to a writer and logs the first exception line found.
 * Reading here keeps the child from blocking on a full pipe while JobExecutor waits on it.
 */
package com.callaria.coss.etl.kettle.kitchen;

import com.callaria.coss.etl.EtlUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 该线程异步获取作业执行的输出结果，作为输出日志。
 * 
 */
public class JobExecuteResultOutputThread extends Thread {
    private static final Logger logger = LoggerFactory.getLogger(JobExecuteResultOutputThread.class);

    private Process process;

    private JobDefinition job;

    private JobEexcuteResultWriter writer = new LogBasedJobExecResultWriter();

    JobExecuteResultOutputThread(Process process, JobDefinition job) {
        this.process = process;
        this.job = job;
        super.setName("etl-kitchen");
    }

    @Override
    public void run() {
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), Charset.forName(EtlUtil.getSystemEncoding())));
        logger.info(String.format("开始调度任务，任务定义文件: [%s]", job.getPath()));
        writer.writeLine(String.format("开始调度任务，任务定义文件: [%s]", job.getPath()));
        String line;
        String sqlMessage = null;
        String otherMessage = null;
        try {
            while ((line = reader.readLine()) != null) {
                writer.write(line);
                if (sqlMessage == null && line.contains("SQLException"))
                    sqlMessage = line;
                // A line holding "SQLException" also matches here, so both are set; the warning
                // below prefers the SQL line.
                if (otherMessage == null && line.contains("Exception"))
                    otherMessage = line;
            }
            if (sqlMessage != null)
                logger.warn("执行调度任务时，发现任务输出结果中存在异常：" + sqlMessage);
            else if (otherMessage != null)
                logger.warn("执行调度任务时，发现任务输出结果中存在异常：" + otherMessage);
        }
        catch (Exception e) {
            // A read failure ends the thread with only a warning, and the child process is left to
            // JobExecutor.
            logger.warn(String.format("执行调度任务失败[%s]。错误：%s", job.getPath(), e));
            logger.debug("堆栈：", e);
        }
    }

    /**
     * 设置输出对象，以参数<code>writer</code>的值为替换系统之前设置的默认对象。如果不设置输出对象，则系统使用
     * {@link LogBasedJobExecResultWriter}对象作为输出对象。
     * 
     * @param writer 输出对象
     */
    public void setWriter(JobEexcuteResultWriter writer) {
        // Takes effect only for output written after the call, so set it before start().
        this.writer = writer;
    }
}
