/*
 * Holds the label for one property; only code in this package can set it.
 */
package com.callaria.itil.common.beans.beaninfoaware.config;

public final class BeanInfoConfigItem
{
    private String label;

    void setLabel(String label)
    {
        this.label = label;
    }

    public String getLabel()
    {
        return label;
    }
}
