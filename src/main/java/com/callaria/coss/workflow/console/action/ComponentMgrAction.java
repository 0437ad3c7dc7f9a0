/*
 * Backs a web console for managing data component definitions (DataTypeMeta objects) held by the
 * DataTypeManager singleton. Request values are bound into the fields through the setters. Each
 * action method then reads those fields, asks the manager to create, edit, rename, delete, import
 * or export components and their attributes, and refills the lists the detail page needs before
 * returning a result name. Methods returning void write straight to the response or only log their
 * outcome. Fields hold per-request state shared between the binding step, the action method and
 * the view.
 */
package com.callaria.coss.workflow.console.action;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import net.joinwork.bpm.database.DatabaseConfig;
import net.joinwork.bpm.database.DatabaseException;
import net.joinwork.bpm.definition.dataobject.DataTypeManager;
import net.joinwork.bpm.definition.dataobject.DataTypeMeta;
import net.joinwork.bpm.engine.exception.BPMException;
import net.joinwork.bpm.util.ObjectType;
import net.joinwork.bpm.util.ObjectTypeTree;
import net.joinwork.bpm.util.StringUtil;
import net.sf.hibernate.HibernateException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.ServletActionContext;
import org.dom4j.Document;
import org.dom4j.io.SAXReader;

public class ComponentMgrAction extends CommonAction {
    private static final long serialVersionUID = -7784173484858662775L;
    private Log logger = LogFactory.getLog(ComponentMgrAction.class);
    /**
     * Defaults to "listData", so doDataProcess loads the component list unless the request
     * supplies another value.
     */
    private String act = "listData";
    private String type;
    private String typeName;
    private List dataTypeList;
    private List attrTypeList;
    private List typeList;
    private DataTypeMeta dataTypeMeta;
    private DataTypeMeta attr;
    private List databaseList;
    /**
     * Id the component had before editing; updateDataType and the attribute methods look the
     * stored component up by this value, not by the edited id.
     */
    private String oldTypeId;
    /**
     * Compared against the literal "true" only, so null or any other value means the component has
     * no implementing class.
     */
    private String hasImplClass;
    /**
     * Same rule as hasImplClass: only "true" keeps the database link, table name and primary key.
     */
    private String hasDatabase;
    /**
     * Name the attribute had before editing; it is the key for finding, replacing or removing the
     * attribute.
     */
    private String attrName;
    /**
     * "process" exports one component, "type" exports the components of one type, and any other
     * value, null included, exports that type plus all descendant types.
     */
    private String downloadType;
    private File upload;

    /**
     * Fills typeList only when act is "listData"; for any other act value typeList is left as it
     * was.
     */
    @Override
    protected void doDataProcess() {
        if ("listData".equals(act)) {
            typeList = getDataTypeManager().getDataMetaByType(type);
        }
    }

    /**
     * If createDataType throws, dataTypeMeta keeps its previous value and only the failure message
     * is set. The type and database lists are reloaded in both cases, so the detail page always
     * has its option lists.
     */
    public String addDataType() {
        DataTypeManager dataManager = getDataTypeManager();
        try {
            dataTypeMeta = dataManager.createDataType(type);
        } catch (BPMException e) {
            logger.error(e);
            setResultMessage("增加数据组件失败，原因：" + e.getMessage());
        }
        dataTypeList = dataManager.getTypeTree().getTypeList();
        databaseList = DatabaseConfig.getDatabaseStrList();
        return "dataTypeDetail";
    }

    /**
     * Reads the id from the bound dataTypeMeta; with no id the bound object is shown as it is,
     * otherwise the stored definition replaces it.
     */
    public String modifyDataType() {
        DataTypeManager dataManager = getDataTypeManager();
        String typeId = dataTypeMeta.getTypeId();
        if (typeId != null) {
            dataTypeMeta = dataManager.getDataTypeMeta(typeId);
        }
        dataTypeList = dataManager.getTypeTree().getTypeList();
        databaseList = DatabaseConfig.getDatabaseStrList();
        return "dataTypeDetail";
    }

