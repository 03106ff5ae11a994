/*
 * Edits the enchantments YAML file through in-game chest menus. openMainMenu lists the
 * enchantments as book icons, openEditor opens a ConfigEditorGui on one enchantment's config
 * section with a fixed set of editable keys, and updateFiles writes the edits, reloads the file,
 * rebuilds the enchantment registry and reopens the editor. Menu titles, key names and
 * descriptions come from the static string table, which the static initializer fills before any
 * method can index it. The static currentPath and AdvancedEffect's flow state are shared by all
 * instances and players, and each one changes how the other menu behaves.
 */
package net.jalrobex.ae.handlers.commands.editor;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchantmentSorting;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.enchanthandler.enchantments.APloppableEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.books.BookMaker;
import net.jalrobex.ae.features.groups.GroupsFile;
import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.editor.ConfigEditorGui;
import net.jalrobex.ae.impl.utils.editor.ConfigEditorHandler;
import net.jalrobex.ae.impl.utils.editor.ConfigEditorMenu;
import net.jalrobex.ae.impl.utils.editor.KeyInfo;
import net.jalrobex.ae.impl.utils.editor.KeyType;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class EnchantsEditorHandler implements ConfigEditorHandler {
   /**
    * Shared by every instance and player: when it is null, openMainMenu stops after one entry and
    * openEditor sets a flow state before returning.
    */
   private static String currentPath = "";
   /**
    * Forty entries, assigned once by the static initializer; every getter and menu label reads
    * from it by fixed index.
    */
   private static final String[] strings;

   @Override
   public boolean canCreateNewEntries() {
      return true;
   }

   @Override
   public String getGlassColor() {
      return strings[21];
   }

   @Override
   public String getTextColor() {
      return strings[34];
   }

   @Override
   public ConfigEditorGui create(String clipBoard, Player player) {
      return null;
   }

   @Override
   public ConfigEditorGui updateFiles(KeyInfo info, Player player, String path, String value) {
      // Saving comes before reloading so that the reload reads back the edits, and the registry is
      // cleared before sorting restarts so that it is rebuilt only from the reloaded file.
      YamlFile.ENCHANTMENTS.save();
      YamlFile.ENCHANTMENTS.reload();
      AEnchants.clear();
      AEnchantmentSorting.start();
      return this.openEditor(info, player, path);
   }

   @Override
   public void openMainMenu(Player player) {
      String currentPath = getCurrentPath();
      LinkedList<KeyInfo> info = new LinkedList<KeyInfo>();
      for (AdvancedEnchantment enchantment : AEnchants.getEnchantTypeList()) {
         // A throwaway book entry built on the enchantment's first level, used only to give the
         // menu icon the same item type as the real book.
         APloppableEnchantment bookEnchantment = new APloppableEnchantment(100, 0, enchantment, enchantment.getLevelList().get(0), null);
         ItemStack item = BookMaker.createABook(bookEnchantment);
         info.add(new KeyInfo(enchantment.getPath(), item.getType(), enchantment.getPath(), null).setName(enchantment.getName()));
         // The static currentPath is read once before the loop, so a null value limits the menu to
         // the first enchantment.
         if (currentPath == null) break;
      }
      ConfigEditorMenu menu = new ConfigEditorMenu(player, strings[33], info, Core.getInstance());
      menu.open();
      // Runs after the menu opens, so the path it stores affects only later calls.
      if (AdvancedEffect.getFlowState() != null) {
         setCurrentPath(strings[36]);
      }
   }

   @Override
   public ConfigEditorGui openEditor(KeyInfo info, Player player) {
      // With a null path no section is computed and the list editor is never opened directly.
      return this.openEditor(info, player, null);
   }

   @Override
   public ConfigEditorGui openEditor(KeyInfo info, Player player, String path) {
      LinkedList<KeyInfo> keys = new LinkedList<KeyInfo>();
      keys.add(new KeyInfo(strings[39], Material.ENCHANTED_BOOK, strings[38], null, strings[8]).asDefault().setType(KeyType.STRING));
      String currentPath = getCurrentPath();
      keys.add(new KeyInfo(strings[27], Material.BOOK, strings[37], null, strings[8]).asDefault().setType(KeyType.STRING));
      keys.add(new KeyInfo(strings[30], Material.DIAMOND_PICKAXE, strings[28], null, strings[8]).asDefault().setType(KeyType.STRING));
      keys.add(new KeyInfo(strings[35], Material.ENDER_EYE, strings[19], GroupsFile.getInstance().getGroups(), strings[0]).asDefault().setType(KeyType.STRING));
      keys.add(new KeyInfo(strings[10], Material.COMMAND_BLOCK, strings[20], EffectsHandler.getTriggerHandler().getTriggersAsString(), strings[15]).asDefault().setType(KeyType.STRING));
      keys.add(new KeyInfo(strings[29], Material.IRON_PICKAXE, strings[17], null, strings[8]).asDefault().setType(KeyType.LIST));
      keys.add(new KeyInfo(strings[22], Material.ENCHANTING_TABLE, strings[5], null).asDefault().asMenu().setType(KeyType.KEY));
      keys.add(new KeyInfo(strings[24], Material.GOLD_NUGGET, strings[7], Arrays.asList("", strings[2], strings[11], strings[13]), strings[18]).setType(KeyType.INTEGER));
      keys.add(new KeyInfo(strings[23], Material.CLOCK, strings[4], Arrays.asList("", "", strings[2], strings[31]), strings[18]).setType(KeyType.INTEGER));
      keys.add(new KeyInfo(strings[26], Material.STONE, strings[16], null).setType(KeyType.LIST));
      keys.add(new KeyInfo(strings[12], Material.REDSTONE, strings[25], null, strings[6]).setType(KeyType.LIST));
      keys.add(new KeyInfo(strings[14], Material.TNT, strings[1], EffectsHandler.getEffectStorage().getEffectsAsStringList(), strings[32]).setType(KeyType.LIST));
      // The enchantment is looked up from the clicked key's description, so info must come from an
      // entry whose description matches an enchantment.
      AdvancedEnchantment enchantment = AEnchants.matchEnchant(info.description);
      String section = "";
      // String.contains("") is true for every non-null string, so this test only checks that path
      // is non-null.
      if (path != null && path.contains("")) {
         String[] parts = path.split(strings[9]);
         // Drops the last path segment to get the parent section: a path split into three parts
         // keeps the first two, joined with no separator, and a single part gives an empty
         // section.
         section = ASManager.join(Arrays.copyOf(parts, parts.length == 1 ? 0 : parts.length - 1), "");
      }
      // The title puts the enchantment's display name between two copies of the text colour, so
      // the colour applies again after the display name.
      ConfigEditorGui gui = new ConfigEditorGui(this.getTextColor() + strings[3] + enchantment.getDisplay() + this.getTextColor(), "", YamlFile.ENCHANTMENTS.getConfigSection(enchantment.getPath()), player, keys, info, Core.getInstance()).setCurrentSection(section);
      gui.open();
      // Jumps directly into the list editor only when the path sits below a section and its value
      // is a List.
      if (!section.isEmpty() && gui.getConfig().get(path) instanceof List) {
         path.split(strings[9]);
         gui.openListEditorGui(path);
      }
      // Both branches return the same gui, and the flow state is set only while currentPath is
      // null.
      if (currentPath != null) {
         return gui;
      }
      AdvancedEffect.setFlowState(new int[1]);
      return gui;
   }

   public static void setCurrentPath(String pathway) {
      currentPath = pathway;
   }

   public static String getCurrentPath() {
      return currentPath;
   }

   // XORs each char with the key and a repeating 7-entry pattern
   private static String decode(int unique, char[] chars) {
      int lowerBound = chars.length;
      int index = 0;
      while (lowerBound > index) {
         int _lowerBound = index;
         chars[_lowerBound] = (char) (chars[_lowerBound] ^ ( unique ^ switch (index % 7) {
            case 0 -> 86;
            case 1 -> 66;
            case 2 -> 88;
            case 3 -> 66;
            case 4 -> 120;
            case 5 -> 41;
            default -> 44;
         }));
         ++index;
      }
      return new String(chars).intern();
   }

   private static char[] toCharsForDecode(String encodedString) {
      char[] charArray = encodedString.toCharArray();
      // A chunk of one char gets an extra XOR with 44 before the shared decode step. Longer chunks
      // pass through unchanged.
      if (charArray.length < 2) {
         int firstPosition = 0;
         char firstChar = charArray[firstPosition];
         firstChar = (char) (firstChar ^ 44);
         charArray[firstPosition] = firstChar;
      }
      return charArray;
   }

   // builds the string table from length-prefixed encoded chunks
   static {
      // Chunks are read one after another; the char before each chunk gives its length, and each
      // decoded chunk goes into the next free slot of the table.
      String[] decodedStrings = new String[40];
      int lastObfuscatedString = 0;
      String primaryLiteral = "";
      int primaryLength = "".length();
      char currentChar = 'G';
      int currentCharIndex = -1;
      outer:
      while (true) {
         int stringDataLength = 62;
         ++currentCharIndex;
         String range = primaryLiteral.substring(currentCharIndex, currentCharIndex + currentChar);
         int dataIndex = -1;
         while (true) {
            // The first literal is decoded with key 62. When it runs out, the loop moves to a
            // second literal decoded with key 22.
            String decoded = decode(stringDataLength, toCharsForDecode(range));
            switch (dataIndex) {
               case 0:
                  decodedStrings[lastObfuscatedString++] = decoded;
                  // dataIndex 0 marks the second literal; once its data is used up, the finished
                  // table is published to strings and both loops end.
                  if ((currentCharIndex += currentChar) < primaryLength) {
                     currentChar = primaryLiteral.charAt(currentCharIndex);
                     break;
                  }
                  strings = decodedStrings;
                  break outer;
               default:
                  decodedStrings[lastObfuscatedString++] = decoded;
                  if ((currentCharIndex += currentChar) < primaryLength) {
                     currentChar = primaryLiteral.charAt(currentCharIndex);
                     continue outer;
                  }
                  primaryLiteral = "";
                  primaryLength = "".length();
                  currentChar = '\u0017';
                  currentCharIndex = -1;
                  break;
            }
            stringDataLength = 22;
            ++currentCharIndex;
            range = primaryLiteral.substring(currentCharIndex, currentCharIndex + currentChar);
            dataIndex = 0;
         }
      }
   }
}
