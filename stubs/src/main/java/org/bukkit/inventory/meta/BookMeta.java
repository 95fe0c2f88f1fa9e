// Stand-in for Bukkit's org.bukkit.inventory.meta.BookMeta: a written book's author, title and pages.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

public class BookMeta extends ItemMeta {
	private String author;
	private String title;
	private List<String> pages = new ArrayList<>();

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<String> getPages() {
		return new ArrayList<>(pages);
	}

	public void setPages(List<String> pages) {
		this.pages = new ArrayList<>(pages);
	}

	@Override
	public boolean isEmpty() {
		return super.isEmpty() && author == null && title == null && pages.isEmpty();
	}
}
