/*
 * Timer task that, on each run while the data-warehouse switch is on, fetches alert-to-domain data
 * over RMI and saves it as an XML input file under the dw directory. It then runs every loaded
 * kitchen job one after another. Each job blocks until its child exits, and a two-second pause
 * follows every job.
 */
package com.callaria.coss.etl.kettle.kitchen;

import com.callaria.carrier.alertmgr.service.AlertMgrService;
import com.callaria.coss.etl.EtlUtil;
import com.callaria.coss.etl.SaveInfoToXMLUtil;
import com.callaria.common.util.SystemProperties;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.remoting.rmi.RmiProxyFactoryBean;

public class JobScheduler extends TimerTask {
    private static final Logger logger = LoggerFactory.getLogger(JobScheduler.class);
    /**
     * Cached RMI proxy shared by all runs. It stays null until a proxy is built, so later runs
     * retry.
     */
    private static AlertMgrService alertMgrService;

    public JobScheduler() {
        if(!EtlUtil.isDWEnabled()){
            logger.info("根据配置，不启用数据仓库功能，不进行数据抽取调度。");
            return;
        }
    }

    @Override
    public void run() {
        if(!EtlUtil.isDWEnabled())
            return;

        logger.debug("开始告警域信息数据抽取操作...");
        logger.debug("调用告警接口获取告警和域关系：");

        alertMgrService = getAlertMgrService();
        // Without a proxy the run ends here, so no jobs run until one can be built.
        if (alertMgrService == null) {
            logger.debug("调用接口失败：获取接口实例alertMgrService为空，请确认itsm服务正常启动");
            return;
        }
        // This remote call is outside any try, so an exception from it leaves run. java.util.Timer
        // then stops its thread, and no later runs happen.
        String alertDomainInfo = alertMgrService.getAlertDomainInfo();
        logger.debug("获取告警和域关系：" + alertDomainInfo);
        try {
            if (alertDomainInfo != null)
                SaveInfoToXMLUtil.string2XmlFile(alertDomainInfo, EtlUtil.getEtlDwDir() + "/dim/input/dim_alert_domain_obj.xml");
        }
        catch (Exception e1) {
            e1.printStackTrace();
            logger.debug("保存告警域信息" + EtlUtil.getEtlDwDir() + "/dim/input/dim_alert_domain_obj.xml文件失败：" + e1.getMessage());
        }
        // Logged even when the info was null or saving failed.
        logger.debug("保存告警域信息" + EtlUtil.getEtlDwDir() + "/dim/input/dim_alert_domain_obj.xml文件完毕。");

        logger.debug("开始执行ktr数据抽取操作...");

        // 执行调度任务
        List<JobDefinition> jobs = JobLoader.loadJobs();
        JobExecutor executor = new JobExecutor();
        for (JobDefinition job : jobs) {
            Process process = null;
            try {
                process = executor.execute(job);
            }
            catch (Exception e) {
                logger.error("[数据仓库] 执行数据抽取任务时发生错误，kjb文件={}", job.getPath());
            }
            finally {
                // After a normal exit this does nothing more; it matters when waitFor was
                // interrupted and the child still runs.
                if (process != null)
                    process.destroy();
            }
			logger.debug("睡眠2秒，等待数据库回收数据库连接");
			try {
				java.lang.Thread.sleep(2000);
			}catch (InterruptedException e) {
			}
        }

        logger.debug("结束数据抽取操作");
    }

    private static AlertMgrService getAlertMgrService() {
        if (alertMgrService == null) {
            try {
                String serviceUrl = SystemProperties.getString("arbiter.remote.rmi.serverUrl") + "/AlertMgrService";
                RmiProxyFactoryBean rmiProxyFactoryBean = new RmiProxyFactoryBean();
                rmiProxyFactoryBean.setServiceInterface(AlertMgrService.class);
                rmiProxyFactoryBean.setServiceUrl(serviceUrl);
                // Lookup is deferred to the first call, and the stub is looked up again after a
                // connect failure, so a restarted server is picked up.
                rmiProxyFactoryBean.setLookupStubOnStartup(false);
                rmiProxyFactoryBean.setRefreshStubOnConnectFailure(true);
                rmiProxyFactoryBean.afterPropertiesSet();
                alertMgrService = (AlertMgrService) rmiProxyFactoryBean.getObject();
            }
            catch (Exception e) {
                logger.error("连接arbiter出错", e);
            }
        }
        return alertMgrService;
    }

	public static void main(String[] args) {
        // The etl home is -Dcarrier.etl.home, else <user.dir>/etl (EtlUtil); the launcher's output
        // is read as GBK unless -Dcarrier.etl.encoding names another.
        if (System.getProperty("carrier.etl.encoding") == null)
            System.setProperty("carrier.etl.encoding", "GBK");
		// A non-daemon timer thread keeps the JVM alive after main returns. The first run comes
		// after 100 ms, then each one a period after the previous run started, and runs never
		// overlap.
		Timer timer = new Timer("timer-dw");
		timer.schedule(new JobScheduler(), 100, EtlUtil.getSchedulePeriod());
	}

}
