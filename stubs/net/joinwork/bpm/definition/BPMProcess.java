// Stand-in for the joinwork BPM engine (outside code): a process definition and its XML form (<processes><process>..., see parse and toXML).
package net.joinwork.bpm.definition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.joinwork.bpm.engine.exception.BPMException;
import net.joinwork.bpm.engine.wapi.ProcessObject;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * XML: &lt;process id name type&gt; holding &lt;status id name start startPage returnPage&gt; and &lt;activity id name
 * type=human|condition|timer|send|receive startPage returnPage delay message assign canSave taskActor taskNum taskNumValue
 * deadline deadlineTransition&gt; nodes; each node holds &lt;formdata|returndata id name type display&gt;, &lt;actor type
 * groupType value&gt;, &lt;transition id name to condition iconStyleClass requiredElements requiredScript viewableScript
 * inputDataCanBeNull noProcessSuggestion&gt; and &lt;skip id canSkip iconStyleClass requiredElements requiredScript
 * viewableScript&gt; (the skip id is the target status id).
 */
public class BPMProcess extends ProcessObject {
	private static final String[] KINDS = { "condition", "3", "timer", "7", "send", "8", "receive", "9", "human", "6" };

	private String id;
	private String name;
	private String type;
	private int index;
	private final List<BPMStatus> statuses = new ArrayList<BPMStatus>();
	private final List<BPMActivity> activities = new ArrayList<BPMActivity>();

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	/** the stored version of the definition; 0 for a definition in development */
	public int getIndex() {
		return index;
	}

	/** The first status marked start, or the first status. */
	public BPMStatus getStart() {
		for (BPMStatus s : statuses)
			if (s.type == BPMAbstractNode.START_STATUS)
				return s;
		return statuses.isEmpty() ? null : statuses.get(0);
	}

	public BPMStatus getStatusById(String id) {
		for (BPMStatus s : statuses)
			if (s.id.equals(id))
				return s;
		return null;
	}

	public BPMActivity getActivityById(String id) {
		for (BPMActivity a : activities)
			if (a.id.equals(id))
				return a;
		return null;
	}

	public BPMAbstractNode getNode(String id) {
		BPMAbstractNode n = getStatusById(id);
		return n != null ? n : getActivityById(id);
	}

	/** A copy: callers may add to it. */
	public List getActivitiesList() {
		return new ArrayList<BPMActivity>(activities);
	}

	public List getStatusesList() {
		return new ArrayList<BPMStatus>(statuses);
	}

	/** The processes of a document whose root is &lt;processes&gt; or a single &lt;process&gt;. */
	public static List fromXML(Document doc) {
		Element root = doc.getRootElement();
		List<BPMProcess> list = new ArrayList<BPMProcess>();
		for (Object e : "process".equals(root.getName()) ? Collections.singletonList(root) : root.elements("process"))
			list.add(parse((Element) e));
		return list;
	}

	/** Reads a stored definition. */
	public static BPMProcess parse(String xml, int index) {
		try {
			BPMProcess p = parse(DocumentHelper.parseText(xml).getRootElement());
			p.index = index;
			return p;
		} catch (BPMException e) {
			throw e;
		} catch (Exception e) {
			throw new BPMException("流程模板格式不正确。", e);
		}
	}

	public String toXML() {
		Element root = DocumentHelper.createElement("processes");
		toXML(root);
		return root.element("process").asXML();
	}

