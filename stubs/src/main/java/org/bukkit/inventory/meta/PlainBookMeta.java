// Stand-in for the book meta a Minecraft server supplies: an item meta with a title, an author and pages.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PlainBookMeta extends PlainItemMeta implements BookMeta {

    private String title;
    private String author;
    private List<String> pages = new ArrayList<>();

    @Override
    protected PlainItemMeta newEmpty() {
        return new PlainBookMeta();
    }

    /**
     * Always returns true in this stub, whereas Bukkit returns false and keeps the old title when
     * the new one is over its length limit.
     */
    @Override
    public boolean setTitle(String title) {
        this.title = title;
        return true;
    }

    @Override
    public void setAuthor(String author) {
        this.author = author;
    }

    @Override
    public void setPages(List<String> pages) {
        this.pages = new ArrayList<>(pages);
    }

    @Override
    public PlainBookMeta clone() {
        PlainBookMeta copy = (PlainBookMeta) super.clone();
        copy.pages = new ArrayList<>(pages);
        return copy;
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj) && Objects.equals(title, ((PlainBookMeta) obj).title)
                && Objects.equals(author, ((PlainBookMeta) obj).author) && pages.equals(((PlainBookMeta) obj).pages);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), title, author, pages);
    }
}