    /**
     * Builds the saved definition from a clone of the stored one under oldTypeId, then overwrites
     * only the form-edited fields. A rename to an id for which checkId returns true sets isError:
     * the clone is still filled in for redisplay but nothing is stored, and the duplicate-id
     * message is shown. Example: oldTypeId "order" renamed to an existing "customer" leaves
     * "order" stored unchanged.
     */
    public String updateDataType() {
        DataTypeManager dataManager = getDataTypeManager();
        DataTypeMeta meta = dataManager.getDataTypeMeta(oldTypeId);
        boolean isError = false;
        String typeId = dataTypeMeta.getTypeId();
        if (!typeId.equals(oldTypeId)) {
            if (dataManager.checkId(typeId)) {
                isError = true;
            }
        }
        DataTypeMeta newMeta = null;
        try {
            // Edits go to the clone, and fields not on the form come from the stored definition;
            // the stored entry is replaced only by the remove/add pair below.
            newMeta = (DataTypeMeta) meta.clone();
            // 修改ID
            if (!isError) {
                newMeta.setTypeId(typeId);
            }
            newMeta.setTypeName(dataTypeMeta.getTypeName());
            newMeta.setDesc(dataTypeMeta.getDesc());
            newMeta.setMetaType(dataTypeMeta.getMetaType());
            // 修改实现的类
            if ("true".equals(hasImplClass)) {
                newMeta.setIsImplClass(true);
                newMeta.setImplClass(dataTypeMeta.getImplClass());
            } else {
                newMeta.setIsImplClass(false);
                // 删除JAVA
                if (!typeId.equals(oldTypeId)) {
                    dataManager.deleteJavaClass(oldTypeId);
                }
                try {
                    newMeta.setImplClass(null);
                } catch (NoClassDefFoundError e) {
                    // 清除实现类时可能出现NoClassDefFoundError，忽略
                }

            }
            // 修改关联数据库
            if ("true".equals(hasDatabase)) {
                newMeta.setIsDatabase(true);
                newMeta.setDatabase(dataTypeMeta.getDatabase());
                newMeta.setTableName(dataTypeMeta.getTableName());
                newMeta.setPK(dataTypeMeta.getPK());
            } else {
                newMeta.setIsDatabase(false);
                newMeta.setDatabase(null);
                newMeta.setTableName(null);
                newMeta.setPK(null);
            }
            if (!isError) {
                // Removing under the old id before adding the clone lets both an unchanged id and
                // a renamed id end with exactly one stored entry.
                dataManager.removeTypeMeta(oldTypeId);
                dataManager.addTypeMeta(newMeta);
                // A database-linked component with attributes but no primary key is still saved;
                // only the message changes to warn that the key must be set.
                if (newMeta.getIsDatabase() && newMeta.getAttributes() != null && newMeta.getAttributes().size() > 0) {
                    if (newMeta.getPK() == null || newMeta.getPK().equals("")) {
                        setResultMessage("关联数库时，主键必须设置！");
                    } else {
                        setResultMessage("保存数据组件成功！");
                    }
                } else {
                    setResultMessage("保存数据组件成功！");
                }

            } else {
                setResultMessage("保存数据组件失败，原因：组件ID（" + typeId + "）已经存在！");
            }
        } catch (Exception e) {
            logger.error(e);
            setResultMessage("保存数据组件失败，原因：" + e.getMessage());
        }
        // newMeta is null here if cloning threw, so the page then shows no component.
        this.dataTypeMeta = newMeta;
        dataTypeList = dataManager.getTypeTree().getTypeList();
        databaseList = DatabaseConfig.getDatabaseStrList();
        return "dataTypeDetail";
    }

    /**
     * Writes the selected components as an XML attachment and returns no result name. Example file
     * names: type "order" gives "order.xml" in type mode and "order_childs.xml" in the descendant
     * mode. An empty type gives "root.xml" or "root_childs.xml", and a component with no id gives
     * "none.xml". Write failures are only logged.
     */
    public void download() {
        String filename = null;
        // The charset is set before getWriter is called, which the servlet API requires for it to
        // apply to the writer.
        ServletActionContext.getResponse().setContentType("text/plain;charset=UTF-8");
        List typelist = new ArrayList();
        DataTypeManager dataManager = getDataTypeManager();
        if ("process".equals(downloadType)) {
            String typeId = dataTypeMeta.getTypeId();
            if (typeId == null)
                filename = "none.xml";
            else
                filename = typeId + ".xml";
            DataTypeMeta meta = dataManager.getDataTypeMeta(typeId);
            // An unknown id exports an empty list instead of failing.
            if (meta != null)
                typelist.add(meta);
        } else if ("type".equals(downloadType)) {
            // Both the type and descendant modes call equals on type, so they need a non-null
            // type.
            if (type.equals(""))
                filename = "root.xml";
            else
                filename = type + ".xml";
            typelist.addAll(dataManager.getDataMetaByType(type));
        } else {
            if (type.equals(""))
                filename = "root_childs.xml";
            else
                filename = type + "_childs.xml";
            ObjectTypeTree tree = dataManager.getTypeTree();
            // Collects the type's own components first, then each descendant type's, through the
            // recursive helper.
            addChildToList(dataManager, tree, type, typelist);
        }
        try {
            ServletActionContext.getResponse().setHeader("Content-disposition", "attachment; filename=" + filename);
            PrintWriter out = ServletActionContext.getResponse().getWriter();
            out.println(dataManager.toXML(typelist));
        } catch (Exception e) {
            logger.error(e);
        }
    }

