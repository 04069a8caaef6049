/*
 * Plain, non-serializable holder of an int id and two Strings. The id is a primitive, so a new
 * instance reports 0 until setGiinfoid is called.
 */
package com.valrerel.bean;

public class Gi {
	
	private int giinfoid;
	private String gititle;
	private String gicontent;
	
	
	public int getGiinfoid() {
		return giinfoid;
	}
	public void setGiinfoid(int giinfoid) {
		this.giinfoid = giinfoid;
	}
	public String getGititle() {
		return gititle;
	}
	public void setGititle(String gititle) {
		this.gititle = gititle;
	}
	public String getGicontent() {
		return gicontent;
	}
	public void setGicontent(String gicontent) {
		this.gicontent = gicontent;
	}
	
	

}
