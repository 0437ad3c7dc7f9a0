/*
 * Stores forms with iBATIS statements under the "form." namespace. The model XML is kept
 * Base64-encoded: insertForm and updateFormModel encode it on the caller's form object before
 * writing, and loadForm, loadDefaultForm and loadPrintForm decode it after reading. updateForm
 * writes the model unchanged, and selectForm returns models still encoded.
 */
package com.callaria.dynabiz.bizform.form.dao.ibatis;

import com.callaria.common.util.UUID;
import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.component.pagination.PagedList;
import com.callaria.component.pagination.ibatis.PagedSqlMapClientDaoSupport;
import com.callaria.dynabiz.bizform.form.bean.BizFormVariable;
import com.callaria.dynabiz.bizform.form.bean.DynaForm;
import com.callaria.dynabiz.bizform.form.bean.DynaFormImpl;
import com.callaria.dynabiz.bizform.form.dao.DynaFormDao;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringUtils;

public class IbatisDynaFormDao extends PagedSqlMapClientDaoSupport implements DynaFormDao {

	private static final String FORM_NAMESPACE = "form.";

	public void deleteForm(String id) {
		getSqlMapClientTemplate().delete(FORM_NAMESPACE + "deleteForm", id);
	}

	/**
	 * @see com.callaria.dynabiz.bizform.form.dao.DynaFormDao#insertForm(com.callaria
	 *      .dynabiz.bizform.form.bean.DynaForm)
	 */
	public void insertForm(DynaForm form) {
		// An empty id is replaced with a generated UUID on the caller's form, so the caller can
		// read the new id afterwards.
		if (StringUtils.isEmpty(form.getId()))
			form.setId(UUID.getUUID());
		if (form.getFormModel() != null && form.getFormModel().length() > 0)
			form.setFormModel(encodeModelXml(form.getFormModel()));
		getSqlMapClientTemplate().insert(FORM_NAMESPACE + "inserForm", form);
	}

	public DynaForm loadForm(String id) {
		DynaForm form = (DynaForm) getSqlMapClientTemplate().queryForObject(FORM_NAMESPACE + "loadForm", id);
		if (form != null) {
			form.setFormModel(decodeModelXml(form.getFormModel()));
		}
		return form;
	}

	public DynaForm loadDefaultForm(String bizModuleId) {
		if (StringUtils.isEmpty(bizModuleId))
			return null;
		// The sample form's module id and default flag act as query criteria. Only the first
		// matching row is returned, and null comes back when there is no match or the module id is
		// empty.
		DynaForm f = new DynaFormImpl();
		f.setBizModuleId(bizModuleId);
		f.setDefaultForm(true);
		List list = selectForm(f, null);
		if (list != null && list.size() > 0) {
			f = (DynaForm) list.get(0);
			// Rows from selectForm hold encoded models, so each one is decoded here before it is
			// returned.
			f.setFormModel(decodeModelXml(f.getFormModel()));
			return f;
		}
		return null;
	}

	public DynaForm loadPrintForm(String bizModuleId) {
		if (StringUtils.isEmpty(bizModuleId))
			return null;
		DynaForm f = new DynaFormImpl();
		f.setBizModuleId(bizModuleId);
		f.setPrintForm(true);
		List list = selectForm(f, null);
		if (list != null && list.size() > 0) {
			f = (DynaForm) list.get(0);
			f.setFormModel(decodeModelXml(f.getFormModel()));
			return f;
		}
		return null;
	}

	public PagedList selectForm(DynaForm form, PageInfoWrapper pageInfo) {
		if (pageInfo == null)
			pageInfo = PageInfoWrapper.DEF_NONE_PAGED;
		// A null pageInfo falls back to DEF_NONE_PAGED; only its page size reaches the query.
		return (PagedList) getPagedSqlMapClientTemplate().queryForPaginatedList(FORM_NAMESPACE + "selectForm", form, pageInfo.getPageSize());
	}

	public void updateForm(DynaForm form) {
		getSqlMapClientTemplate().update(FORM_NAMESPACE + "updateForm", form);
	}

	public void updateFormModel(DynaForm form) {
		form.setFormModel(encodeModelXml(form.getFormModel()));
		getSqlMapClientTemplate().update(FORM_NAMESPACE + "updateFormModel", form);
	}

	private static String encodeModelXml(String orig) {
		if (orig == null)
			return null;
		String str = null;
		try {
			// Models shorter than 2000 characters are padded with spaces to 2001 before encoding;
			// for example, a 10-character model becomes 2001 characters. decodeModelXml trims the
			// padding off again.
			if (orig.length() < 2000)
				orig = StringUtils.rightPad(orig, 2001, " ");
			str = new String(Base64.encodeBase64(orig.getBytes("GBK")), "GBK");
		} catch (UnsupportedEncodingException e) {
			// If GBK is unsupported, the exception is printed and null is returned.
			e.printStackTrace();
		}
		return str;
	}

	private static String decodeModelXml(String orig) {
		if (orig == null)
			return null;
		String str = null;
		try {
			str = new String(Base64.decodeBase64(orig.getBytes("GBK")), "GBK");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// trim strips the padding added by encodeModelXml, together with any leading or trailing
		// whitespace of the original model.
		return str.trim();
	}

	public void deleteFormVariable(BizFormVariable formVariable) {
		getSqlMapClientTemplate().delete(FORM_NAMESPACE + "deleteFormVariable", formVariable);
	}

	public void insertFormVariable(BizFormVariable formVariable) {
		getSqlMapClientTemplate().insert(FORM_NAMESPACE + "insertFormVariable", formVariable);
	}

	/**
	 * The variable object serves as the query parameter, so its set fields decide which rows come
	 * back.
	 */
	public List selectFormVariable(BizFormVariable formVariable) {
		return getSqlMapClientTemplate().queryForList(FORM_NAMESPACE + "selectFormVariable", formVariable);
	}
}