    /**
     * Imports components from an uploaded XML file into the current type. Each parsed component is
     * forced to the current type. Basic types are counted as failures, and ids that already exist
     * are skipped and listed, so only new ids are added. Example: 5 parsed, 1 basic, 2 existing
     * "a" and "b" gives "上传成功2个数据组件，上传失败1个，已经存在的组件：a， b。".
     */
    public String upload() {
        if (upload != null) {
            InputStream in = null;
            try {
                in = new FileInputStream(upload);
            } catch (FileNotFoundException e) {
                logger.error(e);
                setResultMessage("找不到目标文件：" + upload.getName());
                return "fileUpload";
            }
            // false makes the reader non-validating; the feature settings below also keep it from
            // loading external DTDs or entities.
            SAXReader reader = new SAXReader(false);
            DataTypeManager dataManager = this.getDataTypeManager();
            try {
                // 禁止解析外部实体
                reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                Document doc = reader.read(in);
                // The parsed document is turned back into a string because the manager's fromXML
                // takes XML text.
                List typelist = dataManager.fromXML(StringUtil.asXML(doc));
                int errNum = 0;
                int exsitNum = 0;
                String exsitStr = null;
                for (int j = 0; j < typelist.size(); j++) {
                    DataTypeMeta meta = (DataTypeMeta) typelist.get(j);
                    // Overwrites whatever type the file declared, so imports always land under the
                    // type the user is browsing.
                    meta.setMetaType(type);
                    if (meta.isBasicType()) {
                        errNum++;
                    } else {
                        if (dataManager.getDataTypeMeta(meta.getTypeId()) == null) {
                            dataManager.addTypeMeta(meta);
                        } else {
                            exsitNum++;
                            if (exsitStr == null) {
                                exsitStr = meta.getTypeId();
                            } else {
                                exsitStr = exsitStr + "， " + meta.getTypeId();
                            }
                        }
                    }
                }
                // An empty list gets its own message instead of "上传成功0个".
                if (typelist.size() == 0) {
                    setResultMessage("目标文件中不包含任何数据组件信息。");
                } else {
                    String resultMessage = "上传成功" + (typelist.size() - errNum - exsitNum) + "个数据组件";
                    if (errNum > 0)
                        resultMessage += "，上传失败" + errNum + "个";
                    if (exsitNum > 0)
                        resultMessage += "，已经存在的组件：" + exsitStr;
                    resultMessage += "。";
                    setResultMessage(resultMessage);
                }
            } catch (Exception e) {
                logger.error("上传数据组件失败", e);
                setResultMessage("上传数据组件失败，原因：" + e.getMessage());
            } finally {
                try {
                    in.close();
                } catch (IOException e) {
                    logger.error(e);
                }
            }
        } else
            setResultMessage("请选择组件文件。");
        return "fileUpload";
    }

    /**
     * Creates a new attribute on the stored component and saves it. If createAttr or the save
     * throws, attrName is still "" when the attribute is looked up, and only the failure message
     * is set. Nothing happens without oldTypeId or when no component exists under that id.
     */
    public String addAttr() {
        if (oldTypeId != null) {
            DataTypeManager dataManager = getDataTypeManager();
            dataTypeMeta = dataManager.getDataTypeMeta(oldTypeId);
            if (dataTypeMeta != null) {
                String attrName = "";
                try {
                    attrName = dataTypeMeta.createAttr();
                    dataManager.updateTypeMeta(dataTypeMeta.getTypeId(),
                            dataTypeMeta);
                } catch (BPMException e) {
                    logger.error("添加数据组件属性失", e);
                    setResultMessage("添加数据组件属性失败，原因：" + e.getMessage() + "。");
                }
                attr = dataTypeMeta.getAttribute(attrName);
                attrTypeList = dataManager.getBasicTypeList();
            }
        }
        return "attrDetail";
    }

