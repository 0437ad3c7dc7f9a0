/*
 * Writes the raw contents of several files, given comma-separated in name, into the page with no
 * wrapping element. Each file is preceded by a comment naming its path. Paths are resolved against
 * the itil.root system property plus dir, and each file is read as UTF-8.
 */
package com.callaria.itil.common.web.tag;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.lang.StringUtils;

/**
 * 文件合并TAG
 *
 */
public class FileMergeTag extends TagSupport {
    private static final long serialVersionUID = 1L;
    String name;
    String dir;

    @Override
    public int doEndTag() throws JspException {
        String base;
        try {
            base = System.getProperty("itil.root");
            if (!StringUtils.isEmpty(dir))
                base += dir;
            // An empty name writes nothing.
            if (StringUtils.isEmpty(name))
                return SKIP_BODY;
            String pathPrefix = "," + base;
            name = name.replaceAll("\\s+", "");
            // Each comma becomes a comma followed by base; once base is also prepended below,
            // "x.js, y.js" with base /root/js/ splits into /root/js/x.js and /root/js/y.js.
            name = name.replace(",", pathPrefix);

            StringBuilder sb = new StringBuilder();
            sb.append(base);
            sb.append(name);

            String[] files;
            files = sb.toString().split(",");

            StringBuffer content = new StringBuffer();
            int len = files.length;
            for (int i = 0; i < len; i++) {
                try {
                    content.append(getFileContent(files[i]));
                } catch (IOException e) {
                    // Unreadable files are skipped, and the rest are still output.
                    e.printStackTrace();
                }
            }
            pageContext.getOut().write(content.toString());
        } catch (IOException e) {
            throw new JspException(e);
        }

        return SKIP_BODY;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public static String getFileContent(String pathname) throws IOException {
        StringBuffer sb = new StringBuffer();

        BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(pathname), "UTF-8"));
        sb.append("/*****" + pathname + "*****/").append("\n\n");
        String content = null;
        try {
            // readLine strips line endings, so every line, the last included, ends with a single
            // newline in the output.
            while ((content = br.readLine()) != null) {
                sb.append(content).append("\n");
            }
        } finally {
            br.close();
        }
        return sb.toString();
    }


}
