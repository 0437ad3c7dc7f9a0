/*
 * Checks that a button built by UIController.getTransitionMap keeps its own AssignInfo after a
 * later call passes a different one. The test writes a one-entry uimap under a temporary root,
 * points itil.root at it and drops the cached controller so the file is read. It then restores the
 * property and drops the cache again.
 */
package com.callaria.itil.ticket.view.uicontrol;

import static org.junit.Assert.assertSame;

import com.callaria.itil.ticket.bean.AssignInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

/**
 * The transition buttons of a process whose uimap file (WEB-INF/resources/uimap) defines them.
 */
public class UIControllerTest {
	/**
	 * Nulls the static instance field by reflection so the next UIController call reloads the
	 * uimap from the current itil.root.
	 */
	static void reread() throws Exception {
		Field instance = UIController.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/**
	 * One transition, go at state s1 of ui_p, matching the tr.icon.s1.go entry written below; the
	 * one-element arrays give its other attributes.
	 */
	static UIMap button(AssignInfo assignInfo) {
		return UIController.getTransitionMap("ui_p", "s1", new String[] { "t1" }, new String[] { "go" }, new boolean[1],
				new String[1], new String[1], new String[1], new String[1], new boolean[1], assignInfo, null).get(0);
	}

	@Test
	public void aButtonHandedToOneRequestKeepsItsAssignInfoWhenTheNextIsServed() throws Exception {
		File root = Files.createTempDirectory("uimap").toFile();
		FileUtils.writeStringToFile(new File(root, "WEB-INF/resources/uimap/ui.uimap"), "processName=ui_p\ntr.icon.s1.go=go.gif\n", "UTF-8");
		String itilRoot = System.getProperty("itil.root");
		System.setProperty("itil.root", root.getPath() + "/");
		try {
			reread();
			AssignInfo first = new AssignInfo();
			UIMap shown = button(first);
			button(new AssignInfo());
			assertSame(first, shown.getAssignInfo());
		} finally {
			if (itilRoot == null)
				System.clearProperty("itil.root");
			else
				System.setProperty("itil.root", itilRoot);
			// Dropped again after restoring, so later tests don't keep a controller built from the
			// deleted directory.
			reread();
			FileUtils.deleteDirectory(root);
		}
	}
}
