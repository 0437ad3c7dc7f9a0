package com.callaria._abc_;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stands in for the licence checker (com.callaria._abc_.A of the product's licence library, which
 * is not to be had). It always refuses: there is no licence, so no module is licensed (CM is
 * false for every module), no session and no user is allowed (AB and AC are 0), it is no trial and
 * it names no licensee or dates. PMS lists the product modules the program knows, so that the
 * program constrains every one of them. Nothing configures it otherwise.
 */
public final class A {
	private static final List<PM> MODULES;

	static {
		List<PM> modules = new ArrayList<PM>();
		modules.add(new PM("Service Desk", "服务台"));
		modules.add(new PM("Self Service Desk", "自助服务台"));
		modules.add(new PM("Incident Management", "事件管理"));
		modules.add(new PM("Problem Management", "问题管理"));
		modules.add(new PM("Change Management", "变更管理"));
		modules.add(new PM("Job Management", "作业管理"));
		modules.add(new PM("Knowledge Management", "知识管理"));
		modules.add(new PM("ITSM BPM", "业务流程管理"));
		modules.add(new PM("Live Platform", "实时视图"));
		modules.add(new PM("Performance Management", "绩效管理"));
		modules.add(new PM("Report Management", "报表管理"));
		modules.add(new PM("OCC System", "运营指挥中心"));
		modules.add(new PM("Domain Management", "管理域"));
		MODULES = Collections.unmodifiableList(modules);
	}

	private A() {
	}

	/** whether a module is licensed: never */
	public static boolean CM(String module) {
		return false;
	}

	/** the product modules */
	public static List<PM> PMS() {
		return MODULES;
	}

	/** sessions allowed at once (-1 is unlimited): none */
	public static int AB() {
		return 0;
	}

	/** user accounts allowed (-1 is unlimited): none */
	public static int AC() {
		return 0;
	}

	/** whether the licence is a trial: there is no licence */
	public static boolean T() {
		return false;
	}

	/** days left: none */
	public static int SD() {
		return 0;
	}

	/** the licensee: none */
	public static String LE() {
		return "";
	}

	/** the trial start: none */
	public static String TS() {
		return "";
	}

	/** the activation time: none */
	public static String AT() {
		return "";
	}

	/** the expiry date: none */
	public static String ED() {
		return "";
	}

	/** the machine code the licence is bound to: none */
	public static String VM() {
		return "";
	}
}
