package com.valrerel.bean;

/**
 * A tile of the home grid or of the add popup. A null text is the empty (add) slot and the
 * text "none" a hidden filler; icon is a drawable id (0 or -1 for none). from and choice are
 * stored with the item.
 */
public class ContentItem {

	private String text;
	private int icon;
	private String from;
	private boolean choice;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public boolean isChoice() {
		return choice;
	}

	public void setChoice(boolean choice) {
		this.choice = choice;
	}
}
