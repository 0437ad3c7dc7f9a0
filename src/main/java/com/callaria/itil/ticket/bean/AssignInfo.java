/*
 * Holds the reference data for an assignment: whether several people may work in parallel, the
 * participants (roles, user groups or organizations) to act on, and the candidate performers.
 * Performers are added one by one or set as a whole list; reading them sorts the stored list by
 * name once, in place, and returns a read-only view, so a list passed to setPerformers is itself
 * reordered. Both list getters return an empty list rather than null.
 */
package com.callaria.itil.ticket.bean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 分派信息，提供分派时的参照列表
 *
 */
public class AssignInfo {

  private boolean multiple;
  private List<Item> participateItems = new ArrayList<Item>();
  /**
   * Stays null until a performer is added or a list is set; isValid and getPerformers both treat
   * null as no candidates.
   */
  private List<Performer> performers = null;

  /**
   * @return 是否支持多人并行
   */
  public boolean isMultiple() {
    return multiple;
  }

  /**
   * 设置是否支持多人并行
   * @param multiple
   */
  public void setMultiple(boolean multiple) {
    this.multiple = multiple;
  }

  /**
   * 添加分派可选人
   * 
   * @param performer
   */
  public void addPerformer(Performer performer) {
    if (performers == null)
      performers = new ArrayList<Performer>();
    performers.add(performer);
  }

  /**
   * 设置分派可选人
   * 
   * @param performers
   */
  public void setPerformers(List<Performer> performers) {
    this.performers = performers;
  }

  /**
   * Set before sorting, and neither addPerformer nor setPerformers clears it, so performers
   * supplied after the first getPerformers call keep insertion order.
   */
  private boolean performersSorted = false;

  /**
   * 获得分派可选人，按名称排序
   * 
   * @return 可选人列表，不会返回null。
   */
  public List<Performer> getPerformers() {
    if (performers == null) {
      return Collections.EMPTY_LIST;
    } else {
      if (!performersSorted) {
        performersSorted = true;
        Collections.sort(performers, new Comparator<Performer>() {
          public int compare(Performer o1, Performer o2) {
            // Names must be non-null here; the five-argument Performer constructor ensures this by
            // turning null into an empty string, the no-argument one does not.
            return o1.getName().compareTo(o2.getName());
          }
        });
      }
      return Collections.unmodifiableList(performers);
    }
  }

  /**
   * 添加参与者（要执行的节点）
   * @param item
   */
  public void addParticipateItem(Item item) {
    participateItems.add(item);
  }

  /**
   * 添加参与者（要执行的节点）
   * @param participateId
   * @param participateName
   * @param participateType
   */
  public void addParticipateItem(String participateId, String participateName, int participateType) {
    Item item = new Item();
    item.setParticipateId(participateId);
    item.setParticipateName(participateName);
    item.setParticipateType(participateType);
    participateItems.add(item);
  }

  /**
   * 参与者（要执行的节点）列表
   * @return 返回参与者（要执行的节点）列表，不会返回null
   */
  public List<Item> getParticipateItems() {
    return Collections.unmodifiableList(participateItems);
  }

  /**
   * 检查分派信息的合法性，可选人多于一个时才合法
   * @return 是否合法
   */
  public boolean isValid() {
    // One candidate is not enough: a single performer gives false, two give true.
    return performers != null && performers.size() > 1;
  }

  /**
   * 参与者，可能是角色、用户组，也可能是组织
   *
   */
  public static class Item {
    /**
     * Codes for participateType, as passed to addParticipateItem.
     */
    public static final int TYPE_ROLE = 1;
    public static final int TYPE_USERGROUP = 2;
    public static final int TYPE_ORG = 3;

    private int participateType;
    private String participateId;
    private String participateName;

    public int getParticipateType() {
      return participateType;
    }

    public void setParticipateType(int participateType) {
      this.participateType = participateType;
    }

    public String getParticipateId() {
      return participateId;
    }

    public void setParticipateId(String participateId) {
      this.participateId = participateId;
    }

    public String getParticipateName() {
      return participateName;
    }

    public void setParticipateName(String participateName) {
      this.participateName = participateName;
    }
  }

  /**
   * 分派可选人
   *
   */
  public static class Performer {
    private String id; // 人员ID
    private String account; // 帐号
    private String name; // 名称
    private String orgId; // 组织
    private String deptId; // 部门

    public Performer() {
    }

    /**
     * Every field except id is replaced by an empty string when null.
     */
    public Performer(String id, String name, String account, String orgId, String deptId) {
      this.id = id;
      this.name = name != null ? name : "";
      this.account = account != null ? account : "";
      this.orgId = orgId != null ? orgId : "";
      this.deptId = deptId != null ? deptId : "";
    }

    public String getId() {
      return id;
    }

    public void setId(String id) {
      this.id = id;
    }

    public String getAccount() {
      return account;
    }

    public void setAccount(String account) {
      this.account = account;
    }

    public String getName() {
      return name;
    }

    public void setName(String name) {
      this.name = name;
    }

    public String getOrgId() {
      return orgId;
    }

    public void setOrgId(String orgId) {
      this.orgId = orgId;
    }

    public String getDeptId() {
      return deptId;
    }

    public void setDeptId(String deptId) {
      this.deptId = deptId;
    }
  }

}
