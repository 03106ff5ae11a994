package net.jalrobex.ae.handlers.netsharing;

public class EnchantPreview {
    
    private final String name;
    private final String desc;
    private final int levelCount;
    private final String appliesTo;
    private final String enchantmentType;
    private final int downloadCount;
    private final int creator;
    private static final String creatorProfilePrefix = xorDecode(63, toXorChars(""));
    
    public EnchantPreview(String name, String desc, int levelCount, String appliesTo, String enchantmentType, int downloadCount, int creatorID) {
        this.name = name;
        this.desc = desc;
        this.levelCount = levelCount;
        this.appliesTo = appliesTo;
        this.enchantmentType = enchantmentType;
        this.downloadCount = downloadCount;
        this.creator = creatorID;
    }
    
    public int getCreator() {
        return creator;
    }
    
    public String getCreatorProfile() {
        return creatorProfilePrefix + getCreator();
    }
    
    public String getName() {
        return name;
    }
    
    public int getLevelCount() {
        return levelCount;
    }
    
    public String getEnchantmentType() {
        return enchantmentType;
    }
    
    public String getAppliesTo() {
        return appliesTo;
    }
    
    public String getDesc() {
        return desc;
    }
    
    public Integer getDownloadCount() {
        return downloadCount;
    }
    private static char[] toXorChars(String in) {
        char[] ca = in.toCharArray();
        if (ca.length < 2) {
            ca[0] = (char) (ca[0] ^ ((int) 0x70));
        }
        return ca;
    }
    private static String xorDecode(int key, char[] ca) {
        for (int i = 0; i < ca.length; i++) {
            int keyChar = switch (i % 7) {
                case 0 -> 3;
                case 1 -> 9;
                case 2 -> 95;
                case 3 -> 16;
                case 4 -> 9;
                case 5 -> 78;
                default -> 112;
            };
            ca[i] = (char) (ca[i] ^ (key ^ keyChar));
        }
        return new String(ca).intern();
    }
}
