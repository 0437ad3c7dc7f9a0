/*
 * Command-line tool that rebuilds search indexes for the configuration item, knowledge base and
 * ticket areas through an AisIndexService. After a file-lock check turns away a second instance,
 * it reads one line naming an area, configures log4j, fetches the service and runs the matching
 * rebuild, or all three when the line is blank. Each rebuild counts its records first and skips
 * the area when the count is below 1. Every path ends in System.exit after a pause: 0 on success,
 * -1 on a lock conflict, bad input, missing service or rebuild failure.
 */
package com.callaria.coss.ais;

import com.callaria.common.util.ProcessExistsChecker;
import com.callaria.coss.ais.coredb.ReCoreDBindexDataProviderImpl;
import com.callaria.coss.ais.kb.ReKbIndexDataProviderImpl;
import com.callaria.coss.ais.logic.AisServiceManager;
import com.callaria.coss.ais.logic.AisServiceUtil;
import com.callaria.coss.ais.ticket.ReTicketIndexDataProviderImpl;
import com.callaria.module.ais.service.AisIndexService;
import com.callaria.utils.StringUtil;

import java.util.Scanner;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.PropertyConfigurator;

/**
 * 重建索引类
 */
public class RebuildIndex {
	private static final Log logger = LogFactory.getLog(RebuildIndex.class);

	public static void main(String[] args) {
		String tempdir = System.getProperty("reindex.mutex.tempdir");
		String processId = System.getProperty("reindex.mutex.processId",
				"carrier-reindex");
		ProcessExistsChecker.CheckResult checkResult = ProcessExistsChecker
				.checkByFileLock(tempdir, processId);
		// 具有互斥进程信息，说明已经启动过一次进程，输出提示后退出。
		if (checkResult.isMutexProcessExists()) {
			System.err.println("启动重建索引进程失败，已经有一个重建索引进程处于运行中！");
			System.err.println("运行中的重建索引进程信息如下所示：\n"
					+ checkResult.getMutexProcessContextInfo());
			try {
				Thread.sleep(1000 * 10);
			} catch (Exception e) {
			}
			System.exit(-1);
		}

		System.out.println("请输入索引需要重建的业务项名称（知识库、配置项、工单，按Enter键提交，未输入默认全部重建）：");
		Scanner scanner = new Scanner(System.in);
		// Reads exactly one line; a closed standard input with no line makes nextLine throw
		// NoSuchElementException before logging is configured.
		String con = scanner.nextLine();
		// Comparison is exact: blank input means rebuild everything, while text with extra spaces,
		// such as " 工单", fails all three equals tests and the process exits with -1 after 5
		// seconds.
		if (!StringUtil.isNullOrBlank(con) && !"配置项".equals(con)
				&& !"知识库".equals(con) && !"工单".equals(con)) {
			System.err.println("请输入准确的业务项名称！");
			try {
				Thread.sleep(1000 * 5);
			} catch (Exception e) {
			}
			System.exit(-1);
		}
		// 配置log4j
		BasicConfigurator.configure();
		String path = System.getProperty("ais.log.config");
		// Logging is set up only after the prompt, so all earlier output goes straight to
		// System.out and System.err; the file named by ais.log.config is applied on top of the
		// basic console setup.
		PropertyConfigurator.configure(path);
		AisIndexService aisIndexService = AisServiceManager.getInstance()
				.getAisIndexService();
		if (aisIndexService == null) {
			try {
				Thread.sleep(1000 * 10);
			} catch (InterruptedException e) {
			}
			System.exit(-1);
		}
		try {
			// 如果输入的参数为空，将全部数据重建索引一遍
			if ("配置项".equalsIgnoreCase(con)) {
				reindexCoreDB(aisIndexService);
			} else if ("知识库".equalsIgnoreCase(con)) {
				reindexKb(aisIndexService);
			} else if ("工单".equalsIgnoreCase(con)) {
				reindexTicket(aisIndexService);
			} else {
				// Blank input lands here and runs all three rebuilds in this order; an exception
				// in one skips the remaining ones.
				reindexCoreDB(aisIndexService);
				reindexKb(aisIndexService);
				reindexTicket(aisIndexService);
			}

		} catch (Exception ex) {
			logger.error(String.format("重建索引失败，将终止进程。错误：\n%s", ex));
			try {
				Thread.sleep(1000 * 10);
			} catch (InterruptedException e) {
			}
			// System.exit does not return, so the finally block never runs on this path and -1
			// stands; only a normal finish reaches its exit code 0.
			System.exit(-1);
		} finally {
			try {
				Thread.sleep(1000 * 10);
			} catch (InterruptedException e) {
			}
			System.exit(0);
		}
	}

	/**
	 * 记录无需重建相关索引的信息
	 * 
	 * @param name
	 *            索引名称
	 */
	private static void log(String name) {
		String info = name + "对象个数为0，无需重建索引";
		logger.info(info);
	}

	/**
	 * 重建配置项索引
	 * 
	 * @throws Exception
	 */
	private static void reindexCoreDB(AisIndexService aisIndexService)
			throws Exception {
		logger.info("配置项索引重建：");
		long coreDBCount = AisServiceUtil.getCmdbObjectSize("Object");
		if (coreDBCount < 1) {// 配置项中无数据，不需要重建
			log("配置项");
			return;
		}
		aisIndexService.reindex("配置项", null, new ReCoreDBindexDataProviderImpl());
	}

	/**
	 * 重建知识库索引
	 * 
	 * @throws Exception
	 */
	private static void reindexKb(AisIndexService aisIndexService)
			throws Exception {
		logger.info("知识库索引重建：");
		long kbCount = AisServiceUtil.getKbObjectSize();
		if (kbCount < 1) {// 知识库中无数据，不需要重建
			log("知识库");
			return;
		}
		aisIndexService.reindex("知识库", null, new ReKbIndexDataProviderImpl());
	}

	/**
	 * 重建工单索引
	 * 
	 * @throws Exception
	 */
	private static void reindexTicket(AisIndexService aisIndexService)
			throws Exception {
		logger.info("工单索引重建：");
		// The ticket count is the size of the collection that getTicketObjectSize(null) returns,
		// rather than a numeric count as for the other two areas.
		long ticketCount = AisServiceUtil.getTicketObjectSize(null).size();
		if (ticketCount < 1) {// 工单中无数据，不需要重建
			log("工单");
			return;
		}
		aisIndexService.reindex("工单", null,
				new ReTicketIndexDataProviderImpl());
	}

}