	private static BPMProcess parse(Element e) {
		BPMProcess p = new BPMProcess();
		p.id = e.attributeValue("id");
		p.name = e.attributeValue("name");
		p.type = e.attributeValue("type");
		if (blank(p.id))
			throw new BPMException("流程模板缺少 id。");
		for (Object o : e.elements()) {
			Element ne = (Element) o;
			BPMAbstractNode n;
			if ("status".equals(ne.getName())) {
				n = new BPMStatus();
				n.type = "true".equals(ne.attributeValue("start")) ? BPMAbstractNode.START_STATUS : BPMAbstractNode.STATUS;
			} else if ("activity".equals(ne.getName())) {
				String kind = ne.attributeValue("type", "human");
				BPMActivity a = "human".equals(kind) ? new BPMHumenActivity() : new BPMActivity();
				for (int i = 0; i < KINDS.length; i += 2)
					if (KINDS[i].equals(kind))
						a.type = Integer.parseInt(KINDS[i + 1]);
				if (a.type == 0)
					throw new BPMException("流程模板 " + p.id + " 的活动类型不正确：" + kind);
				a.delay = integer(ne, "delay", 0);
				a.message = ne.attributeValue("message");
				if (a instanceof BPMHumenActivity) {
					BPMHumenActivity h = (BPMHumenActivity) a;
					h.assign = "true".equals(ne.attributeValue("assign"));
					h.canSave = "true".equals(ne.attributeValue("canSave"));
					h.taskActor = "true".equals(ne.attributeValue("taskActor"));
					h.taskNum = "true".equals(ne.attributeValue("taskNum"));
					h.taskNumValue = integer(ne, "taskNumValue", 1);
					h.deadline = integer(ne, "deadline", 0);
					h.deadlineTransition = ne.attributeValue("deadlineTransition");
					for (Object ae : ne.elements("actor")) {
						BPMActor actor = new BPMActor();
						actor.type = ((Element) ae).attributeValue("type");
						actor.groupType = ((Element) ae).attributeValue("groupType");
						actor.value = ((Element) ae).attributeValue("value");
						h.actorList.add(actor);
					}
				}
				n = a;
			} else
				continue;
			n.id = ne.attributeValue("id");
			n.name = ne.attributeValue("name");
			n.startPage = ne.attributeValue("startPage");
			n.returnPage = ne.attributeValue("returnPage");
			if (blank(n.id) || p.getNode(n.id) != null)
				throw new BPMException("流程模板 " + p.id + " 中的节点 id 为空或重复：" + n.id);
			if (n instanceof BPMStatus)
				p.statuses.add((BPMStatus) n);
			else
				p.activities.add((BPMActivity) n);
			for (Object fe : ne.elements())
				if ("formdata".equals(((Element) fe).getName()) || "returndata".equals(((Element) fe).getName())) {
					BPMFormdata f = new BPMFormdata();
					f.id = ((Element) fe).attributeValue("id");
					f.name = ((Element) fe).attributeValue("name");
					f.type = ((Element) fe).attributeValue("type");
					f.displayType = integer((Element) fe, "display", 1);
					("formdata".equals(((Element) fe).getName()) ? n.startFormdatas : n.returnFormdatas).add(f);
				}
		}
		// transitions and skips name their targets, so they are read once all nodes exist
		for (Object o : e.elements()) {
			Element ne = (Element) o;
			BPMAbstractNode n = p.getNode(ne.attributeValue("id", ""));
			if (n == null)
				continue;
			for (Object te : ne.elements("transition")) {
				Element t = (Element) te;
				BPMTransition tr = new BPMTransition();
				tr.id = t.attributeValue("id");
				tr.name = t.attributeValue("name");
				tr.to = p.getNode(t.attributeValue("to", ""));
				if (blank(tr.id) || tr.to == null)
					throw new BPMException("流程模板 " + p.id + " 中节点 " + n.id + " 的流转缺少 id 或目标节点不存在。");
				tr.condition = t.attributeValue("condition");
				tr.iconStyleClass = t.attributeValue("iconStyleClass");
				tr.requiredElements = t.attributeValue("requiredElements");
				tr.requiredScript = t.attributeValue("requiredScript");
				tr.viewableScript = t.attributeValue("viewableScript");
				tr.inputDataCanBeNull = "true".equals(t.attributeValue("inputDataCanBeNull"));
				tr.noProcessSuggestion = "true".equals(t.attributeValue("noProcessSuggestion"));
				n.downTransitions.add(tr);
			}
			for (Object se : ne.elements("skip")) {
				Element s = (Element) se;
				BPMSkip skip = new BPMSkip();
				skip.id = s.attributeValue("id");
				BPMStatus target = p.getStatusById(skip.id == null ? "" : skip.id);
				if (target == null)
					throw new BPMException("流程模板 " + p.id + " 中节点 " + n.id + " 的跳转目标状态不存在：" + skip.id);
				skip.targetName = target.name;
				skip.canSkip = !"false".equals(s.attributeValue("canSkip"));
				skip.iconStyleClass = s.attributeValue("iconStyleClass");
				skip.requiredElements = s.attributeValue("requiredElements");
				skip.requiredScript = s.attributeValue("requiredScript");
				skip.viewableScript = s.attributeValue("viewableScript");
				n.skipStatusList.add(skip);
			}
		}
		return p;
	}

