/*
 * Runs a version plug-in in a temporary install root as a program of its own and checks what it
 * prints: versions from conf/system.properties, defaults where settings or the file are missing,
 * and whether a server listens on the configured app port. A last test runs PatchInfoMgr in a web
 * app folder and checks the patch list it prints.
 */
package com.callaria.upgrade.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;

import com.callaria.itil.common.patchinfo.PatchInfoMgr;
import com.callaria.test.ProgramRun;

public class UpgradeHooksTest {

	/** the upgrade program's side: it loads the plug-in by its class name, in the install root */
	public static void main(String[] args) throws Exception {
		// args[0] is the plug-in's class name as plugIn passes it; newInstance needs its
		// no-argument constructor to be accessible.
		SysVerPlugIn plugIn = (SysVerPlugIn) Class.forName(args[0]).newInstance();
		System.out.println("db=" + plugIn.getCurDbVer() + " product=" + plugIn.getCurProductVer() + " sys="
				+ plugIn.getCurSysVer() + " stopped=" + plugIn.isProgramStoped() + " chkOnUninstall="
				+ plugIn.isChkVerWhenOnUninstall());
	}

	private static File installRoot(String systemProperties) throws Exception {
		File root = Files.createTempDirectory("coss").toFile();
		new File(root, "conf").mkdirs();
		// ISO-8859-1 on both the read and this write keeps the shipped file's bytes unchanged.
		Files.write(new File(root, "conf/system.properties").toPath(), systemProperties.getBytes("ISO-8859-1"));
		return root;
	}

	private static String plugIn(File root) throws Exception {
		ProgramRun run = ProgramRun.run(root, null, Collections.<String> emptyList(), UpgradeHooksTest.class,
				"com.callaria.upgrade.plugin.impl.Coss3SysVerPlugin");
		// The run's output is the failure message, so a failed run shows what it printed.
		assertEquals(run.output, 0, run.exitValue);
		return run.output;
	}

	@Test
	public void thePlugInReadsTheVersionsOfTheInstallRootAndSeesWhetherTheServerRuns() throws Exception {
		String shipped = new String(Files.readAllBytes(new File("target/coss/conf/system.properties").toPath()),
				"ISO-8859-1");
		// A socket held open on a free port stands for the running server. The root's
		// system.app.port points at it, so the plug-in reports stopped=false while the socket is
		// open and stopped=true after it closes.
		ServerSocket server = new ServerSocket(0);
		File root = installRoot(shipped.replace("system.app.port=9113", "system.app.port=" + server.getLocalPort()));
		try {
			// Each plugIn(root) here is a separate run: one for the failure message, one for the
			// check.
			assertTrue(plugIn(root), plugIn(root).contains(
					"db=3.0.1 product=Broadview_COSS_V6.0.R2 sys=Broadview_COSS_V6.0.R2 stopped=false chkOnUninstall=false"));
		} finally {
			server.close();
		}
		assertTrue(plugIn(root), plugIn(root).contains("stopped=true"));
	}

	@Test
	public void theBuildLosesItsDashesAndSlashesAndMissingSettingsTakeTheDefaults() throws Exception {
		File root = installRoot("system.version.number=6.1\nsystem.version.build=2012-09/17\nsystem.version=6.1.R1\n"
				+ "system.app.version.prefix=COSS\n");
		// The build 2012-09/17 loses its dash and slash, giving db 6.1.20120917; the product is
		// the prefix, _V and the version, COSS_V6.1.R1.
		assertTrue(plugIn(root), plugIn(root).contains("db=6.1.20120917 product=COSS_V6.1.R1"));
		// A root with no conf folder at all: the plug-in prints that it found no
		// conf/system.properties, gives no database version and falls back to the default product.
		String none = plugIn(Files.createTempDirectory("coss").toFile());
		assertTrue(none, none.contains("未找到系统版本配置文件conf/system.properties"));
		assertTrue(none, none.contains("db=null product=Broadview_COSS_V6.0.R2"));
	}

	@Test
	public void patchInfoPrintsThePatchesRecordedTwoFoldersAboveTheWorkingFolder() throws Exception {
		File root = Files.createTempDirectory("coss").toFile();
		File webapp = new File(root, "webapps/itsm");
		webapp.mkdirs();
		new File(root, "upgrade/data").mkdirs();
		Files.write(new File(root, "upgrade/data/UpgradeData.xml").toPath(),
				("<upgradeData><pkginfo pkgName=\"COSS_V6.0.R2_P1\" setupDate=\"2012-10-08\"/>"
						+ "<pkginfo pkgName=\"COSS_V6.0.R2_P2\" setupDate=\"2012-11-20\"/></upgradeData>").getBytes("UTF-8"));
		// The working folder is webapps/itsm, two levels below the root that holds
		// upgrade/data/UpgradeData.xml. Each pkginfo prints as its pkgName, two underscores and
		// its setupDate, one per line.
		ProgramRun run = ProgramRun.run(webapp, null, Collections.<String> emptyList(), PatchInfoMgr.class);
		assertEquals(run.output, "COSS_V6.0.R2_P1__2012-10-08\nCOSS_V6.0.R2_P2__2012-11-20\n", run.output);
	}
}
