/*
 * Plain holder for the role that passSerInfo posts; the strings start as null and the ints as 0
 * until set, and the two ints are sent as decimal text.
 */
package com.obteria.sdk.bean;

// The player's role as the game reports it: name, level, server id and server name.
public class SerInfo {
	private String gameRole;
	private int roleLevel;
	private int serverId;
	private String serverName;

	public String getGameRole() {
		return gameRole;
	}

	public void setGameRole(String gameRole) {
		this.gameRole = gameRole;
	}

	public int getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
	}

	public int getServerId() {
		return serverId;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
}
