/*
 * Collects the human-started process nodes of a service domain and all of its sub-domains, and
 * returns them either as nested maps or as an XML string. getIncidentProcessStarters looks up the
 * starting domain. getDomains then walks the sub-domain tree depth-first, adding one getStartNodes
 * entry per domain to a single shared result map. Each start node maps to its outgoing
 * transitions. getIncidentProcessStartersXML builds the same maps and flattens them into domain,
 * path and link elements.
 */
package com.callaria.itil.webservice.service;

import com.callaria.acm.domain.entity.Domain;
import com.callaria.common.util.TextUtil;
import com.callaria.coss.user.acm.DomainServiceProvider;
import com.callaria.coss.user.acm.facade.DomainFacade;
import com.callaria.itil.ticket.logic.support.joinwork.JWUtils;
import com.callaria.utils.StringUtil;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.joinwork.bpm.definition.BPMAbstractNode;
import net.joinwork.bpm.definition.BPMTransition;
import net.joinwork.bpm.engine.wapi.Status;

import org.apache.commons.lang.StringUtils;

public class DomainIncidentWebservice extends UnicastRemoteObject implements DomainIncidentWebserviceInterface {

    private static final long serialVersionUID = 1L;

    public DomainIncidentWebservice() throws RemoteException {
        // The UnicastRemoteObject constructor exports this object for RMI calls on an anonymous
        // port, which is why it declares RemoteException.
        super();
    }

    public Map getIncidentProcessStarters(Map map) throws RemoteException {
        Map<String, Map<String, List<String>>> result = new HashMap<String, Map<String, List<String>>>();
        String domainId = (String) map.get("domainId");
        // A missing type falls back to "incident"; any other value is used through toString.
        String type = null == map.get("type") ? "incident" : map.get("type").toString();

        DomainFacade domainFacade = DomainServiceProvider.getInstance().getDomainFacade();
        Domain domain = domainFacade.getById(domainId);
        // An unknown domainId leaves the result empty rather than failing.
        if (null != domain) {
            getDomains(domain, type, domainFacade, result);
        }
        return result;
    }

    private void getDomains(Domain domain, String type, DomainFacade domainFacade,
            Map<String, Map<String, List<String>>> map) {
        String domainId = domain.getId();
        StringBuilder sb = new StringBuilder();
        sb.append(domain.getId()).append(",").append(domain.getName());
        // Each visited domain adds one entry keyed "id,name" before its sub-domains are visited.
        map.put(sb.toString(), getStartNodes(domain.getId(), type));
        for (Domain dom : domainFacade.getSubDomains(domainId)) {
            getDomains(dom, type, domainFacade, map);
        }
    }

    private Map<String, List<String>> getStartNodes(String domainId, String type) {
        Map<String, List<String>> mapStartNode = new HashMap<String, List<String>>();
        List<Status> listStatus = JWUtils.getHumenStartProcess(domainId, type);
        for (Status status : listStatus) {
            StringBuilder startNodeKey = new StringBuilder();
            startNodeKey.append(StringUtil.convertNull2Blank(status.getId())).append(";")
            .append(StringUtil.convertNull2Blank(status.getProcessId())).append(";")
            .append(StringUtil.convertNull2Blank(domainId));
            // Example: status N1 in process P1 under domain D1 named Start gives the key
            // "N1;P1;D1,Start". Null ids become blanks, so the three id parts are always present.
            startNodeKey.append(",").append(status.getName());
            BPMAbstractNode node = JWUtils.getNode(status.getProcessId(), status.getId());
            List downTrans = node.getDownTransitions();
            List<String> downTransitionsList = new ArrayList<String>();
            int dt = downTrans.size();
            for (int j = 0; j < dt; j++) {
                BPMTransition downTran = (BPMTransition) downTrans.get(j);
                StringBuilder sb = new StringBuilder();
                sb.append(downTran.getId()).append(",");
                // A transition without a name reuses its id, so T7 with an empty name is stored as
                // "T7,T7".
                if(StringUtils.isEmpty(downTran.getName())) {
                    sb.append(downTran.getId());
                } else {
                    sb.append(downTran.getName());
                }
                downTransitionsList.add(sb.toString());
            }
            mapStartNode.put(startNodeKey.toString(), downTransitionsList);
        }
        return mapStartNode;
    }


    public String getIncidentProcessStartersXML(String domainId) throws RemoteException {
        Map map = new HashMap();
        map.put("domainId", domainId);
        return parseDomain2XML(getIncidentProcessStarters(map));
    }

    private String parseDomain2XML(Map<String, Map<String, List<String>>> map) {
        StringBuilder sb = new StringBuilder("<root>");
        // Domains are written as siblings in HashMap iteration order, not nested by the sub-domain
        // tree.
        for (String key : map.keySet()) {
            // Index 0 becomes the id attribute and index 1 the name; any text after a second comma
            // is dropped.
            String[] strs = key.split(",");
            sb.append("<domain id='").append(TextUtil.escapeXmlStr(strs[0])).append("' name='")
            .append(TextUtil.escapeXmlStr(strs[1])).append("'>");
            sb.append(parsePath2XML(map.get(key)));
            sb.append("</domain>");
        }
        sb.append("</root>");
        return sb.toString();
    }

    private String parsePath2XML(Map<String, List<String>> map) {
        StringBuilder sb = new StringBuilder();
        for (String key : map.keySet()) {
            // Only commas split the key, so the path id attribute is the whole
            // "node;process;domain" part, such as N1;P1;D1.
            String[] strs = key.split(",");
            sb.append("<path id='").append(TextUtil.escapeXmlStr(strs[0])).append("' name='")
            .append(TextUtil.escapeXmlStr(strs[1])).append("'>");
            // This calls the List overload, because map.get returns List<String> here, so it is
            // not recursion.
            sb.append(parsePath2XML(map.get(key)));
            sb.append("</path>");
        }
        return sb.toString();
    }

    private String parsePath2XML(List<String> list) {
        StringBuilder sb = new StringBuilder();
        // Each transition becomes a self-closing link element. Both values pass through
        // TextUtil.escapeXmlStr before they go into the single-quoted attributes.
        for (String link : list) {
            String[] strs = link.split(",");
            sb.append("<link id='").append(TextUtil.escapeXmlStr(strs[0])).append("' name='")
            .append(TextUtil.escapeXmlStr(strs[1]))
            .append("'/>");
        }
        return sb.toString();
    }
}
