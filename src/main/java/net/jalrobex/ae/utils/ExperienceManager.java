/*
 * Converts between a player's level plus progress bar and a single total experience figure, using
 * a quadratic total formula for each of three level ranges (0–15, 16–30, 31 and up).
 * getTotalExperience adds the closed-form total for the whole levels to the rounded-up share of
 * the current level that progress represents. The instance setTotalExperience solves the matching
 * quadratic for the level, sets level and progress, then passes the same amount to the static
 * setTotalExperience, which zeroes the player and grants the experience again level by level
 * through getExpAtLevel. The wrapped Player is the only instance state.
 */
package net.jalrobex.ae.utils;

import java.math.BigDecimal;

import org.bukkit.entity.Player;

public class ExperienceManager {
    /*
     * Levels   Experience per level
     * 0-15     2L + 7
     * 16-30    5L - 38
     * 31+      9L - 158
     */
    private final Player player;
    /**
     * Message for the IllegalArgumentException thrown on negative amounts; assigned once in the
     * static initializer.
     */
    private static final String negativeAmountMessage;

    public ExperienceManager(Player player) {
        this.player = player;
    }

	  /**
	   * Example: level 10 with progress 0.5 gives 100 + 60 = 160 for the whole levels plus
	   * ceil(0.5 * 27) = 14, so 174.
	   */
	  public int getTotalExperience() {
		  int level = this.player.getLevel();
		  if (level < 0 || level > 15)
			if (level > 15 && level <= 30) {
			  // Example: level 20 gives 2.5 * 400 - 810 + 360 = 550, and each point of progress is
			  // worth 5 * 20 - 38 = 62.
			  int levelsExperience = (int)Math.ceil(2.5D * Math.pow(level, 2.0D) - 40.5D * level + 360.0D);
			  // Going through Float.toString keeps the float's short decimal form, so widening to
			  // double adds no binary tail that could push Math.ceil up by one point.
			  double progress = Double.parseDouble(Float.toString(this.player.getExp()));
			  double progressExperience = Math.ceil(progress * (5 * level - 38));
			  return (int)(levelsExperience + progressExperience);
			} else {
			  // Example: level 35 gives 5512.5 - 5687.5 + 2220 = 2045, with 157 points to the next
			  // level.
			  int levelsExperience = (int)Math.ceil(4.5D * Math.pow(level, 2.0D) - 162.5D * level + 2220.0D);
			  double progress = Double.parseDouble(Float.toString(this.player.getExp()));
			  double progressExperience = Math.ceil(progress * (9 * level - 158));
			  return (int)(levelsExperience + progressExperience);
			}
		  int levelsExperience = (int)Math.ceil(Math.pow(level, 2.0D) + 6 * level);
		  double progress = Double.parseDouble(Float.toString(this.player.getExp()));
		  double progressExperience = Math.ceil(progress * (2 * level + 7));
		  return (int)(levelsExperience + progressExperience);
		}

	    public void setTotalExperience(int exp) {
	        // The level is found by solving the total experience formula of the matching range for the level
	        if (exp < 0 || exp >= 351) {
				// 352 and 1507 are the totals at levels 16 and 31; amounts from 352 to 1506 take
				// the 16–30 branch below, and 1507 and up use these 31+ coefficients.
				if (exp < 352 || exp >= 1507){
		        	double a = 4.5;
		        	double b = -162.5;
		        	double c = -exp+2220;
		        	// Positive root of a*L^2 + b*L + c = 0, floored. Example: exp 2045 gives c =
		        	// 175, discriminant 26406.25 - 3150 = 23256.25, root (162.5 + 152.5) / 9 = 35,
		        	// progress 0.
		        	int level = (int)Math.floor((-b + Math.sqrt(Math.pow(b,2) - 4*a*c)) / (2*a));
		        	float progress = round((float) (exp - (int) (4.5 * Math.pow(level, 2) - 162.5*level + 2220)) / (9 * level - 158),2);
		
					player.setLevel(level);
					player.setExp(progress);		        	
				}else {
					double a = 2.5;
					double b = -40.5;
					double c = -exp+360;
					// Example: exp 550 gives c = -190, discriminant 1640.25 + 1900 = 3540.25, root
					// (40.5 + 59.5) / 5 = 20.
					int level = (int)Math.floor((-b + Math.sqrt(Math.pow(b,2) - 4*a*c)) / (2*a));
					float progress = round((float) (exp - (int) (2.5 * Math.pow(level, 2) - 40.5*level + 360)) / (5 * level - 38),2);
			        player.setLevel(level);
			        player.setExp(progress);
				}
	    	}else {
		        // The int cast happens before the division, so the halving is integer division.
		        // Example: exp 174 gives sqrt(732) ≈ 27.06, (int)21.06 = 21, 21 / 2 = 10, progress
		        // 14 / 27 rounded to 0.52.
		        int level = (int) (-6 + Math.sqrt(36 + 4 * exp)) / 2;
		        float progress = round((float) (exp - (int) (Math.pow(level, 2) + 6 * level)) / (2 * level + 7), 2);
		        player.setLevel(level);
		        player.setExp(progress);
	        
	    	}

	    	// The static method resets the player and grants exp again, so the final level and
	    	// progress come from that call, not from the values set just above.
	    	setTotalExperience(player, exp);
	    	
		}

