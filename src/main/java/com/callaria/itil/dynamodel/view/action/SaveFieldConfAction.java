/*
 * Empty action class that extends SuperAction and adds no behaviour.
 */
package com.callaria.itil.dynamodel.view.action;

import com.callaria.itil.common.web.action.SuperAction;

public class SaveFieldConfAction extends SuperAction  {

}
