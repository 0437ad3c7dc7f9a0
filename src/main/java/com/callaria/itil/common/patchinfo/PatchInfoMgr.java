/*
 * Reads installed patch package records from an XML file found relative to the working directory.
 * The parsed list is cached together with the file's last-modified time and returned unchanged
 * while the file is untouched. A missing file or a read failure returns whatever list is cached,
 * which is null before the first successful read.
 */
package com.callaria.itil.common.patchinfo;

import com.callaria.itil.common.patchinfo.bean.PacthInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * 补丁包信息管理类
 */
public class PatchInfoMgr {
    private static final Log log = LogFactory.getLog(PatchInfoMgr.class);
    /**
     * Resolved from the user.dir property when the class loads, not on each call.
     */
    private static final String URL_PATCHINFO_CONF = System.getProperty("user.dir")
            + "/../../upgrade/data/UpgradeData.xml";

    private static PatchInfoMgr instance;
    private Document doc = null;
    private long lastModifiedTime = 0;// 上次文件修改时间
    private List<PacthInfo> pacthList;

    public static PatchInfoMgr getInstance() {
        if (instance == null) {
            instance = new PatchInfoMgr();
        }
        return instance;
    }

    /**
     * 获取补丁包信息，文件未变化时返回缓存的列表
     */
    public List<PacthInfo> getPatchInfo() {
        File f = new File(URL_PATCHINFO_CONF);
        if (!f.exists()) {
            return pacthList;
        }

        // The doc check makes the first call parse even if the timestamp happens to match the
        // initial zero.
        if (doc != null && f.lastModified() == lastModifiedTime) {
            return pacthList;
        }
        // Recorded before parsing, so after a failed read with an earlier document present, the
        // next call returns the cached list until the file changes again.
        lastModifiedTime = f.lastModified();

        SAXReader reader = new SAXReader();
        try {
            // Turns off external entities and external DTD loading; a parser lacking these
            // features only logs it at debug level and reads anyway.
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (SAXException e) {
            log.debug("堆栈：", e);
        }
        try {
            doc = reader.read(f);
        } catch (DocumentException e) {
            log.warn("读取补丁包信息文件失败：" + e.getMessage());
            log.debug("堆栈：", e);
            return pacthList;
        }
        Element root = doc.getRootElement();
        List<PacthInfo> pil = new ArrayList<PacthInfo>();

        // Each pkginfo child of the root becomes one record; an absent attribute gives null.
        Iterator<Element> i = root.elementIterator("pkginfo");
        while (i.hasNext()) {
            Element pkgInfo = i.next();
            PacthInfo pi = new PacthInfo();
            pi.setPkgName(pkgInfo.attributeValue("pkgName"));
            pi.setSetupDate(pkgInfo.attributeValue("setupDate"));
            pil.add(pi);
        }
        this.pacthList = pil;
        return pil;
    }

    /**
     * Prints each package as name__setupDate.
     */
    public static void main(String[] arg) {
        List<PacthInfo> pil = PatchInfoMgr.getInstance().getPatchInfo();
        for (PacthInfo pi : pil) {
            System.out.println(pi.getPkgName() + "__" + pi.getSetupDate());
        }
    }
}
