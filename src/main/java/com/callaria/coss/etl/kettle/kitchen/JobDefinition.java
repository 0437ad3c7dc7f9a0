/*
 * Holds one kitchen job from the job index: a sequence, a .kjb path, a description and a job name
 * that is either given or derived from the path. Equality and hashing use only sequence and path,
 * so entries with the same pair but different names count as one.
 */
package com.callaria.coss.etl.kettle.kitchen;

import com.callaria.coss.etl.EtlUtil;

/**
 * Kitchen作业定义
 * 
 */
public class JobDefinition {
    /**
     * 作业定义所在序列
     */
    private String seq;

    /**
     * 作业名称
     */
    private String name;
    /**
     * kjb文件相对于{alerts@etl@home\dw}目录的路径
     */
    private String path;

    /**
     * 作业描述
     */
    private String desc;

    /**
     * The path must be non-null and contain ".kjb". The name is the text after the last backslash
     * up to the first ".kjb", so "\fact\load_alerts.kjb" gives "load_alerts". Forward slashes are
     * not split, so "dim/a.kjb" gives "dim/a".
     */
    public JobDefinition(String seq, String path, String desc) {
        if (path.indexOf(".kjb") == -1)
            throw new IllegalArgumentException("调度任务描述文件的扩展名必须为.kjb：" + path);

        this.seq = seq;
        this.path = path;
        this.desc = desc;

        String name = path;
        if (path != null) {
            int beginIdx = path.lastIndexOf("\\");
            int endIdx = path.indexOf(".kjb");
            name = path.substring(beginIdx + 1, endIdx);
        }
        this.name = name;
    }

    public JobDefinition(String seq, String name, String path, String desc) {
        if (path.indexOf(".kjb") == -1)
            throw new IllegalArgumentException("调度任务描述文件的扩展名必须为.kjb：" + path);

        this.seq = seq;
        this.name = name;
        this.path = path;
        this.desc = desc;
    }

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (obj == this)
            return true;

        if (!(obj instanceof JobDefinition))
            return false;

        JobDefinition jd = (JobDefinition) obj;

        return EtlUtil.isEqual(getSeq(), jd.getSeq()) && EtlUtil.isEqual(getPath(), jd.getPath());
    }

    @Override
    public int hashCode() {
        // Combines only seq and path, matching equals. Both must be non-null, or this throws
        // NullPointerException.
        int code = 19;
        code += 19 * getSeq().hashCode();
        code += 19 * getPath().hashCode();
        return code;
    }
}
