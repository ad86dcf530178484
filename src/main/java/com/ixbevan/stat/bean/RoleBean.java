/*
 * Plain holder for role fields, with no serialization of its own; only the no-argument constructor
 * stamps createTime in seconds.
 */
package com.ixbevan.stat.bean;

import com.ixbevan.stat.tracker.DeviceUtil;

import java.util.Set;

public class RoleBean {
	public String id = "";
	public String name = "";
	public String role = "";
	/**
	 * Null until assigned; no constructor fills it.
	 */
	public Set<String> tags = null;
	public int age = 0;
	public int gender = 0;
	public String source = "";
	public String rank = "";
	public String server = "";
	public String comment = "";
	
	public long createTime = 0;
	
	public RoleBean() {
		this.createTime = DeviceUtil.currentTimeSeconds();
	}
	
	/**
	 * createTime, role and tags keep their defaults here, so createTime stays 0.
	 */
	public RoleBean(String id, String name, int age, int gender, String source, String rank, String server, String comment) {
		this.id = id;
		this.name = name;
		this.age = age;
		this.gender = gender;
		this.source = source;
		this.rank = rank;
		this.server = server;
		this.comment = comment;
	}
	
	public RoleBean(String role) {
		this.role = role;
	}
}