    /**
     * Loads the component and its named attribute for editing; the component must exist under
     * oldTypeId.
     */
    public String modifyAttr() {
        if (oldTypeId != null) {
            DataTypeManager dataManager = getDataTypeManager();
            dataTypeMeta = dataManager.getDataTypeMeta(oldTypeId);
            attr = dataTypeMeta.getAttribute(attrName);
            attrTypeList = dataManager.getBasicTypeList();

        }
        return "attrDetail";

    }

    /**
     * Rebuilds the attribute as a clone of the basic type chosen on the form (attr.getTypeId()),
     * then copies the edited fields onto it. Name, length and size are read before any lookups,
     * from the form-bound attr. A rename that clashes with another attribute blocks the save and
     * sets no message.
     */
    public String updateAttr() {
        String id = oldTypeId;
        String newAttrName = attr.getTypeName();
        String length = attr.getLength();
        String size = attr.getSize();
        if (id != null) {
            DataTypeManager dataManager = getDataTypeManager();
            dataTypeMeta = dataManager.getDataTypeMeta(id);
            boolean isError = false;
            // The duplicate check runs only on a rename; the second condition skips the
            // attribute's own entry.
            if (!newAttrName.equals(attrName)) {
                List list = dataTypeMeta.getAttributes();
                for (int i = 0; i < list.size(); i++) {
                    // This local attr shadows the field inside the loop; after the loop attr again
                    // means the form-bound field.
                    DataTypeMeta attr = (DataTypeMeta) list.get(i);
                    if (attr.getTypeName().equals(newAttrName)
                            && !attr.getTypeName().equals(attrName)) {
                        isError = true;
                        break;
                    }
                }
            }
            // The chosen basic type's definition must exist, since its clone becomes the new
            // attribute.
            String newTypeId = attr.getTypeId();
            DataTypeMeta newAttr = (DataTypeMeta) dataManager.getDataTypeMeta(
                    newTypeId).clone();
            if (!isError) {
                newAttr.setTypeName(newAttrName);
            }
            newAttr.setDesc(attr.getDesc());
            newAttr.setColumnName(attr.getColumnName());
            newAttr.setLength(length);
            newAttr.setSize(size);
            newAttr.setTableName(attr.getTableName());
            if (!isError) {
                List list = dataTypeMeta.getAttributes();
                for (int i = 0; i < list.size(); i++) {
                    DataTypeMeta attr = (DataTypeMeta) list.get(i);
                    // Matches on the old name, so the first attribute called attrName is replaced
                    // in place and keeps its position in the list.
                    if (attr.getTypeName().equals(attrName)) {
                        list.set(i, newAttr);
                        break;
                    }
                }
                try {
                    // The replacement is made in the list returned by getAttributes before the
                    // component is passed to updateTypeMeta.
                    dataManager.updateTypeMeta(dataTypeMeta.getTypeId(),
                            dataTypeMeta);
                    setResultMessage("保存数据组件属性成功");
                } catch (BPMException e) {
                    logger.error("保存数据组件属性失败，原因：" + e.getMessage(), e);
                    setResultMessage("保存数据组件属性失败，原因：" + e.getMessage() + "。");
                }
            }
            // The page shows the rebuilt attribute even when the save was skipped, so the user's
            // edits are not lost on screen.
            attr = newAttr;
            attrTypeList = dataManager.getBasicTypeList();
        }
        return "attrDetail";
    }

    /**
     * Removes the named attribute and saves the component. The success message is set only when
     * the component is database-linked and still has attributes, so other successful deletes show
     * no message. The component must exist under oldTypeId.
     */
    public String deleteAttr() {
        DataTypeManager dataManager = getDataTypeManager();
        if (oldTypeId != null) {
            dataTypeMeta = dataManager.getDataTypeMeta(oldTypeId);

            dataTypeMeta.RemoveAttrib(attrName);
            try {
                dataManager.updateTypeMeta(dataTypeMeta.getTypeId(),
                        dataTypeMeta);
            } catch (BPMException e) {
                logger.error(e);
                setResultMessage("删除属性失败，" + e.getMessage());
            }
            if (dataTypeMeta.getIsDatabase()
                    && dataTypeMeta.getAttributes() != null
                    && dataTypeMeta.getAttributes().size() > 0) {
                setResultMessage("删除属性成功！");
            }
        }
        dataTypeList = dataManager.getTypeTree().getTypeList();
        databaseList = DatabaseConfig.getDatabaseStrList();
        return "dataTypeDetail";
    }

