/*
 * Saves ranking settings after the parent action has run. It splits each idAndName entry at its
 * first colon into a path and a name, parses topCount, width and height with defaults, and writes
 * all five preferences in a single store. getPrefParameters reads a multi-valued preference back
 * through the render request and falls back to the given default.
 */
package com.callaria.coss.portlets.scrapportlet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletException;
import javax.portlet.PortletPreferences;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ResRankScrapPortlet extends ScrapPortlet {
	public static final int DEFAULT_TOP_COUNT  = 10;
	public static final int DEFAULT_WIDTH = 350;
	public static final int DEFAULT_HEIGHT= 350;
	
	private static final Log log = LogFactory.getLog(ResRankScrapPortlet.class);
	public void processAction(ActionRequest request, ActionResponse response) throws PortletException, IOException {
		super.processAction(request, response);
		try {
            // These are parallel lists, so index i of itemPaths matches index i of itemNames.
            // Entries without a colon are left out of both lists.
            List<String> paths = new ArrayList<String>();
            List<String> names = new ArrayList<String>();
            String[] idAndNames = request.getParameterValues("idAndName");
            if( idAndNames == null){
            	idAndNames =new String[0];
            }
            for(int i=0; i< idAndNames.length;i++){
                String idAndName = idAndNames[i];
                if (idAndName != null && idAndName.indexOf(':')> -1){
                    int splitIdx = idAndName.indexOf(':');
                    paths.add( idAndName.substring(0, splitIdx) );
                    names.add(idAndName.substring(splitIdx+1));
                }
            }
            
            // A missing, blank or non-numeric value keeps the default. For example, a topCount of
            // "abc" stays 10.
            int topCount = tryParseInt(request.getParameter("topCount"),DEFAULT_TOP_COUNT);
            int width = tryParseInt(request.getParameter("width"),DEFAULT_WIDTH);
            int height = tryParseInt(request.getParameter("height"),DEFAULT_HEIGHT);
            PortletPreferences preferences = request.getPreferences();
			preferences.setValues("itemPaths", paths.toArray(new String[0]));
			preferences.setValues("itemNames", names.toArray(new String[0]));
			preferences.setValue("topCount", topCount+"");
			preferences.setValue("width",width+"");
			preferences.setValue("height",height+"");
			// The setValue and setValues calls only stage changes; nothing is saved until store
			// runs.
			preferences.store();
        } catch (SecurityException e) {
            throw new PortletException(e);
        }
	}
	
	
	public int tryParseInt(String string,int defaultResult){
		int result = defaultResult;
		try{
			// Only the blank check trims the input. A value like " 12" reaches parseInt with its
			// space, throws, is logged and leaves the default.
			if(string!=null && !"".equals(string.trim())){
				result = Integer.parseInt(string);
			}
		}catch(NumberFormatException e){
			if (log.isErrorEnabled())
				log.error("转换"+string+"为int类型时发生错误！");
		}
		return result;
	}
	
	public String[] getPrefParameters(String key, String[] def) {
		PortletPreferences preferences = getRenderRequest().getPreferences();
		String[] param = preferences.getValues(key, def);
		// A null from the preferences is replaced by the caller's default.
		return param == null ? def : param;
	}

}
