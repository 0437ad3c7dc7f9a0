// Stand-in for the joinwork BPM engine (outside code): a tree of types kept as a list with parent links.
package net.joinwork.bpm.util;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import net.joinwork.bpm.database.Db;

public class ObjectTypeTree {
	private final List<ObjectType> typeList = new ArrayList<ObjectType>();

	public List<ObjectType> getTypeList() {
		return typeList;
	}

	public ObjectType getType(String type) {
		for (ObjectType t : typeList)
			if (t.getType() != null && t.getType().equals(type))
				return t;
		return null;
	}

	/** Refuses a type without key or with a key already present. */
	public boolean addType(ObjectType type) {
		if (type.getType() == null || getType(type.getType()) != null)
			return false;
		typeList.add(type);
		return true;
	}

	/** Removes the type and its subtypes. */
	public boolean deleteType(String type) {
		ObjectType t = getType(type);
		if (t == null)
			return false;
		for (ObjectType child : getChildList(type))
			deleteType(child.getType());
		typeList.remove(t);
		return true;
	}

	/** The direct subtypes; an empty or null parent gives the top-level types. */
	public List<ObjectType> getChildList(String parent) {
		List<ObjectType> list = new ArrayList<ObjectType>();
		for (ObjectType t : typeList)
			if (Db.blank(parent) ? Db.blank(t.getParent()) : parent.equals(t.getParent()))
				list.add(t);
		return list;
	}

	/** Swaps the type with its previous (up) or next sibling. */
	public void moveType(String type, boolean up) {
		ObjectType t = getType(type);
		if (t == null)
			return;
		List<ObjectType> siblings = getChildList(t.getParent());
		int i = siblings.indexOf(t) + (up ? -1 : 1);
		if (i < 0 || i >= siblings.size())
			return;
		int a = typeList.indexOf(t), b = typeList.indexOf(siblings.get(i));
		typeList.set(a, siblings.get(i));
		typeList.set(b, t);
	}

	/** Loads the tree kept under kind in the engine table JW_OBJECTTYPE. */
	public static ObjectTypeTree read(final String kind) {
		return Db.run(null, new Db.Work<ObjectTypeTree>() {
			public ObjectTypeTree run(Connection c) throws Exception {
				ObjectTypeTree tree = new ObjectTypeTree();
				for (Object[] r : Db.rows(c, "select TYPE, NAME, PARENT from JW_OBJECTTYPE where KIND = ? order by SORTNO", kind)) {
					ObjectType t = new ObjectType();
					t.setType((String) r[0]);
					t.setName((String) r[1]);
					t.setParent((String) r[2]);
					tree.typeList.add(t);
				}
				return tree;
			}
		});
	}

	public void write(final String kind) {
		Db.run(null, new Db.Work<Object>() {
			public Object run(Connection c) throws Exception {
				Db.exec(c, "delete from JW_OBJECTTYPE where KIND = ?", kind);
				for (int i = 0; i < typeList.size(); i++) {
					ObjectType t = typeList.get(i);
					Db.exec(c, "insert into JW_OBJECTTYPE (KIND, TYPE, NAME, PARENT, SORTNO) values (?, ?, ?, ?, ?)", kind,
							t.getType(), t.getName(), t.getParent(), i);
				}
				return null;
			}
		});
	}
}
