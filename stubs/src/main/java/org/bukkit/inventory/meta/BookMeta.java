// Stand-in for the Bukkit API's BookMeta.
package org.bukkit.inventory.meta;

import java.util.List;

public interface BookMeta extends ItemMeta {

    boolean hasTitle();

    String getTitle();

    boolean setTitle(String title);

    boolean hasAuthor();

    String getAuthor();

    void setAuthor(String author);

    List<String> getPages();

    void setPages(List<String> pages);

    void setPages(String... pages);

    @Override
    BookMeta clone();
}