	public void toXML(Element parent) {
		Element e = parent.addElement("process");
		set(e, "id", id);
		set(e, "name", name);
		set(e, "type", type);
		List<BPMAbstractNode> nodes = new ArrayList<BPMAbstractNode>(statuses);
		nodes.addAll(activities);
		for (BPMAbstractNode n : nodes) {
			Element ne;
			if (n instanceof BPMStatus) {
				ne = e.addElement("status");
				set(ne, "id", n.id);
				set(ne, "name", n.name);
				if (n.type == BPMAbstractNode.START_STATUS)
					set(ne, "start", "true");
			} else {
				BPMActivity a = (BPMActivity) n;
				ne = e.addElement("activity");
				set(ne, "id", n.id);
				set(ne, "name", n.name);
				for (int i = 0; i < KINDS.length; i += 2)
					if (KINDS[i + 1].equals(String.valueOf(n.type)))
						set(ne, "type", KINDS[i]);
				if (a.delay != 0)
					set(ne, "delay", String.valueOf(a.delay));
				set(ne, "message", a.message);
				if (a instanceof BPMHumenActivity) {
					BPMHumenActivity h = (BPMHumenActivity) a;
					set(ne, "assign", String.valueOf(h.assign));
					set(ne, "canSave", String.valueOf(h.canSave));
					set(ne, "taskActor", String.valueOf(h.taskActor));
					set(ne, "taskNum", String.valueOf(h.taskNum));
					set(ne, "taskNumValue", String.valueOf(h.taskNumValue));
					if (h.deadline != 0)
						set(ne, "deadline", String.valueOf(h.deadline));
					set(ne, "deadlineTransition", h.deadlineTransition);
					for (BPMActor actor : h.actorList) {
						Element ae = ne.addElement("actor");
						set(ae, "type", actor.type);
						set(ae, "groupType", actor.groupType);
						set(ae, "value", actor.value);
					}
				}
			}
			set(ne, "startPage", n.startPage);
			set(ne, "returnPage", n.returnPage);
			for (int k = 0; k < 2; k++)
				for (BPMFormdata f : k == 0 ? n.startFormdatas : n.returnFormdatas) {
					Element fe = ne.addElement(k == 0 ? "formdata" : "returndata");
					set(fe, "id", f.id);
					set(fe, "name", f.name);
					set(fe, "type", f.type);
					set(fe, "display", String.valueOf(f.displayType));
				}
			for (BPMTransition t : n.downTransitions) {
				Element te = ne.addElement("transition");
				set(te, "id", t.id);
				set(te, "name", t.name);
				set(te, "to", t.to.id);
				set(te, "condition", t.condition);
				set(te, "iconStyleClass", t.iconStyleClass);
				set(te, "requiredElements", t.requiredElements);
				set(te, "requiredScript", t.requiredScript);
				set(te, "viewableScript", t.viewableScript);
				set(te, "inputDataCanBeNull", String.valueOf(t.inputDataCanBeNull));
				set(te, "noProcessSuggestion", String.valueOf(t.noProcessSuggestion));
			}
			for (BPMSkip s : n.skipStatusList) {
				Element se = ne.addElement("skip");
				set(se, "id", s.id);
				set(se, "canSkip", String.valueOf(s.canSkip));
				set(se, "iconStyleClass", s.iconStyleClass);
				set(se, "requiredElements", s.requiredElements);
				set(se, "requiredScript", s.requiredScript);
				set(se, "viewableScript", s.viewableScript);
			}
		}
	}

	private static void set(Element e, String name, String value) {
		if (value != null)
			e.addAttribute(name, value);
	}

	private static int integer(Element e, String name, int dflt) {
		String v = e.attributeValue(name);
		return blank(v) ? dflt : Integer.parseInt(v.trim());
	}

	private static boolean blank(String s) {
		return s == null || s.trim().length() == 0;
	}
}
