/*
 * Serves a fixed sample tree of nine departments, built in the constructor and held in memory. The
 * root, id 0, is its own parent. Lookups by id, code and parent scan the whole collection in
 * order. The object mapper works out whether a node is a leaf by calling getDepartmentsByParentID,
 * not by reading the node's stored leafage flag.
 */
package net.drarara.v3.security.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import net.drarara.v3.security.entity.DepartmentObjectMapper;

/**
 * 描述: 示例用Department数据<br>
 * 
 *
 */
public class SimpleDepartmentService implements DepartmentService<SimpleDepartmentService.Depart>{
	
	/**
	 * The constructor replaces this list with an unmodifiable view, so callers of getDepartments
	 * cannot add or remove entries; trying to do so throws UnsupportedOperationException.
	 */
	private Collection<Depart> departs = new ArrayList<Depart>();
	
	public SimpleDepartmentService() {
		super();
		// Arguments are id, parent, title, type, code, leafage. Because the root's parent is
		// itself (0 → 0), getDepartmentsByParentID has to filter it out.
		departs.add(new Depart(0L, 0L, "希望公司", "1", "0", false));
		departs.add(new Depart(1L, 0L, "人力资源部", "2", "1", true));
		departs.add(new Depart(2L, 0L, "财务部", "2", "2", true));
		departs.add(new Depart(3L, 0L, "行政部", "2", "3", true));
		departs.add(new Depart(4L, 0L, "生产中心", "2", "4", false));
		departs.add(new Depart(5L, 4L, "生产一部", "3", "5", true));
		departs.add(new Depart(6L, 4L, "生产二部", "3", "6", true));
		departs.add(new Depart(7L, 5L, "物料科", "4", "7", true));
		departs.add(new Depart(8L, 5L, "安全科", "4", "8", true));
		departs = Collections.unmodifiableCollection(departs);
	}

	public DepartmentObjectMapper<Depart> getDepartmentObjectMapper() {
		return new DepartmentObjectMapper<Depart>() {

			public String getCode(Depart target) {
				return target.getId().toString();
			}

			public String getId(Depart target) {
				return target.getId().toString();
			}

			public String getParentId(Depart target) {
				return target.getParent().toString();
			}

			public String getTitle(Depart target) {
				return target.getTitle();
			}

			public String getType(Depart target) {
				return target.getType();
			}

			public boolean isChoice(Depart target) {
				return true;
			}

			public boolean isLeafage(Depart target) {
				// Leaf status comes from the live children list. For example, id 4 has children 5
				// and 6, so it is not a leaf, while id 7 has none, so it is.
				return getDepartmentsByParentID(target.id).isEmpty();
			}

			public Integer getLevel(Depart target) {
				return null;
			}

		};
	}

	public Collection<Depart> getDepartments() {
		return departs;
	}

	/**
	 * @Description: Department数据实例类
	 * 
	 */
	class Depart implements Serializable {
		private static final long serialVersionUID = 1L;
		final Long	    id;
		final Long 	    parent;
		final String	code;
		final String	type;
		final String	title;
		final boolean 	leafage;
		
		public Depart(Long id, Long parent, String title, String type, String code, boolean leafage) {
			super();
			this.id = id;
			this.parent = parent;
			this.title = title;
			this.type = type;
			this.code = code;
			this.leafage = leafage;
		}
		public Long getId() {
			return id;
		}
		public String getTitle() {
			return title;
		}
		public String getType() {
			return type;
		}
		public Long getParent() {
			return parent;
		}
		public boolean isLeafage() {
			return leafage;
		}
		public String getCode() {
			return code;
		}
		
		
	}

	/**
	 * Both null and an unknown id match nothing, so the method returns null.
	 */
	public Depart getDepartmentByID(Long id) {
		for(Depart depart : departs){
			if(depart.getId().equals(id)){
				return depart;
			}
		}
		return null;
	}
	public Depart getDepartmentByCode(String code){
		for(Depart depart : departs){
			if(depart.getCode().equals(code)){
				return depart;
			}
		}
		return null;
	}
	public Collection<Depart> getDepartmentsByParentID(Long parentID) {
		Collection<Depart> result = new ArrayList<Depart>();
		for(Depart depart : departs){
			// The self-parent check keeps the root out of its own children, so parentID 0 yields
			// ids 1 to 4 and not 0. The method always returns a new list, which is empty when
			// nothing matches.
			if(depart.getParent().equals(parentID) && (!depart.getParent().equals(depart.getId()))){
				result.add(depart);
			}
		}
		return result;
	}

	public Depart getRootDepartment() {
		return getDepartmentByID(0L);
	}

}
