/*
 * Lists the template categories with display names and numeric ids. getCategoryForId maps an id
 * back to its category and returns NEW for any id that matches none.
 */
package com.mellarix.vimory.Template;

public enum TemplateCategory {
	NEW("New", 0), PREMIUM("Premium", 1), FAV("Favourite", 2), USED("Used", 3);

	private final String name;
	private final int id;

	TemplateCategory(String name, int id) {
		this.name = name;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public int getId() {
		return id;
	}

	public static TemplateCategory getCategoryForId(int id) {
		for (int i = 0; i < TemplateCategory.values().length; i++) {
			if (TemplateCategory.values()[i].id == id) {
				return TemplateCategory.values()[i];
			}
		}
		return NEW;
	}
}
