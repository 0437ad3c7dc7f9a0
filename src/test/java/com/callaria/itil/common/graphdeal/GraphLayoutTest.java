/*
 * Checks the graph layout demo in three ways. Main is run as a separate program, and every
 * position it prints must lie within 3..497 on both axes. A 21-node random tree is laid out
 * in-process, and linked pairs must end up nearer on average than unlinked pairs. Finally, a
 * second node with an existing id is refused.
 */
package com.callaria.itil.common.graphdeal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.Collections;

import org.junit.Test;

import com.callaria.test.ProgramRun;

public class GraphLayoutTest {

	@Test
	public void mainPrintsTheSettledPlaceOfEachOfItsNodesInsideTheArea() throws Exception {
		ProgramRun run = ProgramRun.run(new File("."), null, Collections.<String> emptyList(), Main.class);
		// The output is passed as the assertion message, so a failure shows what the program
		// printed.
		assertEquals(run.output, 0, run.exitValue);
		String[] lines = run.output.trim().split("\n");
		// One line per node: 21 nodes.
		assertEquals(run.output, 21, lines.length);
		for (String line : lines) {
			// Drops the first two characters and splits the rest at "*y=", so each line must have
			// the form of a two-character prefix, x, "*y=", then y.
			String[] xy = line.trim().substring(2).split("\\*y=");
			double x = Double.parseDouble(xy[0]), y = Double.parseDouble(xy[1]);
			assertTrue(line, x >= 3 && x <= 497 && y >= 3 && y <= 497);
		}
	}

	@Test
	public void linkedNodesSettleNearerThanUnlinkedOnes() throws Exception {
		Main m = new Main();
		m.addNode();
		// Each new node is linked to one node picked at random among those already there, so 21
		// nodes get 20 edges forming a tree.
		for (int i = 0; i < 20; i++) {
			Node r = m.ges.getRandomNode();
			Node n = m.addNode();
			m.tgLayout.addEdge(r, n, 1);
		}
		// Polls every 10 ms until the layout reports it has finished; there is no time limit.
		m.tgLayout.start();
		while (!m.tgLayout.isFinished())
			Thread.sleep(10);
		m.tgLayout.stop();
		double linked = 0, unlinked = 0;
		int linkedCount = 0, unlinkedCount = 0;
		for (int i = 0; i < m.ges.nodeCount(); i++) {
			for (int j = i + 1; j < m.ges.nodeCount(); j++) {
				Node a = m.ges.nodeAt(i), b = m.ges.nodeAt(j);
				double d = Math.hypot(a.x - b.x, a.y - b.y);
				// With j > i, each unordered pair is visited once, so each of the 20 edges is
				// counted exactly once, as the next assertion expects.
				if (m.tgLayout.findEdge(b, a) != null) {
					linked += d;
					linkedCount++;
				} else {
					unlinked += d;
					unlinkedCount++;
				}
			}
		}
		assertEquals(20, linkedCount);
		assertTrue(linked / linkedCount + " vs " + unlinked / unlinkedCount,
				linked / linkedCount < unlinked / unlinkedCount);
	}

	@Test
	public void aSecondNodeOfTheSameIdIsRefused() throws Exception {
		Main m = new Main();
		m.addNode("a", null);
		try {
			m.addNode("a", "again");
			fail();
		} catch (TGException e) {
			// The refused node leaves the count at 1.
			assertEquals(1, m.ges.nodeCount());
		}
	}
}
