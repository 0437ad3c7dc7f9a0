/*
 * Loads comparator definitions from bizComparator.xml into a static map keyed by id when the class
 * loads, each with one SQL template per database type. compare4SQL takes the template for a
 * database type and fills $col$ with the condition item's field and $value$ or $value_end$ with
 * SQL-form values. BETWEEN splits its template on the AND join string so that either bound may be
 * left out. Other comparators turn a quoted value containing '+' into a parenthesised OR group
 * with one template copy per piece.
 */
package com.callaria.dynabiz.bizsearcher.comparator;

import com.callaria.dynabiz.bizsearcher.entity.SearchCondition;
import com.callaria.dynabiz.bizsearcher.entity.SearchConditionItem;
import com.callaria.itil.common.ApplicationInformUncheckedException;
import com.callaria.itil.dynamodel.logic.DynaModelContext;
import com.callaria.utils.TextUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * 业务搜索器的比较符
 */
public class BizComparator {
	
	/**
	 * 值分隔符，用来分隔选了多个值的情况
	 */
	public static final String VALUE_SPLIT_STR ="+";
	
	/**
	 * 日志记录器
	 */
	private static Log logger = LogFactory.getLog(BizComparator.class);
	
	/**
	 * 存放比较符实例的map
	 */
	private static Map<String, BizComparator> map;

	/**
	 * 比较符编码ID
	 */
	private String id;
	
	/**
	 * 比较符名称
	 */
	private String name;
	
	/**
	 * 每种数据库对应的表达式
	 */
	private Map<String, String> sqlMap;
	
	/**
	 * Id that compare4SQL checks to choose the two-bound path.
	 */
	public static final String COMPARATOR_BETWEEN = "BETWEEN";
	
	/**
	 * 已是SQL形式的值：数字，及字段类型给出的（sqlValFormat：加引号的文本、to_date(...)）
	 */
	private static final Pattern SQL_FORM = Pattern.compile("-?\\d+(?:\\.\\d+)?|'(?:[^']|'')*'|to_date\\('(?:[^']|'')*','[^']*'\\)");
	
	static{
		try{
			// Load failures are logged and not rethrown, so the class still loads, and
			// getComparator returns null for any id that was not loaded.
			init();
		}
		catch(Exception e){
			logger.fatal("", e);
		}
	}
	
	@SuppressWarnings("unchecked")
	private static void init() throws Exception{
		map = new HashMap<String, BizComparator>();
		String configFile = "bizComparator.xml";
		Document doc = new SAXReader().read(DynaModelContext.class
				.getResource("/" + configFile));
		Element root = doc.getRootElement();
		if (root == null) {
			throw new ApplicationInformUncheckedException("比较符配置有错，请检查：" + configFile);
		}
		java.util.List<Element> elements = root.elements();
		for (Element element : elements) {
			String comparatorId = element.attributeValue("id");
			BizComparator bizComparator = new BizComparator();
			bizComparator.setId(comparatorId);
			bizComparator.setName(element.attributeValue("name"));
			
			Map<String, String> sqlMap = new HashMap<String, String>();
			// Each comparator element needs a sql child; its children are the per-database
			// templates.
			Element sqlElement = element.element("sql");
			java.util.List<Element> dbTypeEles = sqlElement.elements();
			for(Element dbTypeEle : dbTypeEles){
				// The key is the child's tag name, the same string compare4SQL receives as dbType.
				sqlMap.put(dbTypeEle.getName(), dbTypeEle.getTextTrim());
			}
			bizComparator.setSqlMap(sqlMap);
			// A repeated id replaces the earlier entry.
			map.put(comparatorId, bizComparator);
		}
	}
	
	/**
	 * 根据比较符ID返回比较符实例
	 * @param cmptId 比较符ID
	 * @return 比较符实例
	 */
	public static BizComparator getComparator(String cmptId){
		return map.get(cmptId);
	}
	
	/**
	 * 查找某种数据类型支持的比较符
	 * @param dataTypeId 数据类型ID
	 * @return 该数据类型支持的比较符列表
	 */
	public static java.util.List<BizComparator> getDataTypeSupportComparators(String dataTypeId){
		return null;
	}
	
