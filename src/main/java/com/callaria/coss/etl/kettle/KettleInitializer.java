package com.callaria.coss.etl.kettle;

import com.callaria.coss.etl.EtlUtil;
import com.callaria.coss.etl.kettle.kitchen.JobScheduler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;
import java.util.Timer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>类名: KettleInitializer.java</p>
 * <p>描述: Kettle初始化工具类，如果系统配置启用数据仓库功能，则会启动一个定时计划执行数据仓库相关的ETL作业</p>
 * <p>类型: JAVA</p>
 */
public class KettleInitializer {

	private static final Logger logger = LoggerFactory.getLogger(KettleInitializer.class);

	private static volatile boolean initialized = false;

	private static KettleInitializer instance = new KettleInitializer();

	private String sourceDbConfFile;

	public static KettleInitializer getInstance() {
		return instance;
	}

	/**
	 * Not synchronized: two concurrent first calls can both pass the initialized check and start
	 * two timers.
	 */
	public void init() {
		if (!EtlUtil.isDWEnabled()) {
			logger.debug("配置了不启用数据仓库功能，不进行初始化操作。");
			return;
		}
		if (initialized) {
			return;
		}
		// 初始化ETL定时调度程序
		long delay = 500;
		try {
			// The start delay is read separately from the period; a non-numeric value keeps 500
			// ms.
			delay = Long.parseLong(EtlUtil.getConfigVal("carrier.etl.kettle.schedule.delay", "500"));
		} catch (final Exception ex) {
			;
		}
		// Timer.schedule uses fixed-delay semantics, so each run starts one period after the
		// previous one was scheduled to start, with lateness carried forward; the default period
		// is one hour. The timer thread is a daemon: it ends with the program.
		new Timer("timer-dw", true).schedule(new JobScheduler(), delay, EtlUtil.getSchedulePeriod());

		initialized = true;
	}

    /**
     * A missing file and a read error are both turned into unchecked exceptions; the stream is
     * always closed, ignoring errors on close.
     */
    public static Properties loadProperties(String propertyFile) {
        FileInputStream fis = null;
        File confFile = new File(propertyFile);
        try {
            fis = new FileInputStream(confFile);
        }
        catch (FileNotFoundException ex) {
            throw new RuntimeException("指定的配置文件\"" + propertyFile + "\"不存在。");
        }
        Properties pro = new Properties();
        try {
            pro.load(fis);
        }
        catch (IOException e) {
            throw new RuntimeException("读取配置文件时出错，文件路径：" + propertyFile, e);
        }
        finally {
            if (fis != null) {
                try {
                    fis.close();
                }
                catch (IOException e) {

                }
            }
        }
        return pro;
    }

	public String getSourceDbConfFile() {
		return sourceDbConfFile;
	}

	public void setSourceDbConfFile(String sourceDbConfFile) {
		this.sourceDbConfFile = sourceDbConfFile;
	}
}
