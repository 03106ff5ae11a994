// Stand-in for the Bukkit API's BookMeta.
package org.bukkit.inventory.meta;

import java.util.List;

public interface BookMeta extends ItemMeta {

    boolean setTitle(String title);

    void setAuthor(String author);

    void setPages(List<String> pages);
}
