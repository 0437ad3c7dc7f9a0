/*
 * Supplies computed messages for a user id, which MessageCenter merges in.
 */
package com.callaria.itil.common.msgcenter;

import java.util.List;

public interface MessageProvider {
	List<Message> getMessages(String user);
}