    /**
     * Takes comma-separated ids, e.g. "a,b" removes "a" then "b". The first BPMException stops the
     * loop and returns false, and removals already done stay removed. Null or empty input returns
     * false at once.
     */
    public boolean deleteDataType(String dataTypeIds) {
        if (dataTypeIds == null || "".equals(dataTypeIds))
            return false;
        String[] ids = dataTypeIds.split(",");
        DataTypeManager dataManager = getDataTypeManager();
        try {
            for (String typeId: ids) {
                dataManager.removeTypeMeta(typeId);
            }
            return true;
        } catch (BPMException e) {
            logger.error("删除数据组件失败，" + e.getMessage(), e);
            return false;
        }
    }

    /**
     * Generates the Java class for a stored component; results are only logged. A component with
     * no attributes is refused before the manager is called.
     */
    public void createJava(String typeId) {
        if (typeId != null) {
            DataTypeManager dataManager = getDataTypeManager();
            DataTypeMeta meta = dataManager.getDataTypeMeta(typeId);
            if (meta.getAttributes() == null || meta.getAttributes().size() == 0) {
                logger.error("组件（" + typeId + "）没有设置属性，不能创建Java类。");
                return;
            }
            boolean isSucess = false;
            try {
                isSucess = dataManager.createJavaClass(meta);
            } catch (BPMException e) {
                logger.error("组件（" + typeId + "）创建Java类失败，原因" + e.getMessage(), e);
            }
            if (isSucess) {
                logger.debug("组件（" + typeId + "）创建Java类成功。");
            } else {
                logger.error("组件（" + typeId + "）创建Java类失败。");
            }
        }
    }

    /**
     * Checks the primary key, the database and the attribute list in that order; the first missing
     * one is logged and stops. Only then is the mapping generated, and the outcome is logged, not
     * returned.
     */
    public void createMapping(String typeId) {
        if (typeId != null) {
            DataTypeManager dataManager = getDataTypeManager();
            DataTypeMeta meta = dataManager.getDataTypeMeta(typeId);
            String pk = meta.getPK();
            String database = meta.getDatabase();
            if (pk == null || pk.equals("")) {
                logger.error("组件（" + typeId + "）没有设置组键，不能生成数据映射。");
                return;
            }
            if (database == null || database.equals("")) {
                logger.error("组件（" + typeId + "）没有关联数据库，不能生成数据映射。");
                return;
            }
            if (meta.getAttributes() == null
                    || meta.getAttributes().size() == 0) {
                logger.error("组件（" + typeId + "）没有设置属性列表，不能生成数据映射。");
                return;
            }
            boolean isSuccess = false;
            try {
                isSuccess = dataManager.createTableMapping(meta);
            } catch (BPMException e) {
                logger.error("组件（" + typeId + "）生成数据映射失败，原因："
                        + e.getMessage());
            }
            if (!isSuccess) {
                logger.error("组件（" + typeId + "）生成数据映射失败。");
            } else {
                logger.debug("组件（" + typeId + "）生成数据映射成功。");
            }

        }
    }

