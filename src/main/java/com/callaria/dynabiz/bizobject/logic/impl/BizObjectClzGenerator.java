/*
 * Builds Java class bytes for business classes on demand. registerClzGenerator adds a URL data
 * provider: accept tests a resource path against ptn, and resolve takes the business class id and
 * class path from that match. genClzBody then loads the BizClass through the facade. It turns each
 * field that AbstractBizObject does not already have into a field attribute and returns the bytes
 * from BeanGenerator.create().
 */
package com.callaria.dynabiz.bizobject.logic.impl;

import com.callaria.common.util.ClzUtils;
import com.callaria.common.util.DynamicURLGenerator;
import com.callaria.dynabiz.bizobject.BizClass;
import com.callaria.dynabiz.bizobject.BizField;
import com.callaria.dynabiz.bizobject.entity.AbstractBizObject;
import com.callaria.dynabiz.bizobject.logic.BizObjectFacadeMgr;
import com.callaria.itil.common.beans.generator.BeanGenerator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class BizObjectClzGenerator {
	/**
	 * Matches a class resource path under
	 * com/callaria/dynabiz/bizobject/<module>/entity/<name>.class; group 1 is the slash path without
	 * ".class", group 3 the last path segment.
	 */
	private final static Pattern ptn = Pattern.compile(".*(com/broada/dynabiz/bizobject/([^/]*)/entity/([^/]*))\\.class");

	public static void registerClzGenerator() {
		DynamicURLGenerator.addURLDataProvider(new DynamicURLGenerator.URLDataProvider() {
			// Shared between accept and resolve: resolve reads the groups of the match left by the
			// latest accept call, so it must follow a true accept for the same path.
			Matcher matcher = null;

			public boolean accept(String urlPath) {
				matcher = ptn.matcher(urlPath);
				return matcher.matches();
			}

			// group(1): class resource path, group(3): business class id
			public byte[] resolve(String urlPath) {
				final String bizClzId = matcher.group(3);
				// Group 1 already uses slashes and lacks the .class suffix; replace turns any dots
				// left in it into slashes.
				final String javaClzName = matcher.group(1).replace(".", "/");
				return genClzBody(bizClzId, javaClzName);
			}
		});
	}

	public static byte[] genClzBody(String bizClzId, String javaClzName) {
		final BizClass bizClz = BizObjectFacadeMgr.getInstance().getBizObjectFacade().loadBizClass(bizClzId);
		return genClzBody(bizClz, javaClzName);
	}

	public static byte[] genClzBody(String javaClzName) {
		// Takes the text after the last dot as the class code, e.g. a.b.Bulletin gives Bulletin; a
		// name without dots is used whole, since lastIndexOf returns -1 and the substring starts
		// at 0.
		final String bizClzCode = javaClzName.substring(javaClzName.lastIndexOf(".") + 1);
		final BizClass bizClz = BizObjectFacadeMgr.getInstance().getBizObjectFacade().loadBizClassByCode(bizClzCode);
		return genClzBody(bizClz, javaClzName);
	}

	private static byte[] genClzBody(BizClass bizClz, String javaClzName) {
		final Map parentFields = ClzUtils.getFields(AbstractBizObject.class);
		final List<BeanGenerator.FieldAttr> fas = new ArrayList<BeanGenerator.FieldAttr>();
		for (final Iterator<BizField> i = bizClz.getBizFields().iterator(); i.hasNext();) {
			final BizField f = i.next();
			// Fields whose code matches a field of AbstractBizObject are skipped, so only fields
			// beyond the inherited ones are passed to BeanGenerator.
			if (parentFields.containsKey(f.getCode()))
				continue;
			String javaDataType = null;
			try {
				javaDataType = f.getBizFieldType().getJavaDataType();
			} catch (Exception e) {
				throw new RuntimeException("获取业务对象[code=" + bizClz.getCode() + ",bizModuleId=" + bizClz.getBizModuleId() + ",name=" + bizClz.getName()
						+ "]的Field[code=" + f.getCode() + ",name=" + f.getName() + "]的JavaDataType时发生错误。请检查相关的数据和配置是否正确。", e);
			}
			final Class ftype = ClzUtils.getJavaClass(javaDataType);
			// A data type that ClzUtils cannot map to a class yields null, and the field is then
			// typed Object.
			fas.add(new BeanGenerator.FieldAttr(f.getCode(), (ftype == null) ? Object.class : ftype, 1));
		}
		return new BeanGenerator(AbstractBizObject.class, javaClzName, fas).create();
	}

	public static void main(String[] args) {
		final String s = "/com/callaria/dynabiz/bizobject/bulletin/ab/bulletin.class";
		System.out.println(ptn.matcher(s).matches());
	}
}