	/**
	 * 生成Sql表达式。
	 *
	 * @param condItem 检索条件项
	 * @return Sql表达式
	 */
	@SuppressWarnings("unchecked")
	public String compare4SQL(String dbType, SearchConditionItem condItem){
		StringBuffer result = new StringBuffer();
		// dbType must be a key loaded from the config, or the replace below fails on a null
		// template.
		String sql = sqlMap.get(dbType);
		String field = condItem.getField();

		// Drops the part up to the first dot, so "t.name" becomes "name" and "a.b.c" becomes
		// "b.c"; a field ending in a dot is kept as is.
		if (field.indexOf(".") > -1 && !field.endsWith(".")) {
			field = field.substring(field.indexOf(".") + 1);
		}
		sql = sql.replace("$col$", field);
		String value = sqlValue((String) condItem.getValue());

		if (id.equals(COMPARATOR_BETWEEN)) {
			// The AND join string must appear after the first character, so that each half of the
			// template holds one bound.
			if (sql.indexOf(SearchCondition.JOIN_TYPE_AND) <= 0) {
				logger.error("比较符BETWEEN定义错误！");
				return "";
			} else {

				// The first half takes $value$ and the second takes $value_end$; an empty bound
				// drops its half.
				String[] sqls = sql.split(SearchCondition.JOIN_TYPE_AND);
				if (StringUtils.isNotEmpty(value)) {
					result.append(sqls[0].replace("$value$", value));
				}
				String value_end = sqlValue((String) condItem.getValue_End());
				if (StringUtils.isNotEmpty(value_end)) {
					// The join is added only when the lower bound was written, so an upper bound
					// on its own gives a one-sided condition.
					if (result.length() > 0) {
						result.append(SearchCondition.JOIN_TYPE_AND);
					}

					result.append(sqls[1].replace("$value_end$", value_end));
				}
			}
		} else {
			if (StringUtils.isNotEmpty(value)) {
				// Only a quoted value with '+' after its first character is expanded, e.g. a+b,
				// quoted by sqlValue as 'a+b', gives "(<sql with 'a'> or <sql with 'b'> )".
				if (value.indexOf(VALUE_SPLIT_STR) > 0 && value.startsWith("'")) {
					// drop single quote if value is quoted by ''
					if (value.startsWith("'")){
						value = value.substring(1);
					}
					
					if (value.endsWith("'")){
						value = value.substring(0, value.length() -1);
					}
					result.append("(");
					String[] values = TextUtil.split(value, VALUE_SPLIT_STR);
					for (String tempValue : values){
						// Empty pieces, as from "a++b", are skipped; if every piece is skipped the
						// result is "()".
						if (!"".equals(tempValue) && !"''".equals(tempValue))
							result.append(sql.replace("$value$", surroundWithSingleQuote(tempValue))).append(" or ");
					}
					// Removes the trailing " or " left by the last appended piece.
					if (result.toString().trim().endsWith("or")){
						result = result.delete(result.lastIndexOf("or"), result.length());
					}
					result.append(")");
				} else {
					result.append(sql.replace("$value$", value));
				}
			}
		}
		// Empty when there is no value, or no bound for BETWEEN.
		return result.toString();
	}
	
	/**
	 * 值的SQL形式：已是SQL形式的值原样返回，其余的值（如没有字段类型的值）转义后加引号。
	 */
	private String sqlValue(String value) {
		// SQL form means a number such as -12.5, a quoted text with inner quotes doubled, or a
		// to_date('...','...') call.
		if (StringUtils.isEmpty(value) || SQL_FORM.matcher(value).matches())
			return value;
		// Inner quotes are doubled before quoting, so O'Neil becomes 'O''Neil'.
		return surroundWithSingleQuote(value.replace("'", "''"));
	}

	/**
	 * Surround the specified string with single quote.
	 *
	 * @param str a <code>String</code> to be surrounded
	 * @return The surrounded string.
	 */
	private String surroundWithSingleQuote(String str){
		return "'" + str + "'";
	}

	public boolean compare4Java(Object actionValue, SearchConditionItem condItem){
		return false;
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	protected Map<String, String> getSqlMap() {
		return sqlMap;
	}

	protected void setSqlMap(Map<String, String> sqlMap) {
		this.sqlMap = sqlMap;
	}
	
	
	

}