		public static void setTotalExperience (Player player, int exp) {
			
	      // Zero passes and leaves the player at level 0 with no progress.
	      if (exp < 0) {  
	          throw new IllegalArgumentException(negativeAmountMessage);
	      }
	     
	      player.setExp(0);
	      player.setLevel(0);
	      player.setTotalExperience(0);
	     
	      int amount = exp;
	      // Each pass grants exactly the cost of the current level, so giveExp raises the level
	      // and the next pass reads the next level's cost. Example: 30 takes 7, 9 and 11, leaving
	      // 3, which is less than level 3's 13, so 3 is granted as progress and the loop ends.
	      while (amount > 0) {  
	    	  int expToLevel = getExpAtLevel(player);
	    	  amount -= expToLevel;
	    	  if (amount >= 0) {
	    		  player.giveExp(expToLevel);
	    	  } else {
	    		  amount += expToLevel;
	    		  player.giveExp(amount);
	    		  amount = 0;
	    	  }
	      }
	  }

	  // Decodes an obfuscated string literal.
	  private static String decryptString(int key, char[] chars) {
	       int length = chars.length;
	       int index = 0;
	       while (length > index) {
	           int mask;
	           // Each char is XORed with key ^ mask, with the mask chosen by position mod 7, so
	           // the pattern repeats every seven chars and a second pass restores the input.
	           switch (index % 7) {
	               case 0: {
	                   mask = 5;
	                   break;
	               }
	               case 1: {
	                   mask = 69;
	                   break;
	               }
	               case 2: {
	                   mask = 32;
	                   break;
	               }
	               case 3: {
	                   mask = 6;
	                   break;
	               }
	               case 4: {
	                   mask = 34;
	                   break;
	               }
	               case 5: {
	                   mask = 40;
	                   break;
	               }
	               default: {
	                   mask = 100;
	               }
	           }
	           chars[index] = (char)(chars[index] ^ (key ^ mask));
	           index++;
	       }
	       // The input array is changed in place; intern returns the pooled instance for equal
	       // contents.
	       return new String(chars).intern();
	   }

	   private static char[] xorChars(String string) {
	       char[] arrayOfChar = string.toCharArray();
	       if (arrayOfChar.length < 2) {
	           // Only a one-char input gets this extra XOR; longer strings come back as a plain
	           // char array.
	           arrayOfChar[0] = (char)(arrayOfChar[0] ^ 100);
	       }
	       return arrayOfChar;
	   }

	  static {
	      negativeAmountMessage = decryptString(45, xorChars(""));
	  }

	  private static int getExpAtLevel(Player player) {
	      return getExpAtLevel(player.getLevel());
	  }

	  /**
	   * Points needed to go from the given level to the next. Example: 15 gives 37, 16 gives 42,
	   * 31 gives 121. Levels below 0 take the first branch.
	   */
	  public static int getExpAtLevel(int level) {
	      if (level <= 15) {
	          return 2 * level + 7;
	      }
	      if (level >= 16 && level <= 30) {
	          return 5 * level - 38;
	      }
	      return 9 * level - 158;
	  }
    /**
     * Rounds on the decimal text of the float, half-down, so 0.125 becomes 0.12 and 0.126 becomes
     * 0.13.
     */
    private float round(float value, int decimalPlace) {
        BigDecimal decimal = new BigDecimal(Float.toString(value));
        decimal = decimal.setScale(decimalPlace, BigDecimal.ROUND_HALF_DOWN);
        return decimal.floatValue();
    }
}