    /**
     * Runs the same checks and mapping step as createMapping, then creates the table only when the
     * mapping reported success. Its log messages reuse the mapping wording for the check failures.
     */
    public void createTable(String typeId) {
        if (typeId != null) {
            DataTypeManager dataManager = getDataTypeManager();
            DataTypeMeta meta = dataManager.getDataTypeMeta(typeId);
            String pk = meta.getPK();
            String database = meta.getDatabase();
            if (pk == null || pk.equals("")) {
                logger.error("组件（" + typeId + "）没有设置组键，不能生成数据映射。");
                return;
            }
            if (database == null || database.equals("")) {
                logger.error("组件（" + typeId + "）没有关联数据库，不能生成数据映射。");
                return;
            }
            if (meta.getAttributes() == null
                    || meta.getAttributes().size() == 0) {
                logger.error("组件（" + typeId + "）没有设置属性列表，不能生成数据映射。");
                return;
            }
            boolean isSuccess = false;
            try {
                isSuccess = dataManager.createTableMapping(meta);
            } catch (BPMException e) {
                logger.error("组件（" + typeId + "）生成数据映射失败，原因："
                        + e.getMessage());
            }
            if (!isSuccess) {
                logger.error("组件（" + typeId + "）生成数据映射失败。");
                return;
            }
            // Hibernate and database failures are logged and end the method, so the success debug
            // line is reached only when createTable returns normally.
            try {
                dataManager.createTable(meta);
            } catch (HibernateException e) {
                logger.error("组件（" + typeId + "）生成数据库表失败，原因："
                        + e.getMessage());
                return;
            } catch (DatabaseException e) {
                logger.error("组件（" + typeId + "）生成数据库表失败，原因："
                        + e.getMessage());
                return;
            }
            logger.debug("组件（" + typeId + "）生成数据库表成功。");
        }
    }

    /**
     * 获取数据组件类型的管理器
     */
    private DataTypeManager getDataTypeManager() {
        // Turns the checked BPMException into an unchecked IllegalStateException, so action
        // methods need no catch for it and a manager failure ends the request.
        DataTypeManager dataManager = null;
        try {
            dataManager = DataTypeManager.getManager();
        } catch (BPMException e) {
            throw new IllegalStateException("获取数据组件类型管理器失败。", e);
        }
        return dataManager;
    }

    /**
     * Walks the type tree depth first, adding a type's components before recursing into each
     * child. Example: root with child A (child A1) and child B yields root's, A's, A1's, then B's
     * components.
     */
    private void addChildToList(DataTypeManager dataManager,
            ObjectTypeTree tree, String type, List typelist) {
        List childs = tree.getChildList(type);
        typelist.addAll(dataManager.getDataMetaByType(type));
        for (int i = 0; i < childs.size(); i++) {
            ObjectType objecttype = (ObjectType) childs.get(i);
            addChildToList(dataManager, tree, objecttype.getType(), typelist);
        }
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getAct() {
        return act;
    }

    public void setAct(String act) {
        this.act = act;
    }

    public List getDataTypeList() {
        return dataTypeList;
    }

    public void setDataTypeList(List dataTypeList) {
        this.dataTypeList = dataTypeList;
    }

    public List getTypeList() {
        return typeList;
    }

    public void setTypeList(List typeList) {
        this.typeList = typeList;
    }

    /**
     * Creates an empty definition on first read so callers of this getter never receive null.
     */
    public DataTypeMeta getDataTypeMeta() {
        if (dataTypeMeta == null)
            dataTypeMeta = new DataTypeMeta();
        return dataTypeMeta;
    }

    public void setDataTypeMeta(DataTypeMeta dataTypeMeta) {
        this.dataTypeMeta = dataTypeMeta;
    }

    public List getDatabaseList() {
        return databaseList;
    }

    public void setDatabaseList(List databaseList) {
        this.databaseList = databaseList;
    }

    public String getHasDatabase() {
        return hasDatabase;
    }

    public void setHasDatabase(String hasDatabase) {
        this.hasDatabase = hasDatabase;
    }

    public String getHasImplClass() {
        return hasImplClass;
    }

    public void setHasImplClass(String hasImplClass) {
        this.hasImplClass = hasImplClass;
    }

    public String getOldTypeId() {
        return oldTypeId;
    }

    public void setOldTypeId(String oldTypeId) {
        this.oldTypeId = oldTypeId;
    }

    /**
     * Same lazy creation as getDataTypeMeta, so this getter never returns null.
     */
    public DataTypeMeta getAttr() {
        if (attr == null)
            attr = new DataTypeMeta();
        return attr;
    }

    public void setAttr(DataTypeMeta attr) {
        this.attr = attr;
    }

    public List getAttrTypeList() {
        return attrTypeList;
    }

    public void setAttrTypeList(List attrTypeList) {
        this.attrTypeList = attrTypeList;
    }

    public String getAttrName() {
        return attrName;
    }

    public void setAttrName(String attrName) {
        this.attrName = attrName;
    }

    public String getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(String downloadType) {
        this.downloadType = downloadType;
    }

    public File getUpload() {
        return upload;
    }

    public void setUpload(File upload) {
        this.upload = upload;
    }

}
