/*
 * Checks two knowledge base rules directly on the facade as the signed-in administrator: the grade
 * as the rounded mean of the comment scores, and the counts by audit state after each audit. The
 * grade test borrows KnowledgeJobsTest's start and write to get a written knowledge's ticket id.
 * The counts are compared with those read before inserting, so rows already present do not matter.
 */
package com.callaria.itil.kb;

import static org.junit.Assert.assertEquals;

import com.callaria.itil.kb.bean.Knowledge;
import com.callaria.itil.kb.bean.KnowledgeComment;
import com.callaria.itil.kb.bean.impl.KnowledgeBean;
import com.callaria.itil.kb.bean.impl.KnowledgeCommentBean;
import com.callaria.itil.kb.logic.KnowledgeBaseFacade;
import com.callaria.itil.kb.logic.KnowledgeBaseFacadeMgr;
import com.callaria.test.WebApp;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules of the knowledge base: a knowledge's grade is its comments' score sum over their number, rounded; the counts
 * and lists by audit state follow each audit.
 */
public class KnowledgeRulesTest {
	private static KnowledgeBaseFacade kb;

	@BeforeClass
	public static void start() throws Exception {
		WebApp.signIn("admin", "admin");
		kb = KnowledgeBaseFacadeMgr.getInstance().getKnowledgeBaseFacade();
	}

	static String comment(String kbId, int score) {
		KnowledgeComment c = new KnowledgeCommentBean();
		c.setKbId(kbId);
		c.setRemarker("id_admin");
		c.setRemarkerName("系统管理员");
		c.setScore(score);
		// Returns the new comment's id, which deleteComment needs.
		return kb.insertComment(c).getId();
	}

	@Test
	public void theGradeIsTheScoreSumOverTheCommentsRounded() throws Exception {
		// the comments of a written knowledge, which the index proxy on the facade looks up
		KnowledgeJobsTest.start();
		String k = KnowledgeJobsTest.write("评分规则", "", "评分");
		// With no comments the grade is 0.
		assertEquals(0, kb.getKnowledgeGrade(k));
		comment(k, 4);
		String five = comment(k, 5);
		// 4+5 = 9 over 2 comments is 4.5, rounded to 5.
		assertEquals(5, kb.getKnowledgeGrade(k));
		comment(k, 2);
		// 4+5+2 = 11 over 3 is about 3.67, rounded to 4.
		assertEquals(4, kb.getKnowledgeGrade(k));
		kb.deleteComment(five);
		// Without the 5, 4+2 = 6 over 2 is 3.
		assertEquals(3, kb.getKnowledgeGrade(k));
	}

	@Test
	public void anAuditMovesAKnowledgeFromTheSubmittedToThePassedOrBack() {
		long submitted = kb.selectKnowledgeNum("2"), passed = kb.selectKnowledgeNum("3"), back = kb.selectKnowledgeNum("4");
		Knowledge one = new KnowledgeBean(), two = new KnowledgeBean();
		for (Knowledge k : new Knowledge[] { one, two }) {
			k.setTitle("审核规则");
			k.setAuditStatus("2");
			kb.insertKnowledge(k);
		}
		assertEquals(submitted + 2, kb.selectKnowledgeNum("2"));
		one.setAuditStatus("3");
		kb.auditKnowledge(one);
		two.setAuditStatus("4");
		kb.auditKnowledge(two);
		// Both knowledge items left state 2, so its count is back to the count taken before.
		assertEquals(submitted, kb.selectKnowledgeNum("2"));
		assertEquals(passed + 1, kb.selectKnowledgeNum("3"));
		assertEquals(back + 1, kb.selectKnowledgeNum("4"));
		assertEquals(passed + 1, kb.selectAuditKnowledge("3", null).size());
	}
}
