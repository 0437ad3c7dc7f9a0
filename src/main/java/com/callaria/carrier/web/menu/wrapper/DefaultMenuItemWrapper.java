/*
 * Wraps another menu item and passes the plain getters through to it. It adds a visibility check
 * that combines the wrapped item's hidden flag, the current user's permissions and a restriction
 * expression. It also renders the item as an HTML anchor with an optional icon and an inline
 * script handler. The anchor and icon URLs both go through parseUrl, which puts the given context
 * in front of root-relative paths.
 */
package com.callaria.carrier.web.menu.wrapper;

import com.callaria.carrier.web.menu.Action;
import com.callaria.carrier.web.menu.Icon;
import com.callaria.carrier.web.menu.MenuItem;
import com.callaria.carrier.web.menu.logic.MenuEvaluator;
import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.itil.common.AppContextMgr;

import java.util.HashMap;
import java.util.Map;

public class DefaultMenuItemWrapper implements MenuItem {

	private MenuItem menuItem;

	public DefaultMenuItemWrapper(MenuItem menuItem) {
		this.menuItem = menuItem;
	}

	@Override
	public String getId() {
		return this.menuItem.getId();
	}

	@Override
	public String getLabel() {
		return this.menuItem.getLabel();
	}

	@Override
	public Icon getIcon() {
		return this.menuItem.getIcon();
	}

	@Override
	public Action getAction() {
		return this.menuItem.getAction();
	}

	@Override
	public boolean isHidden() {
		// The checks run in order and the first one that hides the item wins, so an item the
		// wrapped item already hides is never checked against the user or the restriction.
		if (menuItem.isHidden()) {
			return true;
		}
		UserBean userBean = AppContextMgr.getCurrentUser();
		// With no current user the item is hidden rather than shown.
		if (userBean == null) {
			return true;
		}
		// A null or blank permission string skips the permission check; otherwise the user must
		// pass checkPermissions.
		String permissions = getPermissions();
		if (permissions != null && permissions.trim().length() > 0
				&& !userBean.checkPermissions(permissions)) {
			return true;
		}
		if (getRestriction() != null) {
			Map<String, Object> context = new HashMap<String, Object>();
			// The expression sees this wrapper under the name "menuItem", so it can read the
			// wrapped item's properties.
			context.put("menuItem", this);
			Object obj = MenuEvaluator.eval(context, getRestriction().trim());
			// A null or non-Boolean result leaves the item visible; a Boolean result says whether
			// the item is allowed, so hidden is its negation.
			if (obj != null && obj instanceof Boolean) {
				return !((Boolean) obj);
			}
		}
		return false;
	}

	@Override
	public String getPermissions() {
		return this.menuItem.getPermissions();
	}

	@Override
	public String getRestriction() {
		return this.menuItem.getRestriction();
	}

	public MenuItem getMenuItem() {
		return this.menuItem;
	}

	/**
	 * The item id is used both as the menuItemId attribute and as the prefix of the generated
	 * handler, e.g. id "save" gives onclick "save_handler();return false;" and a matching
	 * save_handler function after the anchor.
	 */
	public String renderAsHtml(String context) {
		StringBuilder sb = new StringBuilder();
		Action action = this.getAction();
		sb.append("<a");
		sb.append(" menuItemId='").append(this.getId()).append("'");
		sb.append(" href='").append(
				this.parseUrl(context, action.getUrl()));
		sb.append("'");
		if (action.getTarget() != null) {
			sb.append(" target='").append(action.getTarget()).append("'");
		}
		if (action.getJsCode() != null) {
			// Returning false keeps the browser from following the href once the handler runs.
			sb.append(" onclick='").append(this.getId()).append("_handler();return false;'");
		}
		sb.append(">");
		Icon icon = this.getIcon();
		// The icon can appear before the label, after it, or both, depending on its two flags.
		if (icon != null && icon.showBeforeItemLabel()) {
			sb.append(this.renderIcon(context, icon));
		}
		sb.append(this.getLabel());
		if (icon != null && icon.showAfterItemLabel()) {
			sb.append(this.renderIcon(context, icon));
		}
		sb.append("</a>");
		
		if (action.getJsCode() != null) {
			sb.append("<script type='text/javascript'>");
			sb.append("function ").append(this.getId()).append("_handler() {");
			sb.append("\t").append(action.getJsCode());
			sb.append("}");
			sb.append("</script>");
		}
		return sb.toString();
	}

	protected String renderIcon(String context, Icon icon) {
		if (icon == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder("<img src='");
		sb.append(this.parseUrl(context, icon.getUrl()))
				.append("'");
		if (icon.getStyle() != null) {
			sb.append(" style='").append(icon.getStyle()).append("'");
		}
		sb.append("/>");
		return sb.toString();
	}

	protected String parseUrl(String context, String url) {
		if (url == null || url.length() == 0 || url.equals("#") || url.equals("##")) {
			return url;
		}
		if (url.startsWith("/")) {
			return context + url;
		}
		if (url.startsWith("@")) {
			url = url.substring(1, url.length());
		}
		return url;
	}
	
}
