/*
 * Turns the multi-valued resids request parameter, whose entries are id:name pairs, into two
 * preference values after the parent action has run: the ids joined by commas and the names joined
 * by spaces.
 */
package com.callaria.coss.portlets.scrapportlet;

import java.io.IOException;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletException;

public class RegardResStatePortlet extends ScrapPortlet {
    public void processAction(ActionRequest request, ActionResponse response) throws PortletException, IOException {
        super.processAction(request, response);
        try { 
            //resids参数 id:name格式，转变为id,id格式，names参数格式name name name
            StringBuffer ids=new StringBuffer();
            StringBuffer names=new StringBuffer();
            String[] resids =request.getParameterValues("resids");
            if( resids == null){
                resids =new String[0];
            }
            for(int i=0; i< resids.length;i++){
                String idAndName = resids[i];
                // Entries without a colon are skipped. The split is at the first colon, so the
                // name part may itself contain colons.
                if (idAndName != null && idAndName.indexOf(':')> -1){
                    int splitIdx = idAndName.indexOf(':');
                    ids.append(idAndName.substring(0, splitIdx) );
                    // A comma follows each id except the one from the last array slot. For
                    // example, 7:News and 9:Blog give the ids 7,9 and the names "News Blog " with
                    // a trailing space.
                    if(i<resids.length-1){
                        ids.append(",");
                    }
                    names.append(idAndName.substring(splitIdx+1)).append(" ");
                }
            }
            this.updatePrefParameter(request, "resids",ids.toString());
            this.updatePrefParameter(request, "names",names.toString());
        } catch (SecurityException e) {
            throw new PortletException(e);
        }
    }
}
